/*
 * Each adapter item is a child row, stacked at even steps. The wheel turns by scrolling the whole
 * view, so scrollY divided by itemHeight gives the middle item. A drag sets scrollY directly. On
 * release, the Scroller either flings or snaps to a multiple of itemHeight, and the settle
 * runnable applies it frame by frame, updating currentItem through changeCurrent and ending with
 * finishScrolling. setCurrentItem stops any settle that is running, so a jump is not undone by an
 * animation.
 */
package com.my.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.my.widget.wheelview.adapters.AbstractWheelTextAdapter;
import com.welretix.texttospeech.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel. It shows visibleItems rows of its adapter with the current item in the
 * middle, between two lines. A finger drags the rows, a fling spins them, and the wheel always
 * comes to rest with one item in the middle. Changing listeners hear each new middle item;
 * scrolling listeners hear when a turn starts and when it has come to rest.
 */
public class WheelView extends ViewGroup {
    /**
     * This is the length of the snap to the nearest row when a release is too slow to fling.
     */
    private static final int SETTLE_MS = 200;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final Paint linePaint = new Paint();
    /**
     * The scroller holds the fling or snap target; only settle reads its position.
     */
    private final Scroller scroller;
    private final int minFlingVelocity;
    private AbstractWheelTextAdapter adapter;
    private int visibleItems = 5;
    private int currentItem;
    private int itemHeight;
    /**
     * The tracker is obtained on the first touch event of a gesture and recycled on up or cancel.
     */
    private VelocityTracker velocityTracker;
    /**
     * This is the finger Y of the previous event, shifted by the fraction lost when scrollY is cut
     * to an int.
     */
    private float lastY;
    /** True from onScrollingStarted until onScrollingFinished. */
    private boolean scrolling;

    /**
     * Settle runs once per animation frame. computeScrollOffset reports whether the animation is
     * still moving, and the last position is applied before finishScrolling so the wheel ends on
     * the snapped row.
     */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            boolean moving = scroller.computeScrollOffset();
            scrollTo(0, scroller.getCurrY());
            // The middle item is the nearest row; with scrollY 130 and rows of 50, 2.6 rounds to
            // item 3.
            changeCurrent(Math.round((float) scroller.getCurrY() / itemHeight));
            if (moving) {
                postOnAnimation(this);
            } else {
                finishScrolling();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup skips onDraw by default, and without this the two middle lines would not be
        // drawn.
        setWillNotDraw(false);
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        linePaint.setColor(context.getColor(R.color.widget_track));
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setVisibleItems(int count) {
        // The measured height and the middle slot in onLayout both depend on the count, so layout
        // is run again.
        visibleItems = count;
        requestLayout();
    }

    /** Makes one row for each of the adapter's items. */
    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        // Old rows are dropped and new ones inflated, because getItem is given a null cached view.
        removeAllViews();
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            addView(adapter.getItem(i, null, this));
        }
        // The current index is applied again, clamped to the new number of rows.
        setCurrentItem(currentItem);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves the wheel at once to index, kept within the adapter's items. */
    public void setCurrentItem(int index) {
        if (adapter != null) {
            // With no rows, min gives -1 and max lifts it to 0.
            index = Math.max(0, Math.min(index, getChildCount() - 1));
        }
        // This stops a fling or snap in progress so that settle cannot move the wheel away from
        // the new index.
        scroller.forceFinished(true);
        removeCallbacks(settle);
        // Before the first measure, itemHeight is 0 and scrollY becomes 0; onLayout later scrolls
        // to currentItem.
        scrollTo(0, index * itemHeight);
        changeCurrent(index);
        // A jump made during a turn ends that turn for the scrolling listeners.
        if (scrolling) {
            finishScrolling();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void changeCurrent(int index) {
        // Listeners hear only a real change; setting the same index again is silent.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    private void finishScrolling() {
        scrolling = false;
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // An UNSPECIFIED width is passed on as it is; otherwise each row gets exactly the width
        // inside the padding.
        int childWidthSpec = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? widthMeasureSpec : MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Every row gets the height of the tallest, so that the rows sit at even steps.
        itemHeight = 0;
        int maxWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            // In the first pass, each row takes its natural height so that the tallest can be
            // found.
            getChildAt(i).measure(childWidthSpec, getChildMeasureSpec(unspecified, 0, getChildAt(i).getLayoutParams().height));
            itemHeight = Math.max(itemHeight, getChildAt(i).getMeasuredHeight());
        }
        for (int i = 0; i < getChildCount(); i++) {
            // In the second pass, every row is forced to itemHeight.
            getChildAt(i).measure(childWidthSpec, MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            maxWidth = Math.max(maxWidth, getChildAt(i).getMeasuredWidth());
        }
        // The wanted height is the visible rows plus padding; 5 rows of 40 px give 200.
        setMeasuredDimension(resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Item 0 lies in the middle slot when the wheel is scrolled to 0; item i at scrollY i * itemHeight.
        int top = getPaddingTop() + visibleItems / 2 * itemHeight;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(getPaddingLeft(), top + i * itemHeight,
                    getPaddingLeft() + getChildAt(i).getMeasuredWidth(), top + (i + 1) * itemHeight);
        }
        // During a turn, the Scroller or the finger owns scrollY, so a new layout does not snap it
        // back.
        if (!scrolling) {
            scrollTo(0, currentItem * itemHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas is shifted by the scroll, so adding scrollY keeps the lines fixed on screen
        // around the middle slot.
        float top = getScrollY() + getPaddingTop() + visibleItems / 2 * itemHeight;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no rows, or rows not yet measured, touches are left to others, and the divisions by
        // itemHeight below are avoided.
        if (getChildCount() == 0 || itemHeight == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        // This is the scroll position of the last row; 10 rows of 40 px give 360.
        int maxY = (getChildCount() - 1) * itemHeight;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A finger on a spinning wheel stops it; the turn goes on under the finger.
                scroller.forceFinished(true);
                removeCallbacks(settle);
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A turn starts at the first move, not at the touch down, so a tap without
                // movement starts no turn and its release does nothing.
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                // A finger moving up lowers Y and raises scrollY; the result is held between the
                // first and last row.
                float targetY = Math.max(0, Math.min(maxY, getScrollY() + lastY - event.getY()));
                int y = (int) targetY;
                // The fraction cut off is carried into lastY; with a target of 123.7, y is 123 and
                // lastY moves 0.7 ahead, so the next move includes it.
                lastY = event.getY() + targetY - y;
                scrollTo(0, y);
                changeCurrent(Math.round((float) y / itemHeight));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The velocity is in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (scrolling) {
                    if (Math.abs(velocity) > minFlingVelocity) {
                        // The velocity is negated because a finger moving down, which is positive,
                        // must lower scrollY.
                        scroller.fling(0, getScrollY(), 0, -velocity, 0, 0, 0, maxY);
                        // The fling's end is snapped to a row; 173 with rows of 40 gives 4.325,
                        // which rounds to 4, so the end is 160.
                        scroller.setFinalY(Math.round((float) scroller.getFinalY() / itemHeight) * itemHeight);
                    } else {
                        // A slow release snaps to the nearest row over SETTLE_MS.
                        int target = Math.round((float) getScrollY() / itemHeight) * itemHeight;
                        scroller.startScroll(0, getScrollY(), 0, target - getScrollY(), SETTLE_MS);
                    }
                    // Settle steps this animation and ends the turn when it stops.
                    postOnAnimation(settle);
                }
                break;
        }
        return true;
    }
}
