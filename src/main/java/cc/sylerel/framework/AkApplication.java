package cc.sylerel.framework;

import android.app.Application;

import cc.raltato.butterfly.ProxyPluginSDK;
import cc.sylerel.framework.utils.x;

/**
 * The game's Application, named in the manifest: keeps the application for x.app() and lets the
 * channel plug-in set up its SDKs before any activity starts.
 */
public class AkApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.setApp(this);
        ProxyPluginSDK.getInstance().applicationOnCreate(this);
    }
}
