package com.my.widget.wheelview.adapter;

import android.content.Context;
import android.view.View;

import com.my.widget.wheelview.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;

/**
 * The wheel text adapter under the name ChoiceMonthDialog uses, where the row text views are
 * read with getTestViews.
 */
public abstract class AbstractWheelTextAdapter1 extends AbstractWheelTextAdapter {

    protected AbstractWheelTextAdapter1(Context context, int itemResource, int itemTextResource,
                                        int currentItem, int maxTextSize, int minTextSize) {
        super(context, itemResource, itemTextResource, currentItem, maxTextSize, minTextSize);
    }

    public ArrayList<View> getTestViews() {
        return getItemViews();
    }
}
