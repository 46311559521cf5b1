/*
 * Keeps an append-only log of named, timestamped events in checkEvent.log, one JSON line per
 * EventEntity, inside a raltato folder. The static initializer picks that folder once. addEvent
 * appends a line, getAllEvents reads every line back, and clearEvents deletes the file.
 * logoutShowAgreeMet separately asks the server, from the UI thread, whether to show the agreement
 * dialog after logout.
 */
package cc.sylerel.framework.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import cc.sylerel.framework.bean.EventEntity;
import cc.sylerel.framework.permissions.ShowAgreementDialog;
import cc.sylerel.framework.utils.x;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckEventUtils {
    /**
     * Both paths are set once, at class load, by checkInit, so a permission granted later does not
     * move the log file.
     */
    private static File BASE_PATH = null;
    private static File CHECK_EVENT_FILE;

    static {
        // Runs on first use of the class and needs x.app() to return the application context by
        // then.
        checkInit();
    }

    private static void checkInit() {
        //如果没有权限，放到自己的目录里面
        if (ContextCompat.checkSelfPermission(x.app(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            BASE_PATH = new File(Environment.getExternalStorageDirectory(),"/raltato");
        } else {
            BASE_PATH = x.app().getDir("raltato", Context.MODE_PRIVATE);
        }

        // The return value of mkdirs is ignored; if the folder cannot be made, later reads and
        // writes fail inside their own catch blocks.
        BASE_PATH.mkdirs();
        CHECK_EVENT_FILE = new File(BASE_PATH,"checkEvent.log");
    }

    /**
     * Returns an empty list when the file is missing. On a read error it returns the entries
     * parsed up to that point, because the exception is only printed.
     */
    public static ArrayList<EventEntity> getAllEvents() {
        ArrayList<EventEntity> entities = new ArrayList<>();
        if (!CHECK_EVENT_FILE.exists()) {
            return entities;
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(CHECK_EVENT_FILE));
            String line;
            while ((line = reader.readLine()) != null) {
                EventEntity entity = EventEntity.getInstance(line);
                entities.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeStream(reader);
        }

        return entities;
    }

    public static void addEvent(String name) {
        // Stamps the event with the current wall-clock time in milliseconds.
        addEvent(name, System.currentTimeMillis());
    }

    public static void addEvent(String name, long time) {
        EventEntity entity = new EventEntity();
        entity.setName(name);
        entity.setTime(time);

        BufferedWriter writer = null;
        try {
            // Opens in append mode so earlier events stay, and FileWriter creates the file if
            // clearEvents removed it.
            writer = new BufferedWriter(new FileWriter(CHECK_EVENT_FILE, true));
            String line = entity.toJson();
            writer.write(line);
            // The line break keeps one entity per line, which getAllEvents relies on when it reads
            // with readLine.
            writer.newLine();
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeStream(writer);
        }
    }

    public static void clearEvents() {
        // After this, getAllEvents returns an empty list until the next addEvent recreates the
        // file.
        CHECK_EVENT_FILE.delete();
    }

    /**
     * Errors while closing are only printed, so they never reach the callers.
     */
    private static void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }




    /**
     * Asks the server whether to show the privacy agreement after logout. If switch_status is 1,
     * the dialog is shown. Otherwise, on request failure, and if showing the dialog throws, the
     * host gets result 105 directly.
     */
    public static void logoutShowAgreeMet(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dkmHttp.SdkIfShowAgree(new dkmHttp.HttpCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        final String agreeUrl = jsonObject.optString("url");
                        // optInt gives 0 when the key is absent, so a reply without switch_status
                        // takes the no-dialog branch.
                        int switch_status = jsonObject.optInt("switch_status");
                        AKLogUtil.d("返回弹窗logout=" + jsonObject.toString());
                        if (switch_status == 1) {
                            try {
                                ShowAgreementDialog.getInstance(activity, agreeUrl, 1).show();
                                AKLogUtil.d("返回弹窗logout=show");
                            } catch (Exception e) {
                                AKLogUtil.d("返回弹窗logout=异常");
                                HostMethodConfig.getInstance().getAKsdk_getResultCallback(105, StringUtil.toJSON("{msg:'切换账号隐私同意回调'}"));
                            }
                        } else {
                            try {
                                JSONObject jsonObject1 = new JSONObject();
                                jsonObject1.put("msg", "切换账号隐私同意回调");
                                HostMethodConfig.getInstance().getAKsdk_getResultCallback(105, jsonObject1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            AKLogUtil.d("返回弹窗logout=no show");
                        }
                    }

                    @Override
                    public void onFail(JSONObject jsonObject) {
                        try {
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("msg", "切换账号隐私同意回调");
                            HostMethodConfig.getInstance().getAKsdk_getResultCallback(105, jsonObject1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AKLogUtil.d("返回弹窗logout=onFail");
                    }

                    @Override
                    public void onMessage(String s) {
                        // A server message only shows a toast; this path sends no 105 result to
                        // the host.
                        if (s != null) {
                            ToastUtil.showToast(HostMethodConfig.getInstance().getActivity(), s);
                        }
                        AKLogUtil.d("返回弹窗logout=onMessage");
                    }

                    @Override
                    public void onComplete() {
                        AKLogUtil.d("返回弹窗logout=onComplete");
                    }
                });
            }
        });
    }

}
