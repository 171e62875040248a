/*
 * List adapter for listening records. Each row shows a name taken from desc, then title, then
 * text, whichever is first non-empty. Below it goes a line naming the background music and the
 * voice. A share control passes the row's entry to the listener. The list is swapped with
 * replaceData, which redraws.
 */
package com.welretix.texttospeech.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.db.TTSData;
import com.my.utils.strings.StringUtil;

import java.util.ArrayList;

/**
 * 描述：试听记录适配器
 */

public class SampleListAdapter extends BaseAdapter {
    private ArrayList<TTSData> mTtsDatas;
    private OnSampleClickListener mListener;

    public interface OnSampleClickListener {
        void onClickShare(TTSData data);
    }

    public SampleListAdapter(ArrayList<TTSData> datas, OnSampleClickListener listener) {
        this.mTtsDatas = datas;
        this.mListener = listener;
    }

    public void replaceData(ArrayList<TTSData> datas) {
        this.mTtsDatas = datas;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // The list must be non-null, since size is called on it directly.
        return mTtsDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.sample_item, null);
            holder = new ViewHolder();
            holder.mNameTv = convertView.findViewById(R.id.work_name);
            holder.mShare = convertView.findViewById(R.id.share);
            holder.mTtsInfo = (TextView) convertView.findViewById(R.id.tts_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TTSData data = mTtsDatas.get(position);
        // The precedence is desc, then title, then text; for example, an empty desc with a
        // non-empty title shows the title.
        if (StringUtil.isEmpty(data.desc)) {
            if (StringUtil.isEmpty(data.title)) {
                holder.mNameTv.setText(data.text);
            } else {
                holder.mNameTv.setText(data.title);
            }
        } else {
            holder.mNameTv.setText(data.desc);
        }
        holder.mTtsInfo.setText(getTtsInfo(data.bgMusicName, data.voiceName));
        // Rebound on every call so a recycled row shares its current entry; with no listener the
        // tap does nothing.
        holder.mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickShare(data);
                }
            }
        });

        return convertView;
    }

    /**
     * An empty or null name is replaced by a fixed placeholder. The background name fills the
     * first slot of the format and the voice name the second.
     */
    private String getTtsInfo(String bgName, String voiceName) {
        bgName = StringUtil.isEmpty(bgName) ? "无" : bgName;
        voiceName = StringUtil.isEmpty(voiceName) ? "无" : voiceName;
        return String.format("背景音乐:%1$s   发音人:%2$s", bgName, voiceName);
    }

    private static class ViewHolder {
        TextView mNameTv;
        View mShare;
        TextView mTtsInfo;
    }
}
