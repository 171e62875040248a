/*
 * Lists the AudioInfo pieces to be merged, showing each one either as a music row or as a
 * silence-delay row. Type 1 items show the anchor icon, title, anchor name and background music
 * name. All other types show a SeekBar in whole seconds, and moving it writes the delay back into
 * the item in milliseconds and calls onDelay. Both kinds of row have up, down and close images.
 * These report the row position and a code through onChange, and the host must set
 * OnChangeListener before any of them is tapped.
 */
package com.welretix.texttospeech.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.AudioInfo;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.welretix.texttospeech.bl.tts.AnchorManager;

import java.util.List;

public class MergeAdapter extends BaseAdapter {
    Context context;
    List<AudioInfo> items;
    OnChangeListener onChangeListener;

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * onChange carries the position and 1, 2 or 3 for the up, down or close image. The codes are
     * the same in both row kinds, so the host tells them apart by the item's type.
     */
    public interface OnChangeListener {
        void onChange(int position, int type);

        void onDelay();
    }

    public MergeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the list; the caller redraws.
     */
    public void setItems(List<AudioInfo> list) {
        items = list;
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder h;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_audio_merge, null);
            h = new ViewHolder();
            h.mMusicLl = view.findViewById(R.id.m_music_ll);
            h.mHeadIv = view.findViewById(R.id.m_head_iv);
            h.mTitleTv = view.findViewById(R.id.m_title_tv);
            h.mAnchorTv = view.findViewById(R.id.m_anchor_tv);
            h.mMusicTv = view.findViewById(R.id.m_music_tv);
            h.mUpMusicIv = view.findViewById(R.id.m_up_music_iv);
            h.mDownMusicIv = view.findViewById(R.id.m_down_music_iv);
            h.mCloseMusicIv = view.findViewById(R.id.m_close_music_iv);
            h.mDelayRl = view.findViewById(R.id.m_delay_rl);
            h.mDelayBar = view.findViewById(R.id.m_delay_bar);
            h.mSecondsTv = view.findViewById(R.id.m_seconds_tv);
            h.mUpDelayIv = view.findViewById(R.id.m_up_delay_iv);
            h.mDownDelayIv = view.findViewById(R.id.m_down_delay_iv);
            h.mCloseDelayIv = view.findViewById(R.id.m_close_delay_iv);
            view.setTag(h);
        } else {
            h = (ViewHolder) view.getTag();
        }
        // Both sections live in every row layout, and one of them is hidden here, so a recycled
        // row can switch kinds.
        if (items.get(position).type == 1) {
            h.mMusicLl.setVisibility(View.VISIBLE);
            h.mDelayRl.setVisibility(View.GONE);
            // The anchor is looked up by the stored name to get its icon.
            CommonUtils.setAnchorIcon(context, h.mHeadIv, AnchorManager.instance().getAnchorByName(items.get(position).anchorname));
            h.mTitleTv.setText(items.get(position).title);
            h.mAnchorTv.setText("主播：" + items.get(position).anchorname);
            h.mMusicTv.setText("背景音乐：" + items.get(position).bgmname);

            h.mUpMusicIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onChangeListener.onChange(position, 1);
                }
            });

            h.mDownMusicIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onChangeListener.onChange(position, 2);
                }
            });

            h.mCloseMusicIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onChangeListener.onChange(position, 3);
                }
            });
        } else {
            h.mMusicLl.setVisibility(View.GONE);
            h.mDelayRl.setVisibility(View.VISIBLE);
            // Clears the listener left from the row's earlier binding before setting progress.
            // Otherwise setProgress would fire it and write this delay into the item at the old
            // position.
            h.mDelayBar.setOnSeekBarChangeListener(null);
            // Milliseconds become whole seconds by integer division, e.g. 2500 ms shows as 2.
            h.mDelayBar.setProgress(items.get(position).duration / 1000);
            // Reads the value back from the bar so the label shows what the bar accepted after any
            // clamping to its maximum.
            h.mSecondsTv.setText(h.mDelayBar.getProgress() + "秒");
            h.mDelayBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    h.mSecondsTv.setText(progress + "秒");
                    // Writes the delay straight into the shared item, e.g. progress 3 stores 3000;
                    // a stored 2500 becomes 2000 as soon as the bar moves.
                    items.get(position).duration = progress * 1000;
                    onChangeListener.onDelay();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // The delay row sends the same 1, 2 and 3 codes as the music row's images.
            h.mUpDelayIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onChangeListener.onChange(position, 1);
                }
            });
            h.mDownDelayIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onChangeListener.onChange(position, 2);
                }
            });
            h.mCloseDelayIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onChangeListener.onChange(position, 3);
                }
            });
        }
        return view;
    }

    private static class ViewHolder {
        LinearLayout mMusicLl;
        ImageView mHeadIv;
        TextView mTitleTv;
        TextView mAnchorTv;
        TextView mMusicTv;
        ImageView mUpMusicIv;
        ImageView mDownMusicIv;
        ImageView mCloseMusicIv;

        RelativeLayout mDelayRl;
        SeekBar mDelayBar;
        TextView mSecondsTv;
        ImageView mUpDelayIv;
        ImageView mDownDelayIv;
        ImageView mCloseDelayIv;
    }
}
