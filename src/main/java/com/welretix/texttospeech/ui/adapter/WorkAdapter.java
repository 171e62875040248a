/*
 * Shows the user's works as a single-choice list, each row with a title, time and choice icon, and
 * with the "more" button hidden. A row tap stores its position in selected and redraws, so only
 * that row shows the red choice icon. It then reports the position to the callback if one is set.
 * setData replaces the list and redraws but keeps selected, so the mark stays on the same position
 * in the new data.
 */
package com.welretix.texttospeech.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.common.callback.DialogCallback;
import com.welretix.texttospeech.common.data.AudioItem;

import java.util.ArrayList;

/**
 * The user's works to pick one from: a tap marks that row and tells the callback its position.
 */
public class WorkAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty; setData must not be given null, because getCount calls size on the list.
     */
    private ArrayList<AudioItem> data = new ArrayList<>();
    private DialogCallback callback;
    /**
     * Position of the marked row, or -1 before any tap.
     */
    private int selected = -1;

    public WorkAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<AudioItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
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
            // The "more" button is hidden only when a row is first inflated; recycled rows stay
            // hidden, because nothing here shows the button again.
            convertView.findViewById(R.id.m_more_tv).setVisibility(View.GONE);
        }
        AudioItem item = data.get(position);
        ((TextView) convertView.findViewById(R.id.m_name_tv)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.m_time_tv)).setText(item.time);
        ((ImageView) convertView.findViewById(R.id.m_choice_iv)).setImageResource(position == selected ? R.mipmap.icon_choice_red : R.mipmap.icon_unchoose);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = position;
                // The redraw after the field change moves the icon. Example: with row 2 selected,
                // tapping row 4 makes row 2 rebind to the unchosen icon and row 4 to the red one.
                notifyDataSetChanged();
                if (callback != null) {
                    callback.onItemSelected(position);
                }
            }
        });
        return convertView;
    }
}
