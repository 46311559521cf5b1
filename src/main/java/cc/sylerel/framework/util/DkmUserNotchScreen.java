/*
 * Makes an activity's window draw full screen and into the display cutout, choosing the method by
 * Android version and device brand. Below O it sets the generic fullscreen flags. From O up to P
 * it asks DeviceBrandTools for the brand and runs that brand's notch check, by reflection, a
 * system property, a system feature or a framework resource. It changes the window only when a
 * notch is found. From P on it uses the platform cutout mode. The singleton keeps vivo's reflected
 * class and method in fields between calls.
 */
package cc.sylerel.framework.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DkmUserNotchScreen {

    /**
     * mClass and mMethod cache vivo's FtFeature class and its isFeatureSupport method once
     * isVIVONotchScreen has loaded them.
     */
    private  Class mClass;
    private   Method mMethod;
    private static DkmUserNotchScreen instance;
    /**
     * Lazily creates the single shared instance on first call.
     */
    public static DkmUserNotchScreen getInstance(){
        if (instance == null){
            instance = new DkmUserNotchScreen();
        }
        return instance;
    }
    public void setUseNotchScreen(Activity activity){
        int phoneVersion = Build.VERSION.SDK_INT;
        // Below API 26 no brand check is made; only the generic system UI flags are applied.
        if (phoneVersion < Build.VERSION_CODES.O) {
            setPhoneFullScreenWithSystemUi(activity.getWindow(), false);
            return;
        }
        DeviceBrandTools tools = DeviceBrandTools.getInstance();
        // From O up to P the first matching brand wins. For the five named brands the window is
        // left as is when their notch check fails, and only other brands get the generic flags.
        if (phoneVersion < Build.VERSION_CODES.P) {
            if (tools.isHuaWei()) {
                setHUAWEIFullScreenWindowLayoutInDisplayCutout(activity.getWindow());
            } else if (tools.isMiui()) {
                setMIUIfullScreenUseStatus(activity);
            } else if (tools.isVivo()) {
                setVIVOFullScreenWithSystemUi(activity.getWindow(), false);
            } else if (tools.isOppo()) {
                setOPPOFullScreenWithSystemUi(activity.getWindow(), false);
            } else if (tools.isSamsung()) {
                setSamsungfullScreenUseStatus(activity);
            } else {
                setPhoneFullScreenWithSystemUi(activity.getWindow(), false);
            }
        } else {
            // Both branches make the same call, so on P and later the brand makes no difference.
            if (tools.isHuaWei()) {
                fullPhoneScreenUseStatus(activity);
            }else{
                fullPhoneScreenUseStatus(activity);
            }
        }
    }

    //判断华为刘海
    public boolean isHUAWEINotchScreen(Window window) {
        // Starts false, and any reflection failure leaves it false; the return in finally hands
        // back that value after the exception is logged.
        boolean ret = false;
        try {
            ClassLoader cl = window.getContext().getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // hasNotchInScreen is called as a static method, so the class object passed as
            // receiver is ignored by Method.invoke.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.d("dkmh5", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.d("dkmh5", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.d("dkmh5", "hasNotchInScreen Exception");
        }finally {
            return ret;
        }
    }

    //华为全屏显示
   @TargetApi(Build.VERSION_CODES.KITKAT)
    public  void setHUAWEIFullScreenWindowLayoutInDisplayCutout(Window window) {
        if (window == null) {
            return;
        }
        // On a Huawei device without a reported notch nothing is changed.
        if (isHUAWEINotchScreen(window)) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            try {
                Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
                Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
                // Wraps the window's current layout params in Huawei's extension class and adds
                // FLAG_NOTCH_SUPPORT through its addHwFlags method.
                Object layoutParamsExObj = con.newInstance(layoutParams);
                Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
                method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
            } catch (ClassNotFoundException e) {
                Log.e("test", "hw add notch screen flag api error");
            } catch (NoSuchMethodException e) {
                Log.e("test", "hw add notch screen flag api error");
            } catch (IllegalAccessException e) {
                Log.e("test", "hw add notch screen flag api error");
            } catch (InvocationTargetException e) {
                Log.e("test", "hw add notch screen flag api error");
            } catch (InstantiationException e) {
                Log.e("test", "hw add notch screen flag api error");
            } catch (Exception e) {
                Log.e("test", "other Exception");
            }
        }
    }

    //FLAG_NOTCH_SUPPORT  用于设置页面在有刘海的屏幕上正常显示，不受刘海的影响
    public static final int FLAG_NOTCH_SUPPORT = 0x00010000;


    // 判断Miui刘海
    public boolean isMIUINotchScreen(Window window){
        SystemProperties props = SystemProperties.getInstance();
        // Reads the property through the SystemProperties helper; only the exact value "1" counts
        // as a notch, and "1".equals also copes with a null result.
        return "1".equals(props.get("ro.miui.notch"));
    }



    // miui全屏显示
    public void setMIUIfullScreenUseStatus(Activity activity){
        int phoneVersion = Build.VERSION.SDK_INT;
        // setUseNotchScreen already calls this only on O or later, so the check matters only for
        // other callers.
        if (phoneVersion >= Build.VERSION_CODES.O) {
            if(isMIUINotchScreen(activity.getWindow())){
                try {
                    // addExtraFlags is looked up on Window by reflection and made accessible
                    // before it is invoked with the three bits ORed into one int, 0x700.
                    Method method = Window.class.getMethod("addExtraFlags", int.class);
                    if (!method.isAccessible()) {
                        method.setAccessible(true);
                    }
                    method.invoke(activity.getWindow(),
                            0x00000100 | 0x00000200 | 0x00000400);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 判断oppo刘海
    public  boolean isOPPONotchScreen(Window window){
        if (window == null) {
            return false;
        }
        // The notch is detected by whether the package manager reports that system feature.
        return  window.getContext().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    // oppo全屏显示
    public void setOPPOFullScreenWithSystemUi(final Window window, boolean keepFullScreen){
        if(!isOPPONotchScreen(window)){
            return;
        }
        // Flags are built by API level; when reached from setUseNotchScreen, both the JELLY_BEAN
        // and the KITKAT tests are true, so all five flags are set.
        int systemUiVisibility = 0;
        int phoneVersion = Build.VERSION.SDK_INT;
        if ( phoneVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            // 隐藏导航栏
            systemUiVisibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            // 布局延伸到导航栏和状态栏区域
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            // 全屏化。隐藏顶部的状态栏
            systemUiVisibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        // 将隐藏状态设置成"粘性"状态
        if (phoneVersion >= Build.VERSION_CODES.KITKAT) {
            systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.getDecorView().setSystemUiVisibility(systemUiVisibility);

        // setUseNotchScreen always passes false, so from there no listener is installed.
        if (!keepFullScreen) {
            return;
        }

        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // When the system bars come back, the flags are applied again with keepFullScreen
                // false; the listener already registered stays, so this repeats each time the bars
                // reappear.
                if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                    setOPPOFullScreenWithSystemUi(window, false);
                }
            }
        });
    }


    // 判断vivo刘海

    public  boolean isVIVONotchScreen(Window window){
        if (window == null ) {
            return false;
        }
        // On the first call the class and method are loaded, cached in the fields and invoked at
        // once with 0x00000020; any reflection failure gives false.
        if(mClass == null){
            ClassLoader cl = window.getContext().getClassLoader();
            try {
                mClass = cl.loadClass("android.util.FtFeature");
                mMethod = mClass.getMethod("isFeatureSupport", int.class);
                // isFeatureSupport is called as a static method, so mClass as receiver is ignored
                // by Method.invoke.
                return (boolean) mMethod.invoke(mClass, 0x00000020);
            } catch (ClassNotFoundException e) {
                return false;
            } catch (NoSuchMethodException e) {
                return false;
            } catch (IllegalAccessException e) {
                return false;
            } catch (InvocationTargetException e) {
                return false;
            }
        }else{
            // Reached when the class was cached but the method lookup failed earlier; the lookup
            // is retried before invoking.
            if(mMethod == null){
                try {
                    mMethod = mClass.getMethod("isFeatureSupport", int.class);
                } catch (NoSuchMethodException e) {
                    return false;
                }
                try {
                    return  (boolean) mMethod.invoke(mClass, 0x00000020);
                } catch (IllegalAccessException e) {
                    return false;
                } catch (InvocationTargetException e) {
                    return false;
                }
            }
        }

        return false;
    }

    // vivo全屏显示
    public  void setVIVOFullScreenWithSystemUi(final Window window, boolean keepFullScreen){
        // Nothing is changed on a device whose vivo check is false.
        if(!isVIVONotchScreen(window)){
            return;
        }
        int systemUiVisibility = 0;
        int phoneVersion = Build.VERSION.SDK_INT;
        if ( phoneVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            // 隐藏导航栏
            systemUiVisibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            // 布局延伸到导航栏和状态栏区域
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            // 全屏化。隐藏顶部的状态栏
            systemUiVisibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        // 将隐藏状态设置成"粘性"状态
        if (phoneVersion >= Build.VERSION_CODES.KITKAT) {
            systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.getDecorView().setSystemUiVisibility(systemUiVisibility);
        if (!keepFullScreen) {
            return;
        }
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                    setVIVOFullScreenWithSystemUi(window, false);
                }
            }
        });
    }

    /**
     * Applies with no notch or brand check. Unlike the OPPO and vivo versions, it also sets
     * FLAG_FULLSCREEN in the window attributes before setting the system UI flags.
     */
    public static void setPhoneFullScreenWithSystemUi(final Window window, boolean keepFullScreen){
        WindowManager.LayoutParams params = window.getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setAttributes(params);
        int systemUiVisibility = 0;
        int phoneVersion = Build.VERSION.SDK_INT;
        if ( phoneVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            // 隐藏导航栏
            systemUiVisibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            // 布局延伸到导航栏和状态栏区域
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            // 全屏化。隐藏顶部的状态栏
            systemUiVisibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        // 将隐藏状态设置成"粘性"状态
        if (phoneVersion >= Build.VERSION_CODES.KITKAT) {
            systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.getDecorView().setSystemUiVisibility(systemUiVisibility);

        if (!keepFullScreen) {
            return;
        }

        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                    setPhoneFullScreenWithSystemUi(window, false);
                }
            }
        });
    }

    // 判断三星刘海
    public boolean isSamsungNotchScreen(Window window){
        if (window == null) {
            return false;
        }
        try {
            Resources resources = window.getContext().getResources();
            // getIdentifier returns 0 when the framework string does not exist, so spec stays null
            // and the result is false. Only a non-empty cutout spec counts as a notch.
            int resourceId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String spec = null;
            if (resourceId > 0) {
                spec = resources.getString(resourceId);
            }
            return (spec != null && !TextUtils.isEmpty(spec));
        } catch (Exception e) {
            return false;
        }
    }

    // 三星全屏显示

    public void setSamsungfullScreenUseStatus(Activity activity){
        if(isSamsungNotchScreen(activity.getWindow())){
            Window window = activity.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            try {
                Class clazz = attributes.getClass();
                // The field is reached by reflection, while the SHORT_EDGES constant is a
                // compile-time int copied into this code, so on a release without the field only
                // getField fails, in the catch.
                Field field = clazz.getField("layoutInDisplayCutoutMode");

                field.setAccessible(true);
                field.setInt(attributes,WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
                // The changed attributes take effect only once they are set back on the window.
                window.setAttributes(attributes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 判断当前窗口是否存在刘海
    @TargetApi(Build.VERSION_CODES.P)
    public boolean isPhoneNotchScreen(Window window) {
        View decorView = window.getDecorView();
        // getRootWindowInsets returns null while the view is not attached, and this method then
        // reports no notch.
        WindowInsets insets = decorView.getRootWindowInsets();
        if (insets == null) {
            return false;
        }
        DisplayCutout displayCutout = insets.getDisplayCutout();
        if (displayCutout != null && displayCutout.getBoundingRects() != null) {
            return true;
        }
        return false;
    }

    // 全面屏显示
    public void fullPhoneScreenUseStatus(Activity activity) {
        // The generic fullscreen flags come first; then the short-edges cutout mode is written
        // back through setAttributes so content may extend into the cutout.
        setPhoneFullScreenWithSystemUi(activity.getWindow(), false);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(lp);
    }

}
