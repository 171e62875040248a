/*
 * Sends JSON command requests to the backend through BizNetWrapper's request managers, retrying
 * failed sends, and turns server-side error replies into user prompts before reporting failure to
 * a BizCallBackListener. httpRequest posts through the TTS request manager and branches on a JSON
 * status field. httpRequest4 posts through the test request manager, matches fixed plain-text
 * replies and maps them to the same status codes. httpShareRequest posts through the share manager
 * and passes any reply straight through. All three retry by calling themselves with a higher
 * attempt count against the shared MAX_REPEAT_TIMES. Screens opened from prompts start from the
 * given Context when it is an Activity, otherwise from ActivityHolder's current activity, and a
 * character-pack shortage first fetches consumption figures for its purchase dialog.
 */
package com.welretix.texttospeech.bl.bizinterface;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.TextView;

import com.welretix.texttospeech.ActivityHolder;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.ConsumeInfo;
import com.welretix.texttospeech.bl.coin.ChargeManager;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;
import com.welretix.texttospeech.bl.interfaces.OnItemsClickListener;
import com.welretix.texttospeech.bl.umeng.UmengUtil;
import com.welretix.texttospeech.dialog.BaseDialog2;
import com.welretix.texttospeech.dialog.FreeNumDialog;
import com.welretix.texttospeech.ui.usercenter.CharacterActivity;
import com.welretix.texttospeech.ui.usercenter.ChargeActivity;
import com.welretix.texttospeech.ui.usercenter.LoginActivity;
import com.welretix.texttospeech.ui.usercenter.PreLoginActivity;
import com.my.utils.SPUtils;
import com.my.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求工具类
 */
public class HttpRequestUtil {

    /**
     * 最大重试次数
     */
    private static int MAX_REPEAT_TIMES = 5;

    /**
     * 网络请求
     */
    public static void httpRequest(final Context context, final String cmdId, final String data, final BizCallBackListener callback) {
        // Starts the attempt count at zero, so with MAX_REPEAT_TIMES at 5 a request is sent up to
        // six times before the failure is reported.
        httpRequest(context, cmdId, data, 0, callback);
    }

    /**
     * 网络请求
     */
    public static void httpRequest(final Context context, final String cmdId, final String data, final int requestTimes, final BizCallBackListener callback) {
        // Connectivity is checked again on every attempt, so a retry made after the connection
        // drops ends with the no-network message rather than a transport error code.
        if (CommonUtils.isHasNet(context)) {
            // The command id and JSON body select the operation while the path stays empty; the
            // reply arrives asynchronously on the anonymous HttpCallbackBiz, so this method
            // returns before either outcome is known.
            new BizNetWrapper.UrlBuilder().
                    with(BizNetWrapper.INSTANCE.getTTSRequestManager(context)).setPath("").
                    setCmd(cmdId).setJson(data).postJson(1, new BizNetWrapper.HttpCallbackBiz() {
                // Progress reports are ignored; callers only learn the final outcome.
                @Override
                public void progress(float percent) {

                }

                @Override
                public void fail(int errorCode) {
                    // Retry trace: counts 0 through 4 each resend with count + 1; when the send
                    // made with count 5 fails, 5 < 5 is false, so the error is logged and
                    // reported. Retries follow at once with no delay between attempts.
                    if (requestTimes < MAX_REPEAT_TIMES) {
                        httpRequest(context, cmdId, data, requestTimes + 1, callback);
                    } else {
                        // Only the final failure becomes an analytics event, so intermediate
                        // transport errors leave no record.
                        UmengUtil.event(context, "httpRequest", "errcode = " + errorCode);
                        // The transport error code travels as a string through the same onFailed
                        // channel that also carries server status codes and server messages.
                        callback.onFailed(errorCode + "");
                    }
                }

                @Override
                public void success(String resultData) {
                    try {
                        // A reply that is not JSON or lacks a status field throws JSONException
                        // and ends in the catch below instead of any status branch.
                        JSONObject jsonObject = new JSONObject(resultData);
                        String status = jsonObject.getString("status");
                        // Status "0" is success; the raw reply string, not the parsed object, is
                        // handed on, so the caller parses it again.
                        if (status.equals("0")) {
                            callback.onSuccess(resultData);
                        } else {
                            boolean isMsgToast = false;
                            // For these command ids isMsgToast is true: the login and quota
                            // dialogs below are suppressed and status 100027 shows a toast instead
                            // of the upgrade tip. Statuses 100050, 100051 and 100052 still show
                            // their dialogs for these commands.
                            if ("1076".equals(cmdId) || "1101".equals(cmdId)
                                    || "1102".equals(cmdId) || "1024".equals(cmdId)
                                    || "1025".equals(cmdId) || "1026".equals(cmdId)
                                    || "1027".equals(cmdId) || "1083".equals(cmdId)
                                    || "1084".equals(cmdId)) {
                                isMsgToast = true;
                            }

                            // Each recognized status below shows its prompt and then calls
                            // onFailed with the status string straight away; the callback does not
                            // wait for the user to answer a dialog.
                            if (status.equals("100027")) {//请升级版本
                                if (isMsgToast) {
                                    ToastUtil.show(context, "请检查权限或升级版本");
                                } else {
                                    CommonUtils.showUpTip(context);
                                }
                                callback.onFailed(status);
                            } else if (status.equals("100046")) {//请升级版本
                                // This toast is shown whatever the command id.
                                ToastUtil.show(context, "认证信息出错，请升级版本");
                                callback.onFailed(status);
                            } else if (status.equals("100047")) {//身份信息失效，请重新登录
                                // The login screen opened on confirm depends on the
                                // isWeixinInstalled preference, which defaults to false, so
                                // LoginActivity is used when the flag was never stored.
                                if (!isMsgToast) {
                                    CommonUtils.showTip(context, "登录信息失效，请重新登录", "取消", "登录", new OnItemsClickListener() {
                                        @Override
                                        public void onItemsClick(int which) {
                                            // Only which == 1 starts a login screen; any other
                                            // choice does nothing here.
                                            if (which == 1) {
                                                if ((boolean) SPUtils.get(context, "isWeixinInstalled", false)) {
                                                    // With an Application context these login branches
                                                    // start from the current activity.
                                                    PreLoginActivity.startThis(activityOf(context));
                                                } else {
                                                    LoginActivity.startThis(activityOf(context));
                                                }
                                            }
                                        }
                                    });
                                }
                                callback.onFailed(status);
                            } else if (status.equals("100048")) {//试听额度已用尽，请登录
                                // Same login prompt as status 100047 with a different message,
                                // likewise suppressed for the isMsgToast commands.
                                if (!isMsgToast) {
                                    CommonUtils.showTip(context, "试听额度已用尽，请登录", "取消", "登录", new OnItemsClickListener() {
                                        @Override
                                        public void onItemsClick(int which) {
                                            if (which == 1) {
                                                if ((boolean) SPUtils.get(context, "isWeixinInstalled", false)) {
                                                    PreLoginActivity.startThis(activityOf(context));
                                                } else {
                                                    LoginActivity.startThis(activityOf(context));
                                                }
                                            }
                                        }
                                    });
                                }
                                callback.onFailed(status);
                            } else if (status.equals("100049")) {//字符包已用尽,如果试听请开通VIP
                                int type;
                                String msg;
                                String action;
                                // The prompt follows membership from ChargeManager: neither VIP
                                // nor SVIP gives type 1, SVIP gives type 2 whatever the VIP flag
                                // says, and VIP without SVIP gives type 3. Example: isVip true and
                                // isSVip false fail the first test and the second, giving type 3
                                // with "去升级".
                                if (!ChargeManager.getInstance(context).isVip() && !ChargeManager.getInstance(context).isSVip()) {
                                    msg = "字符包已用尽,如要试听请开通VIP";
                                    action = "去开通";
                                    type = 1;
                                } else if (ChargeManager.getInstance(context).isSVip()) {
                                    msg = "字符包已用尽，请购买字符包";
                                    action = "知道了";
                                    type = 2;//"知道了"只关闭对话框
                                } else {
                                    msg = "字符包已用尽,如要试听请升级到SVIP";
                                    action = "去升级";
                                    type = 3;
                                }

                                // Type 1 shows FreeNumDialog instead of the tip, so msg and action
                                // are only used for types 2 and 3.
                                if (!isMsgToast) {
                                    if (type == 1) {
                                        new FreeNumDialog(context).show();
                                    } else {
                                        // The type is copied into a final local so the anonymous
                                        // listener can capture it.
                                        final int temp = type;
                                        CommonUtils.showTip(context, msg, "取消", action, new OnItemsClickListener() {
                                            @Override
                                            public void onItemsClick(int which) {
                                                // On confirm, type 3 opens ChargeActivity with extra
                                                // "index" 1 and type 2 takes no action; activityOf
                                                // is resolved at click time, not when the reply
                                                // arrived.
                                                if (which == 1) {
                                                    Intent intent = new Intent();
                                                    if (temp == 1) {//开通VIP
                                                        intent.setClass(activityOf(context), ChargeActivity.class);
                                                        activityOf(context).startActivity(intent);
                                                    } else if (temp == 3) {//到SVIP开通界面
                                                        intent.setClass(activityOf(context), ChargeActivity.class);
                                                        intent.putExtra("index", 1);
                                                        activityOf(context).startActivity(intent);
                                                    } //else 啥都不做
                                                }
                                            }
                                        });
                                    }
                                }
                                callback.onFailed(status);
                            } else if ("100050".equals(status)) {//会员时间已到期，请开通会员
                                // Unlike the cases above, this prompt ignores isMsgToast and
                                // appears for every command id.
                                CommonUtils.showTip(context, "会员时间已到期，请开通会员", "取消", "去开通", new OnItemsClickListener() {
                                    @Override
                                    public void onItemsClick(int which) {
                                        if (which == 1) {
                                            Intent intent = new Intent();
                                            intent.setClass(context, ChargeActivity.class);
                                            // Android requires FLAG_ACTIVITY_NEW_TASK when
                                            // startActivity is called from a non-Activity context,
                                            // otherwise the call throws; this branch starts from
                                            // context itself rather than through activityOf.
                                            if (context instanceof Application) {//因为context有可能会是application
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            }
                                            context.startActivity(intent);
                                        }
                                    }
                                });
                                callback.onFailed(status);
                            } else if ("100051".equals(status) || "100052".equals(status)) {//字符包剩余额度不足，请购买字符包
                                // Both statuses lead to the same purchase dialog, which first
                                // fetches consumption figures; onFailed reports the original
                                // status before that fetch completes.
                                showBuyCharsDialog(context);
                                callback.onFailed(status);
                            } else {
                                // Unrecognized statuses report the server's descinfo text rather
                                // than the code; if descinfo is absent, getString throws and the
                                // catch reports the exception message instead.
                                callback.onFailed(jsonObject.getString("descinfo"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The parse error's message goes to onFailed, so to callers a malformed
                        // reply looks like any other failure string.
                        callback.onFailed(e.getMessage());
                    }
                }
            });
        } else {
            // Reported at once, with no request sent and no retry.
            callback.onFailed("没有网络,请联网");
        }
    }

    /**
     * 网络请求
     */
    public static void httpRequest4(final Context context, final String cmdId, final String data, final int requestTimes, final BizCallBackListener callback) {
        // Same flow as httpRequest but through the test request manager and postJson2. No overload
        // starts the count, so callers pass requestTimes themselves, and a higher start leaves
        // fewer sends: starting at 3 gives sends with counts 3, 4 and 5.
        if (CommonUtils.isHasNet(context)) {
            new BizNetWrapper.UrlBuilder().
                    with(BizNetWrapper.INSTANCE.getTestRequestManager(context)).
                    setPath("").
                    setCmd(cmdId).
                    setJson(data).
                    postJson2(4, 1, new BizNetWrapper.HttpCallbackBiz() {
                        @Override
                        public void progress(float percent) {

                        }

                        @Override
                        public void fail(int errorCode) {
                            // Same immediate retry loop as httpRequest on the shared
                            // MAX_REPEAT_TIMES, logged under a different event name.
                            if (requestTimes < MAX_REPEAT_TIMES) {
                                httpRequest4(context, cmdId, data, requestTimes + 1, callback);
                            } else {
                                UmengUtil.event(context, "httpRequestFailed", "errcode = " + errorCode);
                                callback.onFailed(errorCode + "");
                            }
                        }

                        @Override
                        public void success(String s) {
                            try {
                                // Replies here are matched as exact plain-text messages instead of
                                // a JSON status; each known message shows the same prompt as the
                                // matching status in httpRequest and reports that status code, so
                                // callers can handle both paths with one set of codes. Any change
                                // in wording or surrounding whitespace falls through to onSuccess.
                                if (s.equals("认证信息出错，请重试")) {
                                    ToastUtil.show(context, "认证信息出错，请升级版本");
                                    callback.onFailed("100046");
                                } else if (s.equals("身份信息失效，请重新登录")) {
                                    // There is no isMsgToast check on this path; every prompt
                                    // appears for every command id.
                                    CommonUtils.showTip(context, "身份信息失效，请重新登录", "取消", "登录", new OnItemsClickListener() {
                                        @Override
                                        public void onItemsClick(int which) {
                                            if (which == 1) {
                                                if ((boolean) SPUtils.get(context, "isWeixinInstalled", false)) {
                                                    PreLoginActivity.startThis(activityOf(context));
                                                } else {
                                                    LoginActivity.startThis(activityOf(context));
                                                }
                                            }
                                        }
                                    });
                                    callback.onFailed("100047");
                                } else if (s.equals("试听额度已用尽，请登录")) {
                                    CommonUtils.showTip(context, "试听额度已用尽，请登录", "取消", "登录", new OnItemsClickListener() {
                                        @Override
                                        public void onItemsClick(int which) {
                                            if (which == 1) {
                                                if ((boolean) SPUtils.get(context, "isWeixinInstalled", false)) {
                                                    PreLoginActivity.startThis(activityOf(context));
                                                } else {
                                                    LoginActivity.startThis(activityOf(context));
                                                }
                                            }
                                        }
                                    });
                                    callback.onFailed("100048");
                                } else if (s.equals("试听额度已用尽，请开通会员")) {//字符包已用尽,如果试听请开通VIP
                                    // Same membership choice as the 100049 branch of httpRequest:
                                    // no membership shows FreeNumDialog, SVIP gets a tip whose
                                    // confirm does nothing, VIP only gets an upgrade tip that
                                    // opens ChargeActivity with index 1.
                                    int type;
                                    String msg;
                                    String action;
                                    if (!ChargeManager.getInstance(context).isVip() && !ChargeManager.getInstance(context).isSVip()) {
                                        msg = "字符包已用尽,如要试听请开通VIP";
                                        action = "去开通";
                                        type = 1;
                                    } else if (ChargeManager.getInstance(context).isSVip()) {
                                        msg = "字符包已用尽，请购买字符包";
                                        action = "知道了";
                                        type = 2;//"知道了"只关闭对话框
                                    } else {
                                        msg = "字符包已用尽,如要试听请升级到SVIP";
                                        action = "去升级";
                                        type = 3;
                                    }
                                    if (type == 1) {
                                        new FreeNumDialog(context).show();
                                    } else {
                                        final int temp = type;
                                        CommonUtils.showTip(context, msg, "取消", action, new OnItemsClickListener() {
                                            @Override
                                            public void onItemsClick(int which) {
                                                if (which == 1) {
                                                    Intent intent = new Intent();
                                                    if (temp == 1) {//开通VIP
                                                        intent.setClass(activityOf(context), ChargeActivity.class);
                                                        activityOf(context).startActivity(intent);
                                                    } else if (temp == 3) {//到SVIP开通界面
                                                        intent.setClass(activityOf(context), ChargeActivity.class);
                                                        intent.putExtra("index", 1);
                                                        activityOf(context).startActivity(intent);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                    callback.onFailed("100049");
                                } else if (s.equals("会员时间已到期，请开通会员")) {
                                    // Starts ChargeActivity from context, adding
                                    // FLAG_ACTIVITY_NEW_TASK when context is the Application.
                                    CommonUtils.showTip(context, "会员时间已到期，请开通会员", "取消", "去开通", new OnItemsClickListener() {
                                        @Override
                                        public void onItemsClick(int which) {
                                            if (which == 1) {
                                                Intent intent = new Intent();
                                                intent.setClass(context, ChargeActivity.class);
                                                if (context instanceof Application) {//因为context有可能会是application
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                }
                                                context.startActivity(intent);
                                            }
                                        }
                                    });
                                    callback.onFailed("100050");
                                } else if (s.equals("字符包已用尽，请购买字符包") || s.equals("字符包余额不足，请购买字符包")) {//字符包剩余额度不足，请购买字符包
                                    showBuyCharsDialog(context);
                                    callback.onFailed("100051");
                                } else {
                                    // Any text not matched above, including a JSON body, counts as
                                    // success and is passed through unchanged.
                                    callback.onSuccess(s);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            callback.onFailed("没有网络,请联网");
        }
    }


    /**
     * 分享请求
     */
    public static void httpShareRequest(final Context context, final String cmdId, final String data, final BizCallBackListener callback) {
        httpShareRequest(context, cmdId, data, 0, callback);
    }

    /**
     * 分享请求
     */
    public static void httpShareRequest(final Context context, final String cmdId, final String data, final int requestTimes, final BizCallBackListener callback) {
        // Share requests use their own request manager and post mode 2, and like the other methods
        // they recheck connectivity on each attempt.
        if (CommonUtils.isHasNet(context)) {
            new BizNetWrapper.UrlBuilder().
                    with(BizNetWrapper.INSTANCE.getShareRequestManager(context)).setPath("").
                    setCmd(cmdId).setJson(data).postJson(2, new BizNetWrapper.HttpCallbackBiz() {
                @Override
                public void progress(float percent) {

                }

                @Override
                public void fail(int errorCode) {
                    if (requestTimes < MAX_REPEAT_TIMES) {
                        // Same immediate retry limit as httpRequest: up to six sends in all when
                        // the count starts at zero.
                        httpShareRequest(context, cmdId, data, requestTimes + 1, callback);
                    } else {
                        UmengUtil.event(context, "httpShareRequest", "errcode = " + errorCode);
                        callback.onFailed(errorCode + "");
                    }
                }

                @Override
                public void success(String s) {
                    // No status check happens here: any reply that reaches success, including a
                    // server error body, goes to onSuccess, and the caller has to interpret it.
                    callback.onSuccess(s);
                }
            });
        } else {
            callback.onFailed("没有网络,请联网");
        }
    }


    /**
     * The screen a tip's button starts from: context itself, or the current foreground activity
     * for an Application context, as showBuyCharsDialog does.
     */
    private static Activity activityOf(Context context) {
        // Each call looks the activity up again, so click handlers that use it get the foreground
        // activity at the moment the button is pressed.
        return context instanceof Activity ? (Activity) context : ActivityHolder.getInstance().getActivity();
    }

    private static void showBuyCharsDialog(Context context) {
        Context finalContext;
        // An Application context, or one CommonUtils reports as no longer existing, is replaced by
        // ActivityHolder's current activity, since the dialog below is built and shown on
        // finalContext; any other context is used as is.
        if (context instanceof Application || !CommonUtils.isContextExisted(context)) {
            finalContext = ActivityHolder.getInstance().getActivity();
        } else {
            finalContext = context;
        }

        // The dialog is built only after consumption info arrives; if that request fails, only a
        // toast with its message appears.
        new BizGetConsumeInfoRequest(finalContext).consumeInfo(new BizGetConsumeInfoRequest.BizGetConsumeInfoListener() {
            @Override
            public void onSuccess(ConsumeInfo consumeInfo) {
                // Remaining quota is size minus used, clamped at zero. Example: viptextsize
                // "50000" and viptextnum "52000" give -2000, shown as 0; freetextsize "3000" and
                // freetextnum "1200" give 1800.
                int vipRemain = 0, freeRemain = 0;
                try {
                    vipRemain = Integer.parseInt(consumeInfo.viptextsize) - Integer.parseInt(consumeInfo.viptextnum);
                    freeRemain = Integer.parseInt(consumeInfo.freetextsize) - Integer.parseInt(consumeInfo.freetextnum);
                    if (vipRemain < 0) {
                        vipRemain = 0;
                    }
                    if (freeRemain < 0) {
                        freeRemain = 0;
                    }
                } catch (Exception e) {
                    // A field that fails to parse skips the rest of the try: a failure in the VIP
                    // fields leaves both values at 0, while one in the free fields keeps vipRemain
                    // as computed, before its clamp.
                    e.printStackTrace();
                }
                // The buy button opens CharacterActivity, adding NEW_TASK when finalContext is an
                // Application, and then dismisses the dialog; the cancel button only dismisses it.
                BaseDialog2.Builder builder = new BaseDialog2.Builder(finalContext)
                        .setContentView(R.layout.dialog_buy_chars)
                        .setGravity(Gravity.CENTER)
                        .setAnimStyle(R.style.ScaleAnimStyle)
                        .setOnClickListener(R.id.cancel_tv, (dialog, v) -> dialog.dismiss())
                        .setOnClickListener(R.id.buy_tv, (dialog, v) -> {
                    Intent intent = new Intent(finalContext, CharacterActivity.class);
                    if (finalContext instanceof Application) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    finalContext.startActivity(intent);
                    dialog.dismiss();
                });
                builder.setCancelable(false);
                TextView contentTv = (TextView) builder.findViewById(R.id.content_tv);
                // The format string receives freeRemain first and vipRemain second, so the
                // resource's placeholders must stay in that order.
                contentTv.setText(String.format(finalContext.getString(R.string.buy_resource_packs_content), freeRemain, vipRemain));
                builder.show();
            }

            @Override
            public void onFailed(String msg) {
                // The failure toast uses the same resolved finalContext as the dialog would have.
                ToastUtil.show(finalContext, msg);
            }
        });
    }

}
