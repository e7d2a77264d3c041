/*
 * Fetches the driver's current or next shift from the API, fills a shift card with the fields the
 * server has already formatted, and starts or stops GPS tracking based on the shift's state. The
 * constructor hides the card and starts the fetch, but only for users whose category is "A". The
 * success callback does the rest: it decides tracking, fills the ViewHolder, picks one hint line,
 * and wires the action card to a handler chosen by the server-sent actionStatus. The card is
 * revealed only when no restricted date is set or the shift starts on that date. The host must
 * call onActivityResult_GPS so GPS results reach the tracking-conditions checker that the
 * start-shift action creates.
 */
package com.braretor.driver.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.braretor.driver.R;
import com.braretor.driver.apis.APIs;
import com.braretor.driver.debug.DEBUG;
import com.braretor.driver.dialog.DialogInform;
import com.braretor.driver.fbmodel.DriverShift;
import com.braretor.driver.global.Mtd;
import com.braretor.driver.tracker.EnableTrackingConditions;
import com.braretor.driver.tracker.GpsHP;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import io.paperdb.Paper;

import java.util.Date;

/**
 * Each instance fetches once, from its constructor. There is no refresh method, so the action
 * handlers reload by recreating the hosting activity.
 */
public class ShiftDisplayUI {

    /**
     * When false, this class never starts tracking: both the automatic start for a working shift
     * and the start-shift action skip the tracking-conditions check. Stopping tracking still
     * happens regardless of this flag.
     */
    private final boolean mIsRequestPermissions;
    private final Activity mActivity;
    private final ProgressRelativeLayout mRoot;
    private final ViewHolder mHolder;
    private final String mDriverId;
    /**
     * A null value means the card may be shown for any shift. Otherwise the card is shown only
     * when the shift's start falls on the same date, as decided by Mtd.isSameDate.
     */
    private final Date mRestrictedDate;
    /**
     * Passed to every GpsHP this class creates, whether it starts or stops tracking.
     */
    private GpsHP.Listener mListenerGpsHp;
    /**
     * Stays null until the start-shift action is confirmed with permission requests enabled. The
     * checker created for the automatic start in getShift is a separate instance and is not stored
     * here.
     */
    private EnableTrackingConditions mEnableTrackingConditions;

    /**
     * The driver ID is read from Auth once, here, and reused by the fetch. The root must be a
     * ProgressRelativeLayout, otherwise the cast throws before any view work.
     */
    public ShiftDisplayUI(boolean isRequestPermissions, Activity activity, View root, Date restrictedDate, GpsHP.Listener listenerGpsHp) {
        mIsRequestPermissions = isRequestPermissions;
        mListenerGpsHp = listenerGpsHp;
        mRestrictedDate = restrictedDate;
        mDriverId = Auth.getDriverID();
        mActivity = activity;
        mRoot = ((ProgressRelativeLayout) root);
        // Hidden first so a failed fetch, a null shift, a non-"A" user or a date mismatch all
        // leave the card invisible.
        mRoot.setVisibility(View.GONE);
        mHolder = new ViewHolder(mRoot);
        // TextUtils.equals is null-safe, so a null category counts as not "A". For other
        // categories nothing is fetched and tracking is neither started nor stopped.
        if (TextUtils.equals(Auth.getCurrentUser().getCategory(), "A")) {
            getShift();
        }
    }

    /**
     * Runs asynchronously, and all view updates happen in the listener. onSuccess may also receive
     * a null shift, which is handled like a failure for tracking but leaves the card untouched.
     */
    private void getShift() {
        APIs.getCurrentOrNextShift(mDriverId, new APIs.GetCurrentOrNextShiftForDriverListener() {
            @Override
            public void onSuccess(DriverShift shift) {
                // Serialises the whole shift with Gson on every success, including the null case,
                // before any checks run.
                DEBUG.log("shift: " + new Gson().toJson(shift));

                // With no shift, tracking is stopped and the method returns before touching any
                // view, so the card stays hidden.
                if (shift == null) {
                    new GpsHP(mActivity, mListenerGpsHp).stopTrack(true);
                    return;
                }

                // The shift's status name is compared against enum constant names, so the server
                // must send values spelled exactly like the enum's constants.
                String status = shift.getStatus();
                // Tracking continues only for the current shift in WORKING or REQUEST_BREAK. For
                // example, a current shift with status REQUEST_BREAK goes to the else branch,
                // while a current shift in any other status, or any shift that is not current,
                // stops tracking.
                if (!shift.display.isCurrent || (!status.equals(DriverShift.STATES_status.WORKING.name()) && !status.equals(DriverShift.STATES_status.REQUEST_BREAK.name()))) {
                    new GpsHP(mActivity, mListenerGpsHp).stopTrack(true);
                } else {
                    // The shift is cached under "current_shift" before the conditions check, and
                    // startTrack runs only once every condition has passed. Without permission
                    // requests, nothing is cached here and tracking is left as it was.
                    if (mIsRequestPermissions){
                        Paper.book().write("current_shift", shift);
                        new EnableTrackingConditions(mActivity).check(new EnableTrackingConditions.Listener() {
                            @Override
                            public void setAllConditionsPassed() {
                                new GpsHP(mActivity, mListenerGpsHp).startTrack();
                            }
                        });
                    }

                }
                // The display fields are shown as received; no formatting or localisation is
                // applied here.
                mHolder.mTxtTitle.setText(shift.display.title);
                mHolder.mTxtDriver.setText(shift.display.driverName);
                mHolder.mTxtMonthName.setText(shift.display.monthName);
                mHolder.mTxtDayOfMonth.setText(shift.display.dayOfMonth);
                mHolder.mTxtDayName.setText(shift.display.dayOfWeek);
                mHolder.mTxtDuration.setText(shift.display.duration);
                mHolder.mTxtArea.setText(shift.display.areaName);
                mHolder.mTxtStatus.setText(shift.display.status);

                // Only WORKING gets a distinct background and white text and icon. Every other
                // status keeps the layout's default styling.
                if (shift.getStatus().equals(DriverShift.STATES_status.WORKING.name())) {
                    mHolder.mTxtStatus.setBackgroundResource(R.drawable.bg_shift_status_working);
                    mHolder.mTxtStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                    Mtd.setTextIconColor(mHolder.mTxtStatus, R.color.white);
                }

                // The hint checks its fields in a fixed priority: late, then left, then remain,
                // then passed. For example, if both late and remain are non-empty, only the late
                // text is shown, in red. If all four are empty, the hint is hidden.
                if (!TextUtils.isEmpty(shift.display.late)) {
                    mHolder.txtHint.setVisibility(View.VISIBLE);
                    mHolder.txtHint.setText(mActivity.getString(R.string.shift_time_late) + " " + shift.display.late);
                    mHolder.txtHint.setTextColor(ContextCompat.getColor(mActivity, R.color.red));
                    Mtd.setTextIcon(mHolder.txtHint, R.drawable.bg_dot_shift_hint_black, 0, 0, 0);
                    Mtd.setTextIconColor(mHolder.txtHint, R.color.red);
                } else if (!TextUtils.isEmpty(shift.display.left)) {
                    mHolder.txtHint.setVisibility(View.VISIBLE);
                    mHolder.txtHint.setText(mActivity.getString(R.string.shift_time_left) + " " + shift.display.left);
                    mHolder.txtHint.setTextColor(ContextCompat.getColor(mActivity, R.color.orange));
                    Mtd.setTextIcon(mHolder.txtHint, R.drawable.bg_dot_shift_hint_black, 0, 0, 0);
                    Mtd.setTextIconColor(mHolder.txtHint, R.color.orange);
                } else if (!TextUtils.isEmpty(shift.display.remain)) {
                    mHolder.txtHint.setVisibility(View.VISIBLE);
                    mHolder.txtHint.setText(mActivity.getString(R.string.shift_time_remain) + " " + shift.display.remain);
                    mHolder.txtHint.setTextColor(ContextCompat.getColor(mActivity, R.color.shift_color));
                    Mtd.setTextIcon(mHolder.txtHint, R.drawable.bg_dot_shift_hint_black, 0, 0, 0);
                    Mtd.setTextIconColor(mHolder.txtHint, R.color.shift_color);
                } else if (!TextUtils.isEmpty(shift.display.passed)) {
                    mHolder.txtHint.setVisibility(View.VISIBLE);
                    mHolder.txtHint.setText(mActivity.getString(R.string.passed_from_shift) + " " + shift.display.passed);
                    mHolder.txtHint.setTextColor(ContextCompat.getColor(mActivity, R.color.orange));
                    Mtd.setTextIcon(mHolder.txtHint, R.drawable.bg_dot_shift_hint_black, 0, 0, 0);
                    Mtd.setTextIconColor(mHolder.txtHint, R.color.orange);
                } else {
                    mHolder.txtHint.setVisibility(View.GONE);
                }


                // The action card appears only when the server sends a non-empty actionName. The
                // click handler then dispatches on actionStatus, not on the name, so the label and
                // the behaviour come from separate fields.
                if (!TextUtils.isEmpty(shift.display.actionName)) {
                    mHolder.mTxtAction.setText(shift.display.actionName);
                    mHolder.crdAction.setVisibility(View.VISIBLE);
                    mHolder.crdAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // An actionStatus that matches none of these cases makes the click do
                            // nothing, even though the card is visible.
                            switch (shift.display.actionStatus) {
                                case "startShift":
                                    clickedAction_startShift();
                                    break;
                                case "requestBreak":
                                    clickedAction_requestBreak();
                                    break;
                                case "endBreak":
                                    clickedAction_endBreak();
                                    break;
                                case "requestRevoke":
                                    clickedAction_requestRevoke();
                                    break;
                                case "cancelRevokeRequest":
                                    clickedAction_cancelRevokeRequest();
                                    break;
                                case "requestExtend":
                                    clickedAction_apiRequestExtendShift(shift);
                                    break;
                                case "cancelRequestExtend":
                                    clickedAction_apiCancelRequestExtendShift(shift);
                                    break;
                                case "cancelRequestBreak":
                                    clickedAction_cancelBreakRequest();
                                    break;
                                default:
                                    break;
                            }
                        }

                        // Confirmation uses the server's actionName as both the title and the
                        // confirm label. Once confirmed, the alert is closed and loading is shown
                        // before the API call. The inform dialog shows the returned message on
                        // success and on failure without reload.
                        private void clickedAction_apiCancelRequestExtendShift(DriverShift shift) {
                            new DialogConfirm(shift.display.actionName,
                                    mActivity.getString(R.string.do_you_want_to_confirm),
                                    shift.display.actionName, mActivity.getString(R.string.back),
                                    R.color.shift_color, mActivity)
                                    .show(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Mtd.dismissAlert();
                                            Mtd.showLoading(mActivity);
                                            APIs.apiCancelRequestExtendShift(shift.getId(), new APIs.DoApiListener() {
                                                @Override
                                                public void onListened(boolean success, boolean shouldReload, String message) {
                                                    // Loading is dismissed first so the spinner closes
                                                    // on every outcome, including the recreate path.
                                                    Mtd.dismissLoading();

                                                    // Only a failure that also asks for a reload
                                                    // recreates the activity, which rebuilds this card
                                                    // with a fresh fetch. A failure without shouldReload
                                                    // falls through to the message dialog.
                                                    if (!success && shouldReload) {
                                                        mActivity.recreate();
                                                        return;
                                                    }

                                                    DialogInform.newInstance(
                                                            message, null,
                                                            R.drawable.error_color_250,
                                                            R.color.shift_color, mActivity)
                                                            .show();
                                                }
                                            });
                                        }
                                    }, null);
                        }

                        // The value entered in the request dialog is treated as minutes and sent
                        // as a millisecond string. For example, "30" becomes 30 × 60 × 1000 =
                        // 1800000, sent as "1800000". The multiplication is done in int, so it
                        // stays exact only up to 35791; a non-numeric value makes parseInt throw.
                        private void clickedAction_apiRequestExtendShift(DriverShift shift) {
                            DialogRequestShift dialog = new DialogRequestShift(DialogRequestShift.STATES_DialogType.requestExtend, mActivity);
                            dialog.show(new DialogRequestShift.Listener() {
                                @Override
                                public void onRequested(String value) {
                                    // The request dialog is closed through its mDialog field
                                    // before loading starts, so the two overlays are never shown
                                    // together.
                                    dialog.mDialog.dismiss();
                                    Mtd.showLoading(mActivity);
                                    APIs.apiRequestExtendShift(shift.getId(),
                                            String.valueOf(Integer.parseInt(value) * 60 * 1000)
                                            , new APIs.DoApiListener() {
                                        @Override
                                        public void onListened(boolean success, boolean shouldReload, String message) {
                                            Mtd.dismissLoading();

                                            if (!success && shouldReload) {
                                                mActivity.recreate();
                                                return;
                                            }

                                            DialogInform.newInstance(
                                                    message, null,
                                                    R.drawable.error_color_250,
                                                    R.color.shift_color, mActivity)
                                                    .show();
                                        }
                                    });
                                }
                            });

                        }

                        // Uses the same revokeRequest endpoint as the revoke action; only the enum
                        // name passed (cancel here) tells the two apart. Its result dialog is
                        // titled with the operation_failed string, with the server message as
                        // body.
                        private void clickedAction_cancelRevokeRequest() {
                            new DialogConfirm(mActivity.getString(R.string.cancel_revoke_request),
                                    mActivity.getString(R.string.cancel_revoke_request_message),
                                    mActivity.getString(R.string.cancel_revoke_request),
                                    mActivity.getString(R.string.back),
                                    R.color.shift_color, mActivity)
                                    .show(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Mtd.dismissAlert();
                                            Mtd.showLoading(mActivity);
                                            // The shift ID comes from the shift captured by the
                                            // enclosing onSuccess, so it is always the shift that
                                            // was displayed.
                                            APIs.revokeRequest(shift.getId(), APIs.Const.cancel.name(), new APIs.DoApiListener() {
                                                @Override
                                                public void onListened(boolean success, boolean shouldReload, String message) {
                                                    Mtd.dismissLoading();

                                                    if (!success && shouldReload) {
                                                        mActivity.recreate();
                                                        return;
                                                    }

                                                    DialogInform.newInstance(
                                                            mActivity.getString(R.string.operation_failed),
                                                            message,
                                                            R.drawable.error_color_250,
                                                            R.color.shift_color, mActivity)
                                                            .show();

                                                }
                                            });
                                        }
                                    }, null);
                        }

                        // Sends the request constant's name to revokeRequest. Apart from that, the
                        // flow is the same as cancelling a revoke: confirm, loading, call, then
                        // reload or show the message.
                        private void clickedAction_requestRevoke() {
                            new DialogConfirm(mActivity.getString(R.string.request_revoke),
                                    mActivity.getString(R.string.request_revoke_message),
                                    mActivity.getString(R.string.request_revoke),
                                    mActivity.getString(R.string.back),
                                    R.color.shift_color, mActivity)
                                    .show(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Mtd.dismissAlert();
                                            Mtd.showLoading(mActivity);
                                            APIs.revokeRequest(shift.getId(), APIs.Const.request.name(), new APIs.DoApiListener() {
                                                @Override
                                                public void onListened(boolean success, boolean shouldReload, String message) {
                                                    Mtd.dismissLoading();

                                                    if (!success && shouldReload) {
                                                        mActivity.recreate();
                                                        return;
                                                    }

                                                    DialogInform.newInstance(
                                                            mActivity.getString(R.string.operation_failed),
                                                            message,
                                                            R.drawable.error_color_250,
                                                            R.color.shift_color, mActivity)
                                                            .show();

                                                }
                                            });
                                        }
                                    }, null);
                        }

                        // Built with DialogConfirm.newInstance rather than the constructor. Its
                        // second listener closes the alert when the back option is chosen.
                        private void clickedAction_endBreak() {
                            DialogConfirm.newInstance(shift.display.actionName, mActivity.getString(R.string.cut_break_message),
                                    shift.display.actionName, mActivity.getString(R.string.back),
                                    R.color.shift_color, mActivity)
                                    .show(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Mtd.dismissAlert();
                                            Mtd.showLoading(mActivity);
                                            // Ending a break does not touch tracking here. Any
                                            // tracking change follows the recreate or the next
                                            // fetch.
                                            APIs.endBreak(shift.getId(), new APIs.DoApiListener() {
                                                @Override
                                                public void onListened(boolean success, boolean shouldReload, String message) {
                                                    Mtd.dismissLoading();

                                                    if (!success && shouldReload) {
                                                        mActivity.recreate();
                                                        return;
                                                    }

                                                    DialogInform.newInstance(
                                                            mActivity.getString(R.string.operation_failed),
                                                            message,
                                                            R.drawable.error_color_250,
                                                            R.color.shift_color, mActivity)
                                                            .show();

                                                }
                                            });

                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Mtd.dismissAlert();
                                        }
                                    });
                        }

                        // Unlike the extend request, the value entered is passed to requestBreak
                        // unchanged, with no unit conversion.
                        private void clickedAction_requestBreak() {
                            DialogRequestShift dialog = new DialogRequestShift(DialogRequestShift.STATES_DialogType.requestBreak, mActivity);
                            dialog.show(new DialogRequestShift.Listener() {
                                @Override
                                public void onRequested(String value) {
                                    dialog.mDialog.dismiss();
                                    Mtd.showLoading(mActivity);
                                    APIs.requestBreak(shift.getId(), value, new APIs.DoApiListener() {
                                        @Override
                                        public void onListened(boolean success, boolean shouldReload, String message) {
                                            Mtd.dismissLoading();

                                            if (!success && shouldReload) {
                                                mActivity.recreate();
                                                return;
                                            }

                                            DialogInform.newInstance(
                                                    mActivity.getString(R.string.operation_failed),
                                                    message,
                                                    R.drawable.error_color_250,
                                                    R.color.shift_color, mActivity)
                                                    .show();

                                        }
                                    });

                                }
                            });

                        }

                        // Mirrors ending a break: newInstance, a back listener that only
                        // dismisses, and the same reload-or-message handling after
                        // cancelBreakRequest.
                        private void clickedAction_cancelBreakRequest() {
                            DialogConfirm.newInstance(mActivity.getString(R.string.cancel_break_request),
                                    mActivity.getString(R.string.cancel_break_request_message),
                                    mActivity.getString(R.string.cancel_break_request),
                                    mActivity.getString(R.string.back),
                                    R.color.shift_color, mActivity)
                                    .show(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Mtd.dismissAlert();
                                                    Mtd.showLoading(mActivity);
                                                    APIs.cancelBreakRequest(shift.getId(), new APIs.DoApiListener() {
                                                        @Override
                                                        public void onListened(boolean success, boolean shouldReload, String message) {
                                                            Mtd.dismissLoading();

                                                            if (!success && shouldReload) {
                                                                mActivity.recreate();
                                                                return;
                                                            }

                                                            DialogInform.newInstance(
                                                                    mActivity.getString(R.string.operation_failed),
                                                                    message,
                                                                    R.drawable.error_color_250,
                                                                    R.color.shift_color, mActivity)
                                                                    .show();

                                                        }
                                                    });
                                                }
                                            },
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Mtd.dismissAlert();
                                                }
                                            });
                        }

                        // Starting a shift needs two steps: the user confirms, and then the
                        // tracking conditions must pass before the startShift API is called.
                        // Loading is shown right after the confirm and stays up until the API
                        // answers.
                        private void clickedAction_startShift() {
                            DialogConfirm.newInstance(mActivity.getString(R.string.start_shift),
                                    mActivity.getString(R.string.do_you_want_to_confirm_start_shift),
                                    mActivity.getString(R.string.start_shift),
                                    mActivity.getString(R.string.cancel),
                                    R.color.shift_color, mActivity)
                                    .show(
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Mtd.dismissAlert();
                                                    Mtd.showLoading(mActivity);
                                                    // Without permission requests the tracking
                                                    // conditions are not checked, so the shift is not
                                                    // started and the loading is dismissed.
                                                    if (mIsRequestPermissions){
                                                        // Stored in the field, not kept as a local, so
                                                        // onActivityResult_GPS can forward the GPS settings
                                                        // result to this checker while it waits.
                                                        mEnableTrackingConditions = new EnableTrackingConditions(mActivity);
                                                        mEnableTrackingConditions.check(new EnableTrackingConditions.Listener() {
                                                            @Override
                                                            public void setAllConditionsPassed() {
                                                                DEBUG.log("setAllConditionsPassed");
                                                                // The API call is made only from
                                                                // setAllConditionsPassed, so a shift is never
                                                                // started on the server while tracking conditions
                                                                // are unmet.
                                                                APIs.startShift(shift.getId(), new APIs.DoApiListener() {
                                                                    @Override
                                                                    public void onListened(boolean success, boolean shouldReload, String message) {
                                                                        Mtd.dismissLoading();

                                                                        if (!success && shouldReload) {
                                                                            // The shift is cached under the same "current_shift"
                                                                            // key used by the automatic tracking branch, before
                                                                            // the activity is recreated.
                                                                            Paper.book().write("current_shift", shift);
                                                                            mActivity.recreate();
                                                                            return;
                                                                        }
                                                                        // Unlike the other actions, the outcome is shown as
                                                                        // a toast rather than an inform dialog.
                                                                        Mtd.toast(message, mActivity);
                                                                    }
                                                                });

                                                            }
                                                        });
                                                    } else {
                                                        Mtd.dismissLoading();
                                                    }

                                                }
                                            },
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Mtd.dismissAlert();
                                                }
                                            }
                                    );


                        }
                    });
                } else {
                    // Hidden explicitly when there is no actionName, so no stale click listener
                    // can be reached.
                    mHolder.crdAction.setVisibility(View.GONE);
                }

                // The date check runs last, after tracking and every field have been handled. For
                // example, with a restricted date set and a shift starting on another day,
                // tracking may still start, but the card stays hidden.
                if (mRestrictedDate == null || Mtd.isSameDate(shift.getStartAt(), mRestrictedDate)) {
                    mRoot.setVisibility(View.VISIBLE);
                    // The long press only logs the shift in debug builds, and it returns false so
                    // the event is not consumed.
                    mRoot.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            if (DEBUG.isDebugging()) {
                                DEBUG.log("shift: " + new Gson().toJson(shift));
                            }
                            return false;
                        }
                    });
                }
            }

            @Override
            public void onFailure(String message) {
                // On failure, tracking is stopped and the card stays hidden; the failure message
                // is not shown.
                new GpsHP(mActivity, mListenerGpsHp).stopTrack(true);
            }
        });
    }

    /**
     * The host activity should call this from its activity-result handling. It does nothing until
     * the start-shift action has created the checker.
     */
    public void onActivityResult_GPS() {
        if (mEnableTrackingConditions != null){
            mEnableTrackingConditions.onActivityResult_GPS();
        }
    }

    /**
     * Looks up every card view once, from the root given to the constructor. Each ID must exist in
     * that layout; otherwise findViewById returns null and the first setText or visibility call in
     * getShift fails.
     */
    public static class ViewHolder {
        private final TextView mTxtTitle;
        private final TextView mTxtDriver;
        private final TextView mTxtMonthName;
        private final TextView mTxtDayOfMonth;
        private final TextView mTxtDayName;
        private final TextView mTxtDuration;
        private final TextView mTxtArea;
        private final TextView mTxtStatus;
        private final TextView mTxtAction;
        /**
         * The only holder field that is not final, although it is assigned once, here in the
         * constructor.
         */
        private CardView crdAction;
        private final TextView txtHint;

        public ViewHolder(View root) {
            mTxtTitle = root.findViewById(R.id.itemShiftDisplay_txt_title);
            mTxtDriver = root.findViewById(R.id.itemShiftDisplay_txt_driver);
            mTxtMonthName = root.findViewById(R.id.itemShiftDisplay_txt_month);
            mTxtDayOfMonth = root.findViewById(R.id.itemShiftDisplay_txt_dayOfMonth);
            mTxtDayName = root.findViewById(R.id.itemShiftDisplay_txt_dayName);
            mTxtDuration = root.findViewById(R.id.itemShiftDisplay_txt_duration);
            mTxtArea = root.findViewById(R.id.itemShiftDisplay_txt_area);
            mTxtStatus = root.findViewById(R.id.itemShiftDisplay_txt_status);
            mTxtAction = root.findViewById(R.id.itemShiftDisplay_txt_action);
            crdAction = root.findViewById(R.id.itemShiftDisplay_crd_action);
            txtHint = root.findViewById(R.id.itemShiftDisplay_txt_hint);
        }
    }
}
