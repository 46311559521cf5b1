/*
 * Shows a web pay page in a WebView with JavaScript enabled and a PayJsplugin bridge, loading the
 * url passed as the "wapurl" extra. The running page is kept in a static field, so other classes
 * can reach it through getActiviy.
 */
package cc.sylerel.framework.recharge.wap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.sylerel.framework.recharge.AkBaseActivity;
import cc.sylerel.framework.util.ResourcesUtil;

/**
 * Web payment page: loads the "wapurl" extra, whose script reaches PayJsplugin.
 */
public class wapPaymentActivity extends AkBaseActivity {
    private static Activity mActivity;

    public static Activity getActiviy() {
        return mActivity;
    }

    public static void setActiviy(Activity activity) {
        mActivity = activity;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before the page loads, so a caller of getActiviy already finds this activity
        // while the page's scripts run.
        setActiviy(this);
        setContentView(ResourcesUtil.getLayoutId(this, "sylerel_pay_website"));
        WebView webView = (WebView) findViewById(ResourcesUtil.getViewID(this, "sylerel_pay_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new PayJsplugin(), PayJsplugin.ANDROIDJSPLUG);
        // A plain WebViewClient keeps the links the page follows inside this WebView instead of
        // handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("wapurl"));
    }
}
