/*
 * Inflates its layout in the constructor and wires two buttons: cancel only closes the dialog,
 * confirm closes it and opens ChargeActivity with the context the dialog was built with.
 */
package com.welretix.texttospeech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.ui.usercenter.ChargeActivity;

/**
 * Tells a user without membership that the audio tools' results can't be exported, and leads to
 * the membership page.
 */
public class ExportLimitDialog extends Dialog {

    public ExportLimitDialog(final Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_export_limit);
        findViewById(R.id.m_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.m_sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // No FLAG_ACTIVITY_NEW_TASK is set, so the constructor's context needs to be an
                // Activity for this start to work.
                context.startActivity(new Intent(context, ChargeActivity.class));
            }
        });
    }
}
