/*
 * Builds the rows of a list for picking background music. Each list comes from the download
 * manager: items already downloaded (with a built-in free track put in front), items still
 * pending, and store items, followed by one footer row. loadLists fills the three lists, and the
 * counts cached by refreshCounts and getCount map each row position to one list. getView recycles
 * one row layout and sends each position to its own bind method. Row taps go through VoiceConfig
 * to change the current music, call CoinManager to unlock pending items, or go back to the
 * OnMusicActionListener for playback, the footer and refreshes.
 */
package com.welretix.texttospeech.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.base.download.DownloadManage;
import com.welretix.texttospeech.base.download.DownloadTask;
import com.welretix.texttospeech.bl.bizinterface.BizBgMusic;
import com.welretix.texttospeech.bl.bizinterface.model.BgMusicItem;
import com.welretix.texttospeech.bl.bizinterface.model.UserMusicItems;
import com.welretix.texttospeech.bl.coin.CoinConsumeListener;
import com.welretix.texttospeech.bl.coin.CoinManager;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.bl.pay.PayInfoManage;
import com.welretix.texttospeech.common.account.AccountManager;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.dialog.CommonDialog;

import java.util.ArrayList;

public class SelectMusicAdapter extends BaseAdapter {


    /**
     * Items that are still downloading, copied into a new list on each load so later changes in
     * the manager do not change the rows.
     */
    private ArrayList<DownloadTask> pendingList;
    /**
     * Store list returned by the manager and kept as that same reference, not a copy.
     */
    private ArrayList<DownloadTask> bgmList;
    /**
     * Reused across loads: it is cleared and refilled rather than replaced, and index 0 is always
     * the built-in raw track.
     */
    private ArrayList<DownloadTask> downloadedList;

    /**
     * The three counts are cached sizes of the lists above, refreshed by both refreshCounts and
     * getCount. getView uses them to split positions into ranges.
     */
    private int pendingCount;
    private int bgmCount;
    private int downloadedCount;

    OnMusicActionListener listener;
    Context context;

    /**
     * Row that shows the pause drawable instead of play; the default of -1 matches no row, so
     * every row starts with the play icon.
     */
    private int selectedPosition = -1;

    private Drawable playDrawable;
    private Drawable pauseDrawable;

    /**
     * Reads all three lists from the download manager, puts a built-in raw track at the head of
     * the downloaded list, and then registers the user's saved music as paused tasks. That
     * registration runs after the lists are read, so the pending copy made in this pass does not
     * hold those tasks.
     */
    private void loadLists()
    {
        pendingList = new ArrayList<>(DownloadManage.instance(MyApplication.getInstance()).getAllDownloadingTask());
        bgmList = DownloadManage.instance(MyApplication.getInstance()).getBgmList();
        ArrayList<DownloadTask> downloaded = DownloadManage.instance(MyApplication.getInstance()).getAllDownloadedTask();

        // the built-in free track always comes first
        DownloadTask item = new DownloadTask();
        item.name = "免费音乐";
        item.score = 0;
        item.taskFrom = DownloadTask.TaskFrom.Raw;
        item.rawId = R.raw.diamond;
        item.size = "3.9";

        // Clearing the existing list, instead of making a new one, keeps the same list object
        // between refreshes.
        if(downloadedList == null)
        {
            downloadedList = new ArrayList<>();
        }
        else
        {
            downloadedList.clear();
        }

        downloadedList.add(0, item);
        downloadedList.addAll(downloaded);

        // The user's saved music items are turned into tasks whose local path is the music folder
        // plus the item name plus ".mp3", then handed to the manager in a paused state.
        UserMusicItems userMusicItems = new BizBgMusic().getUserBgmFromLocal(context);
        if(userMusicItems != null)
        {
            for(int i=0; i < userMusicItems.items.size(); ++i)
            {
                BgMusicItem dbItem = userMusicItems.items.get(i);
                DownloadTask sp = new DownloadTask();
                sp.id = dbItem.id;
                sp.score = 0;
                sp.localPath = CommonConfig.getMusicPath() + dbItem.name + ".mp3";
                sp.url = dbItem.url;
                sp.name = dbItem.name;
                sp.size = dbItem.size;
                sp.md5 = dbItem.md5;
                sp.taskFrom = DownloadTask.TaskFrom.Local;
                sp.extension = "mp3";
                DownloadManage.instance(context).addTaskByPause(sp);
            }
        }
    }

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = 2;

    static class ViewHolder {
        ImageView iconImage;
        View titleLayout;
        TextView titleText;
        View bgmInfoLayout;
        TextView subtitleText;
        ImageView selectedIcon;
        TextView actionButton;

        private ViewHolder() {}
    }

    /**
     * The context must be assigned before refreshCounts, because loadLists passes it to BizBgMusic
     * and DownloadManage; the listener is stored for later click callbacks.
     */
    public SelectMusicAdapter(OnMusicActionListener listener, Context context) {
        this.listener = listener;
        this.context = context;
        refreshCounts();

        playDrawable = context.getResources()
                .getDrawable(R.drawable.download_music_play);
        pauseDrawable = context.getResources().
                getDrawable(R.drawable.download_music_pause);
    }

    /**
     * Fills a downloaded row: the position indexes downloadedList directly, since downloaded rows
     * start at 0. Tapping the row makes this track the current music and redraws the list.
     */
    private void bindDownloaded(final ViewHolder holder, int position, View convertView)
    {
        DownloadTask item = downloadedList.get(position);
        holder.titleText.setText(item.name);
        holder.iconImage.setImageResource(R.drawable.download_music_play);

        String name = VoiceConfig.getInstance(context).getBackgroundMusicName();
        // A row counts as selected when its name equals the saved background music name, ignoring
        // case; getView has already hidden the icon, so only the match turns it on.
        if(item.name.equalsIgnoreCase(name))
        {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        }
        String subtitle = String.format("已解锁  %sMB", item.size);
        holder.subtitleText.setText(subtitle);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceConfig.getInstance(context).setBackgroundMusicName(item.name);
                notifyDataSetChanged();
                listener.onRefresh();
            }
        });

        holder.iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                {
                    // Gives the local file path to the listener; playback itself is left to the
                    // listener.
                    listener.onItemAction(position, item.localPath);
                }
            }
        });
    }

    @SuppressLint("DefaultLocale")
    private void bindBgm(final ViewHolder holder, final int position, View convertView) {
        holder.bgmInfoLayout.setVisibility(View.VISIBLE);
        int index = position - downloadedCount - pendingCount;
        // Binds only when the computed index falls inside bgmList.
        if (index < bgmList.size()) {
            final DownloadTask item = bgmList.get(index);
            holder.titleText.setText(item.name);

            String subtitle = String.format("%d金币  %sMB", item.score, item.size);
            // A score of 0 swaps the coin-price subtitle for the unlocked variant, which shows
            // only the size.
            if(item.score == 0)
            {
                subtitle = String.format("已解锁  %sMB", item.size);
            }
            holder.subtitleText.setText(subtitle);
            bindActionButton(holder, item);

            // The row click is cleared because a recycled view may still hold a handler from a
            // downloaded or pending row; store rows act only through the icon and the action
            // button.
            convertView.setOnClickListener(null);

            holder.iconImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null)
                    {
                        listener.onItemAction(position, item.url);
                    }
                }
            });
        }
    }

    /**
     * Runs for every row before the row-type binding. Only the last position, getCount() - 1,
     * shows the title layout as a clickable footer and hides the info layout. Every other row
     * shows the info layout and hides the footer title.
     */
    private void updateFooter(final ViewHolder holder, final int position)
    {
        if(position == getCount() - 1)
        {
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null)
                    {
                        listener.onFooterClick();
                    }
                }
            });

            holder.bgmInfoLayout.setVisibility(View.GONE);
        }
        else
        {
            holder.titleLayout.setVisibility(View.GONE);
            holder.bgmInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("DefaultLocale")
    private void bindPending(final ViewHolder holder, final int position, View convertView)
    {
        holder.bgmInfoLayout.setVisibility(View.VISIBLE);
        holder.bgmInfoLayout.setVisibility(View.VISIBLE);
        int index = position - downloadedCount;
        final DownloadTask item = pendingList.get(index);
        holder.titleText.setText(item.name);

        String subtitle = String.format("%d金币  %sMB", item.score, item.size);
        if(item.score == 0)
        {
            subtitle = String.format("已解锁  %sMB", item.size);
        }
        holder.subtitleText.setText(subtitle);
        holder.iconImage.setImageResource(R.drawable.download_music_play);

        String name = VoiceConfig.getInstance(context).getBackgroundMusicName();
        if(item.name.equalsIgnoreCase(name))
        {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        }


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens a dialog with three buttons. Index 0 spends coins to unlock the item,
                // index 1 selects the item as a trial without unlocking it, and any other index
                // does nothing.
                CommonDialog.show(context, "背景音乐解锁后，可永久使用",
                        String.format("解锁(%d金币)", item.score), "试用", "取消",
                        new CommonDialog.OnButtonClickListener() {

                            @Override
                            public void onButtonClick(int ok) {
                                if (ok == 0) {

                                    // Charges item.score coins. The list changes only in the
                                    // success callback, so a failed charge leaves the item priced
                                    // and unselected.
                                    CoinManager.instance(context).cosume(null,
                                            item.score, "解锁音乐", CoinManager.BUY_MUSIC,
                                            new CoinConsumeListener() {
                                                @Override
                                                public void onCoinConsumeSuccess() {
                                                    // Setting the score to 0 before saving makes the row
                                                    // show the unlocked subtitle from then on, and also
                                                    // after saveData persists it.
                                                    item.score = 0;
                                                    // Store items are recorded as a purchase and start
                                                    // downloading, Local items start downloading. Other
                                                    // sources only get the coins reset.
                                                    if (item.taskFrom == DownloadTask.TaskFrom.Store){
                                                        AccountManager.getInstance(context).purchaseMusic(item.id);
                                                        // Store purchases are recorded against the account
                                                        // before the download starts.
                                                        PayInfoManage.instance(context).update("", null);
                                                        DownloadManage.instance(context).start(item);
                                                    }
                                                    else if (item.taskFrom == DownloadTask.TaskFrom.Local){
                                                        DownloadManage.instance(context).start(item);
                                                    }
                                                    DownloadManage.instance(context).saveData();
                                                    MobclickAgent.onEvent(context, "Music_Coin_Consume", item.name);

                                                    // The unlocked item becomes the current music, and
                                                    // the listener is asked to refresh the screen.
                                                    VoiceConfig.getInstance(context).setBackgroundMusicName(item.name);

                                                    listener.onRefresh();
                                                }

                                                @Override
                                                public void onCoinConsumeFail() {

                                                }
                                            });

                                } else if (ok == 1) {
                                    VoiceConfig.getInstance(context).setBackgroundMusicName(item.name);
                                    notifyDataSetChanged();
                                    listener.onRefresh();
                                }
                            }
                        });

            }
        });

        holder.iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                {
                    listener.onItemAction(position, item.localPath);
                }
            }
        });
    }

    /**
     * Sets the action button's label and click handler from the download status. Waiting, Paused
     * and Failed all re-queue the item, Downloading pauses it, and Finished does nothing when
     * tapped.
     */
    private void bindActionButton(final ViewHolder holder, final DownloadTask item)
    {
        holder.actionButton.setVisibility(View.VISIBLE);
        if(item == null)
        {
            holder.actionButton.setText("下载");
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadManage.instance(context).enqueueDownload(item);
                }
            });
            return;
        }

        switch(item.status)
        {
            case Waiting:
                holder.actionButton.setText("等待下载");
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownloadManage.instance(context).enqueueDownload(item);
                    }
                });
                break;
            case Paused:
                holder.actionButton.setText("下载");
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownloadManage.instance(context).enqueueDownload(item);
                    }
                });
                break;
            case Finished:
                holder.actionButton.setText("已下载");
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            case Failed:
                holder.actionButton.setText("下载失败");
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownloadManage.instance(context).enqueueDownload(item);
                    }
                });
                break;
            case Downloading:
                // Shows progress as a whole percentage: 512 of 2048 downloaded gives 100 × 512 /
                // 2048 = 25, displayed as "25%".
                holder.actionButton.setText(String.format("%.0f%%", 100.0f * item.downloadedLength / item.totalLength));
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownloadManage.instance(context).pauseTask(item);
                    }
                });
                break;
        }
    }

    // rows: downloaded items, pending items, store items, then one footer row
    @Override
    public int getCount() {

        // Recomputes the cached counts on every call, so getView's ranges and updateFooter's
        // last-row check match the current list sizes; the extra 1 is the footer row.
        bgmCount = (bgmList != null) ? bgmList.size() : 0;
        pendingCount = (pendingList != null) ? pendingList.size() : 0;
        downloadedCount = (downloadedList != null) ? downloadedList.size() : 0;
        return  bgmCount + pendingCount + downloadedCount + 1;
    }

    @Override
    public Object getItem(int position) {
        // Both getItem and getItemId return the position itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Each row uses one layout whose views are found once and cached in a ViewHolder stored as
        // the view's tag, so recycled views skip the lookup.
        ViewHolder holder;
        if(convertView == null)
        {

            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.selectmusic_item, null);
            holder = new ViewHolder();
            holder.titleLayout = convertView.findViewById(R.id.part_title_layout);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.selectmusic_img);
            holder.titleText = (TextView)convertView.findViewById(R.id.localmusic_title);
            holder.bgmInfoLayout = convertView.findViewById(R.id.bgm_info_layout);
            holder.subtitleText = (TextView)convertView.findViewById(R.id.localmusic_subtitle);
            holder.selectedIcon = (ImageView)convertView.findViewById(R.id.selectmusic_rightselect);
            holder.actionButton = (TextView)convertView.findViewById(R.id.selectmusic_rightbtn_title);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Recycled rows keep their earlier visibility, so the selected icon and the action button
        // are hidden first; only the bind methods that need them turn them back on.
        holder.selectedIcon.setVisibility(View.GONE);
        holder.actionButton.setVisibility(View.GONE);
        updateFooter(holder, position);
        // Sends each position to its range in order. Example: with 3 downloaded, 2 pending and 4
        // store items, positions 0–2, 3–4 and 5–8 map to the three lists, and position 9 is the
        // footer.
        if(position < downloadedCount)
        {
            bindDownloaded(holder, position, convertView);
            setPlayIcon(holder, position);
        }
        else if(position >= downloadedCount && position < downloadedCount + pendingCount)
        {
            bindPending(holder, position, convertView);
            setPlayIcon(holder, position);
        }
        else if(position >= downloadedCount + pendingCount && position < downloadedCount + pendingCount + bgmCount)
        {

            bindBgm(holder, position, convertView);
            setPlayIcon(holder, position);
        }
        else
        {
            // The footer row removes both click handlers so that taps left from an earlier binding
            // do not fire.
            convertView.setOnClickListener(null);
            holder.iconImage.setOnClickListener(null);
        }
        holder.iconImage.setVisibility(View.VISIBLE);

        return convertView;
    }


    /**
     * Reloads all lists from the download manager and caches their sizes. Callers should follow it
     * with notifyDataSetChanged to redraw the rows.
     */
    public void refreshCounts() {
        loadLists();
        bgmCount = (bgmList != null) ? bgmList.size() : 0;
        pendingCount = (pendingList != null) ? pendingList.size() : 0;
        downloadedCount = (downloadedList != null) ? downloadedList.size() : 0;
    }

    /**
     * Only the row equal to selectedPosition shows the pause drawable, and all others show play.
     * This runs after the bind methods, so it replaces the icon they set.
     */
    void setPlayIcon(ViewHolder holder, int position)
    {
        if(position == selectedPosition)
        {
            holder.iconImage.setImageDrawable(pauseDrawable);
        }
        else
        {
            holder.iconImage.setImageDrawable(playDrawable);
        }
    }

    /**
     * Only stores the position; the icons change on the next getView call, so callers must also
     * trigger a redraw.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Callbacks from the rows: onItemAction receives the row position and a local path or remote
     * URL to play, onFooterClick comes from the last row, and onRefresh is called after the
     * current music changes.
     */
    public interface OnMusicActionListener
    {
        void onItemAction(int position, String url);
        void onItemSelected(DownloadTask item, boolean ok);
        void onFooterClick();
        void onRefresh();
    }

}
