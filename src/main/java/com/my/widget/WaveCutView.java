package com.my.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welretix.texttospeech.R;

import java.util.Locale;

/**
 * The range picker of the audio cut screens: a waveform strip as wide as the sound's length, with
 * a start and an end handle, in whole seconds. Dragging a handle moves that end of the range
 * (which always keeps at least one second); DragListener hears each change of the range,
 * OnDragListener hears the range when the finger lifts. The part outside the range is shaded and
 * each handle shows its time. The callers give only the length, so the bars are an even pattern,
 * not the sound's levels.
 */
public class WaveCutView extends View {

    /** Hears the range (start and end second) each time a drag changes it. */
    public interface DragListener {
        void onRangeChanged(int start, int end);
    }

    /** Hears the range (start and end second) when a drag ends. */
    public interface OnDragListener {
        void onDragFinish(int start, int end);
    }

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float handleRadius;
    private int totalDur;
    private int start;
    private int end;
    private boolean draggingStart;
    private DragListener dragListener;
    private OnDragListener onDragListener;

    public WaveCutView(Context context) {
        this(context, null);
    }

    public WaveCutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveCutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        handleRadius = 7 * density;
        wavePaint.setColor(context.getColor(R.color.widget_wave));
        wavePaint.setStrokeWidth(2 * density);
        wavePaint.setStrokeCap(Paint.Cap.ROUND);
        shadePaint.setColor(context.getColor(R.color.widget_shade));
        handlePaint.setColor(context.getColor(R.color.theme_color));
        handlePaint.setStrokeWidth(2 * density);
        handlePaint.setTextAlign(Paint.Align.CENTER);
        handlePaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Sets the sound's length in seconds; the range becomes the whole sound. */
    public void setTotalDur(long seconds) {
        totalDur = (int) Math.max(0, seconds);
        start = 0;
        end = totalDur;
        invalidate();
    }

    /** Sets the range, in seconds. */
    public void setDur(int start, int end) {
        this.start = Math.max(0, Math.min(start, totalDur));
        this.end = Math.max(this.start, Math.min(end, totalDur));
        invalidate();
    }

    public void setDragListener(DragListener listener) {
        dragListener = listener;
    }

    public void setDragListener(OnDragListener listener) {
        onDragListener = listener;
    }

    private float left() {
        return getPaddingLeft() + handleRadius;
    }

    private float span() {
        return getWidth() - getPaddingLeft() - getPaddingRight() - 2 * handleRadius;
    }

    private float xOf(int second) {
        return totalDur == 0 ? left() : left() + span() * second / totalDur;
    }

    private int secondAt(float x) {
        return Math.max(0, Math.min(totalDur, Math.round((x - left()) / span() * totalDur)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (totalDur == 0 || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer handle moves; where both stand together, the side of the touch decides.
                float toStart = Math.abs(x - xOf(start));
                float toEnd = Math.abs(x - xOf(end));
                draggingStart = toStart < toEnd || (toStart == toEnd && x < xOf(start));
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveHandle(x);
                break;
            case MotionEvent.ACTION_UP:
                moveHandle(x);
                if (onDragListener != null) {
                    onDragListener.onDragFinish(start, end);
                }
                break;
        }
        return true;
    }

    private void moveHandle(float x) {
        int second = secondAt(x);
        int newStart = start;
        int newEnd = end;
        if (draggingStart) {
            newStart = Math.min(second, Math.max(0, end - 1));
        } else {
            newEnd = Math.max(second, Math.min(totalDur, start + 1));
        }
        if (newStart != start || newEnd != end) {
            start = newStart;
            end = newEnd;
            invalidate();
            if (dragListener != null) {
                dragListener.onRangeChanged(start, end);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.round(96 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getPaddingTop() + handlePaint.getTextSize() + 2 * density;
        float bottom = getHeight() - getPaddingBottom() - handleRadius;
        float middle = (top + bottom) / 2;
        float step = 4 * density;
        for (int i = 0; i * step <= span(); i++) {
            float level = 0.2f + 0.8f * Math.abs((float) (Math.sin(i * 0.37) * Math.sin(i * 0.11 + 1)));
            float half = level * (bottom - top) / 2;
            canvas.drawLine(left() + i * step, middle - half, left() + i * step, middle + half, wavePaint);
        }
        float startX = xOf(start);
        float endX = xOf(end);
        canvas.drawRect(left(), top, startX, bottom, shadePaint);
        canvas.drawRect(endX, top, left() + span(), bottom, shadePaint);
        for (int second : new int[]{start, end}) {
            float x = xOf(second);
            canvas.drawLine(x, top, x, bottom, handlePaint);
            canvas.drawCircle(x, bottom, handleRadius, handlePaint);
            canvas.drawText(String.format(Locale.US, "%d:%02d", second / 60, second % 60), x,
                    top - 2 * density - handlePaint.descent(), handlePaint);
        }
    }
}
