/*
 * Logs the user in through the backend, either with a phone number sent under auth type "SMS" or
 * with third-party account data from a ParamInfo, then tells the rest of the app the user changed.
 * Each public login call stores the caller's callback in one shared field and posts its input to a
 * Handler. That Handler's handleMessage builds a BizThirdPartyLoginRequest and starts it. On
 * success the callback fires, a RefreshEvent "login" is posted on the RxBus "refresh" tag and
 * PayInfoManage is asked to update; on failure only the callback is told.
 */
package com.welretix.texttospeech.bl.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.hwangjr.rxbus.RxBus;
import com.welretix.texttospeech.bl.bizinterface.BizThirdPartyLoginRequest;
import com.welretix.texttospeech.bl.bizinterface.model.ParamInfo;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.bl.pay.PayInfoManage;
import com.welretix.texttospeech.bl.rxbus.RefreshEvent;
import com.welretix.texttospeech.ui.usercenter.BindMobileActivity;
import com.my.utils.log.Logging;
import com.my.utils.strings.StringUtil;

public class ThirdPartLogin {
    /**
     * Context from the first instance() call; it is used for every request and, in the third-party
     * path, to start the bind screen.
     */
    private Context mContext;

    private static ThirdPartLogin mSelf;
    /**
     * Only one callback is held, and each login call replaces it, so a result that arrives later
     * goes to whichever callback was set last.
     */
    private OnCallBackTwoResult onCallBackTwoResult;
    /**
     * Created with no Looper argument, so it binds to the looper of the thread that built the
     * singleton, and requests are started on that thread.
     */
    Handler phoneHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            String phone=(String)msg.obj;
            Logging.d("ThirdPartLogin", "phoneHandler");
            BizThirdPartyLoginRequest request = new BizThirdPartyLoginRequest(mContext);
            BizThirdPartyLoginRequest.BizThirdPartyLoginListener listener = new BizThirdPartyLoginRequest.BizThirdPartyLoginListener() {

                @Override
                public void onSuccess(String msg) {
                    onCallBackTwoResult.onSuccess();
                    RxBus.get().post("refresh", new RefreshEvent("login"));
                    PayInfoManage.instance(mContext).update("", null);
                }

                @Override
                public void onFailed(String msg) {
                    onCallBackTwoResult.onFailed(msg);
                }
            };
            // The phone number fills several argument positions, one of them with a fixed suffix
            // appended; the empty strings leave the remaining positions blank.
            request.start(listener, "SMS", phone,
                    phone+ "yyhczs", phone, "", "", phone, "", "", "", phone);

        }
    };
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            ParamInfo paramInfo=(ParamInfo)msg.obj;
            Logging.d("ThirdPartLogin", "weixinHandler");
            BizThirdPartyLoginRequest request = new BizThirdPartyLoginRequest(mContext);
            BizThirdPartyLoginRequest.BizThirdPartyLoginListener listener = new BizThirdPartyLoginRequest.BizThirdPartyLoginListener() {

                @Override
                public void onSuccess(String msg) {
                    onCallBackTwoResult.onSuccess();
                    // Only when the stored user info still has no telephone after login is
                    // BindMobileActivity opened, with extra "type" set to "weixin".
                    if (StringUtil.isEmpty(UserBizInfo.instance(mContext).telephone)) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, BindMobileActivity.class);
                        intent.putExtra("type", "weixin");
                        mContext.startActivity(intent);
                    }
                    RxBus.get().post("refresh", new RefreshEvent("login"));
                    PayInfoManage.instance(mContext).update("", null);
                }

                @Override
                public void onFailed(String msg) {
                    onCallBackTwoResult.onFailed(msg);
                }
            };
            request.start(listener, paramInfo.authtype, paramInfo.authname, paramInfo.authpassword,paramInfo.name,paramInfo.sex,"","","","",paramInfo.photo,
                    paramInfo.authunionid);

        }
    };
    public interface OnCallBackTwoResult {
        void onSuccess();

        void onFailed(String msg);
    }

    /**
     * Synchronized lazy singleton; the context passed on later calls is ignored.
     */
    public static synchronized ThirdPartLogin instance(Context context) {
        if (mSelf == null) {
            mSelf = new ThirdPartLogin(context);
        }
        return mSelf;
    }

    private ThirdPartLogin(Context context) {
        mContext = context;
    }


    public void loginByPhone(String phone, OnCallBackTwoResult callBackTwoResult) {
        onCallBackTwoResult = callBackTwoResult;
        Message msg = new Message();
        msg.what = 0;
        msg.obj=phone;
        phoneHandler.sendMessage(msg);

    }
    /**
     * Same flow as loginByPhone, except the ParamInfo fields are mapped into the request and a
     * missing telephone opens the bind-mobile screen.
     */
    public void loginByThird(ParamInfo paramInfo, OnCallBackTwoResult callBackTwoResult) {
        onCallBackTwoResult = callBackTwoResult;
        Message msg = new Message();
        msg.what = 0;
        msg.obj=paramInfo;
        handler.sendMessage(msg);

    }
}
