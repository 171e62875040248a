package com.welretix.texttospeech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.welretix.texttospeech.R;

/**
 * A dialog put together by its Builder: a layout, where it sits on the screen, how it comes and
 * goes, and what its buttons do.
 */
public class BaseDialog2 extends Dialog {

    public interface OnClickListener {
        void onClick(BaseDialog2 dialog, View view);
    }

    private BaseDialog2(Context context) {
        super(context, R.style.DialogStyle);
    }

    public static class Builder {
        private final BaseDialog2 dialog;

        public Builder(Context context) {
            dialog = new BaseDialog2(context);
        }

        public Builder setContentView(int layoutId) {
            dialog.setContentView(layoutId);
            return this;
        }

        /** Gravity of the dialog's window, e.g. Gravity.CENTER or Gravity.BOTTOM. */
        public Builder setGravity(int gravity) {
            Window window = dialog.getWindow();
            window.setGravity(gravity);
            return this;
        }

        /** A window animation style, such as R.style.ScaleAnimStyle. */
        public Builder setAnimStyle(int style) {
            dialog.getWindow().setWindowAnimations(style);
            return this;
        }

        public Builder setOnClickListener(int viewId, final OnClickListener listener) {
            dialog.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(dialog, v);
                }
            });
            return this;
        }

        public void setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
        }

        public View findViewById(int viewId) {
            return dialog.findViewById(viewId);
        }

        public void show() {
            dialog.show();
        }
    }
}
