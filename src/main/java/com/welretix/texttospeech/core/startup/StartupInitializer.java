package com.welretix.texttospeech.core.startup;

import com.welretix.texttospeech.Appinfo;
import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.bl.common.CommonUtils;

/**
 * Start-up work that runs in MyApplication.onCreate: the app's folders, the look of every
 * pull-to-refresh list, and the app and device identity that every request carries.
 */
public class StartupInitializer {
    public static final StartupInitializer INSTANCE = new StartupInitializer();

    public void init(MyApplication application) {
        CommonUtils.createDirectory();
        CommonUtils.setRefreshHeaderAndFooter();
        Appinfo.getInstance().init();
    }
}
