/*
 * Builds its Dialog on the first show() and reuses it after that. The spinner reads its colour,
 * turn time and type on every frame, so changes to these show at once; background colour and hint
 * size are fixed once the dialog is built. Hint text, hint colour and the cancel flags are also
 * pushed to a dialog that already exists.
 */
package com.zyao89.view.zloading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for zloading's ZLoadingDialog (not served): builds and shows a Dialog holding a
 * spinner and a hint text, in the colours and sizes set. A click on the spinner's panel goes to
 * the cancel-click listener.
 */
public class ZLoadingDialog {
    private final Context context;
    private Dialog dialog;
    private TextView hint;
    private Z_TYPE type = Z_TYPE.CIRCLE_CLOCK;
    private int loadingColor = Color.WHITE;
    private int backgroundColor = Color.parseColor("#cc111111");
    private String hintText = "";
    private float hintTextSize = 16;
    private int hintTextColor = Color.WHITE;
    private double durationTime = 1;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private View.OnClickListener cancelClickListener;

    public ZLoadingDialog(Context context) {
        this.context = context;
    }

    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        this.type = type;
        return this;
    }

    public ZLoadingDialog setLoadingColor(int color) {
        loadingColor = color;
        return this;
    }

    /** Also changes the text of a dialog already shown. */
    public ZLoadingDialog setHintText(String text) {
        hintText = text;
        if (hint != null) {
            hint.setText(text);
        }
        return this;
    }

    public ZLoadingDialog setHintTextSize(float sp) {
        hintTextSize = sp;
        return this;
    }

    public ZLoadingDialog setHintTextColor(int color) {
        hintTextColor = color;
        if (hint != null) {
            hint.setTextColor(color);
        }
        return this;
    }

    /** Seconds the spinner takes for one turn. */
    public ZLoadingDialog setDurationTime(double seconds) {
        durationTime = seconds;
        return this;
    }

    public ZLoadingDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return this;
    }

    public ZLoadingDialog setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
        return this;
    }

    public ZLoadingDialog setDialogBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public ZLoadingDialog setOnCancleClickListener(View.OnClickListener listener) {
        cancelClickListener = listener;
        return this;
    }

    public void show() {
        if (dialog == null) {
            dialog = create();
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private Dialog create() {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        int padding = (int) (20 * density);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(8 * density);
        panel.setBackground(background);
        panel.addView(new Spinner(context), new LinearLayout.LayoutParams((int) (48 * density), (int) (48 * density)));
        hint = new TextView(context);
        hint.setText(hintText);
        hint.setTextColor(hintTextColor);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, hintTextSize);
        hint.setPadding(0, (int) (12 * density), 0, 0);
        panel.addView(hint);
        panel.setOnClickListener(cancelClickListener);

        Dialog made = new Dialog(context);
        made.setContentView(panel);
        if (made.getWindow() != null) {
            made.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        made.setCancelable(cancelable);
        made.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return made;
    }

    /** The spinner: a ring with a hand that turns once every durationTime seconds. */
    private class Spinner extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Spinner(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Unlike the library, whose Z_TYPE offers many animated styles, this stub draws only a
            // ring and, for CIRCLE_CLOCK, a turning hand.
            float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.85f;
            paint.setColor(loadingColor);
            paint.setStrokeWidth(r / 8);
            canvas.drawCircle(cx, cy, r, paint);
            long period = Math.max(1, (long) (durationTime * 1000));
            double angle = 2 * Math.PI * (SystemClock.uptimeMillis() % period) / period;
            if (type == Z_TYPE.CIRCLE_CLOCK) {
                canvas.drawLine(cx, cy, cx + (float) (Math.sin(angle) * r * 0.7), cy - (float) (Math.cos(angle) * r * 0.7), paint);
            }
            postInvalidateOnAnimation();
        }
    }
}
