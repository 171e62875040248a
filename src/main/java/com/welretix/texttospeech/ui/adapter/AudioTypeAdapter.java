/*
 * Holds format names and one selected index, starting empty with position 0 selected; getView
 * shows each name in upper case and colours the selected cell. The setters only store values and
 * don't call notifyDataSetChanged, so the caller refreshes the grid after setData or
 * setSelectedPosition.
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
 * The grid of audio formats; one is selected, the first by default.
 */
public class AudioTypeAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty so getCount is 0 before setData; after setData(null), getCount would throw.
     */
    private String[] data = new String[0];
    private int selectedPosition = 0;

    public AudioTypeAdapter(Context context) {
        this.context = context;
    }

    public void setData(String[] data) {
        this.data = data;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        // Not range-checked: a value outside the data leaves no cell highlighted.
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public Object getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, since the array has no ids of its own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout's root must be a TextView, because the view is cast directly below.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_audio_type, parent, false);
        }
        TextView typeTv = (TextView) convertView;
        // e.g. "mp3" shows as "MP3"; toUpperCase uses the default locale.
        typeTv.setText(data[position].toUpperCase());
        boolean selected = position == selectedPosition;
        // Background and text colour are set for both states every time, since a recycled view may
        // still carry the other state.
        typeTv.setBackgroundResource(selected ? R.color.theme_color : R.color.white);
        typeTv.setTextColor(context.getResources().getColor(selected ? R.color.white : R.color.title_txt));
        return convertView;
    }
}
