/*
 * Stand-in for the device-id SDK's JLibrary, which can't be had here: it only notes that the
 * application initialised it.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static Context initContext;

    public static void InitEntry(Context context) {
        initContext = context;
    }
}
