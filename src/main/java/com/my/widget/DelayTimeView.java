package com.my.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.welretix.texttospeech.R;

import java.util.Locale;

/**
 * The editor's pause-length picker: a SeekBar whose progress is the pause in tenths of a second
 * (0 to 50, so 0.0 to 5.0 seconds), with the chosen length written above its thumb.
 */
public class DelayTimeView extends SeekBar {
    private static final int MAX_TENTHS = 50;
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DelayTimeView(Context context) {
        this(context, null);
    }

    public DelayTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public DelayTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMax(MAX_TENTHS);
        labelPaint.setColor(context.getColor(R.color.theme_color));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        // Room above the bar for the label.
        int labelHeight = (int) Math.ceil(labelPaint.descent() - labelPaint.ascent());
        setPadding(getPaddingLeft(), getPaddingTop() + labelHeight, getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // AbsSeekBar draws the thumb shifted by the left padding less the thumb offset.
        float x = getPaddingLeft() - getThumbOffset() + getThumb().getBounds().exactCenterX();
        String label = String.format(Locale.US, "%.1f秒", getProgress() / 10f);
        canvas.drawText(label, x, getPaddingTop() - labelPaint.descent(), labelPaint);
    }
}
