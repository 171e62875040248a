/*
 * Feeds a grid with category entries, each cell showing an icon loaded from the entry's iconurl
 * and its typename as the label. setItems and loadCategories both swap in a new list without
 * notifying the grid, so the caller has to call notifyDataSetChanged, or attach the adapter
 * afterwards, for the new entries to appear.
 */
package com.welretix.texttospeech.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.CloudDetails;
import com.welretix.texttospeech.common.dialogs.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of works categories: each with its icon and name.
 */
public class CateAdapter extends BaseAdapter {
    private Context context;
    private List<CloudDetails> items = new ArrayList<>();

    public CateAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<CloudDetails> items) {
        // A null list becomes an empty one, so getCount and getView never meet null here.
        this.items = items == null ? new ArrayList<CloudDetails>() : items;
    }

    public void loadCategories(List<CloudDetails> categories) {
        setItems(categories);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated without a parent; a recycled cell is reused as given and
            // refilled below.
            convertView = View.inflate(context, R.layout.adapter_cate, null);
        }
        CloudDetails item = items.get(position);
        // The icon load is issued on every bind, recycled cells included, so each cell asks for
        // its current entry's image.
        ImageLoader.getInstance(context).load(item.iconurl).into((ImageView) convertView.findViewById(R.id.m_pic_iv));
        ((TextView) convertView.findViewById(R.id.m_name_tv)).setText(item.typename);
        return convertView;
    }
}
