/*
 * RecyclerView holder that looks up the item's text view and image view once, so binding code can
 * set them directly without repeated lookups.
 */
package com.welretix.texttospeech.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welretix.texttospeech.R;

class RecyclerHolder extends RecyclerView.ViewHolder {

    TextView mVipTv;
    ImageView mVipIv;
    private View view;

    public RecyclerHolder(View itemView) {
        super(itemView);
        mVipTv = itemView.findViewById(R.id.m_vip_tv);
        mVipIv = itemView.findViewById(R.id.m_vip_iv);
    }
}
