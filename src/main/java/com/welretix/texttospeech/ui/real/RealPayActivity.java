package com.welretix.texttospeech.ui.real;

import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.BizRealOrderRequest;
import com.welretix.texttospeech.bl.bizinterface.model.RealInfo;
import com.welretix.texttospeech.bl.pay.WXPayManage;
import com.welretix.texttospeech.bl.rxbus.MusicWorkEvent;
import com.welretix.texttospeech.common.callback.HttpCallback;
import com.welretix.texttospeech.ui.main.BaseActivity;
import com.my.utils.ToastUtil;
import com.my.utils.strings.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays a real-person order (extras "realInfo", and "type": "pay" or "audition"). An order that the
 * server doesn't hold yet (a new one, or a revision, which has no originTradeNo) is submitted
 * first (1082 type "4"); then WeChat Pay is asked for it (1087). The order stays unpaid until the
 * payment service reports otherwise.
 */
public class RealPayActivity extends BaseActivity {
    private RealInfo realInfo;
    private TextView payTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_pay;
    }

    @Override
    protected void initViews() {
        realInfo = (RealInfo) getIntent().getSerializableExtra("realInfo");
        String type = getIntent().getStringExtra("type");
        ((TextView) findViewById(R.id.m_title_tv)).setText("audition".equals(type) ? "试音支付" : "配音支付");
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.m_name_tv)).setText("配音人：" + realInfo.anchorname);
        ((TextView) findViewById(R.id.m_text_tv)).setText(realInfo.text);
        ((TextView) findViewById(R.id.m_fee_tv)).setText("￥" + realInfo.fee);
        payTv = findViewById(R.id.m_pay_tv);
        payTv.setOnClickListener(v -> WXPayManage.instance(this).payReal(realInfo, 0, this));
        if (StringUtil.isEmpty(realInfo.out_trade_no) || StringUtil.isEmpty(realInfo.originTradeNo)) {
            payTv.setEnabled(false);
            submit();
        }
    }

    private void submit() {
        new BizRealOrderRequest(this).start("4", realInfo, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    realInfo.out_trade_no = new JSONObject(data).getString("out_trade_no");
                } catch (JSONException e) {
                    onFailed(e.getMessage());
                    return;
                }
                runOnUiThread(() -> {
                    payTv.setEnabled(true);
                    RxBus.get().post("refresh", new MusicWorkEvent("work_refresh"));
                });
            }

            @Override
            public void onFailed(String error) {
                runOnUiThread(() -> ToastUtil.show(RealPayActivity.this, error));
            }
        });
    }
}
