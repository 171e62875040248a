/*
 * Clips the ImageView's normal drawing to a rounded rectangle inside the padding. The clip path is
 * rebuilt on each size change and applied around super.onDraw.
 */
package com.my.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image with rounded corners (the cover of a work).
 */
public class RoundImageView extends ImageView {
    private static final float RADIUS_DP = 8;
    private final Path clip = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The corner radius of 8 dp becomes pixels; at density 3 it is 24 px.
        float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
        // A Path adds shapes to what it already holds, so the rectangle from the old size is
        // cleared first.
        clip.reset();
        clip.addRoundRect(new RectF(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(),
                h - getPaddingBottom()), radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring to the saved count keeps the clip from reaching anything drawn
        // after onDraw.
        int saved = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
