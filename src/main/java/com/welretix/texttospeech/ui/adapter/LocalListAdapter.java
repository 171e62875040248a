/*
 * Shows the device's local songs in a list, each row with title, artist, formatted duration and a
 * play/pause image. The constructor loads the songs at once through LocalMusic, and replaceData
 * swaps in a new list and redraws. The host reports the playing row through setPlaying, and
 * getView shows the pause icon on that row only. Taps on a row's play image go back to the host
 * through OnLocalMusicClickListener, carrying the song and position.
 */
package com.welretix.texttospeech.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bgmusic.LocalMusic;
import com.welretix.texttospeech.bl.bgmusic.Song;

import java.util.ArrayList;
import java.util.List;

public class LocalListAdapter extends BaseAdapter {

    private List<Song> mSongDatas;
    private OnLocalMusicClickListener mListener;
    private Context mContext;
    public int index = -1; // 选中列表的行
    private int mPlayPosition = -1; // 正在播放音乐的位置

    public interface OnLocalMusicClickListener {
        void onPlayClick(Song song, int position);
    }

    public LocalListAdapter(Context context, OnLocalMusicClickListener listener) {
        mSongDatas = LocalMusic.getLocalMusic(context);
        mListener = listener;
        mContext = context;
    }

    /**
     * Replaces the list reference outright and redraws, so the adapter then reads the caller's
     * list directly.
     */
    public void replaceData(ArrayList<Song> songList) {
        mSongDatas = songList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSongDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mSongDatas.get(position);
    }

    /**
     * Ids are plain positions, so they are not stable across replaceData.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        final View rowView;

        // A recycled row already holds its looked-up child views in its tag, so findViewById runs
        // only when a row is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = View.inflate(mContext, R.layout.my_work_item, null);
            holder.mAnchorImg = (ImageView) rowView.findViewById(R.id.anchor_img);
            holder.mTitleTv = (TextView) rowView.findViewById(R.id.tv_title);
            holder.mArtistTv = (TextView) rowView.findViewById(R.id.tv_artist);
            holder.mDurationTv = (TextView) rowView.findViewById(R.id.tv_duration);
            holder.mPlayImg = (ImageView) rowView.findViewById(R.id.play_img);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder) rowView.getTag();
        }

        final Song data = mSongDatas.get(position);
        holder.mTitleTv.setText(data.name);

        // 更新当前正在播放的列表的页面
        if (position == mPlayPosition) {
            holder.mPlayImg.setImageResource(R.mipmap.icon_pause);
        } else {
            holder.mPlayImg.setImageResource(R.mipmap.icon_play);
        }

        holder.mArtistTv.setText(data.singer);
        holder.mDurationTv.setText(LocalMusic.formatTime(data.duration));

        // The listener captures the song and position of this bind; each rebind of a recycled row
        // installs a fresh one, so a tap always reports the song now shown.
        holder.mPlayImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onPlayClick(data, position);
                }
            }
        });

        holder.mTitleTv.setTag(position);
        return rowView;
    }

    /**
     * Redraws the whole list so the old row goes back to the play icon and the new one shows
     * pause; -1 never equals a position, so it clears the marker.
     */
    public void setPlaying(int index) {
        mPlayPosition = index;
        notifyDataSetChanged();
    }

    public Song getSelect(int i) {
        return mSongDatas.get(i);
    }

    private class ViewHolder {
        ImageView mAnchorImg;
        TextView mTitleTv;
        TextView mArtistTv;
        TextView mDurationTv;
        ImageView mPlayImg;
    }
}
