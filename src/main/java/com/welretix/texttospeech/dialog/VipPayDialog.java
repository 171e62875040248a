/*
 * Prompt dialog with a title, a tip, a close icon and a pay button. setTexts must be called before
 * the dialog is first created, because onCreate copies titleText and tipText into the views only
 * once. Later setTexts calls do not change what is shown. Pay opens ChargeActivity with index 0
 * and closes the dialog; the close icon only closes it.
 */
package com.welretix.texttospeech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.common.DisplayUtil;
import com.welretix.texttospeech.bl.common.DisplayUtil;
import com.welretix.texttospeech.ui.usercenter.ChargeActivity;

public class VipPayDialog extends Dialog implements View.OnClickListener {

    Context context;
    TextView tipView, payButton, titleTextView;
    ImageView closeButton;
    LinearLayout rootLayout;

    String tipText, titleText;

    public VipPayDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_vip);
        int screenWidth = DisplayUtil.getScreenWidth(context);
        // The margin comes from the one-argument dp2px. The window is the screen width less that
        // margin, and -2 wraps the height.
        int margin = DisplayUtil.dp2px(80.0F);
        getWindow().setLayout(screenWidth - margin, -2);

        titleTextView = findViewById(R.id.m_title_tv);
        closeButton = findViewById(R.id.m_close_iv);
        tipView = findViewById(R.id.m_tip_tv);
        payButton = findViewById(R.id.m_pay_tv);
        rootLayout = findViewById(R.id.m_root_ll);

        // If setTexts was never called, both fields are null and TextView shows empty text.
        titleTextView.setText(titleText);
        tipView.setText(tipText);
        closeButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
    }

    public void setTexts(String titleText, String tipText) {
        this.titleText = titleText;
        this.tipText = tipText;
    }

    @Override
    public void onClick(View v) {
        // The close icon and the pay button share this listener. Other ids fall through unhandled.
        switch (v.getId()) {
            case R.id.m_close_iv: {
                dismiss();
            }
            break;
            case R.id.m_pay_tv: {
                Intent intent = new Intent(context, ChargeActivity.class);
                // The extra "index" is always 0 here.
                intent.putExtra("index", 0);
                context.startActivity(intent);
                dismiss();
            }
            break;
        }
    }


}
