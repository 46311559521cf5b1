/*
 * Answers maker checks by matching the lowercased Build.MANUFACTURER and Build.BRAND against name
 * fragments, except MIUI, which is recognised by a system property.
 */
package cc.sylerel.framework.util;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Tells the phone's maker from Build and the system properties.
 */
public class DeviceBrandTools {
    /**
     * Created lazily on first getInstance, with no locking.
     */
    private static DeviceBrandTools instance;

    public static DeviceBrandTools getInstance() {
        if (instance == null) {
            instance = new DeviceBrandTools();
        }
        return instance;
    }

    /**
     * Matches substrings of "manufacturer brand", lowercased with Locale.ROOT; a phone with brand
     * HONOR gives "... honor", so isHuaWei is true.
     */
    private boolean madeBy(String... names) {
        String maker = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.ROOT);
        for (String name : names) {
            if (maker.contains(name)) {
                return true;
            }
        }
        return false;
    }

    public boolean isHuaWei() {
        return madeBy("huawei", "honor");
    }

    public boolean isMiui() {
        // Any non-empty MIUI version name counts; a failed read yields "", so the answer is false.
        return !TextUtils.isEmpty(SystemProperties.getInstance().get("ro.miui.ui.version.name"));
    }

    public boolean isVivo() {
        return madeBy("vivo");
    }

    public boolean isOppo() {
        return madeBy("oppo");
    }

    public boolean isSamsung() {
        return madeBy("samsung");
    }
}
