/*
 * Lists real anchors of one type, given by the "type" argument, from RealAnchorManager's data. A
 * row tap opens RealAnchorDetailActivity with that anchor's id. The items reach the adapter
 * through a handler message, 1001, which is handled only after initView has returned and the
 * adapter exists. The fragment also listens to NetMediaManager's network sound playback: prepared
 * starts it, completion releases it, and stopPlay clears the adapter's marked index before
 * releasing.
 */
package com.welretix.texttospeech.ui.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.AnchorDetails;
import com.welretix.texttospeech.bl.common.NetMediaManager;
import com.welretix.texttospeech.bl.tts.RealAnchorManager;
import com.welretix.texttospeech.ui.adapter.RealAdapter;
import com.welretix.texttospeech.ui.real.RealAnchorDetailActivity;

import java.util.List;

public class RealListFragment extends Fragment implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, AdapterView.OnItemClickListener {
    ListView mRealLv;
    String type;
    RealAdapter realAdapter;

    private List<AnchorDetails.AnchorsBean> items;
    /**
     * Message 1001 pushes items into the adapter. Returning false lets the Handler's own
     * handleMessage run as well, which does nothing here.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1001) {
                realAdapter.setItems(items);
                realAdapter.notifyDataSetChanged();
            }
            return false;
        }
    });

    public static RealListFragment newInstance(String params) {
        RealListFragment fragment = new RealListFragment();
        Bundle args = new Bundle();
        args.putString("type", params);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_real_list, null);
        mRealLv = (ListView) v.findViewById(R.id.m_real_lv);
        initView();
        return v;
    }

    private void initView() {
        // Without arguments, type stays null and is passed to getAnchorsByType as it is.
        if(getArguments()!=null) {
            type = getArguments().getString("type");
        }
        AnchorDetails details = RealAnchorManager.instance().getAnchors();
        // When the manager has no anchors yet, items stays null and no message is sent, so the
        // list stays empty.
        if (details != null&&details.getAnchors()!=null){
            items = RealAnchorManager.instance().getAnchorsByType(type);
            // Sent before realAdapter is assigned, but the message is handled only after initView
            // returns, by which time the adapter is set.
            handler.sendEmptyMessage(1001);
        }
        realAdapter = new RealAdapter(getActivity());
        mRealLv.setAdapter(realAdapter);
        mRealLv.setOnItemClickListener(this);
    }



    private void onPlay(String url1) {
        NetMediaManager.playSound(url1, this, this);
    }

    /**
     * 播放结束，释放mediaplayer
     *
     * @param mediaPlayer
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        NetMediaManager.release();
    }

    /**
     * mediaplayer准备就绪，开始播放
     *
     * @param mediaPlayer
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        NetMediaManager.start();
    }

    public void stopPlay() {
        if (realAdapter != null) {
            // -1 clears the adapter's marked row, and notify redraws it, before the sound is
            // released.
            realAdapter.setIndex(-1);
            realAdapter.notifyDataSetChanged();
        }
        NetMediaManager.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending 1001 so the adapter is not filled after destroy, then releases any sound
        // still playing.
        handler.removeCallbacksAndMessages(null);
        NetMediaManager.release();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), RealAnchorDetailActivity.class);
        // position indexes items, the same list given to the adapter, so rows exist to tap only
        // once items has been set.
        intent.putExtra("id", items.get(position).getAnchor().getId());
        startActivity(intent);
    }
}
