/*
 * Lists tone menu entries, each row showing the MenuData image and name, with a select mark
 * visible only on the row at the selected index. setSelectIndex stores the index and redraws the
 * list, and getSelect returns it.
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
import com.welretix.texttospeech.bl.bizinterface.model.MenuData;

import java.util.ArrayList;

public class ToneAdapter extends BaseAdapter {

    ArrayList<MenuData> datas;
    LayoutInflater inflater = null;
    Context mContext;
    /**
     * Selected row. It starts at 0, so the first row is marked before any choice is made; a value
     * outside the list marks no row.
     */
    private int index = 0;

    public ToneAdapter(Context context, ArrayList<MenuData> menus) {
        mContext = context;
        datas = menus;
    }

    public void setSelectIndex(int select) {
        index = select;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder = null;
        // Views are looked up once per inflated row and kept in the tag for recycled rows.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.tone_item, null);
            mViewHolder.mMenuImg = (ImageView) convertView.findViewById(R.id.menu_img);
            mViewHolder.mNameTv = (TextView) convertView.findViewById(R.id.menu_name);
            mViewHolder.mSelectImg = (ImageView) convertView.findViewById(R.id.select_img);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        MenuData menuData = datas.get(position);
        mViewHolder.mMenuImg.setImageResource(menuData.getMenuImgId());
        mViewHolder.mNameTv.setText(menuData.getMenuName());
        // Both branches set visibility because a recycled row keeps the mark state of its earlier
        // position.
        if (index == position) {
            mViewHolder.mSelectImg.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.mSelectImg.setVisibility(View.GONE);
        }

        return convertView;

    }

    public int getSelect() {
        return index;
    }

    private class ViewHolder {
        ImageView mSelectImg;
        ImageView mMenuImg;
        TextView mNameTv;
    }
}
