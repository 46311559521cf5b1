/*
 * Keeps at most one spinner dialog in a static field, so a second show is ignored until hide
 * clears it.
 */
package cc.sylerel.framework.util;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * One spinning progress dialog at a time over the given activity.
 */
public class ProgressBarUtil {
    private static Dialog sDialog;

    public static void showProgressBar(Activity activity) {
        // Returns without creating a dialog while one is still showing.
        if (sDialog != null && sDialog.isShowing()) {
            return;
        }
        sDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        sDialog.setContentView(new ProgressBar(activity));
        sDialog.setCancelable(true);
        sDialog.show();
    }

    public static void hideProgressBar(Activity activity) {
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            // The field is cleared even when the dialog was already gone, so the next show always
            // builds a new one.
            sDialog = null;
        }
    }
}
