/*
 * Lists the current user's saved text-to-speech works and plays them as raw PCM through PCMPlayer,
 * marking the playing row in SDMusicAdapter from the player callbacks. Inside HomeActivity, a tap
 * on a row opens a menu to share, re-edit or delete the work. Anywhere else, the tap returns the
 * row position to the calling activity and finishes it. Playback is keyed by mPlayIndex: a tap on
 * the playing row releases it, a later tap on that row replays it from the start, and a tap on
 * another row releases the current track and posts MSG_PLAY. The list is reloaded on every resume
 * and after a delete.
 */
package com.welretix.texttospeech.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.common.FileUtil;
import com.welretix.texttospeech.bl.db.TTSData;
import com.welretix.texttospeech.bl.db.TTSDataManager;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.bl.interfaces.OnItemsClickListener;
import com.welretix.texttospeech.bl.rxbus.MusicWorkEvent;
import com.welretix.texttospeech.bl.rxbus.RefreshEvent;
import com.welretix.texttospeech.bl.tts.Anchor;
import com.welretix.texttospeech.bl.tts.AnchorManager;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.dialog.PlayDownloadDialog;
import com.welretix.texttospeech.dialog.SetWorkDialog;
import com.welretix.texttospeech.ui.main.HomeActivity;
import com.welretix.texttospeech.ui.adapter.SDMusicAdapter;
import com.my.player.PCMPlayer;
import com.my.player.PlayerEventListener;
import com.my.player.item.SkipablePcmMusicItem;
import com.my.utils.SPUtils;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.util.ArrayList;

public class MyWorkFragment extends Fragment implements SDMusicAdapter.OnAddWorkClickListener, PlayerEventListener, AdapterView.OnItemClickListener
{
    private ListView mListView;
    LinearLayout mEmptyLl;//音乐界面空的时候显示点什么
    private ArrayList<TTSData> datas = new ArrayList<>();
    private SDMusicAdapter adapter;
    /**
     * Result code set on the calling activity when a work is picked outside HomeActivity; the
     * chosen position travels in the "audioId" extra.
     */
    public static final int RESULT = 10009;// 结果码

    private PCMPlayer mPcmPlayer; //播放PCM数据
    private static final String KEY_DATA = "key_data_list";
    private boolean isWaiting = false;//是否等待停止
    /**
     * The work the handler plays on MSG_PLAY; onPlayClick sets it before posting.
     */
    TTSData data;
    private String pcmPath = null;
    /**
     * Adapter position of the work being played, or -1 for none. onPlayClick compares it with the
     * tapped index to tell a pause or replay apart from a switch to another row.
     */
    private int mPlayIndex = -1;
    public static final int MSG_PLAY = 1003;
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_PLAY://播放
                    // The mixPcmFileName file is used when the name is set and the file exists;
                    // otherwise rawPcmFileName is used. If FileUtil reports the file but the File
                    // check then fails, pcmPath keeps its previous value.
                    if(StringUtil.isNotEmpty(data.mixPcmFileName) && FileUtil.isExist(data.mixPcmFileName))
                    {
                        File file1 = new File(data.mixPcmFileName);
                        if(file1.exists())pcmPath = data.mixPcmFileName;
                    }else
                    {
                        pcmPath = data.rawPcmFileName;
                    }
                    try
                    {
                        // The file is opened as 16000 Hz, one channel, 16-bit PCM and started at 0
                        // ms. Any exception from building or playing the item shows a toast
                        // instead.
                        SkipablePcmMusicItem pcmItem = new SkipablePcmMusicItem(
                                pcmPath, 16000, 1, 16);
                        pcmItem.setStartMillis(0);
                        mPcmPlayer.play(pcmItem);
                    } catch (Exception e)
                    {
                        Toast.makeText(getActivity(), "播放错误", Toast.LENGTH_LONG).show();
                    }
                    // Cleared only after the new item has been handed to the player, so the
                    // released track's finish and error callbacks left the new mark alone.
                    isWaiting = false;
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // On the works page of HomeActivity a tap opens the work's menu; elsewhere it picks it.
        if (getActivity() instanceof HomeActivity)
        {
            // datas is the list last loaded in onCreateView or refreshUI, the same one the adapter
            // was given, so the position points at the tapped work.
            showWorkMenu(view, datas.get(position));
            return;
        }
        Intent intent = new Intent();
        // The list position, not a stored id, is returned, so the caller has to read it against
        // the same list order.
        intent.putExtra("audioId", position);
        getActivity().setResult(RESULT, intent);
        getActivity().finish();
    }

    /**
     * The menu of one work: 0 share or export (PlayDownloadDialog), 1 edit it in the editor, 2 delete it.
     */
    private void showWorkMenu(View anchor, final TTSData work)
    {
        final SetWorkDialog menu = new SetWorkDialog(getActivity());
        menu.setOnItemsClickListener(new OnItemsClickListener()
        {
            @Override
            public void onItemsClick(int index)
            {
                // The menu is closed before any of the three actions runs.
                menu.dismiss();
                if (index == 0)
                {
                    new PlayDownloadDialog(getActivity(), work).show();
                } else if (index == 1)
                {
                    // The editor takes the text from "cache" on "txtInput", as with a text sample,
                    // and shows the voice and music again on "reset_ttsdata".
                    stopPlay();
                    // The work's voice and music come back with it, as WorksDetailActivity does.
                    Anchor anchor = AnchorManager.instance().getAnchorByName(work.voiceName);
                    // A voice name that AnchorManager does not know leaves the current voice
                    // settings as they are; only the text and background music then come back.
                    if (anchor != null)
                    {
                        VoiceConfig.getInstance(getActivity()).setVoicePersonId(anchor.getDetail().getAnchor().getId());
                        VoiceConfig.getInstance(getActivity()).setVoicePersonName(anchor.getDetail().getAnchor().getName());
                        VoiceConfig.getInstance(getActivity()).setAnchorIcon(anchor.getDetail().getAnchor().getIcon());
                        VoiceConfig.getInstance(getActivity()).setIsSVipVoicePerson(anchor.getDetail().getAnchor().getIssvip());
                        VoiceConfig.getInstance(getActivity()).setIsSrt(anchor.getDetail().getAnchor().getIssrt());
                    }
                    // An empty bgMusicName keeps whatever background music is already set.
                    if (StringUtil.isNotEmpty(work.bgMusicName))
                        VoiceConfig.getInstance(getActivity()).setBackgroundMusicName(work.bgMusicName);
                    // The text is stored before the two events are posted, so a listener that
                    // reads "cache" when the event arrives already finds this work's text.
                    SPUtils.put(getActivity(), "cache", work.text);
                    RxBus.get().post("refresh", new RefreshEvent("txtInput"));
                    RxBus.get().post("refresh", new MusicWorkEvent("reset_ttsdata"));
                    // The voice settings, text and events are all in place before HomeActivity is
                    // opened with "index" 0.
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("index", 0);
                    startActivity(intent);
                } else if (index == 2)
                {
                    // Stops playback first, then deletes the work and reloads the list through
                    // refreshUI.
                    stopPlay();
                    TTSDataManager.instance(getActivity()).delTTSData(work);
                    refreshUI();
                }
            }
        });
        // The menu drops down under the tapped row's view.
        menu.showAsDropDown(anchor);
    }

    @Override
    public void onBuffering(int percent)
    {

    }

    @Override
    public void onPlayPrepare()
    {

    }

    @Override
    public void onPlayOpening()
    {

    }

    @Override
    public void onPlayStarted()
    {
        // onPlayClick sets mPlayIndex before starting playback, so the mark lands on the row just
        // started.
        adapter.setPlayPosition(mPlayIndex);
    }

    @Override
    public void onPlayPaused()
    {

    }

    @Override
    public void onPlayResumed()
    {

    }

    /**
     * 播放完成
     */
    @Override
    public void onPlayFinished()
    {
        // Without this check, the released track's finish would set the mark to -1 after
        // mPlayIndex already points at the next row.
        if (!isWaiting)
        {
            mPlayIndex = -1;
            adapter.setPlayPosition(-1);
        }
    }

    @Override
    public void onStreamDataEnd()
    {

    }

    @Override
    public void onPlayStopped()
    {

    }

    @Override
    public void onErrorOccured(int errorCode, String errorMsg)
    {
        // Same guard as onPlayFinished: an error clears the mark only when no switch is pending.
        if (!isWaiting)
        {
            mPlayIndex = -1;
            adapter.setPlayPosition(-1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_my_music, null);
        // Paired with the unregister in onDestroy, not onDestroyView, so the registration lasts as
        // long as the fragment itself.
        RxBus.get().register(this);
        mListView = (ListView) view.findViewById(R.id.m_music_lv);
        mEmptyLl = (LinearLayout) view.findViewById(R.id.m_empty_ll);
        mListView.setOnItemClickListener(this);
        view.findViewById(R.id.tips).setVisibility(View.GONE);
        // The first load is by user id, while refreshUI later loads through getWorkData.
        datas = TTSDataManager.instance(getActivity()).getTTSDataList(UserBizInfo.instance(getActivity()).userid);
        // With no works the adapter is not created here; it stays null until refreshUI finds data.
        if (datas.size() == 0)
        {
            mEmptyLl.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else
        {
            mEmptyLl.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            adapter = new SDMusicAdapter(datas, this, getActivity());
            mListView.setAdapter(adapter);
            mListView.setEmptyView(mEmptyLl);
        }
        // One player per created view; onDestroyView stops it if it is still playing.
        mPcmPlayer = new PCMPlayer();
        mPcmPlayer.setPlayerListener(this);

        return view;
    }

    @Override
    public void onPlayClick(TTSData data, int index)
    {
        // Drops any MSG_PLAY still pending from an earlier tap, so only the latest tap starts a
        // track.
        mHandler.removeMessages(MSG_PLAY);
        this.data = data;
        // Same row: release it if playing, otherwise play again from 0 ms. Example: tapping row 2
        // plays it, a second tap releases it, and a third tap restarts it from the beginning.
        if (mPlayIndex == index)
        {
            if (mPcmPlayer.isPlaying()) //暂停播放
            {
                // release1 serves as the pause, and the replay below starts at 0 ms, so playback
                // does not continue from where it stopped.
                mPcmPlayer.release1();
            } else //继续播放
            {
                if(StringUtil.isNotEmpty(this.data.mixPcmFileName) && FileUtil.isExist(this.data.mixPcmFileName))
                {
                    File file1 = new File(this.data.mixPcmFileName);
                    if(file1.exists())pcmPath = this.data.mixPcmFileName;
                }else
                {
                    pcmPath = this.data.rawPcmFileName;
                }
                mPlayIndex = index;
                try
                {
                    SkipablePcmMusicItem pcmItem = new SkipablePcmMusicItem(
                            pcmPath, 16000, 1, 16);
                    pcmItem.setStartMillis(0);
                    mPcmPlayer.play(pcmItem);
                } catch (Exception e)
                {
                    Toast.makeText(getActivity(), "播放错误", Toast.LENGTH_LONG).show();
                }
            }
        } else
        {
            // Set before posting, so onPlayStarted marks the new row.
            mPlayIndex = index;
            if (mPcmPlayer.isPlaying())//等待暂停完毕
            {
                // isWaiting is set before release1, so the callbacks from the released track skip
                // clearing the mark until the handler has started the new work.
                isWaiting = true;
                mPcmPlayer.release1();
                // The start is queued on the handler rather than called directly, so it runs after
                // the current call has returned.
                mHandler.sendEmptyMessage(MSG_PLAY);
            } else//直接播放
            {
                mHandler.sendEmptyMessage(MSG_PLAY);
            }
        }
    }

    /**
     * Acts only while playing: it stops the player, sets mPlayIndex back to -1 and clears the row
     * mark.
     */
    public void stopPlay()
    {
        if (mPcmPlayer.isPlaying())
        {
            mPcmPlayer.stop();
            mPlayIndex = -1;
            adapter.setPlayPosition(mPlayIndex);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloading on every resume lets works added or removed elsewhere show up here.
        refreshUI();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        RxBus.get().unregister(this);//取消订阅
    }

    private void refreshUI()
    {
        // An existing adapter gets the new list through replaceData; otherwise one is created and
        // attached.
        datas = TTSDataManager.instance(getActivity()).getWorkData();
        if (datas != null && datas.size() > 0)
        {
            if (adapter != null) adapter.replaceData(datas);
            else mListView.setAdapter(adapter = new SDMusicAdapter(datas, this, getActivity()));
        }
        // An empty list hides the ListView and shows the empty layout; the adapter keeps its old
        // rows but they are not visible.
        if (datas.size() == 0)
        {
            mEmptyLl.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else
        {
            // isShown is also false while an ancestor is hidden or the view is detached; in that
            // case visibility is set explicitly.
            if (!mListView.isShown())
            {
                mEmptyLl.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * fragment销毁时候
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Stops a track still playing when the view goes, so audio does not carry on after the
        // list is gone.
        if (mPcmPlayer.isPlaying()) //停止播放
        {
            mPcmPlayer.stop();
        }
    }
}
