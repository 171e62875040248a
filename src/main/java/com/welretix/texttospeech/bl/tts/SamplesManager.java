package com.welretix.texttospeech.bl.tts;

import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.bl.bizinterface.BizGetTextSamplesRequest;
import com.welretix.texttospeech.bl.bizinterface.model.TextSamples;

import java.util.ArrayList;
import java.util.List;

/**
 * The text samples of the server (command 1025), kept once loaded; handed out by type.
 */
public class SamplesManager {
    private static SamplesManager instance;
    private volatile TextSamples mTextSamples;

    public static synchronized SamplesManager instance() {
        if (instance == null) {
            instance = new SamplesManager();
        }
        return instance;
    }

    /** Loads the samples of a kind again; "text" is the only kind kept here. */
    public void onRefresh(String kind) {
        if ("text".equals(kind)) {
            load(null, null);
        }
    }

    /** The samples of a type, from memory or else from the server; listener hears on any thread. */
    public void getTextSamplesByType(TextSamplesListener listener, String type) {
        if (mTextSamples != null) {
            listener.onSuccess(byType(type));
        } else {
            load(listener, type);
        }
    }

    private void load(final TextSamplesListener listener, final String type) {
        new BizGetTextSamplesRequest(MyApplication.getInstance()).start(new BizGetTextSamplesRequest.BizTextSamplesListener() {
            @Override
            public void onSuccess(TextSamples textSamples) {
                if (textSamples.getItems() != null) {
                    mTextSamples = textSamples;
                }
                if (listener != null) {
                    listener.onSuccess(byType(type));
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                if (listener != null) {
                    listener.onFail();
                }
            }
        });
    }

    private TextSamples byType(String type) {
        List<TextSamples.ItemsBean> list = new ArrayList<>();
        if (mTextSamples != null) {
            for (TextSamples.ItemsBean item : mTextSamples.getItems()) {
                if (type == null || type.equals(item.getType())) {
                    list.add(item);
                }
            }
        }
        return new TextSamples(list);
    }

    public interface TextSamplesListener {
        void onSuccess(TextSamples items);

        void onFail();
    }
}
