/*
 * Shows an array of strings, one row each, with the row's root view itself serving as the
 * TextView. setData does not notify the list, so the data has to be set before the adapter is
 * attached, or be followed by notifyDataSetChanged.
 */
package com.welretix.texttospeech.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welretix.texttospeech.R;

/**
 * One line of text per choice.
 */
public class PolyphonicAdapter extends BaseAdapter {
    Context context;
    String[] data;

    public PolyphonicAdapter(Context context) {
        this.context = context;
    }

    public void setData(String[] data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null array gives no rows.
        return data == null ? 0 : data.length;
    }

    @Override
    public Object getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout's root must be a TextView, because the whole view is cast to one and
            // filled directly.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_polyphonic, parent, false);
        }
        ((TextView) convertView).setText(data[position]);
        return convertView;
    }
}
