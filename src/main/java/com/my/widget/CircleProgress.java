/*
 * Draws a percentage ring. The constructor sets up the track, arc and text paints, with strokes 4
 * dp wide. setProgress clamps the value and asks for a redraw. onDraw works out the ring and text
 * size from the current size on every draw, so nothing has to be recomputed when the view is
 * resized.
 */
package com.my.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.welretix.texttospeech.R;

/**
 * A round progress: a ring that fills clockwise from the top as the progress (0 to 100) grows,
 * with the percentage written in its middle.
 */
public class CircleProgress extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(context.getColor(R.color.widget_track));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(context.getColor(R.color.theme_color));
        textPaint.setColor(context.getColor(R.color.title_txt));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        // Clamping keeps the arc from sweeping backwards or past a full turn, so 150 becomes 100
        // and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // A stroke is centred on its path, so half a stroke comes off each side to keep the ring
        // inside the padded area: a 100 px area with an 8 px stroke gives radius 46.
        float radius = (Math.min(width, height) - arcPaint.getStrokeWidth()) / 2;
        float cx = getPaddingLeft() + width / 2;
        float cy = getPaddingTop() + height / 2;
        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        // The arc starts at -90 degrees, the top, and a positive sweep runs clockwise at 3.6
        // degrees per percent, so 25 fills the quarter from 12 to 3 o'clock.
        canvas.drawArc(bounds, -90, progress * 3.6f, false, arcPaint);
        textPaint.setTextSize(radius * 0.5f);
        // ascent is negative and descent positive, so taking away half their sum puts the middle
        // of the glyphs, not their baseline, on cy. The text size tracks the radius.
        float baseline = cy - (textPaint.ascent() + textPaint.descent()) / 2;
        canvas.drawText(progress + "%", cx, baseline, textPaint);
    }
}
