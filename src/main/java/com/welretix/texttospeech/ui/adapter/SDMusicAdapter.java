/*
 * List adapter for saved TTS entries. Each row shows a shortened title, the anchor icon for the
 * entry's voice name, that voice name, the duration and a play icon. The row at mPlayPosition
 * shows a pause icon, and setPlayPosition moves that marker and redraws the list. Taps on the play
 * icon go to the listener with the entry and its position. The adapter never changes the play
 * position itself, so the caller must call setPlayPosition to update the icons.
 */
package com.welretix.texttospeech.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.db.TTSData;
import com.welretix.texttospeech.bl.tts.AnchorManager;
import com.my.utils.strings.StringUtil;

import java.util.ArrayList;

public class SDMusicAdapter extends BaseAdapter {

    private ArrayList<TTSData> mTtsDatas;
    private OnAddWorkClickListener mListener;
    public int index = -1;
    private Context mContext;
    //播放的位置
    private int mPlayPosition = -1;

    public SDMusicAdapter(ArrayList<TTSData> data, OnAddWorkClickListener listener, Context context) {
        this.mTtsDatas = data;
        this.mListener = listener;
        this.mContext = context;
    }

    public void replaceData(ArrayList<TTSData> data) {
        this.mTtsDatas = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null, since size is called on it directly.
        return mTtsDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mTtsDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Pass minus one to show every row with the play icon.
     */
    public void setPlayPosition(int playPosition) {
        this.mPlayPosition = playPosition;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        // A new row inflates the layout and caches its views in the tag; a recycled row reuses
        // them.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.my_work_item, null);
            holder.mAnchorImg = (ImageView) view.findViewById(R.id.anchor_img);
            holder.mTitleTv = (TextView) view.findViewById(R.id.tv_title);
            holder.mArtistTv = (TextView) view.findViewById(R.id.tv_artist);
            holder.mDurationTv = (TextView) view.findViewById(R.id.tv_duration);
            holder.mPlayImg = (ImageView) view.findViewById(R.id.play_img);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        //视图赋值
        final TTSData data = mTtsDatas.get(position);
        // The title is taken from the first non-empty of title, desc and text. Values longer than
        // ten characters are cut to their first nine, so a twelve-character title shows characters
        // 0 to 8, while one of exactly ten is shown whole.
        if (StringUtil.isNotEmpty(data.title)) {// 标题 不为空
            if (data.title.length() > 10) {
                holder.mTitleTv.setText(data.title.substring(0, 9));
            } else {
                holder.mTitleTv.setText(data.title);
            }
        } else if (StringUtil.isNotEmpty(data.desc)) {
            if (data.desc.length() > 10) {
                holder.mTitleTv.setText(data.desc.substring(0, 9));
            } else {
                holder.mTitleTv.setText(data.desc);
            }
        } else {
            // Here text is used without an empty check, so it must be non-null when both title and
            // desc are empty.
            if (data.text.length() > 10) {
                holder.mTitleTv.setText(data.text.substring(0, 9));
            } else {
                holder.mTitleTv.setText(data.text);
            }
        }

        if (position == mPlayPosition) {
            holder.mPlayImg.setImageResource(R.mipmap.icon_pause);
        } else {
            holder.mPlayImg.setImageResource(R.mipmap.icon_play);
        }

        int imgId = -1;
        // The anchor is found by the entry's voice name. A missing anchor, or an icon id of minus
        // one, falls back to the default avatar.
        if (AnchorManager.instance().getAnchorByName(data.voiceName) != null) {
            imgId = AnchorManager.instance().getAnchorByName(data.voiceName).getIcon();
            if (-1 != imgId) {
                holder.mAnchorImg.setImageResource(imgId);
            } else {
                holder.mAnchorImg.setImageResource(R.drawable.woman_1);
            }
        } else {
            holder.mAnchorImg.setImageResource(R.drawable.woman_1);
        }
        holder.mArtistTv.setText(data.voiceName);
        holder.mDurationTv.setText(data.getDuration());

        //视图点击绑定

        holder.mPlayImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPlayClick(data, position);
                }
            }
        });

        // The row position is stored on the title view as its tag.
        holder.mTitleTv.setTag(position);
        return view;
    }

    private class ViewHolder {
        ImageView mAnchorImg;
        TextView mTitleTv;
        TextView mArtistTv;
        TextView mDurationTv;
        ImageView mPlayImg;
    }

    /**
     * 回调
     */
    public interface OnAddWorkClickListener {
        void onPlayClick(TTSData tts, int position);
    }

}
