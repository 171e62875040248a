package com.welretix.texttospeech.dialog;

import android.content.Context;
import android.view.View;

/**
 * A ConfirmDialog whose title shows in the dialog and whose buttons close it before running the
 * listener they were given (null only closes it).
 */
public class TipDialog extends ConfirmDialog {

    public TipDialog(Context context) {
        super(context);
    }

    @Override
    public void setTitle(CharSequence title) {
        setCaption(title == null ? null : title.toString());
    }

    @Override
    public void setNegativeButton(String text, final View.OnClickListener clickListener) {
        super.setNegativeButton(text, closing(clickListener));
    }

    @Override
    public void setPositiveButton(String text, int background, int textColor, final View.OnClickListener clickListener) {
        super.setPositiveButton(text, background, textColor, closing(clickListener));
    }

    private View.OnClickListener closing(final View.OnClickListener clickListener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        };
    }
}
