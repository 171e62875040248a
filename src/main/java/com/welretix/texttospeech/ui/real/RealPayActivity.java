package com.welretix.texttospeech.ui.real;

import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.RealInfo;
import com.welretix.texttospeech.bl.pay.WXPayManage;
import com.welretix.texttospeech.ui.main.BaseActivity;

/**
 * Pays a real-person order (extras "realInfo", and "type": "pay" or "audition") with WeChat Pay
 * (1087), which also places the order with the server. The order stays unpaid until the payment
 * service reports otherwise.
 */
public class RealPayActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_pay;
    }

    @Override
    protected void initViews() {
        RealInfo realInfo = (RealInfo) getIntent().getSerializableExtra("realInfo");
        String type = getIntent().getStringExtra("type");
        ((TextView) findViewById(R.id.m_title_tv)).setText("audition".equals(type) ? "试音支付" : "配音支付");
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.m_name_tv)).setText("配音人：" + realInfo.anchorname);
        ((TextView) findViewById(R.id.m_text_tv)).setText(realInfo.text);
        ((TextView) findViewById(R.id.m_fee_tv)).setText("￥" + realInfo.fee);
        findViewById(R.id.m_pay_tv).setOnClickListener(v -> WXPayManage.instance(this).payReal(realInfo, 3, this));
    }
}
