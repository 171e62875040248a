/*
 * Settings screen that shows or hides the account buttons by login state, toggles the clipboard
 * feature, clears the cache, wipes all app data and logs the user out. Login state is read from
 * the AccountManager singleton both in onResume and when a "userinfo" event arrives on the RxBus
 * "refresh" tag. The activity registers on the bus in initViews and unregisters in onDestroy.
 * Logout stops playback first, then calls the server; only a successful response clears local
 * account and VIP data, persists it and broadcasts the change.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.rxbus.MusicWorkEvent;
import com.welretix.texttospeech.bl.rxbus.PlayerService;
import com.welretix.texttospeech.common.account.AccountManager;
import com.welretix.texttospeech.common.dialogs.CommonUtils;
import com.welretix.texttospeech.common.dialogs.FileUtils;
import com.welretix.texttospeech.common.dialogs.StoragePaths;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.wxpay.LogoutApi;
import com.welretix.texttospeech.dialog.CommonDialog;
import com.welretix.texttospeech.dialog.CommonTipsDialog;
import com.welretix.texttospeech.dialog.TipDialog;
import com.welretix.texttospeech.ui.main.BaseActivity;
import com.fenvero.jni.curl.utils.CryptographicUtils;
import com.my.widget.GradientView;
import com.suke.widget.SwitchButton;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

import com.my.utils.ToastUtil;

public class SettingsActivity extends BaseActivity {
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;

    @BindView(R.id.tip)
    TextView tip;

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;

    @BindView(R.id.clipboard_btn)
    SwitchButton clipboardBtn;

    @BindView(R.id.clipboard_sw_title)
    TextView mClipTipTv;

    @BindView(R.id.m_unregister_ll)
    RelativeLayout mUnregisterLl;

    @BindView(R.id.m_reset_tv)
    TextView mResetTv;

    /**
     * Absolute paths to the app's private cache, databases and shared_prefs folders; the
     * data-reset action deletes all three before restarting the app.
     */
    public static final String CACHE_PATH = "/data/data/com.welretix.texttospeech/cache";
    public static final String DATABASES_PATH = "/data/data/com.welretix.texttospeech/databases";
    public static final String SHARED_PREFS_PATH = "/data/data/com.welretix.texttospeech/shared_prefs";

    public static final String DELETE_AD_PACKAGE = "com.fenvero.delete_ad";
    @BindView(R.id.m_out_login_tv)
    GradientView mOutLoginTv;

    private static final int REQUEST_CODE = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews so the bus stops delivering events to a
        // destroyed activity.
        RxBus.get().unregister(this);
    }

    /**
     * Receives every MusicWorkEvent posted under the "refresh" tag, including the "userinfo" event
     * that logout posts. Only the "userinfo" action is handled; other actions such as "login" or
     * "stop_play" fall through the switch with no effect.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {
            @Tag("refresh")
    })
    public void onRefresh(MusicWorkEvent event) {
        String action = event.tag;
        switch (action) {
            case "userinfo":
                //退出登录和删除账号的时候，对UI做出处理，显示和隐藏  退出登录和删除账号按钮
                if (AccountManager.getInstance(SettingsActivity.this).isLoggedIn()) {
                    mUnregisterLl.setVisibility(View.VISIBLE);
                    mOutLoginTv.setVisibility(View.VISIBLE);
                }else{
                    mUnregisterLl.setVisibility(View.GONE);
                    mOutLoginTv.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //判断登陆状态，做出UI处理
        if (AccountManager.getInstance(SettingsActivity.this).isLoggedIn()) {
            mUnregisterLl.setVisibility(View.VISIBLE);
            mOutLoginTv.setVisibility(View.VISIBLE);
        }else{
            mUnregisterLl.setVisibility(View.GONE);
            mOutLoginTv.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.m_back_iv, R.id.m_clear_rl, R.id.m_out_login_tv,R.id.m_reset_ll,R.id.m_unregister_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv: //返回按钮
                this.finish();
                break;
            case R.id.m_clear_rl: //清除缓存Btn
                CommonDialog.showConfirm(this, "是否要清除缓存？", "", "清除", "取消", new CommonTipsDialog.Listener() {
                    @Override
                    public void onConfirm() {
                        // Cache and music folders are emptied, and the selected background music
                        // name is reset to the free default because the previous file may be gone.
                        FileUtils.deleteDir(StoragePaths.getCachePath());
                        FileUtils.deleteDir(StoragePaths.getMusicPath());
                        VoiceConfig.getInstance(SettingsActivity.this).setBackgroundMusicName("免费音乐");
                        ToastUtil.show(SettingsActivity.this, "清除缓存成功!");
                        // The two bundled tracks are copied from raw resources back into the
                        // emptied music folder, so default background music stays available after
                        // clearing.
                        FileUtils.copyRawResource(SettingsActivity.this, R.raw.diamond, "diamond.wav", StoragePaths.getMusicPath());
                        FileUtils.copyRawResource(SettingsActivity.this, R.raw.samplebgm, "samplebgm.mp3", StoragePaths.getMusicPath());
                    }
                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case R.id.m_out_login_tv: //退出登录Btn
                // Playback is stopped through the bus and by stopping PlayerService before the
                // logout request is sent. This happens even if logout later fails.
                RxBus.get().post("refresh", new MusicWorkEvent("stop_play"));
                stopService(new Intent(this, PlayerService.class));
                logout();
                break;
            case R.id.m_reset_ll: //数据清除Btn
                // Full reset with a two-button dialog; the cancel button has a null listener, so
                // it only closes the dialog.
                TipDialog tipDialog = new TipDialog(this);
                tipDialog.setTitle("是否要清除所有数据？");
                tipDialog.setMessage("数据清除后，我的作品将无法恢复， 请慎用此功能！");
                tipDialog.setNegativeButton("取消",null);
                tipDialog.setPositiveButton("确定", R.drawable.bg_tip_left,R.color.white,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //删除App内数据
                        FileUtils.deleteDir(StoragePaths.getDataPath());
                        FileUtils.deleteDir(CACHE_PATH);
                        FileUtils.deleteDir(DATABASES_PATH);
                        FileUtils.deleteDir(SHARED_PREFS_PATH);
                        //重启App
                        MyApplication.getInstance().restartApp();
                    }
                });
                tipDialog.show();
                break;
            case R.id.m_unregister_ll: //注销账号Btn
                // Opens the unregister screen; onResume refreshes the account buttons when this
                // screen is shown again.
                UnregisterActivity.start(this);
                break;
        }
    }

    @Override
    protected void initViews() {
        // Registration happens here rather than in onResume, matching the single unregister in
        // onDestroy.
        RxBus.get().register(this);

        CommonUtils.applyStatusBarPadding(this, mRootLl);

        mTitleTv.setText("设置");

        boolean isOpen = VoiceConfig.getInstance(this).isClipboardSupported();
        // On Android 10 (API 29) and above, the feature is forced off, the off state is saved to
        // VoiceConfig, and the switch is disabled and its title greyed. On older versions the
        // stored value is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            VoiceConfig.getInstance(this).setIsClipboardEnable(false);
            isOpen = false;
            tip.setText("安卓手机最新系统，谷歌为了安全性考虑，关闭了自动粘贴功能，防止应用粘贴用户密码，自动粘贴功能没法再使用了！");
            clipboardBtn.setChecked(false);
            clipboardBtn.setEnabled(false);
            mClipTipTv.setTextColor(getColor(R.color.default_text_hint_color));
        }

        // The initial state is applied before the listener is attached, so this call cannot run
        // the listener below and cannot write to VoiceConfig.
        clipboardBtn.setChecked(isOpen);
        clipboardBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                clipboardBtn.setChecked(isChecked);
                // Each user toggle is persisted at once, and the title text is switched between
                // the open and closed strings.
                VoiceConfig.getInstance(SettingsActivity.this).setIsClipboardEnable(isChecked);
                if (isChecked) { //开
                    mClipTipTv.setText(getText(R.string.clipboard_open));
                } else{ //关
                    mClipTipTv.setText(getText(R.string.clipboard_closed));
                }
            }
        });
        // Sets the title for the starting state, because the listener only updates it on later
        // changes.
        if (isOpen) {
            mClipTipTv.setText(getText(R.string.clipboard_open));
        }else{
            mClipTipTv.setText(getText(R.string.clipboard_closed));
        }
    }

    public void logout() {
        // Sends the logout request; local data is changed only inside the callbacks.
        LogoutApi.getInstance(this).logout(new LogoutApi.LogoutCallback() {
            @Override
            public void onSuccess() {
                //清除 处理绑定信息
                UMShareAPI.get(SettingsActivity.this).deleteOauth(SettingsActivity.this, SHARE_MEDIA.WEIXIN, null);
                UMShareAPI.get(SettingsActivity.this).deleteOauth(SettingsActivity.this, SHARE_MEDIA.QQ, null);
                //清空登陆信息
                AccountManager.getInstance(SettingsActivity.this).token = "";
                AccountManager.getInstance(SettingsActivity.this).userId = "";
                AccountManager.getInstance(SettingsActivity.this).loginType = 2;
                AccountManager.getInstance(SettingsActivity.this).nickname = "";
                AccountManager.getInstance(SettingsActivity.this).avatar = "";
                AccountManager.getInstance(SettingsActivity.this).phone = "";
                AccountManager.getInstance(SettingsActivity.this).email = "";
                AccountManager.getInstance(SettingsActivity.this).vipLevel = 0;
                AccountManager.getInstance(SettingsActivity.this).birthday = "";
                AccountManager.getInstance(SettingsActivity.this).gender = "";
                AccountManager.getInstance(SettingsActivity.this).city = "";
                AccountManager.getInstance(SettingsActivity.this).province = "";
                AccountManager.getInstance(SettingsActivity.this).country = "";
                AccountManager.getInstance(SettingsActivity.this).address = "";
                AccountManager.getInstance(SettingsActivity.this).gender = "";
                AccountManager.getInstance(SettingsActivity.this).wechatId = "";
                AccountManager.getInstance(SettingsActivity.this).qqId = "";
                AccountManager.getInstance(SettingsActivity.this).weiboId = "";
                AccountManager.getInstance(SettingsActivity.this).roles = new ArrayList<>();
                AccountManager.getInstance(SettingsActivity.this).address = "";
                //VIP 信息
                VoiceConfig.getInstance(SettingsActivity.this).setVipEndTime("");
                VoiceConfig.getInstance(SettingsActivity.this).setVipStatus("-1");
                VoiceConfig.getInstance(SettingsActivity.this).setSVipEndTime("");
                VoiceConfig.getInstance(SettingsActivity.this).setSVipStatus("-1");
                VoiceConfig.getInstance(SettingsActivity.this).setUpSVipMonth("0");
                //保存 AccountManager
                AccountManager.getInstance(SettingsActivity.this).save();
                //通知刷新用户信息和登录状态
                RxBus.get().post("refresh", new MusicWorkEvent("userinfo"));
                RxBus.get().post("refresh", new MusicWorkEvent("login"));
                //清除 userid
                CryptographicUtils cutils = new CryptographicUtils();
                // Clears the user id held by the native helper by setting it to an empty string.
                cutils.setUserId("", SettingsActivity.this);
                //统计账号的退出
                MobclickAgent.onProfileSignOff();
                //结束当前界面
                finish();
            }

            @Override
            public void onFailed(String errorMessage) {
                // On failure only the server's message is shown. The account stays logged in
                // locally, but playback has already been stopped.
                Toast.makeText(SettingsActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
