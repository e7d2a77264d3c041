package app.driver.util;

import androidx.appcompat.app.AlertDialog;

/**
 * Dialogs and flags shared between screens. primaryDialog is the alert shown by
 * DriverUtils.showDialog, secondaryDialog the progress dialog of ProgressDialogHelper.
 */
public class DialogState {

    /**
     * These are static, so there is one slot app-wide. Assigning a new dialog replaces the
     * reference, and the old dialog is no longer reachable from here.
     */
    public static AlertDialog secondaryDialog;

    public static AlertDialog primaryDialog;

    /**
     * While true, new-message pushes are not shown; ChatRoomAV sets it while it is in front, and
     * its pause and HomeAV's resume clear it.
     */
    public static boolean chatRoomInFront;
}
