package com.my.widget.wheelview.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Gives a WheelView its rows: each row is the item layout with the item's text in its text view,
 * written at the large size for the current item and the small size (sp) for the others. The
 * adapter keeps every text view it has filled, so that callers can re-size them as the wheel
 * turns.
 */
public abstract class AbstractWheelTextAdapter {
    private final Context context;
    private final int itemResource;
    private int itemTextResource;
    private final int currentItem;
    private final int maxTextSize;
    private final int minTextSize;
    private final ArrayList<View> itemViews = new ArrayList<>();

    /**
     * @param itemResource     the layout of a row
     * @param itemTextResource the id of the row's text view; 0 when the row is the text view
     */
    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource,
                                       int currentItem, int maxTextSize, int minTextSize) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
        this.currentItem = currentItem;
        this.maxTextSize = maxTextSize;
        this.minTextSize = minTextSize;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    /** The text views of the rows made so far. */
    public ArrayList<View> getItemViews() {
        return itemViews;
    }

    /** The row for index: cachedView filled again, or a new row when it is null. */
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = cachedView != null ? cachedView
                : LayoutInflater.from(context).inflate(itemResource, parent, false);
        TextView text = (TextView) (itemTextResource == 0 ? view : view.findViewById(itemTextResource));
        if (!itemViews.contains(text)) {
            itemViews.add(text);
        }
        text.setText(getItemText(index));
        text.setTextSize(index == currentItem ? maxTextSize : minTextSize);
        return view;
    }
}
