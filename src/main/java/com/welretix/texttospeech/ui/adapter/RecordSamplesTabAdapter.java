/*
 * List adapter for recorded samples. Each row shows a title, a human-readable size, an export
 * button and a play button, and both clicks go to the event listener. The adapter owns an
 * Mp3Player and registers itself as its PlayListener. Start, stop and finish callbacks only flip
 * the isPlaying flag. A play click notifies the listener first and then records the row as the
 * selected position. stopPlay stops the player only while it is playing or preparing.
 */
package com.welretix.texttospeech.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.base.play.Mp3Player;
import com.welretix.texttospeech.bl.bizinterface.model.RecordSamples;
import com.welretix.texttospeech.bl.common.DeviceInformation;
import com.my.utils.strings.StringUtil;

import java.util.List;

public class RecordSamplesTabAdapter extends BaseAdapter implements Mp3Player.PlayListener {

    private List<RecordSamples.ItemsBean> mItems;
    private RecordSamplesEventListener mListener;
    /**
     * Two for devices wider than 960, otherwise one; for example a width of 1080 gives 2 and
     * exactly 960 gives 1.
     */
    private int mSepHeight;
    private boolean isPlaying = false;
    /**
     * Minus one means no row selected; setPosition sets it on a play click.
     */
    private int mSelectPosition = -1;
    private Mp3Player mPlayer;
    private int pageIndex = 0;
    private View mSelectView;
    /**
     * Minus one until setOpenIndex is called.
     */
    private int mOpeningIndex = -1;

    public interface RecordSamplesEventListener {
        void onExportBtnClick(RecordSamples.ItemsBean data);

        void onPlayBtnClick(View itemView, int position);
    }

    public RecordSamplesTabAdapter(List<RecordSamples.ItemsBean> items, RecordSamplesEventListener listener, int index) {
        this.mItems = items;
        this.mListener = listener;
        this.pageIndex = index;
        if (DeviceInformation.getDeviceWidth(MyApplication.getInstance()) > 960) {
            mSepHeight = 2;
        } else {
            mSepHeight = 1;
        }
        // Registering this adapter as the listener is what keeps isPlaying in step with the
        // player.
        mPlayer = new Mp3Player();
        mPlayer.setListener(this);
    }

    /**
     * Swaps the list reference and redraws every row.
     */
    public void replaceData(List<RecordSamples.ItemsBean> items) {
        this.mItems = items;
        notifyDataSetChanged();
    }

    public void setOpenIndex(int openIndex) {
        mOpeningIndex = openIndex;
    }

    public void stopPlay() {
        // The guard keeps stop from being called on a player that is idle or not yet created.
        if (null != mPlayer && (mPlayer.isPlaying() || mPlayer.isPreparing())) {
            mPlayer.stop();
        }
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    private static class ChildHolder {
        TextView titleTv;
        TextView sizeTv;
        ImageView soundIcon;
        LinearLayout hintLayout;
        LinearLayout exportLayout, playLayout;
        FrameLayout adLayout;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the sample object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildHolder holder = null;
        // A new row inflates the layout and caches its views in a holder tag; a recycled row
        // reuses the cached holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.record_samples_tab_adapter, null);
            holder = new ChildHolder();
            holder.titleTv = (TextView) convertView.findViewById(R.id.title);
            holder.sizeTv = (TextView) convertView.findViewById(R.id.size);
            holder.soundIcon = (ImageView) convertView.findViewById(R.id.sound_line);
            holder.hintLayout = (LinearLayout) convertView.findViewById(R.id.hint);
            holder.exportLayout = (LinearLayout) convertView.findViewById(R.id.export_layout);
            holder.playLayout = (LinearLayout) convertView.findViewById(R.id.play_layout);
            holder.adLayout = (FrameLayout) convertView.findViewById(R.id.ad_content);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        final RecordSamples.ItemsBean data = mItems.get(position);
        holder.titleTv.setText(data.getTitle());
        // The size string is parsed as a long byte count, so a value that is not a decimal number
        // makes Long.parseLong throw NumberFormatException.
        holder.sizeTv.setText(String.format(MyApplication.getInstance().getString(R.string.record_size), StringUtil.bytesToHuman(Long.parseLong(data.getSize()))));
        // Listeners are rebound on every call so a recycled row acts on its current item, not the
        // one it last showed.
        holder.exportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onExportBtnClick(data);
            }
        });

        holder.playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 处理点击事件
                mListener.onPlayBtnClick(view, position);
                // The listener sees the click before the selected position changes.
                setPosition(position);
            }
        });

        return convertView;
    }

    /**
     * Puts a row back to its idle look: the play button is shown and the sound line is hidden; a
     * null view is ignored.
     */
    public void resetView(final View mView) {
        if (mView != null) {
            mView.findViewById(R.id.play_layout).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.sound_line).setVisibility(View.GONE);
        }
    }


    public void setPosition(int position) {
        mSelectPosition = position;
    }

    @Override
    public void onPlayPrepared() {

    }

    @Override
    public void onPlayStart() {
        isPlaying = true;
    }

    @Override
    public void onPlayStop() {
        isPlaying = false;
    }

    @Override
    public void onPlayFinished() {
        isPlaying = false;
    }
}
