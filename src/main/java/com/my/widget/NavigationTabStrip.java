/*
 * Draws tab titles and a strip over a ViewPager. setViewPager registers this view as a page
 * listener, and onPageScrolled stores page plus offset in position. onDraw uses that fractional
 * position both to pick the active title and to place the strip between tabs, which share the
 * width evenly. A lifted touch maps x to a tab index and turns the pager, or moves position itself
 * when no pager is attached.
 */
package com.my.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.welretix.texttospeech.R;

/**
 * A row of tab titles over a ViewPager. The current page's title shows in the active colour, the
 * others in the inactive colour, and a strip (a line or a point) under the titles follows the
 * pager as it scrolls. A tap on a title turns the pager to that page.
 */
public class NavigationTabStrip extends View implements ViewPager.OnPageChangeListener {

    /** How the strip under the current title is drawn. */
    public enum StripType { LINE, POINT }

    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint stripPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private String[] titles = new String[0];
    private StripType stripType = StripType.LINE;
    private int activeColor;
    private int inactiveColor;
    private ViewPager viewPager;
    /** The page under the strip, with the fraction the pager has scrolled past it. */
    private float position;

    public NavigationTabStrip(Context context) {
        this(context, null);
    }

    public NavigationTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
        activeColor = context.getColor(R.color.theme_color);
        inactiveColor = context.getColor(R.color.title_txt);
        stripPaint.setColor(activeColor);
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        titlePaint.setTypeface(typeface);
        invalidate();
    }

    public void setStripType(StripType stripType) {
        this.stripType = stripType;
        invalidate();
    }

    public void setActiveColor(int color) {
        activeColor = color;
        invalidate();
    }

    public void setInactiveColor(int color) {
        inactiveColor = color;
        invalidate();
    }

    public void setStripColor(int color) {
        stripPaint.setColor(color);
        invalidate();
    }

    /** Follows the pager (keeping its other listeners) and turns it to the page at index. */
    public void setViewPager(ViewPager viewPager, int index) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(index);
        // position is set here too, so the strip starts under index before the pager reports any
        // scroll.
        position = index;
        invalidate();
    }

    @Override
    public void onPageScrolled(int page, float offset, int offsetPixels) {
        // page is the leftmost visible page and offset the fraction scrolled past it, so halfway
        // from page 1 to page 2 gives 1.5.
        position = page + offset;
        invalidate();
    }

    /**
     * Selection needs no handling, since onPageScrolled already moves position.
     */
    @Override
    public void onPageSelected(int page) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width takes what the parent allows. The height asks for 44 dp, which resolveSize
        // trims to an AT_MOST limit or replaces with an EXACTLY size.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.round(44 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles.length == 0) {
            return;
        }
        float tabWidth = (float) getWidth() / titles.length;
        float baseline = getHeight() / 2f - (titlePaint.ascent() + titlePaint.descent()) / 2;
        // Rounding makes the nearest tab the active one: at 1.4 tab 1 is active, at 1.5 tab 2.
        int current = Math.round(position);
        for (int i = 0; i < titles.length; i++) {
            titlePaint.setColor(i == current ? activeColor : inactiveColor);
            canvas.drawText(titles[i], tabWidth * (i + 0.5f), baseline, titlePaint);
        }
        // With three tabs on a 300 px view each is 100 px wide, so position 1.5 puts the strip's
        // centre at 200, on the border between tabs 1 and 2.
        float center = tabWidth * (position + 0.5f);
        if (stripType == StripType.POINT) {
            canvas.drawCircle(center, getHeight() - 5 * density, 3 * density, stripPaint);
        } else {
            // The line is half a tab wide and 3 dp tall, and sits flush with the bottom edge.
            canvas.drawRect(center - tabWidth / 4, getHeight() - 3 * density, center + tabWidth / 4, getHeight(), stripPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no titles there is no tab to hit, and returning false lets the touch pass to other
        // views.
        if (titles.length == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // x is scaled to the tab count and clamped. A touch at 250 on a 300 px, three-tab view
            // gives tab 2, and x equal to the width still gives the last tab rather than 3.
            int index = Math.min(titles.length - 1, Math.max(0, (int) (event.getX() * titles.length / getWidth())));
            if (viewPager != null) {
                viewPager.setCurrentItem(index);
            } else {
                position = index;
                invalidate();
            }
        }
        // Returning true for every event, ACTION_DOWN included, keeps the gesture coming to this
        // view, so ACTION_UP arrives.
        return true;
    }
}
