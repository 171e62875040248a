/*
 * Builds the rows of a list of voice anchors. Each row shows a name, a description, an avatar, a
 * tag badge, a VIP badge and a play button that previews the anchor's sample URL through one
 * PlaybackManager owned by the adapter. In mode "9", or in mode "99" for anchors whose type list
 * contains 9, a row also hosts a nested EmotionAdapter of styled samples. A chosen style is
 * written to VoiceConfig and reported through DialogCallback. The playback callbacks switch the
 * play/pause icon on the play view that was clicked last, and a position-to-style map decides
 * which emotion stays highlighted after a rebind.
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
import com.welretix.texttospeech.bl.bizinterface.model.AnchorDetail;
import com.welretix.texttospeech.bl.rxbus.MusicWorkEvent;
import com.welretix.texttospeech.bl.rxbus.PlayerService;
import com.welretix.texttospeech.bl.tts.Anchor;
import com.welretix.texttospeech.common.callback.DialogCallback;
import com.welretix.texttospeech.common.callback.EmotionCallback;
import com.welretix.texttospeech.common.dialogs.AudioPlayer;
import com.welretix.texttospeech.common.dialogs.FileUtils;
import com.welretix.texttospeech.common.dialogs.ImageLoader;
import com.welretix.texttospeech.common.dialogs.StoragePaths;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.media.player.PlaybackManager;
import com.my.widget.CircleImageView;
import com.my.widget.GradientView;
import com.my.widget.ListViewForScrollView;

import toolkit.common.util.text.FormatChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnchorListAdapter2 extends BaseAdapter implements PlaybackManager.PlaybackCallback {

    /**
     * True from onPlayBegin until onPlayStopped or onPlayFinished. The play click handler reads it
     * to decide whether a running preview must be stopped first.
     */
    private boolean playing = false;
    /**
     * Play layout clicked last. Its tag holds the row position, so comparing it with the clicked
     * view's tag tells a repeat click from a click on another row.
     */
    private View playingView;
    private List<Anchor> anchors;
    /**
     * Row whose button shows the pause icon while the player is playing or preparing. It is set by
     * a play click in mode "9" or by setSelectedPosition.
     */
    private int selectedPosition = -1;
    private PlaybackManager player;
    /**
     * Holds only the adapter built for the emotion row bound most recently, which is the one the
     * mode "9" play click resets.
     */
    EmotionAdapter emotionAdapter;
    String mode;
    DialogCallback listener;
    int pageIndex = 0;
    public interface StopListener {
        void onStopRequested();
    }

    /**
     * Notified in onPlayBegin when it is non-null.
     */
    private StopListener stopListener;
    int selectedStyle=-1;
    int selectedAnchorIndex=-1;
    /**
     * After a toggle the map holds at most one entry: row position mapped to an index in that
     * row's filtered sample list. For example, toggling style 2 in row 5 leaves {5=2}, so row 5
     * binds with selection (2, 5) and every other row with (-1, -1).
     */
    HashMap<Integer,Integer>map=new HashMap<>();
    public void setMode(String mode) {
        this.mode = mode;
    }
    public void setListener(DialogCallback callback) {
        this.listener = callback;
    }
    Context context;

    /**
     * Registering this adapter as the player's callback routes all four playback events back here.
     */
    public AnchorListAdapter2(Context context) {
        this.context = context;
        player = new PlaybackManager();
        player.setCallback(this);
    }
    /**
     * Only stores the list reference, so callers call notifyDataSetChanged afterwards to redraw.
     */
    public void setData(List<Anchor> mData, int pageIndex){
        this.anchors=mData;
        this.pageIndex=pageIndex;

    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return anchors == null ? 0 : anchors.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Anchor. Use getAnchors().get(position) for the
        // data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.anchor_sample_item, null);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.playLayout = (LinearLayout) convertView.findViewById(R.id.play_layout);
            holder.labelTag = (GradientView) convertView.findViewById(R.id.m_lable_tv);
            holder.vipTag = (GradientView) convertView.findViewById(R.id.m_anchor_tv);
            holder.description = (TextView) convertView.findViewById(R.id.desc);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.m_head_iv);
            holder.emotionList = (ListViewForScrollView) convertView.findViewById(R.id.m_emotion_lv);
            holder.emotionRoot = (RelativeLayout) convertView.findViewById(R.id.m_root_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every bind sets the icon explicitly, because a recycled view may still show pause from
        // another row.
        if (position == selectedPosition && (player.isPlaying() || player.isPreparing())) {
            ((ImageView) holder.playLayout.findViewById(R.id.play_btn)).setImageResource(R.mipmap.icon_pause);

        } else {
            ((ImageView) holder.playLayout.findViewById(R.id.play_btn)).setImageResource(R.mipmap.icon_play);

        }
        AnchorDetail anchor = this.anchors.get(position).getDetail();
        // An empty name leaves the text view unchanged, so a recycled row keeps the text it had
        // before.
        if (FormatChecker.isNotEmpty(anchor.getAnchor().getName())) {
            holder.nameText.setText(anchor.getAnchor().getName());
        }
        if (FormatChecker.isNotEmpty(anchor.getAnchor().getCharacter())) {
            holder.description.setText(anchor.getAnchor().getCharacter());
        } else {
            holder.description.setText("");
        }
        if (this.anchors.get(position) != null) {
            // Without an icon URL the local drawable from Anchor.getIcon() is used. Otherwise the
            // trimmed URL is loaded with a placeholder, and that path needs the adapter's context
            // to be an Activity.
            if (FormatChecker.isEmpty(this.anchors.get(position).getDetail().getAnchor().getIcon())) {
                holder.avatar.setImageResource(this.anchors.get(position).getIcon());
            } else {
                ImageLoader.with((Activity) context).placeholder(R.drawable.woman_1).load(this.anchors.get(position).getDetail().getAnchor().getIcon().trim()).into(holder.avatar);

            }
        }
        if(FormatChecker.isEmpty(anchor.getAnchor().getTag())){
            holder.labelTag.setVisibility(View.GONE);
        }else {
            holder.labelTag.setVisibility(View.VISIBLE);
            // Tag "1" and tag "2" select the two label texts. Any other non-empty tag shows the
            // badge without changing its text.
            if(anchor.getAnchor().getTag().equals("1")){
                holder.labelTag.setText("最新");
            }else if(anchor.getAnchor().getTag().equals("2")) {
                holder.labelTag.setText("最热");
            }
        }
        // Any non-null issvip value shows the badge. "1" gets the gold text and colours, and every
        // other value, including "", gets the ordinary ones.
        if(anchor.getAnchor().getIssvip()!=null){
            holder.vipTag.setVisibility(View.VISIBLE);
            if (anchor.getAnchor().getIssvip().equals("1")){
                holder.vipTag.setText("金牌主播");
                holder.vipTag.setContentColor(Color.parseColor("#C68B0C"));
                holder.vipTag.setBgColor(Color.parseColor("#FDECC5"));
            }else{
                holder.vipTag.setText("普通主播");
                holder.vipTag.setContentColor(Color.parseColor("#8162F7"));
                holder.vipTag.setBgColor(Color.parseColor("#D8D0FF"));
            }
        }else {
            holder.vipTag.setVisibility(View.GONE);
        }
        // The type is wrapped in commas before matching. "8,9" becomes ",8,9," and matches ",9,",
        // while "19" becomes ",19," and does not.
        String type = this.getAnchors().get(position).getDetail().getAnchor().getType();
        // Emotion samples are listed in mode 9, or in mode 99 for anchors whose type includes 9
        if (("99".equals(mode) && ("," + type + ",").contains(",9,")) || ("9".equals(mode))) {
            holder.emotionList.setVisibility(View.VISIBLE);
            holder.emotionRoot.setVisibility(View.VISIBLE);
            // Restores the highlighted style for this row from the map, or clears the selection
            // when the row has no entry.
            if(map.get(position)==null){
                selectedStyle = -1;
                selectedAnchorIndex = -1;
            }else {
                selectedAnchorIndex = position;
                selectedStyle = map.get(position);
            }


            // A new EmotionAdapter is built on every bind, which replaces the one held in the
            // field.
            emotionAdapter = new EmotionAdapter(context);
            emotionAdapter.setAnchorPosition(position);
            emotionAdapter.setSelection(selectedStyle,selectedAnchorIndex);
            List<AnchorDetail.SampleBean> list = new ArrayList<>();
            // Indices that the callbacks receive refer to this filtered list, not to the raw
            // sample list.
            for (int i = 0; i < this.anchors.get(position).getDetail().getSample().size(); i++) {
                // Only samples with a style are listed.
                if (FormatChecker.isNotEmpty(this.anchors.get(position).getDetail().getSample().get(i).getStyle())) {
                    list.add(this.anchors.get(position).getDetail().getSample().get(i));
                }
            }
            List<AnchorDetail.SampleBean> finalList = list;
            emotionAdapter.setSamples(finalList);
            emotionAdapter.setCallback(new EmotionCallback() {
                @Override
                public void onStyleSelected(int position, int anchor) {
                    VoiceConfig.getInstance(context).setIsVoiceEmotion(true);
                    // Picking a style different from the stored one deletes the cached anchor
                    // detail file before the new style and degree are saved. Picking the same
                    // style keeps the file.
                    if (!VoiceConfig.getInstance(context).getVoiceEmotion().equals(finalList.get(position).getStyle())){
                        FileUtils.deleteFile(StoragePaths.getAnchorDetailPath());
                    }
                    VoiceConfig.getInstance(context).setVoiceEmotion(finalList.get(position).getStyle());
                    VoiceConfig.getInstance(context).setVoiceDegree(finalList.get(position).getDegree());

                    listener.onItemSelected(anchor);
                }

                @Override
                public void onStyleToggled(int position, int anchor) {

                    // Clearing the map first keeps at most one row with a highlighted style. The
                    // rebind then applies the new entry, and the running preview is stopped.
                    map.clear();
                    map.put(anchor, position);
                    stopPlayer();
                    notifyDataSetChanged();

                }
            });
            holder.emotionList.setAdapter(emotionAdapter);
        }else {
            holder.emotionList.setVisibility(View.GONE);
            // The emotion root stays visible in both branches; only the nested list is hidden.
            holder.emotionRoot.setVisibility(View.VISIBLE);
        }
        // The tag is read back in the click handler to find the row, since the listener may fire
        // after the holder has been rebound.
        holder.playLayout.setTag(position);
        holder.playLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any other playback is halted first by posting a stop event on the bus and
                // stopping PlayerService.
                RxBus.get().post("refresh", new MusicWorkEvent("stop_play"));
                Intent intent = new Intent(context, PlayerService.class);
                context.stopService(intent);
                // In mode "9" a play click clears every style selection and marks this row as
                // selected before the shared player toggles.
                if (mode.equals("9")) {
                    selectedStyle = -1;
                    selectedPosition = Integer.parseInt(v.getTag().toString());
                    emotionAdapter.setSelection(selectedStyle, -1);
                    emotionAdapter.notifyDataSetChanged();
                    map.clear();
                    notifyDataSetChanged();
                    AudioPlayer.stop();
                }
                if (playingView != null) {
                    ((ImageView) playingView.findViewById(R.id.play_btn)).setImageResource(R.mipmap.icon_play);
                }
                // A click on the row already playing only stops it. A click on another row stops
                // the old preview and falls through to play the new one.
                if (playing && playingView != null) {
                    if (player != null) {
                        player.stop();
                    }
                    if (v.getTag().equals(playingView.getTag())) {
                        return;
                    }

                }
                playingView = v;
                // The URL is looked up again from the tag's position at click time.
                String url = anchors.get(Integer.parseInt(v.getTag().toString())).getDetail().getAnchor().getUrl();
                player.play(url);
            }
        });

        holder.emotionRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing the plain voice turns emotion off. It deletes the cached file only when
                // a style was set, blanks the style and degree, and reports the row position.
                VoiceConfig.getInstance(context).setIsVoiceEmotion(false);
                if (FormatChecker.isNotEmpty(VoiceConfig.getInstance(context).getVoiceEmotion())) {
                    FileUtils.deleteFile(StoragePaths.getAnchorDetailPath());
                }
                VoiceConfig.getInstance(context).setVoiceEmotion("");
                VoiceConfig.getInstance(context).setVoiceDegree("");
                listener.onItemSelected(position);
            }
        });
        return convertView;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public void onPlayBegin() {
        playing = true;
        if (stopListener != null) {
            stopListener.onStopRequested();
        }
    }

    @Override
    public void onPlayStarted() {
        ((ImageView) playingView.findViewById(R.id.play_btn)).setImageResource(R.mipmap.icon_pause);
    }

    @Override
    public void onPlayStopped() {
        playing = false;
        if (playingView != null) {
            ((ImageView) playingView.findViewById(R.id.play_btn)).setImageResource(R.mipmap.icon_play);

        }
    }

    @Override
    public void onPlayFinished() {
        playing = false;
    }


    /**
     * Stops the player and resets the icon only when isPlaying reports true. It is called when a
     * style is toggled.
     */
    public void stopPlayer() {
        if (player.isPlaying()) {
            player.stop();
            if (playingView != null) {
                ((ImageView) playingView.findViewById(R.id.play_btn)).setImageResource(R.mipmap.icon_play);
            }

        }
    }

    /**
     * Caches the row's child views in the convertView tag so they are looked up once per inflated
     * row.
     */
    private static class ViewHolder {
        TextView nameText;
        TextView description;
        LinearLayout playLayout;
        CircleImageView avatar;
        ListViewForScrollView emotionList;
        RelativeLayout emotionRoot;
        GradientView labelTag;
        GradientView vipTag;
    }

    /**
     * Returns the list passed to setData. getView also reads anchor types through it.
     */
    public List<Anchor> getAnchors() {
        return anchors;
    }
}
