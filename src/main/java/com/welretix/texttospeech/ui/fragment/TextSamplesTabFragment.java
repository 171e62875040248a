/*
 * Shows one tab of text samples for a type string supplied through getInstance. Loading is
 * asynchronous: initData asks SamplesManager for that type, and the success callback stores the
 * result and messages mHandler. The handler builds the list adapter only if the fragment still has
 * both a view and an activity. Choosing a sample copies its text to the clipboard and the "cache"
 * preference, posts a "txtInput" refresh and opens HomeActivity.
 */
package com.welretix.texttospeech.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.TextSamples;
import com.welretix.texttospeech.bl.common.ClipboardHelper;
import com.welretix.texttospeech.bl.rxbus.RefreshEvent;
import com.welretix.texttospeech.bl.tts.SamplesManager;
import com.welretix.texttospeech.ui.adapter.VoiceSamplesAdapter;
import com.welretix.texttospeech.ui.main.HomeActivity;
import com.my.utils.SPUtils;

public class TextSamplesTabFragment extends Fragment implements View.OnClickListener {

    private static final int MSG_LOAD_SUCCESS = 0;

    /**
     * Key for the type both in the arguments and in the saved state.
     */
    public static final String EXTRA_TYPE = "text_type";

    String mType;

    View mRoot;

    ListView mListView;
    TextSamples mItems;
    private VoiceSamplesAdapter samplesAdapter;

    public TextSamplesTabFragment(){}

    public static TextSamplesTabFragment getInstance(String type) {
        TextSamplesTabFragment fragment = new TextSamplesTabFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_text_samples_tab, null);
        mListView = (ListView) mRoot.findViewById(R.id.text_samples_list);
        initData();
        return mRoot;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type is read from arguments only, so the fragment must be built through getInstance;
        // null arguments would throw here.
        mType = getArguments().getString(EXTRA_TYPE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_TYPE, mType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    void initData() {
        // A failed load leaves the list with no adapter.
        SamplesManager.instance().getTextSamplesByType(new SamplesManager.TextSamplesListener() {
            @Override
            public void onSuccess(TextSamples items) {
                mItems = items;
                mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
            }

            @Override
            public void onFail() {

            }
        }, mType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                Intent intent = new Intent();
                // Returns result code 1000 with an empty intent, then closes the host activity.
                getActivity().setResult(1000, intent);
                getActivity().finish();
                break;
        }
    }

    /**
     * Built with the no-argument constructor, this Handler runs on the looper of the thread that
     * creates the fragment. The view and activity check drops results that arrive after the view
     * is gone.
     */
    final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_SUCCESS:
                    if (getView() == null || getActivity() == null) break;
                    setAdapter();
                    break;
            }
        }
    };



    private void setAdapter() {
        samplesAdapter = new VoiceSamplesAdapter(getActivity());
        samplesAdapter.setItems(mItems.getItems());
        samplesAdapter.setOnSamplesListener(new VoiceSamplesAdapter.OnSamplesListener() {
            @Override
            public void onMakeBtnClick(String content, String value, String desc) {
                Intent returnIntent = new Intent(getActivity(), HomeActivity.class);
                returnIntent.putExtra("index", 0);
                // The sample text is stored on the clipboard and under "cache" before the refresh
                // is posted and HomeActivity is opened with index 0.
                ClipboardHelper.getInstance(getActivity()).copyToClipBoard(content);
                SPUtils.put(getActivity(),"cache", content);
                RxBus.get().post("refresh",new RefreshEvent("txtInput"));
                startActivity(returnIntent);
            }
        });
        mListView.setAdapter(samplesAdapter);
    }

    public void stopPlay() {
    }
}
