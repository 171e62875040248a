/*
 * Shows the invite page for the logged-in user in a WebView and connects the page's script to
 * native invite requests. Page script calls methods on the object registered as "shareObj". Those
 * methods start BizInviteInfoRequest calls, and each callback posts a Message to handler, which
 * calls back into the page with a script function or shows a toast. If the user is not valid, a
 * login prompt appears, but the page still loads. A "refresh" bus event of type "userinfo" reloads
 * the page with the current userid.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.BizInviteInfoRequest;
import com.welretix.texttospeech.bl.common.DisplayUtil;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.bl.pay.PayInfoManage;
import com.welretix.texttospeech.bl.rxbus.RefreshEvent;
import com.welretix.texttospeech.common.config.ServerSetting;
import com.welretix.texttospeech.dialog.CustomAskDialog;
import com.welretix.texttospeech.dialog.RuleDialog;
import com.welretix.texttospeech.dialog.ShareInviteDialog;
import com.my.utils.SPUtils;
import com.my.utils.ToastUtil;
import com.my.utils.strings.StringUtil;
import com.my.widget.ProgressWheel;

public class RecommentActivity extends AppCompatActivity implements View.OnClickListener {
    private final static String KEY_URL = "key_url";
    private final static String TITLE = "title";
    private final static String RIGHT = "right";
    private final static String SCALE = "scale";
    private final static String INVITE_HOST = "www.app-host.example";

    TextView titleTextView;
    private RelativeLayout loadingLayout;
    String title;
    WebView wv;
    TextView mRightTv;
    private ProgressWheel mProgressWheel;
    private boolean isScale = false;

    /**
     * Delivers request results on the thread that created it, the main thread, so the WebView is
     * only touched there. what 100, 200 and 300 carry a success payload into showData,
     * showInviteRecord and showAwardRecord. what 400 carries a message for a toast, and arg1 picks
     * a follow-up action.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    String data = (String) msg.obj;
                    // The payload must hold at least three ';'-separated parts. For example,
                    // "5;2;10.5" becomes showData(5,2,10.5). The parts are inserted unquoted, so
                    // the page receives them as script literals.
                    String[] datas = data.split(";");
                    wv.loadUrl("javascript:showData("+datas[0]+","+datas[1]+","+datas[2]+")");
                    break;
                case 200:
                    String data2 = (String) msg.obj;
                    wv.loadUrl("javascript:showInviteRecord("+data2+")");
                    break;
                case 300:
                    String data3 = (String) msg.obj;
                    wv.loadUrl("javascript:showAwardRecord("+data3+")");
                    break;
                case 400:
                    String error = (String) msg.obj;
                    ToastUtil.show(RecommentActivity.this, error);
                    // arg1 100 is used by both outcomes of a withdrawal: close the page's box and
                    // fetch the invite info again. arg1 200 is set only after binding an inviter
                    // succeeds. Failures of the other requests leave arg1 at 0, so they only show
                    // the toast.
                    if(msg.arg1 == 100){
                        wv.loadUrl("javascript:closeBox()");
                        requestInviteInfo();
                    }else if(msg.arg1 == 200){
                        PayInfoManage.instance(RecommentActivity.this).update("",null);
                    }
                    break;
            }
            // Returning false lets Handler also run its own handleMessage, which does nothing
            // here.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    void initView() {
        setContentView(R.layout.activity_help);
        RxBus.get().register(this);
        title = "产品推荐官";
        findViewById(R.id.m_back_iv).setOnClickListener(this);
        titleTextView = (TextView) findViewById(R.id.m_title_tv);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        titleTextView.setText(title);
        wv = (WebView) findViewById(R.id.webView1);

        // Clears the cache, form data, history and all web storage before the first load, so every
        // opening starts from the server's current page.
        wv.clearCache(true);
        wv.clearFormData();
        wv.clearHistory();
        WebStorage.getInstance().deleteAllData();
        wv.getSettings().setJavaScriptEnabled(true);
        // The page reaches the JavaInterfaces methods under the script name "shareObj".
        wv.addJavascriptInterface(new JavaInterfaces(), "shareObj");
        wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv.getSettings().setLoadWithOverviewMode(true);
        mProgressWheel = (ProgressWheel) this.findViewById(R.id.progress_wheel);
        mProgressWheel.setBarWidth(DisplayUtil.dip2px(1.5f));
        wv.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the loading overlay only at 100 percent. Any lower progress value shows it
                // again, so it also appears during later navigations.
                if (100 == newProgress) {
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    if (loadingLayout.getVisibility() != View.VISIBLE) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Links on the same host as the invite page load inside this WebView. Other
                // http(s) links go to an external app and are dropped silently if no app can
                // handle them. Non-http schemes are swallowed because this always returns true.
                if (url.startsWith("http")) {
                    if (isInvitePage(url)) {
                        view.loadUrl(url);
                    } else {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            // no application can open the link
                        }
                    }
                }
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // title is set to a non-empty constant in initView, so the page's own title is
                // used only if that field becomes empty.
                if (StringUtil.isEmpty(title)) titleTextView.setText(view.getTitle());
            }
        });
        // The prompt does not block the load below, so the page is requested even with an invalid
        // user.
        if(!UserBizInfo.instance(this).isValid()){
            CustomAskDialog dialog = new CustomAskDialog(this, "", "您还未登录，请先去登录!", "登录", "取消");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setListener(new CustomAskDialog.IAskDlgListener() {
                @Override
                public void onClickOk() {

                    // A stored flag, defaulting to false, picks PreLoginActivity over
                    // LoginActivity. Cancelling closes this screen.
                    boolean isWeixinInstalled = (boolean) SPUtils.get(RecommentActivity.this,"isWeixinInstalled",false);
                    if (isWeixinInstalled)
                        PreLoginActivity.startThis(RecommentActivity.this);
                    else
                        LoginActivity.startThis(RecommentActivity.this);

                }

                @Override
                public void onClickCancel() {
                    finish();
                }
            });
            dialog.show();
        }
        wv.loadUrl(ServerSetting.url("http://www.app-host.example/invite/wzzyy/index.html?osid=android&userid="+ UserBizInfo.instance(this).userid));

    }

    /**
     * Both sides go through ServerSetting.url, so the match follows whatever host that mapping
     * produces. Comparison ignores case, and a URL without a host returns false.
     */
    private static boolean isInvitePage(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(ServerSetting.url("http://" + INVITE_HOST + "/")).getHost());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.m_back_iv) {
            // The back button steps through web history first and finishes the activity only when
            // there is none.
            if (wv.canGoBack()) {
                wv.goBack();
            } else {
                finish();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the bus from calling onRefresh on a destroyed activity. Loading
        // empty HTML replaces the running page.
        RxBus.get().unregister(this);
        wv.loadData("", "text/html; charset=UTF-8", null);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Forwards lifecycle changes so the WebView pauses and resumes its own processing along
        // with the activity.
        wv.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        wv.onResume();
    }


    @Subscribe(tags = {
            @Tag("refresh")
    },
            thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        // Other event types on the "refresh" tag are ignored.
        if(event.type.equals("userinfo")) {
            wv.clearHistory();
            wv.loadUrl(ServerSetting.url("http://www.app-host.example/invite/wzzyy/index.html?osid=android&userid="+ UserBizInfo.instance(this).userid));
        }
    }

    /**
     * Page script calls these methods, which WebView runs on its own thread rather than the main
     * thread. The request methods return their results through handler.
     */
    private class JavaInterfaces {
        @JavascriptInterface
        public void qrcode(String msg){
            Intent i = new Intent(RecommentActivity.this,QrCodeActivity.class);
            i.putExtra("qrcode",msg);
            RecommentActivity.this.startActivity(i);
        }
        @JavascriptInterface
        public void share(String title,String contents,String target, String logo){
            ShareInviteDialog shareInviteDialog = new ShareInviteDialog(RecommentActivity.this);
            shareInviteDialog.setShareInfo(title,contents,target,logo);
            shareInviteDialog.show();
        }

        @JavascriptInterface
        public void activeRules(){
            new RuleDialog(RecommentActivity.this).show();
        }
        @JavascriptInterface
        public void inviteCode(String code){
            requestAddInvite(code);
        }
        @JavascriptInterface
        public void getInviteInfo(){
            requestInviteInfo();
        }
        @JavascriptInterface
        public void getInviteRecord(){
            requestInviteRecord();
        }
        @JavascriptInterface
        public void getAwardRecord(String type){
            requestAwardRecord(type);
        }
        @JavascriptInterface
        public void withdraw(String name,String account,String mobile,String amount){
            requestWithdraw(name,account,mobile,amount);
        }
    }
    /**
     * Both outcomes post what 400 with arg1 100. Either way the user sees a toast, the page box
     * closes, and the invite info is fetched again.
     */
    private void requestWithdraw(String name,String account,String mobile,String amount){
        BizInviteInfoRequest bizInviteInfoRequest = new BizInviteInfoRequest(this);
        bizInviteInfoRequest.requestWithdraw(new BizInviteInfoRequest.BizInviteInfoListener() {
            @Override
            public void onSuccess(String obj) {
                Message msg = new Message();
                msg.what = 400;
                msg.obj = "提现成功!";
                msg.arg1 = 100;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailed(String error) {
                Message msg = new Message();
                msg.what = 400;
                msg.obj = error;
                msg.arg1 = 100;
                handler.sendMessage(msg);
            }
        },name,account,mobile,amount);
    }

    /**
     * status is passed through unchanged to the request. The raw result string is handed to
     * showAwardRecord.
     */
    private void requestAwardRecord(String status) {
        BizInviteInfoRequest bizInviteInfoRequest = new BizInviteInfoRequest(this);
        bizInviteInfoRequest.requestAwardRecord(new BizInviteInfoRequest.BizInviteInfoListener() {
            @Override
            public void onSuccess(String obj) {
                Message msg = new Message();
                msg.what = 300;
                msg.obj = obj;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailed(String error) {
                Message msg = new Message();
                msg.what = 400;
                msg.obj = error;
                handler.sendMessage(msg);
            }
        },status);

    }
    /**
     * The raw result string becomes the argument of showInviteRecord.
     */
    private void requestInviteRecord() {
        BizInviteInfoRequest bizInviteInfoRequest = new BizInviteInfoRequest(this);
        bizInviteInfoRequest.requestInviteRecord(new BizInviteInfoRequest.BizInviteInfoListener() {
            @Override
            public void onSuccess(String obj) {
                Message msg = new Message();
                msg.what = 200;
                msg.obj = obj;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailed(String error) {
                Message msg = new Message();
                msg.what = 400;
                msg.obj = error;
                handler.sendMessage(msg);
            }
        });

    }

    /**
     * Only success sets arg1 200, which triggers the PayInfoManage update. A failure only shows
     * the error.
     */
    private void requestAddInvite(String inviteCode){
        BizInviteInfoRequest bizInviteInfoRequest = new BizInviteInfoRequest(this);
        bizInviteInfoRequest.requestBindInvite(new BizInviteInfoRequest.BizInviteInfoListener() {
            @Override
            public void onSuccess(String obj) {
                Message msg = new Message();
                msg.what = 400;
                msg.obj = "绑定邀请人成功!";
                msg.arg1 = 200;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailed(String error) {
                Message msg = new Message();
                msg.what = 400;
                msg.obj = error;
                handler.sendMessage(msg);
            }
        },inviteCode);
    }
    /**
     * Success must yield the ';'-separated triple that handler's case 100 splits. A failure leaves
     * the page's data unchanged.
     */
    private void requestInviteInfo(){
        BizInviteInfoRequest bizInviteInfoRequest = new BizInviteInfoRequest(this);
        bizInviteInfoRequest.requestInviteInfo(new BizInviteInfoRequest.BizInviteInfoListener() {
            @Override
            public void onSuccess(String obj) {
                Message msg = new Message();
                msg.what = 100;
                msg.obj = obj;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailed(String error) {
                Message msg = new Message();
                msg.what = 400;
                msg.obj = error;
                handler.sendMessage(msg);
            }
        });

    }
}
