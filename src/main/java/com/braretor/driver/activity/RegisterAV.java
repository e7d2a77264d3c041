/*
 * Collects a new driver's name, car brand, car model, preferred order size and ID-card photo, then
 * creates that driver's records. submitForm validates the fields, uploads the JPEG bytes returned
 * by SmartCameraAV to Firebase Storage, and passes the resulting download URL to registerDriver.
 * registerDriver builds a blocked and suspended User. If the account has a phone provider,
 * checkPhoneAndSave first rejects a phone already stored under Captain, and otherwise the user
 * goes straight to saveCaptain. saveCaptain writes the Realtime Database node and then a Firestore
 * batch, and opens home only after both succeed. A progress dialog is shown before the network
 * work and dismissed on each completion or failure path of that work.
 */
package com.braretor.driver.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.firestore.WriteBatch;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.CaptainAmount;
import com.braretor.driver.fbmodel.CaptainBalance;
import com.braretor.driver.fbmodel.CaptainUptime;
import com.braretor.driver.fbmodel.User;

import app.driver.util.DriverUtils;

import app.delivery.ActionBarViews;
import app.delivery.AppUpdateChecker;
import app.delivery.PriceFormatter;

import com.google.firebase.auth.UserInfo;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import locale.LocaleWrapper;

import java.util.HashMap;
import java.util.Map;

import lib.kingja.switchbutton.SwitchMultiButton;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Driver registration
 *
 */
public class RegisterAV extends AppCompatActivity {

    private EditText nameField;
    private EditText carBrandField;
    private EditText carModelField;
    private FloatingActionButton idCardButton;
    private SwitchMultiButton orderTypeSwitch;
    private TextView createTextView;

    /**
     * Tab position from the order-type switch. submitForm maps 1 to "small" and 0 to "big". It
     * starts at 1, so a driver who never touches the switch registers for small orders; any other
     * position stops submission with a toast.
     */
    private int orderType = 1;
    /**
     * JPEG bytes returned by SmartCameraAV under the "image" extra. It is cleared on every tap of
     * the ID-card button, so a cancelled capture cannot leave an older photo behind. Off the
     * emulator, submitForm refuses to register while it is null.
     */
    private byte[] idCardImage = null;

    /**
     * Created in onCreate through createImagePicker, because registerForActivityResult must be
     * called before the activity is started.
     */
    private ActivityResultLauncher<Intent> imagePickerLauncher;

    /**
     * Builds the Captain record from the validated form values and the uploaded ID-card URL, which
     * is null on the emulator path. It then picks the save path from the signed-in account's
     * providers.
     */
    private void registerDriver(final String name, final String carBrand,
                               final String carModel, final String orderType,
                               final String idCardImageUrl) {

        final User captain = new User();
        captain.setName(name);
        // Every new registration is stored with both the block and suspend flags set to true.
        captain.setBlock(true);
        captain.setCarBrand(carBrand);
        captain.setCarModel(carModel);
        captain.setDriverType(orderType);
        captain.setIdCard(idCardImageUrl);
        captain.setSuspend(true);
        // Scans the current Firebase user's linked providers. At the first one whose id is
        // "phone", the account's phone number is stored and the duplicate check runs. The return
        // then skips the fallback below.
        for (UserInfo profile : FirebaseAuth.getInstance()
                .getCurrentUser().getProviderData()) {

            if (profile.getProviderId().equals("phone")) {
                String phone = FirebaseAuth.getInstance()
                        .getCurrentUser().getPhoneNumber();
                captain.setPhone(phone);
                checkPhoneAndSave(captain, phone);
                return;
            }
        }
        // Reached only when no "phone" provider is linked. The user gets this fixed digit string
        // and is saved directly, with no duplicate-phone query.
        captain.setPhone("0000000000");
        saveCaptain(captain);
    }

    // for form submitting
    private void submitForm() {
        // validate the inputs
        String name = "";
        String carModel = "";
        String carBrand = "";
        // If a field view is null, the caught exception leaves the values as empty strings, so the
        // empty checks below report them.
        try {
            name = nameField.getText().toString().trim();
            carBrand= carBrandField.getText().toString().trim();
            carModel = carModelField.getText().toString().trim();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        int message;
        // Lengths are counted after trimming, and each field has an inclusive range: the name 6–30
        // characters, brand and model 2–30. For example, the name "Ali" has length 3, so the
        // name_must_not_be_less_than_6_chars message is chosen and nothing else is checked.
        if (TextUtils.isEmpty(name)) {
            message = R.string.enter_name;
        }
        else if (name.length() < 6) {
            message = R.string.name_must_not_be_less_than_6_chars;
        }
        else if (name.length() > 30) {
            message = R.string.name_must_not_be_more_than_30_chars;
        }
        else if (TextUtils.isEmpty(carBrand)) {
            message = R.string.enter_car_brand;
        }
        else if (carBrand.length() < 2) {
            message = R.string.car_brand_must_not_be_less_than_2_chars;
        }
        else if (carBrand.length() > 30) {
            message = R.string.car_brand_must_not_be_more_than_30_chars;
        }
        else if (TextUtils.isEmpty(carModel)) {
            message = R.string.enter_car_model;
        }
        else if (carModel.length() < 2) {
            message = R.string.car_model_must_not_be_less_than_2_chars;
        }
        else if (carModel.length() > 30) {
            message = R.string.car_model_must_not_be_more_than_30_chars;
        }
        else {
            // This local holds the string sent to the server and shadows the int field of the same
            // name; this.orderType reads the switch position.
            final String orderType;
            // just to determine type of orders that the driver wants to get
            if (this.orderType == 1) {
                orderType = "small";
            }
            else if (this.orderType == 0) {
                orderType = "big";
            }
            else {
                DriverUtils.postToastResource(R.string.select_order_type_you_will_specialize_in,
                        RegisterAV.this);
                return;
            }
            if (TextUtils.isEmpty(orderType)) {
                DriverUtils.postToastResource(R.string.select_order_type_you_will_specialize_in,
                        RegisterAV.this);
                return;
            }

            // On an emulator the photo upload is skipped entirely, and the driver registers with a
            // null ID-card URL.
            if (DriverUtils.isEmulator()) {
                registerDriver(name, carBrand, carModel, orderType, null);
                return;
            }

            // Off the emulator, a captured ID-card image is required. Without one, the flow falls
            // through to the select_your_id_card_image toast.
            if (idCardImage != null) {

                DriverUtils.showProgressDialog(RegisterAV.this);

                // The object path is ID_Card/<uid>.jpg. It is keyed only by user id, so a repeated
                // upload by the same user targets the same object.
                final StorageReference idCardRef = FirebaseStorage
                        .getInstance()
                        .getReference()
                        .child("ID_Card")
                        .child(DriverUtils.getCurrentUserId() + ".jpg");

                // Final copies are needed because the anonymous callbacks below capture these
                // values, and the originals are reassigned inside the try block.
                final String finalName = name;
                final String finalCarBrand = carBrand;
                final String finalCarModel = carModel;
                // The upload and URL fetch run as one chain. continueWithTask asks for the
                // download URL only after putBytes succeeds, and rethrows the upload's exception
                // otherwise, so onComplete sees a failed task in that case.
                idCardRef.putBytes(idCardImage)
                        .continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                            @Override
                            public Task<Uri> then(Task<UploadTask.TaskSnapshot> task) throws Exception {
                                if (task == null || !task.isSuccessful()) {
                                    throw task.getException();
                                }
                                return idCardRef.getDownloadUrl();
                            }
                        })
                        .addOnCompleteListener(new OnCompleteListener<Uri>() {
                            @Override
                            public void onComplete(Task<Uri> task) {
                                // Registration continues only when the URL task succeeded and the
                                // URL string is non-empty after trimming. Every other outcome
                                // dismisses the dialog and toasts the task's exception text.
                                if (task != null && task.isSuccessful()) {
                                    if (task.getResult() != null && !TextUtils.isEmpty(task.getResult().toString().trim())) {
                                        registerDriver(finalName, finalCarBrand, finalCarModel, orderType, task.getResult().toString().trim());
                                    }
                                    else {
                                        DriverUtils.dismissSecondaryDialog();
                                        DriverUtils.postToast(task.getException().toString(),
                                                RegisterAV.this);
                                    }
                                }
                                else {
                                    DriverUtils.dismissSecondaryDialog();
                                    DriverUtils.postToast(task.getException().toString(),
                                            RegisterAV.this);
                                }
                            }
                        });
                // Returns so that the validation toast at the end of the method is not also shown
                // while the upload is in flight.
                return;
            }
            else {
                message = R.string.select_your_id_card_image;
            }
        }
        // Reached for every failed field check and for a missing ID-card image, each with the
        // message chosen above.
        DriverUtils.postToastResource(message, RegisterAV.this);
    }

    /**
     * Queries Captain children whose phone equals the given number, as a single read. Any match
     * toasts that the phone already exists and logs the user out without saving. No match
     * continues to saveCaptain. A cancelled query only toasts, and nothing is saved.
     */
    private void checkPhoneAndSave(final User user, final String phone) {

        DriverUtils.showProgressDialog(RegisterAV.this);

        DriverUtils.getRealtimeDatabase()
                .child("Captain")
                .orderByChild("phone")
                .equalTo(phone)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        DriverUtils.dismissSecondaryDialog();
                        DriverUtils.postToastResource(R.string.error_while_handling_data,
                                RegisterAV.this);
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The nested checks treat a null, missing, valueless or childless snapshot
                        // as "no duplicate", and all of those fall through to saveCaptain.
                        if (dataSnapshot != null) {
                            if (dataSnapshot.exists()) {
                                if (dataSnapshot.getValue() != null) {
                                    if (dataSnapshot.getChildrenCount() > 0) {
                                        DriverUtils.dismissSecondaryDialog();
                                        DriverUtils.postToastResource(R.string.this_phone_nom_is_already_exists, RegisterAV.this);
                                        DriverUtils.logout(RegisterAV.this);
                                        return;
                                    }
                                }
                            }
                        }
                        saveCaptain(user);
                    }
                });
    }

    /**
     * Writes the captain under Captain/<uid> through updateChildren, which sets only that path.
     * Only after that succeeds does it create four Firestore documents for the same uid in one
     * batch. The screen moves to home only when the batch commit also succeeds.
     */
    private void saveCaptain(final User captain) {
        Map<String,Object> childUpdates = new HashMap<>();
        childUpdates.put("Captain/" + DriverUtils.getCurrentUserId(), captain);

        DriverUtils.getRealtimeDatabase()
                .updateChildren(childUpdates)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        WriteBatch batch = DriverUtils.getFirestoreWriteBatch();
                        // for driver balance table
                        batch.set(DriverUtils.getFirestore()
                                .collection("CaptainBalance")
                                .document(DriverUtils.getCurrentUserId())
                                .collection("balances")
                                .document(),
                                new CaptainBalance());

                        // for driver order table
                        batch.set(DriverUtils.getFirestore()
                                .collection("Driver_Order")
                                .document(DriverUtils.getCurrentUserId()),
                                new HashMap<String, Object>());

                        // for driver amount
                        final CaptainAmount amount = new CaptainAmount();
                        amount.setAmount(PriceFormatter.formatPrice(0.0));
                        batch.set(DriverUtils.getFirestore()
                                .collection("CaptainAmount")
                                .document(DriverUtils.getCurrentUserId()),
                                amount);

                        // for driver worked time
                        batch.set(DriverUtils.getFirestore()
                                .collection("CaptainUptime")
                                .document(DriverUtils.getCurrentUserId()),
                                new CaptainUptime());
                        batch.commit()
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        DriverUtils.dismissSecondaryDialog();
                                        // The saved captain is handed to DriverUtils.saveUser
                                        // before the home screen is opened.
                                        DriverUtils.saveUser(captain);
                                        DriverUtils.openHome(RegisterAV.this);
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        // A batch failure toasts the exception message and leaves
                                        // the driver on this screen. The Captain node written in
                                        // the first step stays in place.
                                        DriverUtils.dismissSecondaryDialog();
                                        DriverUtils.postToast(e.getMessage(),
                                                RegisterAV.this);
                                    }
                                });
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        DriverUtils.dismissSecondaryDialog();
                        DriverUtils.postToastResource(R.string.failed_regiester,
                                RegisterAV.this);
                    }
                });
    }

    /**
     * Wraps the base context with LocaleWrapper, so resources for this activity resolve through
     * the wrapped context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    /**
     * Closes immediately when there is no launching intent or no logged-in user. The setup order
     * matters: bindViews must run before setListeners, because the listeners are attached to the
     * bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_register);
        DriverUtils.setStatusBarColorRes(R.color.white, this);

        // check if intent is null
        if (getIntent() == null) {
            finish();
            return;
        }

        if (!DriverUtils.isLoggedIn()) {
            finish();
            return;
        }

        setupHeader();
        createImagePicker();
        bindViews();
        setListeners();
    }
    /**
     * Configures the shared action bar. Back closes the screen, refresh restarts this activity,
     * and the my-orders and home icons are hidden.
     */
    private void setupHeader() {
        final ActionBarViews headerViews = new ActionBarViews(this);

        headerViews.titleText.setText(R.string.create_new_account);
        headerViews.backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerViews.refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DriverUtils.restartActivity(RegisterAV.this);
            }
        });
        headerViews.myOrdersImage.setVisibility(View.GONE);
        headerViews.homeImage.setVisibility(View.GONE);
    }

    /**
     * Accepts a result only when it carries data and RESULT_OK. The byte array is read from the
     * "image" extra. The button icon changes to the "taken" drawable only if bytes are actually
     * present; any exception while reading is toasted.
     */
    private void createImagePicker() {
        imagePickerLauncher = registerForActivityResult(
                new StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result != null) {
                    if (result.getData() != null && result.getResultCode() == Activity.RESULT_OK) {
                        try {
                            idCardImage = result.getData().getByteArrayExtra("image");
                            if (idCardImage != null) {
                                // drawable shown once the ID card image is taken
                                setIdCardImage(R.drawable.ic_id_card_taken);
                            }
                        } catch (Exception e) {
                            DriverUtils.postToast(e.getMessage(), RegisterAV.this);
                        }
                    }
                }
            }
        });
    }

    private void bindViews() {
        nameField = findViewById(R.id.avRegister_edt_name);
        carBrandField = findViewById(R.id.avRegister_edt_carBrand);
        carModelField = findViewById(R.id.avRegister_edt_carModel);
        idCardButton = findViewById(R.id.avRegister_fab_idCard);
        orderTypeSwitch = findViewById(R.id.avRegister_switch_orderTypes);
        createTextView = findViewById(R.id.avRegister_txt_create);
    }
    /**
     * Wires the three interactive views: the ID-card button, the order-type switch, and the create
     * text.
     */
    private void setListeners() {
        idCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the previous capture and shows the missing icon before launching the
                // camera. If the driver backs out of SmartCameraAV, no image stays selected.
                idCardImage = null;
                // drawable shown while no ID card image is taken
                setIdCardImage(R.drawable.ic_id_card_missing);
                final Intent intent = new Intent(RegisterAV.this, SmartCameraAV.class);
                imagePickerLauncher.launch(intent);
            }
        });
        // The raw tab position is stored as-is and interpreted later by submitForm.
        orderTypeSwitch.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                orderType = position;
            }
        });
        // Connectivity and login are checked on each tap. Offline shows a toast, and a lost login
        // goes to relogin instead of submitting.
        createTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DriverUtils.isOnline(RegisterAV.this)) {
                    if (DriverUtils.isLoggedIn()) {
                        submitForm();
                    }
                    else {
                        DriverUtils.relogin(RegisterAV.this);
                    }
                }
                else {
                    DriverUtils.postToastResource(R.string.check_your_internet_connection,
                            RegisterAV.this);
                }
            }
        });
    }
    /**
     * Loads the drawable with the activity theme and sets it on the ID-card button.
     */
    private void setIdCardImage(final int imageRes) {
        idCardButton.setImageDrawable(getResources().getDrawable(imageRes, getTheme()));
    }

    /**
     * Runs the app version check each time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppUpdateChecker.checkAppVersion(this);
    }
}
