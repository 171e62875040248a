/*
 * Shows text samples in a list, each row with a title, the anchor and background names, an anchor
 * icon looked up through AnchorManager, a play area and a make button. Tapping the play area
 * streams the sample's mp3 through one Mp3Player. The make button passes the sample's text and
 * anchor id to the TextSamplesEventListener and then stops playback. mSelectPosition records the
 * row being played and mSelectView the play layout that shows that state; getView matches recycled
 * rows to both, and the player callbacks switch that layout between progress wheel, pause icon and
 * play icon. The player and the selected view are static, so every instance shares them.
 */
package com.welretix.texttospeech.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.base.play.Mp3Player;
import com.welretix.texttospeech.bl.bizinterface.model.TextSamples;
import com.welretix.texttospeech.bl.tts.Anchor;
import com.welretix.texttospeech.bl.tts.AnchorManager;
import com.welretix.texttospeech.bl.common.DeviceInformation;

import java.util.List;

public class TextSamplesTabAdapter extends BaseAdapter implements Mp3Player.PlayListener {

    private List<TextSamples.ItemsBean> mItems;
    private TextSamplesEventListener mListener;
    /**
     * Static and shared: each new adapter stops the earlier playback in its constructor and
     * replaces the player, so callbacks then reach only the newest adapter.
     */
    private static Mp3Player mPlayer;
    /**
     * Play layout of the row that currently shows playback state; set on a tap or when a recycled
     * view is bound to mSelectPosition, and cleared when that layout is rebound to another row or
     * stopPlay runs.
     */
    private static View mSelectView;
    private int mSepHeight;
    private int pageIndex = 0;
    private boolean isPlaying = false;

    public TextSamplesTabAdapter(List<TextSamples.ItemsBean> items, TextSamplesEventListener listener, int pageIndex) {
        mItems = items;
        mListener = listener;
        this.pageIndex = pageIndex;
        int deviceWidth = DeviceInformation.getDeviceWidth(MyApplication.getInstance());
        if (deviceWidth > 960) {
            mSepHeight = 2;
        } else {
            mSepHeight = 1;
        }
        // Stops any sound still playing from an earlier adapter before the shared player is
        // replaced, and returns that row to the play icon.
        if (mPlayer != null) {
            stopPlay();
        }
        mPlayer = new Mp3Player();
        mPlayer.setVolume(1.0f);
        // Registers this adapter for the start, prepared, stop and finished callbacks below.
        mPlayer.setListener(this);
    }

    public void replaceData(List<TextSamples.ItemsBean> demoItems) {
        mItems = demoItems;
        notifyDataSetChanged();
    }

    /**
     * Position of the row whose sample was last started; -1 means none.
     */
    private int mSelectPosition = -1;

    public void setPosition(int selectPosition) {
        mSelectPosition = selectPosition;
    }

    private int mOpeningIndex = -1;

    public void setOpenIndex(int openIndex) {
        mOpeningIndex = openIndex;
    }

    /**
     * Does nothing unless the player is playing or preparing; then it stops it and, if a row shows
     * that state, resets the row to the play icon and clears both the position and the view.
     */
    public void stopPlay() {
        if (mPlayer.isPlaying() || mPlayer.isPreparing()) {
            mPlayer.stop();
            if (mSelectView != null) {
                mSelectPosition = -1;
                mSelectView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
                mSelectView.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
                ((ImageView) mSelectView.findViewById(R.id.play_btn)).setImageResource(R.mipmap.icon_play);
                mSelectView = null;
            }
        }
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.text_samples_tab_adapter, null);
            holder = new ChildHolder();
            holder.titleTv = (TextView) convertView.findViewById(R.id.title);
            holder.hintTv = (TextView) convertView.findViewById(R.id.hint);
            holder.makeBtn = (ImageView) convertView.findViewById(R.id.make_btn);
            holder.anchorIcon = (ImageView) convertView.findViewById(R.id.anchor_icon);
            holder.mPlayLayout = (RelativeLayout) convertView.findViewById(R.id.play_layout);
            holder.mPlayLayout.setTag(holder);
            convertView.setTag(holder);
        } else {
            // A recycled row may still show another item's play state, so it is reset here to
            // match mSelectPosition.
            holder = (ChildHolder) convertView.getTag();
            if (mSelectPosition != position) {
                // This layout held the selected state for another position, so it must stop
                // receiving the player's UI updates.
                if (mSelectView == holder.mPlayLayout) {
                    mSelectView = null;
                }
                holder.mPlayLayout.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
                holder.mPlayLayout.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
                ((ImageView) holder.mPlayLayout.findViewById(R.id.play_btn)).setImageResource(R.mipmap.icon_play);
            } else {
                // The row being played came back into view on a recycled layout, so this layout
                // becomes the one the callbacks update: pause icon while the player is active,
                // play icon otherwise.
                mSelectView = holder.mPlayLayout;
                if (mPlayer.isPlaying() || mPlayer.isPreparing()) {
                    holder.mPlayLayout.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
                    holder.mPlayLayout.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
                    ((ImageView) holder.mPlayLayout.findViewById(R.id.play_btn)).setImageResource(R.mipmap.icon_pause);
                } else {
                    holder.mPlayLayout.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
                    holder.mPlayLayout.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
                    ((ImageView) holder.mPlayLayout.findViewById(R.id.play_btn)).setImageResource(R.mipmap.icon_play);
                }
            }
        }
        final TextSamples.ItemsBean data = mItems.get(position);
        // The default icon is set first, so a recycled row does not keep the previous anchor's
        // icon when the id has no Anchor.
        holder.anchorIcon.setImageResource(R.drawable.icon_woman);
        holder.titleTv.setText(data.getTitle());
        holder.hintTv.setText(data.getAnchorname() + " " + data.getBgname());
        if (data.getAnchorid().contains("xzs_")) {
            data.setAnchorid(data.getAnchorid().replaceAll("xzs_", "xzs_"));
        }
        Anchor anchorById = AnchorManager.instance().getAnchorById(data.getAnchorid());
        if (anchorById != null) {
            holder.anchorIcon.setImageResource(anchorById.getIcon());
        }
        // Hands the sample to the listener, then stops any preview that is playing.
        holder.makeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onMakeBtnClick(data.getText(), data.getAnchorid());
                stopPlay();
            }
        });
        holder.mPlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Another row was tapped, or no row is selected. For example, tapping row 2 while
                // row 0 plays sets mSelectPosition to 2, turns row 0 back to the play icon, points
                // mSelectView at row 2's layout, stops the player and starts row 2's url;
                // onPlayStart then shows row 2's progress wheel.
                if (mSelectView == null || mSelectPosition != position) {
                    mSelectPosition = position;
                    if (mSelectView != null && mPlayer != null && (mPlayer.isPlaying() || mPlayer.isPreparing())) {
                        mSelectView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
                        mSelectView.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
                        ((ImageView) mSelectView.findViewById(R.id.play_btn)).setImageResource(R.mipmap.icon_play);
                        mSelectView = v;
                        mPlayer.stop();
                    } else {
                        mSelectView = v;
                    }
                    mPlayer.play(data.getMp3url());

                } else {
                    // Tapping the same row again toggles: a playing or preparing sample is stopped
                    // and its icon reset, otherwise the same url is played again.
                    if (mPlayer != null && (mPlayer.isPlaying() || mPlayer.isPreparing())) {
                        mPlayer.stop();
                        if (mSelectView != null) {
                            mSelectView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
                            mSelectView.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
                            ((ImageView) mSelectView.findViewById(R.id.play_btn)).setImageResource(R.mipmap.icon_play);
                        }
                    } else {
                        mPlayer.play(data.getMp3url());
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Caches a row's views; mPlayLayout also carries the holder as its tag.
     */
    private static class ChildHolder {
        TextView titleTv;
        ImageView anchorIcon;
        ImageView makeBtn;
        TextView hintTv;
        RelativeLayout mPlayLayout;
    }

    /**
     * Loading has begun: the selected row hides its button and shows the progress wheel until
     * onPlayPrepared.
     */
    @Override
    public void onPlayStart() {
        isPlaying = true;
        if (mSelectView != null) {
            mSelectView.findViewById(R.id.progress_wheel).setVisibility(View.VISIBLE);
            mSelectView.findViewById(R.id.play_btn).setVisibility(View.GONE);
        }
    }

    /**
     * Loading is done: the wheel is hidden and the button shows the pause icon.
     */
    @Override
    public void onPlayPrepared() {
        if (mSelectView != null) {
            mSelectView.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
            mSelectView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
            ((ImageView) mSelectView.findViewById(R.id.play_btn)).setImageResource(R.mipmap.icon_pause);
        }
    }

    @Override
    public void onPlayStop() {
        isPlaying = false;
    }

    /**
     * At the end of a sample the selected row returns to the play icon. mSelectPosition and
     * mSelectView are kept, so another tap on that row replays it through the toggle branch.
     */
    @Override
    public void onPlayFinished() {
        isPlaying = false;
        if (mSelectView != null) {
            mSelectView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
            ((ImageView) mSelectView.findViewById(R.id.play_btn)).setImageResource(R.mipmap.icon_play);
        }
    }

    /**
     * Receives the row events; onMakeBtnClick gets the sample's text and anchor id.
     */
    public interface TextSamplesEventListener {
        void onPlayBtnClick(int pageIndex);

        void onMakeBtnClick(String content, String anchorId);
    }
}
