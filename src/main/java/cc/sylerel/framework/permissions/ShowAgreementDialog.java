/*
 * Shows a modal agreement dialog that loads its page into a NormalWebView and records the user's
 * answer. Callers get the dialog through one of the static getInstance methods, which also set the
 * shared static mContext used for resources, toasts and activity launches. onCreate builds the
 * views, wires the buttons and then hands the url to the web view. The agree button only shows a
 * toast until onPageFinished sets isShow. Agreeing either reports a result code through
 * HostMethodConfig (type 1) or starts init and stores a preference flag, then clears sDialog and
 * dismisses; refusing finishes the activity and ends the process.
 */
package cc.sylerel.framework.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cc.sylerel.framework.dialog.BaseDialog;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.HostMethodConfig;
import cc.sylerel.framework.util.ResourcesUtil;
import cc.sylerel.framework.util.SharePreferencesHelper;
import cc.sylerel.framework.util.ToastUtil;
import cc.sylerel.framework.utils.x;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowAgreementDialog extends BaseDialog {
    /**
     * Singleton used only by the one-argument getInstance; nothing here resets it, unlike sDialog.
     */
    private static ShowAgreementDialog instance;
    private static Activity mContext;
    /**
     * Zero-length array used only as the monitor for the double-checked creation in both
     * getInstance methods.
     */
    private static byte[] lock = new byte[0];
    /**
     * Dialog built by the three-argument getInstance; DestoryInstance and ShowAgreDestory set it
     * back to null so the next call builds a new one.
     */
    private static ShowAgreementDialog sDialog = null;
    /**
     * 1 makes the agree button send the account-switch callback; any other value takes the
     * first-time init path.
     */
    private int type;
    protected NormalWebView webView;
    protected TextView tv_agree;

    protected TextView tv_refuse;
    protected TextView tv_loading;
    private String url;
    /**
     * Set true in onPageFinished; until then the agree button only shows a toast.
     */
    private boolean isShow=false;

    /**
     * Leaves url null and type 0, so a dialog built this way takes the non-account-switch branch
     * when agreed.
     */
    public ShowAgreementDialog(Activity context) {
        super(context);
    }

    /**
     *
     * @param url 协议地址
     * @param type 切换账户点击同意
     */
    public ShowAgreementDialog(Context context, String url, int type) {
        super(context);
        this.url=url;
        this.type=type;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resources are looked up through the static mContext, which is the activity last passed
        // to getInstance, not the context given to this constructor.
        setContentView(ResourcesUtil.getLayoutId(mContext, "dkm_showagreementdialog"));
        initView();
        setListener();
        // Must follow initView, because updata uses webView and tv_loading, which initView looks
        // up.
        updata(url);
    }

    public static ShowAgreementDialog getInstance(Activity activity) {
        // onCreate and the views look up their resources through mContext.
        mContext = activity;
        if (instance == null) {
            synchronized (lock) {
                if (instance== null) {
                    instance = new ShowAgreementDialog(activity);
                }
            }
        }
        return instance;
    }

    /**
     * mContext is overwritten on every call. An existing dialog keeps its original url and type,
     * and is replaced when another activity asks. Returns null if no dialog exists yet and
     * activity is null.
     */
    public static ShowAgreementDialog getInstance(Activity activity, String url, int type) {
        // The comparison is by reference: a different Activity object, even of the same class,
        // drops the cached dialog without dismissing it.
        if (mContext != activity) {
            sDialog = null;
        }
        mContext = activity;
        if (sDialog == null && mContext != null) {
            synchronized (lock) {
                if (sDialog == null) {
                    sDialog = new ShowAgreementDialog(activity,url,type);
                }
            }
        }
        return sDialog;
    }
    /**
     * Clears sDialog before dismissing, so the next three-argument getInstance builds a fresh
     * dialog; the one-argument instance is left as it is.
     */
    public void DestoryInstance() {
        if (sDialog != null) {
            sDialog=null;
        }
        dismiss();
    }
    /**
     * Static variant that only drops the cached reference and logs; it does not dismiss a dialog
     * that is showing.
     */
    public static void ShowAgreDestory() {
        if (sDialog != null) {
            sDialog=null;
            AKLogUtil.d("清除对象");
        }
    }
    /**
     * The web view starts hidden while tv_loading is shown, until onPageFinished swaps them;
     * touches outside the dialog do not cancel it.
     */
    protected void initView() {
        setCanceledOnTouchOutside(false);
        webView = findViewById(ResourcesUtil.getViewID(mContext,"webView"));
        tv_agree = findViewById(ResourcesUtil.getViewID(mContext,"tv_agree"));
        tv_refuse = findViewById(ResourcesUtil.getViewID(mContext,"tv_refuse"));
        tv_loading = findViewById(ResourcesUtil.getViewID(mContext,"tv_loading"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVisibility(View.GONE);
    }

    private void initDialog() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.flags = 2014;
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);
    }
    /**
     * Passes the url to the web view through tranParams and installs a client that handles every
     * link click itself and reveals the page once loading finishes.
     */
    private void updata(String str) {

            webView.tranParams(str);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                // 带 open=1 的地址交给系统浏览器打开，其余留在当前 webview 中加载
                AKLogUtil.d("协议地址:"+url);
                if(!url.contains("open=1")) {
                    webview.loadUrl(url);
                }else {
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    // NEW_TASK lets the browser start as its own task; the launch goes through the
                    // static mContext.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
                // Returning true tells the WebView that the url was handled here, so it does not
                // load it a second time.
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.setVisibility(View.VISIBLE);
                tv_loading.setVisibility(View.GONE);
                // Nothing here sets isShow back to false, so once any page finishes, the agree
                // button stays active.
                isShow=true;
            }
        });
    }
    /**
     * Empty on purpose: the back key does not close the dialog, so the user must choose agree or
     * refuse.
     */
    @Override
    public void onBackPressed() {

    }
    public void setListener() {
        tv_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if (mContext!=null) {
                   mContext.finish();
               }
                // Refusing ends the whole app process, not just this dialog.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShow) {
                    if (1==type) {
                        try {
                            JSONObject object=new JSONObject();
                            object.put("msg","切换账号隐私同意回调");
                            // Result code 105 carries the account-switch consent message to the
                            // host callback.
                            HostMethodConfig.getInstance().getAKsdk_getResultCallback(105,object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        // First-time consent starts init, then stores is_show_agree = "true" in
                        // the dkmInitData preferences.
                        HostMethodConfig.getInstance().agagrmentToInit();
                        SharePreferencesHelper.getInstance().setCommonPreferences(x.app(),Context.MODE_PRIVATE,"dkmInitData","is_show_agree","true");
                    }
                    // Runs after both branches, so the dialog is dismissed and sDialog cleared
                    // after either callback.
                    DestoryInstance();
                }else {
                    ToastUtil.showToast(mContext,"请先阅读用户协议及隐私政策");
                }

            }
        });
    }
}
