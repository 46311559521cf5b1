package cc.sylerel.framework.permissions;

/**
 * How DcPermissionCheck reads the system's answer: all granted, denied, or denied with
 * "don't ask again".
 */
public interface PermissionSystemCallback {
    void onBasicPermissionSuccess();

    void onBasicPermissionFailed();

    void onBasicPermissionAgain();
}
