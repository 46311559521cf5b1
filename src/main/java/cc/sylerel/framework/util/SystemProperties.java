package cc.sylerel.framework.util;

import java.lang.reflect.Method;

/**
 * Reads Android system properties through the hidden android.os.SystemProperties.
 */
public class SystemProperties {
    private static SystemProperties instance;

    public static SystemProperties getInstance() {
        if (instance == null) {
            instance = new SystemProperties();
        }
        return instance;
    }

    /** The property's value, or "" when it is not set or cannot be read. */
    public String get(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
