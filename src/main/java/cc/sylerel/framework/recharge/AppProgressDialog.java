/*
 * Shows one blocking, translucent loading dialog at a time. Showing a new dialog first closes the
 * old one and stops its animation.
 */
package cc.sylerel.framework.recharge;

import android.app.Activity;
import android.app.Dialog;

/**
 * The loading dialog of the recharge screen, showing the three animated dots.
 */
public class AppProgressDialog {
    private static Dialog sDialog;
    private static Ak3PointsLoading sLoading;

    public static void showSecDialog(Activity activity) {
        closeSecDialog();
        sLoading = new Ak3PointsLoading(activity);
        sDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        sDialog.setContentView(sLoading);
        // Not cancelable, so the back key cannot close it and closeSecDialog is the only way out.
        sDialog.setCancelable(false);
        sDialog.show();
        sLoading.showAnimation();
    }

    public static void closeSecDialog() {
        if (sDialog != null) {
            // sLoading is set and cleared together with sDialog, so it is never null here.
            sLoading.stopAnimation();
            sDialog.dismiss();
            sDialog = null;
            sLoading = null;
        }
    }
}
