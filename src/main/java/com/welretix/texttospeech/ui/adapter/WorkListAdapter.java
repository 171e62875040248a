/*
 * Lists works with their title and time, using the same row layout as WorkAdapter but with its
 * choice icon hidden. Only the "more" button reacts, reporting the row position together with the
 * pressed view. setData replaces the list without notifying, so the caller has to call
 * notifyDataSetChanged.
 */
package com.welretix.texttospeech.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.common.data.AudioItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The works of a collection, each with its title, time and a "more" button for its menu.
 */
public class WorkListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty; setData must not be given null, because getCount calls size on the list.
     */
    private List<AudioItem> data = new ArrayList<>();
    private OnWorkClickListener listener;

    public interface OnWorkClickListener {
        void onMoreClick(int index, View v);
    }

    public WorkListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<AudioItem> data) {
        this.data = data;
    }

    public void setListener(OnWorkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_work, null);
            // The choice icon is hidden only at inflation; recycled rows keep it hidden, because
            // nothing here shows it again.
            convertView.findViewById(R.id.m_choice_iv).setVisibility(View.GONE);
        }
        AudioItem item = data.get(position);
        ((TextView) convertView.findViewById(R.id.m_name_tv)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.m_time_tv)).setText(item.time);
        // The listener is set on every bind so a recycled row reports its current position. While
        // no listener is set, taps are ignored.
        convertView.findViewById(R.id.m_more_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick(position, v);
                }
            }
        });
        return convertView;
    }
}
