/*
 * Fills a grid of perk names, each shown with an icon, from two parallel arrays. The count comes
 * from infos alone, so imags has to hold at least as many entries as infos. Otherwise binding a
 * later cell throws ArrayIndexOutOfBoundsException.
 */
package com.welretix.texttospeech.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welretix.texttospeech.R;

/**
 * Grid of membership perks: the perk names from setInfos, each over the icon at the same position
 * in setImags.
 */
public class PowerAdapter extends BaseAdapter {
    private Context context;
    private String[] infos;
    private int[] imags;

    public PowerAdapter(Context context) {
        this.context = context;
    }

    public void setInfos(String[] infos) {
        this.infos = infos;
    }

    public void setImags(int[] imags) {
        this.imags = imags;
    }

    @Override
    public int getCount() {
        // If infos was never set, the grid is empty even when icons are set.
        return infos == null ? 0 : infos.length;
    }

    @Override
    public Object getItem(int position) {
        return infos[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated against the parent without attaching to it, so the layout params
            // come from the grid.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_power, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.m_power_tv)).setText(infos[position]);
        ((ImageView) convertView.findViewById(R.id.m_power_iv)).setImageResource(imags[position]);
        return convertView;
    }
}
