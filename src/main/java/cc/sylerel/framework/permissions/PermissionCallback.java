package cc.sylerel.framework.permissions;

/**
 * The game's answer to PermissionFragmentActivity.request.
 */
public interface PermissionCallback {
    void permissionGranted();

    void permissionDenied();

    void permissionNeverAskAgain();
}
