/*
 * Adapts TextSamplesTabAdapter for a plain list of text samples. A private Relay is handed to the
 * super constructor as its event listener and also kept here. Relay turns a "use" event into
 * OnSamplesListener.onMakeBtnClick, adding the anchor's name looked up by id, and it ignores play
 * events.
 */
package com.welretix.texttospeech.ui.adapter;

import androidx.fragment.app.FragmentActivity;

import com.welretix.texttospeech.bl.bizinterface.model.TextSamples;
import com.welretix.texttospeech.bl.tts.Anchor;
import com.welretix.texttospeech.bl.tts.AnchorManager;

import java.util.List;

/**
 * The text samples list of TextSamplesTabFragment: TextSamplesTabAdapter's rows (preview and
 * "use"), whose "use" hands the text, the anchor id and the anchor's name to the listener.
 */
public class VoiceSamplesAdapter extends TextSamplesTabAdapter {
    private final Relay mRelay;

    public VoiceSamplesAdapter(FragmentActivity activity) {
        // The Relay is made before the super call so that the same object can be both the parent's
        // event listener and the holder of the public listener set later.
        this(new Relay());
    }

    private VoiceSamplesAdapter(Relay relay) {
        super(null, relay, 0);
        mRelay = relay;
    }

    public void setItems(List<TextSamples.ItemsBean> items) {
        replaceData(items);
    }

    public void setOnSamplesListener(OnSamplesListener listener) {
        // Replacing the listener here takes effect for later events without rebuilding the parent.
        mRelay.listener = listener;
    }

    private static class Relay implements TextSamplesEventListener {
        OnSamplesListener listener;

        @Override
        public void onPlayBtnClick(int pageIndex) {
        }

        @Override
        public void onMakeBtnClick(String content, String anchorId) {
            Anchor anchor = AnchorManager.instance().getAnchorById(anchorId);
            // An id that AnchorManager does not know gives an empty name. The listener must be set
            // before the first "use" tap, because it is called unchecked.
            listener.onMakeBtnClick(content, anchorId, anchor == null ? "" : anchor.getDetail().getAnchor().getName());
        }
    }

    public interface OnSamplesListener {
        void onMakeBtnClick(String content, String value, String desc);
    }
}
