/*
 * Stand-in for the outside H5 payment manager: a small working replacement that shows the
 * payment page's url in a WebView dialog over the activity.
 */
package com.dkmpay.android.h5.manager;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewManager {
    private final Activity activity;

    public WebViewManager(Activity activity) {
        this.activity = activity;
    }

    public void showWebView(String url) {
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(webView);
        dialog.show();
    }
}
