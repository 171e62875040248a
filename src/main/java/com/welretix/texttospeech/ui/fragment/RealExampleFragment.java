/*
 * Shows a list of sample entries and plays their audio. The list comes from RealAnchorManager when
 * it already holds samples; otherwise it comes from a SampleRequester call whose result is stored
 * in RealAnchorManager. Either way the list goes into the samples field, and message 1000 on the
 * handler pushes it into the adapter. Checking an item plays its url through NetMediaManager, with
 * this fragment as prepared and completion listener; unchecking stops playback, and clicking an
 * item opens RealAnchorDetailActivity with that sample's id. Destroying the view stops playback
 * and drops pending handler messages.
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
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.AnchorDetails;
import com.welretix.texttospeech.bl.bizinterface.model.RealSampleInfo;
import com.welretix.texttospeech.bl.tts.RealAnchorManager;
import com.welretix.texttospeech.bl.common.NetMediaManager;
import com.welretix.texttospeech.common.callback.SampleRequester;
import com.welretix.texttospeech.common.callback.ErrorDispatcher;
import com.welretix.texttospeech.common.callback.HttpCallback;
import com.welretix.texttospeech.common.listener.AdapterListener;
import com.welretix.texttospeech.ui.adapter.RealExampleAdapter;
import com.welretix.texttospeech.ui.real.RealAnchorDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class RealExampleFragment extends Fragment implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener {

    @BindView(R.id.m_example_lv)
    ListView mExampleLv;
    RealExampleAdapter adapter;
    /**
     * Replaced as a whole on each load rather than edited; onItemClick indexes it by adapter
     * position, so it has to be the same list last given to the adapter.
     */
    List<RealSampleInfo> samples = new ArrayList<>();
    /**
     * Built without a Looper argument, so it runs messages on the looper of the thread that
     * creates the fragment.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // 1000: the sample list is ready to be shown
            if (message.what == 1000) {
                adapter.setData(samples);
                adapter.notifyDataSetChanged();
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // here.
            return false;
        }
    });

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Frees the player once the sample ends; it cannot be started again after release.
        mediaPlayer.release();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Playback begins only once the player reports it is prepared, not when play is called.
        mediaPlayer.start();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_real_example, null);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NetMediaManager.stop();
        // Removes any pending message 1000 so that a load finishing after the view is gone does
        // not touch the adapter.
        handler.removeCallbacksAndMessages(null);
    }

    private void playSample(String sampleUrl) {
        NetMediaManager.play(sampleUrl, this, this);
    }

    private void loadSamples(String id) {
        SampleRequester requester = new SampleRequester(getActivity());
        requester.request(id, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                // Turns the response text into an AnchorDetails object.
                AnchorDetails details = new u68deu4f79u63b0u6a85u5b1au630bu6238u6f80u666fu946fu743f.u68fau5bebu5ac8u94b9u931bu8f6cu8428u96fdu5285u8d41u6258.u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823.u68fau5bebu5ac8u94b9u931bu8f6cu8428u96fdu5285u8d41u6258_2()
                        .刢獔砒佧鰑婫鯵(data, AnchorDetails.class);

                RealAnchorManager.instance().setSampleDetails(details);
                // Reads the list back from the manager after storing it, so this fragment shows
                // the same list a later initViews call will find cached.
                samples = RealAnchorManager.instance().getSample().getSamples();
                // The adapter is updated through the handler rather than directly inside this
                // callback.
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onFailed(String message) {
            }

            @Override
            public void onFailed(String message, String code) {
                // Passes the callback object itself as the first argument.
                ErrorDispatcher.onError(this, message, code);
            }
        });
    }

    private void initViews() {
        adapter = new RealExampleAdapter(getActivity());
        adapter.setListener(new AdapterListener() {
            @Override
            public void onCheckChanged(String url, boolean isChecked) {
                if (isChecked) {
                    // Playback starts only when this check on the url returns false; otherwise
                    // checking the item plays nothing.
                    if (!u68deu4f79u63b0u6a85u5b1au630bu6238u6f80u666fu946fu743f.u8034u9c55.u68deu4f79u63b0u6a85u5b1au630bu6238u6f80u666fu946fu743f.u5f3cu8657u6f37.u5a61u9509u7aa6_2.偎术嫱鯓塹(url)) {
                        playSample(url);
                    }
                } else {
                    NetMediaManager.stop();
                }
            }

            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), RealAnchorDetailActivity.class);
                // position must be a valid index into samples, which holds as long as samples is
                // the list last handed to the adapter.
                intent.putExtra("id", samples.get(position).sample.id);
                startActivity(intent);
            }
        });

        mExampleLv.setAdapter(adapter);
        AnchorDetails details = RealAnchorManager.instance().getSample();
        // Uses the cached list when the manager has details with a non-null samples list; null
        // details or a null list leads to a request with id "1" instead.
        if (details != null && details.getSamples() != null) {
            samples = RealAnchorManager.instance().getSample().getSamples();
            handler.sendEmptyMessage(1000);
        } else {
            loadSamples("1");
        }
    }
}
