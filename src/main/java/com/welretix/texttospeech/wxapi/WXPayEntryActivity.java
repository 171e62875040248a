/*
 * Receives the result WeChat delivers after a payment and routes a successful one to whichever of
 * two pay flows issued it. onCreate builds the API object, hands it the launching intent and
 * finishes, and onNewIntent passes any later intent the same way. onResp drops anything that is
 * not a pay response or not ERR_OK. It then compares the response's prepay id with the request
 * held by WeixinPayHelper, then with the one held by WXPayManage, and calls the completion method
 * of the first that matches.
 */
package com.welretix.texttospeech.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welretix.texttospeech.bl.pay.WXPayManage;
import com.welretix.texttospeech.wxpay.WeixinPayHelper;

/**
 * Where WeChat returns the answer to a payment. A paid answer goes to the helper that sent the
 * request it names (by its prepay id); any other answer changes nothing.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
        // The activity closes as soon as the intent is handed over, so it never stays on screen.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            return;
        }
        // The cast holds because the check above lets through only pay-by-WeChat responses.
        String prepayId = ((PayResp) resp).prepayId;
        PayReq sent = WeixinPayHelper.getInstance(getApplicationContext()).req;
        // WeixinPayHelper is checked first, so if both held the same prepay id only it would be
        // told.
        if (sent != null && sent.prepayId.equals(prepayId)) {
            WeixinPayHelper.getInstance(getApplicationContext()).onPayFinished();
            return;
        }
        sent = WXPayManage.instance(getApplicationContext()).req;
        if (sent != null && sent.prepayId.equals(prepayId)) {
            WXPayManage.instance(getApplicationContext()).onResp();
        }
    }
}
