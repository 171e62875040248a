/*
 * Redraws from state the refresh layout pushes in: onMoving sets the pull fraction and
 * setRefreshing starts or stops the spin. The badge rides up with the pull, capped at the full
 * height. While refreshing, each frame adds 8 degrees and posts the next frame, so spinning stops
 * as soon as refreshing is cleared.
 */
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Stand-in for SmartRefreshLayout's MaterialHeader (not served): a round badge whose arc grows as
 * the content is pulled and turns while refreshing, optionally over a curved wave in the
 * background colour.
 */
public class MaterialHeader extends View implements RefreshHeader {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wave = new Path();
    private final RectF arc = new RectF();
    private boolean showBezierWave = true;
    private int backgroundColor = Color.LTGRAY;
    private int foregroundColor = Color.rgb(0x3A, 0x9F, 0xFB);
    private float percent;
    private boolean refreshing;
    private float angle;

    public MaterialHeader(Context context) {
        super(context);
    }

    public MaterialHeader setShowBezierWave(boolean show) {
        showBezierWave = show;
        invalidate();
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            backgroundColor = colors[0];
        }
        if (colors.length > 1) {
            foregroundColor = colors[1];
        }
        invalidate();
    }

    @Override
    public void onMoving(float percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        invalidate();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), (int) dp(60));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        float shown = Math.min(percent, 1f) * h;
        if (showBezierWave && shown > 0) {
            wave.reset();
            wave.moveTo(0, h - shown);
            wave.quadTo(w / 2f, h + shown / 2f, w, h - shown);
            wave.lineTo(w, h);
            wave.lineTo(0, h);
            wave.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(backgroundColor);
            canvas.drawPath(wave, paint);
        }
        float r = dp(16), cx = w / 2f, cy = h - shown + dp(30);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(3));
        paint.setColor(foregroundColor);
        arc.set(cx - r / 2, cy - r / 2, cx + r / 2, cy + r / 2);
        if (refreshing) {
            angle = (angle + 8) % 360;
            canvas.drawArc(arc, angle, 270, false, paint);
            postInvalidateOnAnimation();
        } else {
            canvas.drawArc(arc, -90, 300 * Math.min(percent, 1f), false, paint);
        }
    }
}
