/*
 * Requests Android runtime permissions through a builder: with(activity), then addRequestCode and
 * permissions, then request. request asks only for the permissions not yet granted. The activity
 * must pass its own onRequestPermissionsResult to the static method here, which matches the answer
 * by request code and reports it to the one PermissionSystemCallback. The callback and the pending
 * request code are static and shared by every instance, so only the latest request is answered.
 */
package cc.sylerel.framework.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the system for the permissions not yet granted and reads its answer: all granted is a
 * success, a denial with "don't ask again" asks for the settings, any other denial fails.
 */
public class DcPermissionCheck {
    /**
     * Must be set through setPermissionSystemCallback before request runs, because request calls
     * it directly when every permission is already granted.
     */
    private static PermissionSystemCallback sCallback;
    private static int sRequestCode;

    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];

    private DcPermissionCheck(Activity activity) {
        this.activity = activity;
    }

    public static DcPermissionCheck with(Activity activity) {
        return new DcPermissionCheck(activity);
    }

    public static void setPermissionSystemCallback(PermissionSystemCallback callback) {
        sCallback = callback;
    }

    public DcPermissionCheck addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public DcPermissionCheck permissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            sCallback.onBasicPermissionSuccess();
            return;
        }
        // Stored statically so that the static result method, which has no instance, can ignore
        // answers that carry other request codes.
        sRequestCode = requestCode;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != sRequestCode || sCallback == null) {
            return;
        }
        boolean denied = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied = true;
                // For a permission that was just denied, this check is false when the user chose
                // not to be asked again. The first such denial therefore reports
                // onBasicPermissionAgain and ends the scan, while other denials only mark the
                // request as failed. For example, with results granted and denied, where the
                // denied one still allows a rationale, the result is onBasicPermissionFailed.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    sCallback.onBasicPermissionAgain();
                    return;
                }
            }
        }
        // An empty result array counts as a failure, so a request that was interrupted is never
        // reported as granted.
        if (denied || grantResults.length == 0) {
            sCallback.onBasicPermissionFailed();
        } else {
            sCallback.onBasicPermissionSuccess();
        }
    }
}
