/*
 * Draws a ring and an arc whose angle comes from the system uptime clock, not from stored state.
 * Each frame works out its own position, and onDraw asks for the next frame itself. setBarWidth
 * sets one stroke width for both paints, and onDraw reads it to size the ring.
 */
package com.my.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.welretix.texttospeech.R;

/**
 * A loading spinner: a quarter arc that turns round a faint ring, once a second, for as long as
 * the view is shown.
 */
public class ProgressWheel extends View {
    private static final int TURN_MS = 1000;
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(context.getColor(R.color.widget_track));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(context.getColor(R.color.theme_color));
        // The default stroke is 3 dp rounded to whole pixels; at a density of 2.75 that is 8.25,
        // which becomes 8 px.
        setBarWidth(Math.round(3 * getResources().getDisplayMetrics().density));
    }

    public void setBarWidth(int barWidth) {
        rimPaint.setStrokeWidth(barWidth);
        barPaint.setStrokeWidth(barWidth);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The stroke is centred on the path, so half a stroke width is taken off each side to keep
        // it inside the padded box; with 100 by 60 content and an 8 px stroke, the radius is (60 -
        // 8) / 2 = 26.
        float radius = (Math.min(width, height) - barPaint.getStrokeWidth()) / 2;
        float cx = getPaddingLeft() + width / 2;
        float cy = getPaddingTop() + height / 2;
        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // The uptime within the current second is mapped to degrees; 250 ms into a second gives
        // 90.
        float angle = (SystemClock.uptimeMillis() % TURN_MS) * 360f / TURN_MS;
        // Canvas angles start at three o'clock, so the -90 makes angle 0 begin at the top; the
        // sweep of 90 draws a quarter arc.
        canvas.drawArc(bounds, angle - 90, 90, false, barPaint);
        // Drawing happens only while the view shows, so the turning stops when it is hidden.
        postInvalidateOnAnimation();
    }
}
