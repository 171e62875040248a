/*
 * Paints a pill-shaped background under the text. onSizeChanged sets the bounds to the whole view.
 * Unless a solid colour was chosen, it also sets a gradient shader across the full width. onDraw
 * fills the rounded rectangle before TextView draws the text on top. setBgColor drops the shader
 * and marks the view solid, so later size changes keep that colour.
 */
package com.my.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welretix.texttospeech.R;

/**
 * A text button or tag on a rounded background. The background is a left-to-right gradient of the
 * theme colours until setBgColor gives it one solid colour; setContentColor sets the text colour.
 */
public class GradientView extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean solid;

    public GradientView(Context context) {
        super(context);
    }

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBgColor(int color) {
        solid = true;
        // A shader, once set, decides the paint's colours, so it has to be cleared for the solid
        // colour to show.
        paint.setShader(null);
        paint.setColor(color);
        invalidate();
    }

    public void setContentColor(int color) {
        setTextColor(color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
        if (!solid) {
            paint.setShader(new LinearGradient(0, 0, w, 0, getContext().getColor(R.color.theme_color),
                    getContext().getColor(R.color.widget_gradient_end), Shader.TileMode.CLAMP));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height makes both ends full semicircles: a 40 px tall view gets 20
        // px.
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(bounds, radius, radius, paint);
        super.onDraw(canvas);
    }
}
