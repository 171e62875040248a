/*
 * Lists real-person samples with a title and description, plus a check box that plays the sample.
 * At most one row is checked: the field checked holds that row's position. Checking a box moves
 * the mark there, unchecking clears it to -1, and notifyDataSetChanged redraws the other boxes.
 * The listener receives the sample URL with the new state, and a row tap reports its position.
 */
package com.welretix.texttospeech.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.RealSampleInfo;
import com.welretix.texttospeech.common.listener.AdapterListener;

import java.util.List;

/**
 * The real-person samples: each row plays its sample through its check box (one at a time) and
 * opens the sample's anchor when clicked.
 */
public class RealExampleAdapter extends BaseAdapter {
    private final Context context;
    private List<RealSampleInfo> items;
    private AdapterListener listener;
    /**
     * Position of the checked row, or -1 when no row is checked.
     */
    private int checked = -1;

    public RealExampleAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<RealSampleInfo> items) {
        this.items = items;
    }

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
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
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            // The row is inflated with no parent; every field is refilled on each bind.
            view = LayoutInflater.from(context).inflate(R.layout.adapter_real_example, null);
        }
        final RealSampleInfo.SampleBean sample = items.get(position).sample;
        ((TextView) view.findViewById(R.id.m_title_tv)).setText(sample.name);
        ((TextView) view.findViewById(R.id.m_desc_tv)).setText(sample.desc);
        CheckBox play = view.findViewById(R.id.m_play_cb);
        // The old listener is removed before setChecked. Otherwise, restoring a recycled box's
        // state would report a play or stop for a row the user never touched.
        play.setOnCheckedChangeListener(null);
        play.setChecked(checked == position);
        play.setOnCheckedChangeListener((button, isChecked) -> {
            // Example: checking row 3 while row 1 is checked sets checked to 3. The redraw then
            // unchecks row 1's box with no listener attached, so no stop event is sent for row 1.
            // The listener must be set before any tap, because it is called without a null check.
            checked = isChecked ? position : -1;
            listener.onCheckChanged(sample.url, isChecked);
            notifyDataSetChanged();
        });
        view.setOnClickListener(v -> listener.onItemClick(position));
        return view;
    }
}
