/*
 * Shows a read-only review state from three intent extras: "type" forms the title, "title" the
 * item name, and "status" picks the message.
 */
package com.welretix.texttospeech.ui.works;

import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.ui.main.BaseActivity;

/**
 * The review state of a collection or work ("type", its "title" and "status": 0 under review,
 * 2 refused, 3 withdrawn).
 */
public class VerifyStatusActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_status;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.m_title_tv)).setText(getIntent().getStringExtra("type") + "审核");
        ((TextView) findViewById(R.id.m_name_tv)).setText(getIntent().getStringExtra("title"));
        // A missing status defaults to 0, the under-review message; any value other than 0 or 2,
        // such as 1, gets the withdrawn text.
        int status = getIntent().getIntExtra("status", 0);
        ((TextView) findViewById(R.id.m_status_tv)).setText(status == 0 ? "审核中，请耐心等待" : status == 2 ? "审核未通过" : "已撤销审核");
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
    }
}
