/*
 * Base of the SDK's activities, such as the web pay page.
 */
package cc.sylerel.framework.recharge;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * The SDK's own screens: no title bar.
 */
public class AkBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is added, so it comes before
        // super.onCreate and before a subclass's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}
