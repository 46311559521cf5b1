package cc.sylerel.framework.permissions;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The agreement dialog's web view; tranParams loads the agreement's url.
 */
public class NormalWebView extends WebView {

    public NormalWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void tranParams(String url) {
        loadUrl(url);
    }
}
