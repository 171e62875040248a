/*
 * Clips the drawn image to a circle. onSizeChanged rebuilds one circular path from the view's size
 * less its padding, and onDraw clips the canvas to that path around ImageView's own drawing, so
 * until a size is known the path is empty and nothing of the image shows.
 */
package com.my.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image clipped to the largest circle that fits inside its padding
 * (the round anchor and music pictures).
 */
public class CircleImageView extends ImageView {
    private final Path clip = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float width = w - getPaddingLeft() - getPaddingRight();
        float height = h - getPaddingTop() - getPaddingBottom();
        clip.reset();
        // The circle is centred in the padded area, with half its shorter side as radius: a
        // 200x100 view with padding 10 all round gives an 180x80 area, centre (100, 50) and radius
        // 40.
        clip.addCircle(getPaddingLeft() + width / 2, getPaddingTop() + height / 2,
                Math.min(width, height) / 2, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Restoring to the saved count lifts the clip again, so what the view draws after onDraw,
        // such as its foreground, is not cut to the circle.
        int saved = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
