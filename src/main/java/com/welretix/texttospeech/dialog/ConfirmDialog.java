/*
 * Builds a dialog from one layout whose four text views are looked up once in the constructor and
 * kept in final fields, so the setters can be used right after construction. The default click
 * handlers close the dialog first and then call the ConfirmListener if one is set.
 * setNegativeButton and setPositiveButton replace a handler only when given a non-null listener,
 * and a replaced handler neither closes the dialog nor calls the ConfirmListener. The cancel
 * button stays hidden until the five-argument constructor or setNegativeButton shows it.
 */
package com.welretix.texttospeech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welretix.texttospeech.R;

/**
 * A titled message with a confirm button and, when one is set, a cancel button. A button's own
 * click listener runs instead of the default, which tells the ConfirmListener and closes the
 * dialog.
 */
public class ConfirmDialog extends Dialog {
    private final TextView captionView;
    private final TextView messageView;
    private final TextView negativeView;
    private final TextView positiveView;
    /**
     * Read when a default button is clicked, not when the handler is made, so it can be set or
     * replaced at any time; while null, a click only closes the dialog.
     */
    private ConfirmListener listener;

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    public ConfirmDialog(Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_confirm);
        captionView = findViewById(R.id.m_title_tv);
        messageView = findViewById(R.id.m_content_tv);
        negativeView = findViewById(R.id.m_cancle_tv);
        positiveView = findViewById(R.id.m_sure_tv);
        // Hidden by default, so a dialog built with this constructor alone shows only the confirm
        // button, which MessageDialog relies on.
        negativeView.setVisibility(View.GONE);
        negativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before onCancel runs, so the callback can open another
                // dialog or screen without this one still showing.
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        positiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    public ConfirmDialog(Context context, String caption, String message, String positive, String negative) {
        this(context);
        setCaption(caption);
        setMessage(message);
        // Shows the cancel button, which the one-argument constructor hid.
        negativeView.setText(negative);
        negativeView.setVisibility(View.VISIBLE);
        positiveView.setText(positive);
    }

    public void setCaption(String caption) {
        captionView.setText(caption);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setNegativeButton(String text, View.OnClickListener clickListener) {
        negativeView.setText(text);
        negativeView.setVisibility(View.VISIBLE);
        // A null listener keeps the default handler, so the ConfirmListener still gets the click.
        if (clickListener != null) {
            negativeView.setOnClickListener(clickListener);
        }
    }

    /**
     * background and textColor are resource ids; 0 keeps the default.
     */
    public void setPositiveButton(String text, int background, int textColor, View.OnClickListener clickListener) {
        positiveView.setText(text);
        if (background != 0) {
            positiveView.setBackgroundResource(background);
        }
        if (textColor != 0) {
            // textColor is a colour resource id resolved through ContextCompat against the
            // dialog's context; a raw colour value passed here would be read as an id.
            positiveView.setTextColor(ContextCompat.getColor(getContext(), textColor));
        }
        if (clickListener != null) {
            positiveView.setOnClickListener(clickListener);
        }
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Same as setConfirmListener; both write the one field, so the later call wins.
     */
    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }
}
