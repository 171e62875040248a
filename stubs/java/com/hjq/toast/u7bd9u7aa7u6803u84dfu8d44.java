package com.hjq.toast;

import android.app.Application;

/**
 * Stand-in for the toast library's entry class (its name is kept exactly as the app spells it).
 * The library is not served; the app only initialises it, so this keeps the application and the
 * debug flag.
 */
public class u7bd9u7aa7u6803u84dfu8d44 {
    private static Application application;
    private static boolean debugMode;

    public static void init(Application app) {
        application = app;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }
}
