/*
 * List adapter for an anchor's sample clips. Each row shows a name and description, a play toggle
 * and a make button. The index field holds the playing row, with minus one meaning none. A toggle
 * tap either clears index and reports a stop, or sets index to the row and reports a play with its
 * URL. The list is then redrawn so every icon follows index. isRealEnable picks the make button's
 * background and whether its click reports minus one or the row position. The play listener must
 * be set before any click, because the handlers call it without a null check.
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
import com.welretix.texttospeech.bl.bizinterface.model.AnchorDetails;
import com.welretix.texttospeech.bl.interfaces.OnPlayListener;

import java.util.List;

public class SampleAdapter extends BaseAdapter {

    boolean  isRealEnable;
    List<AnchorDetails.AnchorsBean.SampleBean> items;

    Context context;

    /**
     * Takes effect on the next redraw, as it does not call notifyDataSetChanged.
     */
    public void  setRealEnable(boolean b) {
        this.isRealEnable = b;
    }
    public void setOnPlayListener(OnPlayListener onPlayListener) {
        this.onPlayListener = onPlayListener;
    }

    OnPlayListener onPlayListener;

    public SampleAdapter(Context context) {
        this.context = context;
    }


    /**
     * Sets the playing row without redrawing.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    int  index=-1;
    public void setItems(List<AnchorDetails.AnchorsBean.SampleBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // Zero until setItems supplies a non-null list.
        return items ==null?0: items.size();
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
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_sample, null);
            viewHolder = new ViewHolder();
            viewHolder.mTitleTv = convertView.findViewById(R.id.m_title_tv);
            viewHolder.mTagTv = convertView.findViewById(R.id.m_tag_tv);
            viewHolder.mPlayIv = convertView.findViewById(R.id.m_play_iv);
            viewHolder.mMakeTv = convertView.findViewById(R.id.m_make_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mTitleTv.setText(items.get(position).getName());
        viewHolder.mTagTv.setText(items.get(position).getDesc());
      // Only the row equal to index gets the pause icon.
      if (index==position){
          viewHolder.mPlayIv.setImageResource(R.mipmap.real_pause);
      }else{
          viewHolder.mPlayIv.setImageResource(R.mipmap.real_play);
      }
      final ViewHolder holder = viewHolder;
        viewHolder.mPlayIv. setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, with index 2, tapping row 2 sets index to minus one and reports an
                // empty URL with false; tapping row 4 instead sets index to 4 and reports row 4's
                // URL with true. The icon set inside either branch is replaced when
                // notifyDataSetChanged redraws the row from the new index.
                if(index==position){
                 //暂停，停止播放
                    index=-1;
                    holder.mPlayIv. setImageResource(R.mipmap.real_pause);
                    onPlayListener.onPlayClick("",false);
                }else{
                   //播放
                    holder.mPlayIv. setImageResource(R.mipmap.real_play);
                    index=position;
                    onPlayListener.onPlayClick( items.get(position).getUrl(),true);
                }
                notifyDataSetChanged();

            }
        });

        // When enabled, the make click reports minus one instead of the row position.
        if(isRealEnable){
            viewHolder.mMakeTv.setBackgroundResource(R.drawable.rect_gray_5);
            viewHolder.mMakeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPlayListener.onMakeClick( -1);
                }
            });
        }else{
            viewHolder.mMakeTv.setBackgroundResource(R.drawable.rect_theme_5);
            viewHolder.mMakeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPlayListener.onMakeClick( position);
                }
            });
        }


        return convertView;
    }

    private static class ViewHolder {
        TextView mTitleTv;
        TextView mMakeTv;
        TextView mTagTv;
        ImageView mPlayIv;
    }
}
