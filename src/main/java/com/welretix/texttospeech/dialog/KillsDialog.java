/*
 * Shows a simple notice dialog whose only wired control is a cancel text view that closes it.
 */
package com.welretix.texttospeech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.common.DisplayUtil;

import com.welretix.texttospeech.bl.common.DisplayUtil;

public class KillsDialog extends Dialog implements View.OnClickListener {
    Context context;
    TextView cancelTv;
    public KillsDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Dismisses for any clicked view, because the cancel view is the only one that registers
        // this listener.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_kills);
        // Sets the width to the screen width minus 80dp, leaving a 40dp margin on each side, and
        // lets the height wrap the content.
        getWindow().setLayout(DisplayUtil.getScreenWidth(context)-DisplayUtil.dp2px(80.0F,context), WindowManager.LayoutParams.WRAP_CONTENT);
        cancelTv = findViewById(R.id.m_cancle_tv);
        cancelTv.setOnClickListener(this);
    }
}
