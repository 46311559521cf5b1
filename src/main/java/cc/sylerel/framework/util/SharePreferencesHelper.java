/*
 * Reads and writes strings in the shared preferences file that the caller names, opened with the
 * caller's mode on each call.
 */
package cc.sylerel.framework.util;

import android.content.Context;

/**
 * Strings kept in a named shared preferences file.
 */
public class SharePreferencesHelper {
    private static SharePreferencesHelper instance;

    public static SharePreferencesHelper getInstance() {
        if (instance == null) {
            instance = new SharePreferencesHelper();
        }
        return instance;
    }

    public void setCommonPreferences(Context context, int mode, String name, String key, String value) {
        // apply writes to disk in the background, but a get made right afterwards already sees the
        // new value.
        context.getSharedPreferences(name, mode).edit().putString(key, value).apply();
    }

    /**
     * defaultValue is returned when the key is absent.
     */
    public String getCommonPreferences(Context context, int mode, String name, String key, String defaultValue) {
        return context.getSharedPreferences(name, mode).getString(key, defaultValue);
    }
}
