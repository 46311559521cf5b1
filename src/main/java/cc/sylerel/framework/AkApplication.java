package cc.sylerel.framework;

import android.app.Application;
import android.webkit.CookieSyncManager;

import cc.raltato.butterfly.ProxyPluginSDK;
import cc.sylerel.framework.utils.x;

/**
 * The game's Application, named in the manifest: keeps the application for x.app() and lets the
 * channel plug-in set up its SDKs before any activity starts. It also creates the process's
 * CookieSyncManager, which AkCustomerAct gets without creating it on Lollipop and later.
 */
public class AkApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.setApp(this);
        CookieSyncManager.createInstance(this);
        ProxyPluginSDK.getInstance().applicationOnCreate(this);
    }
}
