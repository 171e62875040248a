/*
 * Renders anchor rows with name, description, avatar, label and rank badge. Each anchor's sample
 * URL plays through one shared Mp3Player, whose callbacks update the play icon of the last tapped
 * play view. mSelectPosition holds the row and mSelectView the view of the current sample. When
 * type is "9", each row also hosts an EmotionAdapter listing that anchor's styled samples, and map
 * records which row and child sample is selected. Row and emotion clicks write voice-emotion
 * settings to VoiceConfig and report a row position through callBackListener.
 */
package com.welretix.texttospeech.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.base.play.Mp3Player;
import com.welretix.texttospeech.bl.bizinterface.model.AnchorDetail;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.bl.common.FileUtil;
import com.welretix.texttospeech.bl.common.GlideLoader;
import com.welretix.texttospeech.bl.common.NetMediaManager;
import com.welretix.texttospeech.bl.interfaces.OnEmotionListener;
import com.welretix.texttospeech.bl.interfaces.OnItemsClickListener;
import com.welretix.texttospeech.bl.rxbus.PlayerService;
import com.welretix.texttospeech.bl.rxbus.RefreshEvent;
import com.welretix.texttospeech.bl.tts.Anchor;
import com.my.utils.strings.StringUtil;
import com.my.widget.CircleImageView;
import com.my.widget.GradientView;
import com.my.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 试听名单适配器
 *
 */
public class AnchorAdapter extends BaseAdapter implements Mp3Player.PlayListener{
    /**
     * Receives the row position when a row is chosen, either directly or through an emotion
     * sample. It must be set before those clicks, because it is called without a null check.
     */
    OnItemsClickListener callBackListener;
    Context context;
    private List<Anchor> items;
    private Mp3Player mPlayer;
    /**
     * Set by onPlayStart and cleared by onPlayStop and onPlayFinished. The play click reads it to
     * decide whether to stop the current sample.
     */
    private boolean isPlaying = false;
    /**
     * The row whose icon shows pause while the player is playing or preparing; -1 matches no row.
     */
    private int mSelectPosition = -1;
    /**
     * The play view tapped last. onPlayPrepared needs it to be non-null, which holds because the
     * play click sets it before calling play.
     */
    private View mSelectView;

    private OnSampleClickListener mListener;

    public void setCallBackListener(OnItemsClickListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    /**
     * Must be set before getView runs, because it is compared with equals without a null check;
     * "9" turns on the emotion list.
     */
    String type;

    public void setType(String type) {
        this.type = type;
    }

    public void setSelectPosition(int mSelectPosition) {
        this.mSelectPosition = mSelectPosition;
    }

    int index=0;
    /**
     * Keeps the caller's list reference; a null list makes getCount return 0.
     */
    public void setItems(List<Anchor> items,int index) {
        this.items = items;
        this.index=index;
    }

    @Override
    public int getCount() {

        return items == null ? 0 : items.size();
    }

    /**
     * Returns the position rather than the Anchor, so callers that need the anchor must read their
     * own list.
     */
    @Override
    public Object getItem(int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Row views are inflated only when none is recycled, and their children are cached in a
        // ViewHolder stored as the tag. Rebinding below must therefore set every field, including
        // visibility, or values from another position stay visible.
        if (convertView == null) {
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(
                    R.layout.anchor_sample_item, null);
            holder = new ViewHolder();
            holder.mNameTv = convertView.findViewById(R.id.name);
            holder.mPlayLayout = (LinearLayout) convertView.findViewById(R.id.play_layout);
            holder.mLableTv = convertView.findViewById(R.id.m_lable_tv);
            holder.mAnchorTv = convertView.findViewById(R.id.m_anchor_tv);
            holder.mDesc = convertView.findViewById(R.id.desc);
            holder.mIcon = convertView.findViewById(R.id.m_head_iv);
            holder.mEmotionLv = convertView.findViewById(R.id.m_emotion_lv);
            holder.mRootLl = convertView.findViewById(R.id.m_root_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the selected row shows pause while audio is active. Every other row is reset to
        // play because its view may have been recycled from the selected one.
        if (position == mSelectPosition && (mPlayer.isPlaying() || mPlayer.isPreparing())) {
            ImageView mPlay = (ImageView) holder.mPlayLayout.findViewById(R.id.play_btn);
            mPlay.setImageResource(R.mipmap.icon_pause);
        } else {
            ImageView mPlay = (ImageView) holder.mPlayLayout.findViewById(R.id.play_btn);
            mPlay.setImageResource(R.mipmap.icon_play);
        }
        AnchorDetail mAnchorDetail = items.get(position).getDetail();
        if(StringUtil.isNotEmpty(mAnchorDetail.getAnchor().getName())){
            holder.mNameTv.setText(mAnchorDetail.getAnchor().getName());
        }else{
            holder.mNameTv.setText("");
        }
        if(StringUtil.isNotEmpty(mAnchorDetail.getAnchor().getCharacter())){
            holder.mDesc.setText(mAnchorDetail.getAnchor().getCharacter());
        }else{
            holder.mDesc.setText("");
        }

        if(items.get(position)!=null){
            // An empty icon URL falls back to the local drawable id from Anchor.getIcon().
            // Otherwise Glide loads the trimmed URL with woman_1 as the default, and that call
            // casts the context to Activity.
            if(StringUtil.isEmpty(items.get(position).getDetail().getAnchor().getIcon())){
                holder.mIcon.setImageResource(items.get(position).getIcon());
            }else{
                GlideLoader.init((Activity) context)
                        .applyDefault(R.drawable.woman_1)
                        .load(items.get(position).getDetail().getAnchor().getIcon().trim())
                        .into(holder.mIcon);
            }
        }
        // Only tags "1" and "2" set the label text. Any other non-empty tag hides the label.
        if(StringUtil.isEmpty(mAnchorDetail.getAnchor().getTag())){
            holder.mLableTv.setVisibility(View.GONE);
        }else{
            holder.mLableTv.setVisibility(View.VISIBLE);
            if(mAnchorDetail.getAnchor().getTag().equals("1")){
                holder.mLableTv.setText("最新");
            }else if(mAnchorDetail.getAnchor().getTag().equals("2")){
                holder.mLableTv.setText("最热");
            }else{
                holder.mLableTv.setVisibility(View.GONE);
            }
        }
        // A null issvip hides the badge; "1" shows the gold style, and any other value shows the
        // ordinary style.
        if(mAnchorDetail.getAnchor().getIssvip()!=null){
            holder.mAnchorTv.setVisibility(View.VISIBLE);
            if(mAnchorDetail.getAnchor().getIssvip().equals("1")){
                holder.mAnchorTv.setText("金牌主播");
                holder.mAnchorTv.setContentColor(Color.parseColor("#C68B0C"));
                holder.mAnchorTv.setBgColor(Color.parseColor("#FDECC5"));
            }else{
                holder.mAnchorTv.setText("普通主播");
                holder.mAnchorTv.setContentColor(Color.parseColor("#8162F7"));
                holder.mAnchorTv.setBgColor(Color.parseColor("#D8D0FF"));
            }
        }else{
            holder.mAnchorTv.setVisibility(View.GONE);
        }
        if(type.equals("9")){
            holder.mEmotionLv.setVisibility(View.VISIBLE);
            holder.mRootLl.setVisibility(View.VISIBLE);
            // map holds at most one entry, from row position to child index, because it is cleared
            // before each put. Rows without an entry pass -1,-1, so no emotion sample is
            // highlighted.
            if(map.get(position)==null){
                childIndex=-1;
                childParentIndex=-1;
            }else{
                childParentIndex=position;
                childIndex=map.get(position);
            }

            // A new EmotionAdapter is built on every bind, and the emotionAdapter field keeps the
            // most recently built one.
            emotionAdapter=new EmotionAdapter(context);
            emotionAdapter.setIndex(position);
            emotionAdapter.setSeleteIndex(childIndex,childParentIndex);
            List<AnchorDetail.SampleBean> sampleEmotionBeans=new ArrayList<>();
            // Only samples with a non-empty style are listed, so child indexes refer to this
            // filtered list, not to getSample().
            for (int i = 0; i < items.get(position).getDetail().getSample().size(); i++) {
                if(!StringUtil.isEmpty(items.get(position).getDetail().getSample().get(i).getStyle())){
                    sampleEmotionBeans.add(items.get(position).getDetail().getSample().get(i));
                }
            }
            emotionAdapter.setItems(sampleEmotionBeans);
            emotionAdapter.setOnPlayListener(new OnEmotionListener() {
                @Override
                public void onPlayClick(int index, int index1) {
                    // index is the child sample and index1 is the row. The anchor sample is
                    // stopped and the list redrawn so the highlight moves to the tapped emotion
                    // sample.
                    map.clear();
                    map.put(index1,index);
                    stopPlay();
                    notifyDataSetChanged();
                }

                @Override
                public void onMakeClick(int index, int index1) {
                    VoiceConfig.getInstance(context).setIsVoiceEmotion(true);
                    // Cached files under the tmp path are deleted only when the chosen style
                    // differs from the stored one. The style and degree are then saved, and the
                    // row position is reported.
                    if(!VoiceConfig.getInstance(context).getVoiceEmotion().equals(sampleEmotionBeans.get(index).getStyle())){
                        FileUtil.delAllFile(CommonConfig.getTmpPath());
                    }
                    VoiceConfig.getInstance(context).setVoiceEmotion(sampleEmotionBeans.get(index).getStyle());
                    VoiceConfig.getInstance(context).setVoiceDegree(sampleEmotionBeans.get(index).getDegree());
                    callBackListener.onItemsClick(index1);
                }
            });

            holder.mEmotionLv.setAdapter(emotionAdapter);
        }else{
            holder.mEmotionLv.setVisibility(View.GONE);
            holder.mRootLl.setVisibility(View.VISIBLE);
        }
        holder.mPlayLayout.setTag(position);
        holder.mPlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否在播放
                RxBus.get().post("refresh", new RefreshEvent("stop_play"));
                // Before a sample plays, other playback is halted by posting a "stop_play" refresh
                // event and stopping PlayerService.
                Intent mTTSIntent=new Intent(context, PlayerService.class);
                context.stopService(mTTSIntent);
                mSelectPosition=Integer.parseInt(v.getTag().toString());
                // In emotion mode, any emotion selection and its network media are cleared. This
                // reset reaches only the most recently built EmotionAdapter.
                if(type.equals("9")){
                    childIndex=-1;
                    map.clear();
                    emotionAdapter.setSeleteIndex(-1,-1);
                    emotionAdapter.notifyDataSetChanged();
                    NetMediaManager.release();
                }

                if (mSelectView != null) {
                    ImageView mSelect = (ImageView) mSelectView.findViewById(R.id.play_btn);
                    mSelect.setImageResource(R.mipmap.icon_play);
                }
                // Tapping the view that is already playing stops it and returns, so the button
                // acts as a toggle. Tapping another row stops the current sample and falls through
                // to play the new URL.
                if (isPlaying && mSelectView != null) {
                    if (mPlayer != null) {
                        mPlayer.stop();
                    }
                    if (v.getTag().equals(mSelectView.getTag())) {
                        return;
                    }
                }
                mSelectView = v;
                // The position is read from the tag set on each bind, so it matches the row even
                // after the view has been recycled.
                String url = items.get(Integer.parseInt(v.getTag().toString())).getDetail().getAnchor().getUrl();
                mPlayer.play(url);
            }
        });
        holder.mRootLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing the row itself turns emotion mode off. Cached tmp files are deleted
                // only when an emotion was stored, then the emotion and degree are cleared and the
                // position is reported.
                VoiceConfig.getInstance(context).setIsVoiceEmotion(false);
                if(!StringUtil.isEmpty(VoiceConfig.getInstance(context).getVoiceEmotion())){
                    FileUtil.delAllFile(CommonConfig.getTmpPath());
                }
                VoiceConfig.getInstance(context).setVoiceEmotion("");
                VoiceConfig.getInstance(context).setVoiceDegree("");
                callBackListener.onItemsClick(position);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView mNameTv;
        LinearLayout mPlayLayout;
        GradientView mLableTv;
        GradientView mAnchorTv;
        TextView mDesc;
        CircleImageView mIcon;
        ListViewForScrollView mEmotionLv;
        RelativeLayout mRootLl;
    }

    /**
     * The player is created here, and the adapter registers itself as its listener, so getView and
     * stopPlay use mPlayer without null checks.
     */
    public AnchorAdapter(Context ctx){
        context = ctx;
        mPlayer = new Mp3Player();
        mPlayer.setListener(this);
    }

    /**
     * Does nothing unless the player is currently playing or preparing.
     */
    public void stopPlay(){
        // Only the last tapped view's icon is reset here; the list itself is not redrawn.
        if(mPlayer.isPlaying() || mPlayer.isPreparing()){
            mPlayer.stop();
            if (mSelectView != null) {
                ImageView mSelect = (ImageView) mSelectView.findViewById(R.id.play_btn);
                mSelect.setImageResource(R.mipmap.icon_play);
            }
        }
    }
    @Override
    public void onPlayStart() {
        isPlaying = true;
        if (mListener != null){
            mListener.OnSamplePlaying();
        }
    }

    @Override
    public void onPlayPrepared() {
        // Switches the tapped view to pause once the source is ready; mSelectView is always set
        // before play is called.
        ImageView mSelect = (ImageView) mSelectView.findViewById(R.id.play_btn);
        mSelect.setImageResource(R.mipmap.icon_pause);
    }

    @Override
    public void onPlayStop() {
        isPlaying = false;
    }

    @Override
    public void onPlayFinished() {
        // When playback finishes, the last tapped view goes back to the play icon so the sample
        // can be started again.
        isPlaying = false;
        if (mSelectView != null) {
            ImageView mSelect = (ImageView) mSelectView.findViewById(R.id.play_btn);
            mSelect.setImageResource(R.mipmap.icon_play);
        }
    }

    public interface OnSampleClickListener{
        void OnSamplePlaying();
    }

    EmotionAdapter emotionAdapter;
    /**
     * The selected child sample and its row, recomputed from map on each bind; -1 means none.
     */
    int childIndex=-1;
    int childParentIndex=-1;
    /**
     * In emotion mode, maps a row position to the selected child sample index. It is cleared by
     * play clicks and before each emotion selection.
     */
    HashMap<Integer,Integer> map=new HashMap<>();
}
