package com.my.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.my.widget.wheelview.OnWheelChangedListener;
import com.my.widget.wheelview.OnWheelScrollListener;
import com.my.widget.wheelview.WheelView;
import com.my.widget.wheelview.adapters.AbstractWheelTextAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the month pickers and the cut screens read their choice from. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /** Sends a drag from (x1, y1) to (x2, y2) in ten slow steps, so that a wheel ends with no fling. */
    private static void drag(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000L, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11000L, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    private static class Months extends AbstractWheelTextAdapter {
        Months(Context context) {
            super(context, android.R.layout.simple_list_item_1, android.R.id.text1, 0, 20, 14);
        }

        @Override
        public int getItemsCount() {
            return 24;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return (index + 1) + "个月";
        }
    }

    @Test
    public void wheelComesToRestOnTheItemDraggedToTheMiddleAndReportsIt() {
        WheelView wheel = new WheelView(activity);
        Months adapter = new Months(activity);
        wheel.setVisibleItems(5);
        wheel.setViewAdapter(adapter);
        wheel.setCurrentItem(11);
        List<String> heard = new ArrayList<>();
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                heard.add(oldValue + ">" + newValue);
            }
        });
        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView w) {
                heard.add("start");
            }

            @Override
            public void onScrollingFinished(WheelView w) {
                heard.add("finish@" + w.getCurrentItem());
            }
        });
        // On screen, so that the wheel's settling frames run.
        activity.setContentView(wheel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        int row = wheel.getHeight() / 5;
        assertEquals(24, adapter.getItemViews().size());

        // Dragging up by 2.6 rows passes items 12, 13 and 14; the wheel then settles on 14.
        drag(wheel, 100, row * 4, 100, row * 4 - row * 2.6f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(14, wheel.getCurrentItem());
        assertEquals(14 * row, wheel.getScrollY());
        assertEquals(Arrays.asList("start", "11>12", "12>13", "13>14", "finish@14"), heard);

        // It stops at the first item however far it is dragged down.
        heard.clear();
        drag(wheel, 100, 0, 100, row * 40);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, wheel.getCurrentItem());
        assertEquals("finish@0", heard.get(heard.size() - 1));
    }

    @Test
    public void waveCutHandlesMapToWholeSecondsAndKeepOneSecondApart() {
        WaveCutView cut = new WaveCutView(activity);
        layOut(cut, 1000, 300);
        cut.setTotalDur(100L);
        List<String> changes = new ArrayList<>();
        List<String> finished = new ArrayList<>();
        cut.setDragListener((WaveCutView.DragListener) (start, end) -> changes.add(start + "-" + end));
        cut.setDragListener((WaveCutView.OnDragListener) (start, end) -> finished.add(start + "-" + end));

        // The end handle taken from the right edge to the middle of the strip: 100 s becomes 50 s.
        drag(cut, 1000, 150, 500, 150);
        assertEquals("0-50", changes.get(changes.size() - 1));
        assertEquals(Arrays.asList("0-50"), finished);

        // The start handle dragged past the end stops one second before it.
        drag(cut, 0, 150, 1000, 150);
        assertEquals(Arrays.asList("0-50", "49-50"), finished);

        cut.setDur(20, 30);
        // A touch nearer the end handle moves the end: 40% of the way along is 40 s.
        drag(cut, 310, 150, 400, 150);
        assertEquals("20-40", finished.get(finished.size() - 1));
    }
}
