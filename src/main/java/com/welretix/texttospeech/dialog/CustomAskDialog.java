/*
 * Keeps the texts from its constructor in fields and applies them only in onCreate, when the
 * layout is inflated, so no view is touched before the dialog is created. The dialog itself is the
 * click handler of both buttons: onClick closes it and then tells the listener which button was
 * tapped by the clicked view's id.
 */
package com.welretix.texttospeech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welretix.texttospeech.R;

/**
 * A question with an OK and a Cancel button. Either button closes the dialog, then tells the
 * listener which one was tapped.
 */
public class CustomAskDialog extends Dialog implements View.OnClickListener {

    public interface IAskDlgListener {
        void onClickOk();

        void onClickCancel();
    }

    protected Context mContext;
    protected IAskDlgListener mDlgListener;
    private String title;
    private String content;
    private String okText;
    private String cancelText;

    public CustomAskDialog(Context context, String title, String content) {
        // Null button texts keep the layout's defaults.
        this(context, title, content, null, null);
    }

    public CustomAskDialog(Context context, String title, String content, String okText, String cancelText) {
        super(context, R.style.DialogStyle);
        mContext = context;
        this.title = title;
        this.content = content;
        this.okText = okText;
        this.cancelText = cancelText;
    }

    public void setListener(IAskDlgListener listener) {
        // May be set before or after show(), since onClick reads it at click time.
        mDlgListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ask);
        TextView titleTv = findViewById(R.id.dlg_title);
        TextView okTv = findViewById(R.id.dlg_ok);
        TextView cancelTv = findViewById(R.id.dlg_cancel);
        titleTv.setText(title);
        // A null or empty title hides the title view rather than leaving a blank line above the
        // content.
        titleTv.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.dlg_content)).setText(content);
        // Without texts of their own the buttons keep the layout's 确定 and 取消.
        if (okText != null) {
            okTv.setText(okText);
        }
        if (cancelText != null) {
            cancelTv.setText(cancelText);
        }
        okTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed even when no listener is set, so both buttons always close the dialog.
        dismiss();
        if (mDlgListener == null) {
            return;
        }
        // Any id other than the OK view counts as cancel; only the two buttons are given this
        // handler.
        if (v.getId() == R.id.dlg_ok) {
            mDlgListener.onClickOk();
        } else {
            mDlgListener.onClickCancel();
        }
    }
}
