/*
 * Acts as a reflection bridge that looks up SDK classes by their fully qualified names at runtime
 * and invokes their methods or fields, so callers need no compile-time reference to those classes.
 * Static targets are invoked with the Class object as receiver, which Java ignores for static
 * members. AkSDK targets are reached by first calling its static getInstance and then invoking the
 * method on the returned object. Every call catches any exception, prints it and falls back to a
 * default. The only shared instance state is the cached Activity, written by getActivity and
 * setActivity.
 */
package cc.sylerel.framework.util;

import android.app.Activity;
import android.content.Context;

import cc.sylerel.framework.bean.AkPayParam;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.SortedMap;

import org.json.JSONObject;

/**
 * @Desc: 兼容主工程调用底层混淆方法
 * 静态变量方式调用： context.getClass().getField("接口类方法名").set(接口类.class,变更值);
 * 获取静态变量方式调用：Field textField = context.getClass().getField("接口类方法名"); Object type = textField.get(接口类.class);
 */
public class HostMethodConfig {

    /**
     * Empty array used only as the monitor for the second check in getInstance.
     */
    private static byte[] lock = new byte[0];
    private static HostMethodConfig instance;
    /**
     * Last Activity obtained from AkSDK or passed to setActivity; getActivity returns this
     * previous value when its reflective call fails.
     */
    private Activity myActivity;
    public static boolean persionInitflag = false;

    /**
     * Double-checked creation: the outer test skips locking once an instance exists, and the inner
     * test stops two threads that both saw null from each creating one.
     */
    public static HostMethodConfig getInstance(){
        if (instance == null){
            synchronized (lock){
                if (instance == null){
                    instance = new HostMethodConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Only drops the static reference; the next getInstance builds a fresh object whose cached
     * Activity starts as null.
     */
    public void onDestroy(){
        if (instance != null){
            instance = null;
        }
    }


    //获取接口类dkmHttp的initURL方法
    public void getdkmHttp_InitURL(){
        try {
            // If the class or method is missing, ClassNotFoundException or NoSuchMethodException
            // is caught and nothing runs.
            Class interfaceClass = Class.forName("cc.sylerel.framework.util.dkmHttp");
            Method method = interfaceClass.getMethod("initURL");
            method.invoke(interfaceClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //调用EventUtil trackEventForParam 方法
    public void getEventUtil_TrackEventForParam(String type, SortedMap data){
        try {
            Class interfaceClass = Class.forName("cc.sylerel.framework.plugin.EventUtil");
            // getMethod matches exact declared parameter types, so the target must declare
            // (String, SortedMap), not a subtype such as TreeMap.
            Method method = interfaceClass.getMethod("trackEventForParam",String.class,SortedMap.class);
            method.invoke(interfaceClass,type,data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getEventUtil_UploadSDKEventLog(String cmd,SortedMap map){
        try {
            Class interfaceClass = Class.forName("cc.sylerel.framework.plugin.EventUtil");
            Method method = interfaceClass.getMethod("uploadSDKEventLog",String.class,SortedMap.class);
            method.invoke(interfaceClass,cmd,map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    //设置dkmHttp的两个静态字段：key 设为 key2，key3 设为 key4
    public void setDkmHttpKey(String key,String key2,String key3,String key4){
        try {
            Class interfaceClass = Class.forName("cc.sylerel.framework.util.dkmHttp");
            // Both field names come from the caller. For example,
            // setDkmHttpKey("Key","a","Key3","b") sets Key to "a" and Key3 to "b". If the first
            // field is missing, neither is set; if only the second fails, the first change stays.
            Field  f1 = interfaceClass.getField(key);
            f1.set(interfaceClass,key2);
            Field  f2 = interfaceClass.getField(key3);
            f2.set(interfaceClass,key4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getDkmHttpKey(){
        try {
            Class interfaceClass = Class.forName("cc.sylerel.framework.util.dkmHttp");
            // Reads the same two static fields that setDkmHttpKey can overwrite, so it can be used
            // to confirm that write.
            Field  f1 = interfaceClass.getField("Key");
            Field  f2 = interfaceClass.getField("Key3");

            Object t1 = f1.get(interfaceClass);
            Object t2 = f2.get(interfaceClass);
            AKLogUtil.d("Key="+t1+" - Key3="+t2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAKHttpApiKey(String key){
        // Stays "" when the class or field is missing or the value is not a String; becomes null
        // if the field itself holds null.
        String value = "";
        try {
            Class interfaceClass = Class.forName("cc.sylerel.framework.util.AKHttpApi");
            Field  f1 = interfaceClass.getField(key);
            value = (String)f1.get(interfaceClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    //调用AkSDK单例closeFloat方法
    public void closeFloat(){
        try {
            Class sdkClass = Class.forName("cc.sylerel.openapi.AkSDK");
            Method method = sdkClass.getMethod("closeFloat");
            Method getInstanceMethod = sdkClass.getMethod("getInstance");
            // getInstance is static, so a null receiver is accepted; the returned singleton is the
            // receiver for closeFloat.
            Object sdk = getInstanceMethod.invoke(null);
            method.invoke(sdk);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //调用AkSDK单例agreementinit方法
    public void agagrmentToInit(){
        try {
            Class sdkClass = Class.forName("cc.sylerel.openapi.AkSDK");
            Method method = sdkClass.getMethod("agreementinit");
            Method getInstanceMethod = sdkClass.getMethod("getInstance");
            Object sdk = getInstanceMethod.invoke(null);
            method.invoke(sdk);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Activity getActivity(){
        try {
            Class sdkClass = Class.forName("cc.sylerel.openapi.AkSDK");
            Method method = sdkClass.getMethod("getActivity");
            Method getInstanceMethod = sdkClass.getMethod("getInstance");
            Object sdk = getInstanceMethod.invoke(null);
            // A failed invoke or cast leaves myActivity unchanged, so a stale Activity may be
            // returned.
            myActivity = (Activity)method.invoke(sdk);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myActivity;
    }

    public Boolean getInitStatus(){
        boolean flag = false;
        try {
            Class sdkClass = Class.forName("cc.sylerel.openapi.AkSDK");
            Method method = sdkClass.getMethod("getInitStatus");
            Method getInstanceMethod = sdkClass.getMethod("getInstance");
            Object sdk = getInstanceMethod.invoke(null);
           // If getInitStatus returns null, unboxing into flag throws NullPointerException, which
           // is caught, and false is returned.
           flag = (Boolean) method.invoke(sdk);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    //调用AkSDK单例Init方法
    public void getAksdk_Init(Activity activity){
        try {
            Class sdkClass = Class.forName("cc.sylerel.openapi.AkSDK");
            // The lookup needs init declared with exactly an Activity parameter; the caller's
            // activity is passed straight through.
            Method method = sdkClass.getMethod("init", Activity.class);
            Method getInstanceMethod = sdkClass.getMethod("getInstance");
            Object sdk = getInstanceMethod.invoke(null);
            method.invoke(sdk,activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getAksdk_logout(){
        try {
            Class sdkClass = Class.forName("cc.sylerel.openapi.AkSDK");
            Method method = sdkClass.getMethod("logout");
            Method getInstanceMethod = sdkClass.getMethod("getInstance");
            Object sdk = getInstanceMethod.invoke(null);
            method.invoke(sdk);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //调用AkSDK单例Pay方法
    public void getAksdk_pay(AkPayParam akPayParam){
        try {
            Class sdkClass = Class.forName("cc.sylerel.openapi.AkSDK");
            Method method = sdkClass.getMethod("pay", AkPayParam.class);
            Method getInstanceMethod = sdkClass.getMethod("getInstance");
            Object sdk = getInstanceMethod.invoke(null);
            method.invoke(sdk,akPayParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //调用AkSDK单例RunOnMainThread方法
    public void getAKsdk_RunOnMainThread(Runnable runnable){
        try {
            Class sdkClass = Class.forName("cc.sylerel.openapi.AkSDK");
            // The Runnable is handed to AkSDK unchanged; which thread runs it is decided there.
            Method method = sdkClass.getMethod("runOnMainThread", Runnable.class);
            Method getInstanceMethod = sdkClass.getMethod("getInstance");
            Object sdk = getInstanceMethod.invoke(null);
            method.invoke(sdk,runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //调用 AkResultCallback 的 onResult 方法
    public void getAKsdk_getResultCallback(int type,JSONObject data){
        try {
            Class sdkClass = Class.forName("cc.sylerel.openapi.AkSDK");
            Method method = sdkClass.getMethod("getResultCallback");
            Method getInstanceMethod = sdkClass.getMethod("getInstance");
            Object sdk = getInstanceMethod.invoke(null);
            // If the SDK holds no callback, this is null and the later onResult invoke throws
            // NullPointerException, so the result is silently dropped.
            Object resultCallback = method.invoke(sdk);

            Class akClass = Class.forName("cc.sylerel.framework.callback.AkResultCallback");
            // The method is resolved on the callback interface with primitive int, and invoke
            // autoboxes type to match it.
            Method onResult = akClass.getMethod("onResult", int.class, JSONObject.class);
            onResult.invoke(resultCallback,type,data);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //调用checkOrderId checkState 方法
    public void getCheckOrderId_checkState(){
        try {
            Class interfaceClass = Class.forName("cc.sylerel.framework.util.checkOrderId");
            Method method = interfaceClass.getMethod("checkState");
            // Same static-call pattern as dkmHttp: the Class object is passed as a receiver that
            // is ignored.
            method.invoke(interfaceClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //调用checkOrderId checkOderIdStatus 方法
    public void getCheckOrderId_checkOderIdStatus(){
        try {
            Class interfaceClass = Class.forName("cc.sylerel.framework.util.checkOrderId");
            Method method = interfaceClass.getMethod("checkOderIdStatus");
            method.invoke(interfaceClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //调用checkOrderId addOrderId 方法
    public void getCheckOrderId_addOrderId(Context context,String ordeId,AkPayParam payParam){
        try {
            Class interfaceClass = Class.forName("cc.sylerel.framework.util.checkOrderId");
            // Parameter types must match (Context, String, AkPayParam) exactly.
            Method method = interfaceClass.getMethod("addOrderId",Context.class,String.class,AkPayParam.class);
            method.invoke(interfaceClass,context,ordeId,payParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwritten again by the next successful getActivity call.
     */
    public void setActivity(Activity activity){
        myActivity = activity;
    }


}
