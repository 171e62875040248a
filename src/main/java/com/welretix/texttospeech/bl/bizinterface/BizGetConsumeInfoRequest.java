/*
 * Sends "1042" with no parameters on a new background thread and parses the reply straight into
 * ConsumeInfo with Gson. It copies eight of its fields into the VoiceConfig singleton and only
 * then reports to BizGetConsumeInfoListener. Because the copy comes before the status check,
 * VoiceConfig is overwritten with whatever the reply holds, even when the server reports a
 * failure. Unlike the sibling requests, it reads status and descinfo from the model instead of
 * through org.json.
 */
package com.welretix.texttospeech.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.ConsumeInfo;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;

public class BizGetConsumeInfoRequest extends BizBaseRequest {

    public BizGetConsumeInfoRequest(Context context) {
        mContext = context;
    }

    /**
     * This method is named consumeInfo rather than start; it returns at once and the result
     * arrives through the listener.
     */
    public void consumeInfo(final BizGetConsumeInfoListener listener) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    HttpRequestUtil.httpRequest(mContext, "1042", "", new BizCallBackListener() {
                        @Override
                        public void onSuccess(String resp) {
                            // No org.json pre-parse happens here, so status and descinfo are read
                            // from the ConsumeInfo fields that Gson fills.
                            ConsumeInfo consumeInfo = new Gson().fromJson(resp, ConsumeInfo.class);
                            // Each setter looks up VoiceConfig.getInstance again with the same
                            // context, and each writes its reply value whatever the status.
                            VoiceConfig.getInstance(mContext).setUpSVipMonth(consumeInfo.upsvipmonths);
                            VoiceConfig.getInstance(mContext).setVipDays(consumeInfo.vipDays);
                            VoiceConfig.getInstance(mContext).setSVipDays(consumeInfo.svipDays);
                            VoiceConfig.getInstance(mContext).setViptextnum(consumeInfo.viptextnum);
                            VoiceConfig.getInstance(mContext).setFreeTextNum(consumeInfo.freetextnum);
                            VoiceConfig.getInstance(mContext).setVipTextSize(consumeInfo.viptextsize);
                            VoiceConfig.getInstance(mContext).setFreeTextSize(consumeInfo.freetextsize);
                            VoiceConfig.getInstance(mContext).setIsShowText(consumeInfo.isshowtext);
                            // The constant is on the left of equals, so a reply with no status
                            // reaches the failure branch without a NullPointerException. For
                            // example, a reply with a null status gives onFailed with descinfo,
                            // which may also be null.
                            if ("0".equals(consumeInfo.status)) {
                                if (listener != null) {
                                    listener.onSuccess(consumeInfo);
                                }
                            } else {
                                if (listener != null) {
                                    // Status "100027" gets the fixed permission or upgrade text
                                    // instead of descinfo.
                                    if ("100027".equals(consumeInfo.status)) {
                                        listener.onFailed("请检查权限或升级版本");
                                    } else {
                                        listener.onFailed(consumeInfo.descinfo);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailed(String errorMsg) {
                            listener.onFailed(errorMsg);
                        }
                    });
                } catch (Exception e) {
                    // Exceptions thrown by httpRequest on the worker thread are reported as the
                    // network_error string.
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        });
        t.start();
    }

    public interface BizGetConsumeInfoListener {
        public void onSuccess(ConsumeInfo consumeInfo);

        public void onFailed(String errorMsg);
    }
}
