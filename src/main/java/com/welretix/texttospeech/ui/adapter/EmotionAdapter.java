/*
 * Lists the speaking styles of one voice, used as the inner list of a row in a longer list of
 * voices. The outer list gives each adapter its own row through setIndex, and setSeleteIndex
 * records which style in which row is marked. A style is drawn in the theme colour only when both
 * its position and this adapter's row match that pair. Tapping the style text reports onPlayClick,
 * and the make button reports onMakeClick, each with the style position and the row index.
 */
package com.welretix.texttospeech.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.AnchorDetail;
import com.welretix.texttospeech.bl.interfaces.OnEmotionListener;

import java.util.List;

/**
 * The speaking styles of one voice's row: tapping a style marks it, its button chooses it.
 */
public class EmotionAdapter extends BaseAdapter {
    Context context;
    List<AnchorDetail.SampleBean> items;
    OnEmotionListener listener;
    /** The voice's row in the voice list. */
    int index;
    /** The marked style and the row it was marked in; -1 when none. */
    int seleteIndex = -1;
    int seleteParentIndex = -1;

    public EmotionAdapter(Context context) {
        this.context = context;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Both values are needed, because the same style position in another voice's row must stay
     * unmarked. No redraw is requested here.
     */
    public void setSeleteIndex(int seleteIndex, int seleteParentIndex) {
        this.seleteIndex = seleteIndex;
        this.seleteParentIndex = seleteParentIndex;
    }

    public void setItems(List<AnchorDetail.SampleBean> items) {
        this.items = items;
    }

    public void setOnPlayListener(OnEmotionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Items that were never set give an empty list rather than an error.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_emotion, parent, false);
        }
        TextView styleTv = convertView.findViewById(R.id.m_style_tv);
        styleTv.setText(items.get(position).getStyle());
        // Example: with seleteIndex 2 and seleteParentIndex 5, only position 2 of the adapter
        // whose index is 5 is marked; position 2 in the adapter of row 4 is not.
        boolean selected = position == seleteIndex && index == seleteParentIndex;
        styleTv.setTextColor(context.getColor(selected ? R.color.theme_color : R.color.title_txt));
        // Both click listeners are set anew on every bind so that a recycled view reports its
        // current position. A listener must be set before any tap, because it is called without a
        // null check.
        styleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is read at tap time, not at bind time, so it reflects the latest setIndex.
                listener.onPlayClick(position, index);
            }
        });
        convertView.findViewById(R.id.m_make_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMakeClick(position, index);
            }
        });
        return convertView;
    }
}
