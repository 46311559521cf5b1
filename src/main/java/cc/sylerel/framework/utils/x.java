package cc.sylerel.framework.utils;

import android.app.Application;

/**
 * Holds the application, set once by the framework's Application when the process starts.
 */
public class x {
    private static Application application;

    public static Application app() {
        return application;
    }

    public static void setApp(Application app) {
        application = app;
    }
}
