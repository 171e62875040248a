package com.welretix.texttospeech;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;

import com.hjq.toast.u7bd9u7aa7u6803u84dfu8d44;
import com.welretix.texttospeech.bl.bizinterface.model.PersonalInfo;
import com.welretix.texttospeech.common.account.AccountManager;
import com.welretix.texttospeech.bl.umeng.GrayControlManage;
import com.welretix.texttospeech.bl.pay.WXPayManage;
import com.welretix.texttospeech.bl.version.VersionManager;
import com.welretix.texttospeech.core.startup.StartupInitializer;
import com.welretix.texttospeech.core.util.AppState;
import com.welretix.texttospeech.common.dialogs.CommonUtils;
import com.welretix.texttospeech.core.util.HashHelper;
import com.welretix.texttospeech.ui.main.SplashActivity;
import com.welretix.texttospeech.ui.personal.PersonalInfoStore;
import com.fenvero.jni.curl.utils.CryptographicUtils;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;
import com.umeng.socialize.PlatformConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.welretix.texttospeech.PlayerManager;
import com.my.utils.SPUtils;
import toolkit.common.util.text.FormatChecker;

/**
 * Registers itself for activity callbacks in initApp. activityCount counts started activities, and
 * activityStack holds them so restartApp can finish them.
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {
    public static Activity currentActivity;
    private static MyApplication instance;
    private static String deviceId;
    private static final String TAG = MyApplication.class.getSimpleName();
    private boolean isTimerTaskExecuted = false;
    public static boolean isDebug =false;
    /** No server switch names it; on, so compareToVersion refreshes the samples and voices. */
    public static boolean isOpenChargeControl = true;
    CryptographicUtils cryptoUtils;
    /**
     * Created up front and cancelled by the first onActivityStarted. A cancelled Timer cannot
     * schedule again, so onActivityStopped makes a new one.
     */
    private Timer timer =new Timer();
    private List<Activity> activityStack;

    public static String getDeviceId_2() {
        return deviceId;
    }

    public MyApplication() {
        instance = this;
    }

    /**
     * The constructor stores the framework-created instance here. The fallback only runs if this
     * is called before the Application exists.
     */
    public static MyApplication getInstance() {
        if (instance == null)
            instance = new MyApplication();
        return instance;
    }

    /**
     * Sets the consent flag and AppState.privacyAgreed before init. Policy consent is submitted to
     * UMConfigure before init is called.
     */
    private  void  initUmeng(){
        SPUtils.put(getInstance(),"agree_permission",true);
        AppState.privacyAgreed=true;
        UMConfigure.enableImsiCollection(false);
        UMConfigure.enableImeiCollection(false);
        UMConfigure.enableIccidCollection(false);
        UMConfigure.submitPolicyGrantResult(getApplicationContext(), true);
        UMConfigure.init(getApplicationContext(),"YOUR_UMENG_APPKEY" , CommonUtils.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");

        PlatformConfig.setWeixin("YOUR_WECHAT_APPID", "YOUR_WECHAT_APPSECRET");
        PlatformConfig.setWXFileProvider("com.welretix.texttospeech.fileprovider");

        PlatformConfig.setQQZone("YOUR_QQ_APPID","YOUR_QQ_APPKEY");
        PlatformConfig.setQQFileProvider("com.welretix.texttospeech.fileprovider");

        Tencent.setIsPermissionGranted(true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after super so secondary dex classes can load before onCreate.
        androidx.multidex.MultiDex.install(this);
    }

    class IdleTask extends TimerTask {
        @Override
        public void run() {
            isTimerTaskExecuted= true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityStack.remove(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityHolder.getInstance().setActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
        activityCount++;
        if (timer != null) {
            // Any activity coming to the foreground stops the pending idle countdown.
            timer.cancel();
            timer=null;
        }
        // Compared by simple class name. While the splash screen is showing, currentActivity is
        // null.
        if (!activity.getClass().getSimpleName().equals(SplashActivity.class.getSimpleName())) {
            currentActivity=activity;
        }else {
            currentActivity=null;
        }
        // A refresh requested via setNeedsRefresh happens once, on the next activity start.
        if (needsRefresh){
            GrayControlManage.instance(getApplicationContext()).refreshConfig();
            needsRefresh=false;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
        // 所有页面都已进入后台，开始计时
        if (activityCount == 0) {
            if (timer == null) {
                timer = new Timer();
            }
            timer.schedule(new IdleTask(), GrayControlManage.instance(this).getSplashAdRefreshTime());
            isTimerTaskExecuted = false;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }


    private int activityCount = 0;


    private boolean needsRefresh = false;

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    /**
     * 初始化全局配置
     */
    public void initApp() {
        PlayerManager.getInstance().init(getInstance());
        // Must exist before registerActivityLifecycleCallbacks, because the callbacks add to and
        // remove from it.
        activityStack = new ArrayList<>();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        registerActivityLifecycleCallbacks(this);
        CommonUtils.init();
        UMConfigure.preInit(this,"YOUR_UMENG_APPKEY" , CommonUtils.getChannel());
        // "1" is written only in onCreate, when consent is stored and READ_PHONE_STATE is granted.
        if (SPUtils.get(MyApplication.this, "uminit","").equals("1")){
            initUmeng();
        }
        UMConfigure.getOaid(instance, new OnGetOaidListener() {
            @Override
            public void onGetOaid(String oaid) {
                // Every callback appends a record, even for an empty OAID.
                List<PersonalInfo> infoList = PersonalInfoStore.getInstance().getList(PersonalInfoStore.KEY);
                PersonalInfo savePersonalInfo =new PersonalInfo();
                // formatDate is given the time in seconds, as a string.
                savePersonalInfo.time = CommonUtils.formatDate(System.currentTimeMillis()/1000+"","yyyy年MM月dd日  HH:mm:ss");
                savePersonalInfo.content=oaid;
                savePersonalInfo.timestamp=System.currentTimeMillis()+"";
                infoList.add(savePersonalInfo);
                PersonalInfoStore.getInstance().saveList(PersonalInfoStore.KEY,infoList);
                if (!FormatChecker.isEmpty(oaid)){
                    // OAIDs over 50 characters are hashed; shorter ones are used as-is. An empty
                    // OAID leaves deviceId unchanged, which is null until the first non-empty
                    // value arrives.
                    if (oaid.length()>50){
                        deviceId =HashHelper.hash(oaid);
                    }else {
                        deviceId =oaid;
                    }
                    // cryptoUtils is created in onCreate, so initApp must run after onCreate.
                    cryptoUtils.setDeviceId(deviceId);
                }
            }
        });
        VersionManager.getInstance(this).compareToVersion();
        WXPayManage.isWeixinInstalled(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A missing value reads as 0, so a fresh install also clears consent and uminit, just like
        // an upgrade.
        int version_code = (int) SPUtils.get(MyApplication.this, "version",0);
        int currentVersionCode = CommonUtils.getVersionCode();
        if (version_code < currentVersionCode) {
            SPUtils.put(MyApplication.this,
                    "agree_permission", false);
            SPUtils.put(MyApplication.this,
                    "uminit", "");

        }
        u7bd9u7aa7u6803u84dfu8d44.init(MyApplication.this);
        u7bd9u7aa7u6803u84dfu8d44.setDebugMode(false);
        AppState.channel=CommonUtils.getChannel();
        AppState.privacyAgreed = (boolean) SPUtils.get(MyApplication.this,
                "agree_permission", false);
        if (AppState.privacyAgreed) {
            if (CommonUtils.hasPermission(MyApplication.this, Manifest.permission.READ_PHONE_STATE)) {
                SPUtils.put(MyApplication.this,
                        "uminit", "1");
            }
        }
        StartupInitializer.INSTANCE.init(this);
        cryptoUtils= new CryptographicUtils();
        String device_name;
        // The account device name is sent only when MANAGE_EXTERNAL_STORAGE is granted; otherwise
        // an empty name is sent.
        if (CommonUtils.hasPermission(MyApplication.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)){
            device_name = AccountManager.getInstance(MyApplication.this).deviceName;
        }else {
            device_name ="";
        }
        cryptoUtils.initAppinfo("1","baidu","1",device_name,this);
    }

    public void restartApp() {
        try {
            if (activityStack != null && activityStack.size() > 0) {
                for (Activity activity : activityStack) {
                    activity.finish();
                }
            }
            activityStack.clear();
            Intent intent = new Intent(this, SplashActivity.class);
            // Required to start an activity from an Application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // The process is killed right after the launch, so the splash screen opens in a fresh
            // process.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True while at least one activity is between onStart and onStop.
     */
    public boolean isAppInForeground() {
        return activityCount > 0;
    }
}
