package cc.sylerel.framework.util;

import android.os.Build;

public class AppInfo {

    /**
     * True where the web view keeps cookies set before its first page (Lollipop and later): the
     * customer page is then loaded after a first about:blank.
     */
    public static boolean SupportAndroidVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
