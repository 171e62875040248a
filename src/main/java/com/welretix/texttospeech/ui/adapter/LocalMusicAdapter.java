/*
 * Lists local music files, each row with name, size in MB, a play/pause image and a selection
 * mark. In normal mode a tap on the row calls onClickItem; in delete mode it instead flips that
 * position's entry in map and updates the mark at once. The caller supplies the songs, the mode,
 * the playing index and the selection map through setters. None of these setters redraws, so the
 * caller must call notifyDataSetChanged afterwards.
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
import com.welretix.texttospeech.bl.bgmusic.Song;

import java.util.HashMap;
import java.util.List;

public class LocalMusicAdapter extends BaseAdapter {
    Context context;
    List<Song> songList;
    boolean isDelete;
    OnLocalMusicClickListener mClickListener;
    /**
     * Selection flags keyed by row position; read and written only while delete mode is on.
     */
    HashMap<Integer, Boolean> map = new HashMap<>();
    public LocalMusicAdapter(Context context,OnLocalMusicClickListener listener) {
        this.context = context;
        this.mClickListener = listener;
    }

    /**
     * Keeps the caller's map object itself, so row taps in delete mode change that same map and
     * the caller can read the choices from it.
     */
    public void setMap(HashMap<Integer, Boolean> mMap){
        map = mMap;
    }
    private int mPlayIndex = -1;  // 正在播放的

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public void setSongList(List<Song> songList) {
        this.songList = songList;
    }

    public void setPlaying(int position) {
        mPlayIndex = position;
    }

    public interface OnLocalMusicClickListener {
        void onPlayItem(int position, Song song);

        void onClickItem(int position, Song song);
    }

    @Override
    public int getCount() {
        return songList == null ? 0 : songList.size();
    }

    /**
     * Returns the position boxed as an Integer, not the song.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Final so the row click listener can update this row's selection image directly.
        final ViewHolder h;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_local_music, null);
            h = new ViewHolder();
            h.mNameTv = view.findViewById(R.id.m_name_tv);
            h.mSizeTv = view.findViewById(R.id.m_size_tv);
            h.mPathTv = view.findViewById(R.id.m_path_tv);
            h.mPlayIv = view.findViewById(R.id.m_play_iv);
            h.mChoiceIv = view.findViewById(R.id.m_choice_iv);
            view.setTag(h);
        } else {
            h = (ViewHolder) view.getTag();
        }
        final int position = i;
        final Song song = songList.get(position);
        // In delete mode every shown position needs an entry in map, since map.get's Boolean is
        // unboxed in the if.
        if (isDelete) {
            h.mChoiceIv.setVisibility(View.VISIBLE);
            if (map.get(position)) {
                h.mChoiceIv.setImageResource(R.mipmap.icon_choice_red);
            } else {
                h.mChoiceIv.setImageResource(R.mipmap.icon_unchoose);
            }
        } else {
            h.mChoiceIv.setVisibility(View.GONE);
        }
        h.mNameTv.setText(song.name);
        // Bytes to megabytes with one decimal, e.g. 3670016 / 1024 / 1024 = 3.5, shown as 3.5MB.
        h.mSizeTv.setText("大小:" + String.format("%.1fMB", ((song.size / 1024.0 / 1024.0))));
        if (position == mPlayIndex) {
            h.mPlayIv.setImageResource(R.mipmap.icon_pause);
        } else {
            h.mPlayIv.setImageResource(R.mipmap.icon_play);
        }
        h.mPlayIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {
                    mClickListener.onPlayItem(position, song);
                }
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same row tap either opens the song or toggles selection, depending on
                // isDelete when the tap happens, not when the row was bound.
                if (!isDelete) {
                    if (mClickListener != null) {
                        mClickListener.onClickItem(position, song);
                    }
                } else {
                    // The image is changed in place instead of redrawing the list, so the map
                    // entry and the mark stay in step without notifyDataSetChanged.
                    if (map.get(position)){
                        map.put(position,false);
                        h.mChoiceIv.setImageResource(R.mipmap.icon_unchoose);
                    }else{
                        map.put(position,true);
                        h.mChoiceIv.setImageResource(R.mipmap.icon_choice_red);
                    }
                }
            }
        });
        return view;
    }

    private static class ViewHolder {
        TextView mNameTv;
        TextView mSizeTv;
        TextView mPathTv;
        ImageView mPlayIv;
        ImageView mChoiceIv;
    }
}
