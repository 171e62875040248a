package com.welretix.texttospeech.core.startup;

import com.welretix.texttospeech.Appinfo;
import com.welretix.texttospeech.MyApplication;

/**
 * Start-up work that runs in MyApplication.onCreate: the app and device identity that every
 * request carries.
 */
public class StartupInitializer {
    public static final StartupInitializer INSTANCE = new StartupInitializer();

    public void init(MyApplication application) {
        Appinfo.getInstance().init();
    }
}
