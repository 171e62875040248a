/*
 * Grid adapter for sample title tabs. Each cell shows one string from the list. The cell at
 * selectorPosition gets the red background and white text, and every other cell gets the
 * unselected background and the default text color. changeState moves the selection and redraws
 * the grid.
 */
package com.welretix.texttospeech.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welretix.texttospeech.R;

import java.util.List;

public class SamplesTitleGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;
    private int num = 0;
    /**
     * Defaults to zero, so the first cell is shown as selected until changeState is called.
     */
    private int selectorPosition;

    public SamplesTitleGridViewAdapter(Context pContext, List<String> pList) {
        this.mContext = pContext;
        this.mList = pList;
    }


    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list gives a null item and, below, an id of zero.
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return mList != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, and convertView is not reused.
        View v = View.inflate(mContext, R.layout.samples_title_item, null);
        LinearLayout titleLayout = (LinearLayout) v.findViewById(R.id.title_layout);
        TextView nameTv = (TextView) v.findViewById(R.id.name);
        nameTv.setText(mList.get(position));

        if (selectorPosition == position) {
            titleLayout.setBackgroundResource(R.color.base_red);
            nameTv.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            titleLayout.setBackgroundResource(R.drawable.samples_title_bg_unselect);
            nameTv.setTextColor(mContext.getResources().getColor(R.color.default_text_color));
        }

        return v;
    }

    /**
     * Any value is accepted; one that matches no position leaves every cell unselected.
     */
    public void changeState(int selectorPosition) {
        this.selectorPosition = selectorPosition;
        notifyDataSetChanged();
    }
}
