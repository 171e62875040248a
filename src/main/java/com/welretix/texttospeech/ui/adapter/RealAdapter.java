/*
 * Lists anchors from AnchorDetails, each row with an avatar, "主播：" plus the name, and the anchor's
 * introduction. Avatars with an icon URL are loaded through GlideLoader, and others fall back to a
 * bundled default image. Items are set by the host, and setItems does not redraw.
 */
package com.welretix.texttospeech.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.AnchorDetails;
import com.welretix.texttospeech.bl.common.GlideLoader;
import com.my.utils.strings.StringUtil;

import java.util.List;

public class RealAdapter extends BaseAdapter {
    Context context;
    private List<AnchorDetails.AnchorsBean> items;
    int index = -1;

    public RealAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores a row index that getView does not read.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public void setItems(List<AnchorDetails.AnchorsBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder h;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_real, null);
            h = new ViewHolder();
            h.mHeadIv = (ImageView) view.findViewById(R.id.m_head_iv);
            h.mDescTv = (TextView) view.findViewById(R.id.m_desc_tv);
            h.mNameTv = (TextView) view.findViewById(R.id.m_name_tv);
            view.setTag(h);
        } else {
            h = (ViewHolder) view.getTag();
        }

        AnchorDetails.AnchorsBean anchorsBean = items.get(i);

        // The default image is set explicitly for empty icons so a recycled row does not keep the
        // previous anchor's avatar.
        if (StringUtil.isEmpty(anchorsBean.getAnchor().getIcon())) {
            h.mHeadIv.setImageResource(R.drawable.avatar_default);
        } else {
            // The context is cast to Activity for GlideLoader, so this adapter must be built with
            // an Activity, or the cast throws ClassCastException.
            GlideLoader.init((Activity)context).applyDefault().load(anchorsBean.getAnchor().getIcon()).into(h.mHeadIv);
        }

        h.mNameTv.setText("主播：" + anchorsBean.getAnchor().getName());

        h.mDescTv.setText(anchorsBean.getAnchor().getIntroduce());

        return view;
    }

    private static class ViewHolder {
        ImageView mHeadIv;
        TextView mNameTv;
        TextView mDescTv;
    }
}
