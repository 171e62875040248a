/*
 * Lists the synthesis voices so the user can pick one. onCreate fills the "all" tab straight away
 * from AnchorManager, then adds a tab for each voice type once the server answers. showType
 * rebuilds shown, which the adapter displays and the click handler indexes, so a tapped position
 * always refers to the current filter. choose copies the picked voice into VoiceConfig and reports
 * its index in AnchorManager's full list. Sample playback stops on each filter change and on any
 * dismissal.
 */
package com.welretix.texttospeech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.LinearLayout;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.BizGetAnchorTypeRequest;
import com.welretix.texttospeech.bl.bizinterface.model.AnchorDetail;
import com.welretix.texttospeech.bl.bizinterface.model.AnchorTypes;
import com.welretix.texttospeech.bl.interfaces.OnItemsClickListener;
import com.welretix.texttospeech.bl.tts.Anchor;
import com.welretix.texttospeech.bl.tts.AnchorManager;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.ui.adapter.AnchorAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The synthesis voices, one tab per voice type (command 1102) after "all", each voice with its
 * sample to hear and, for the emotion type "9", its speaking styles. Choosing a voice stores it in
 * VoiceConfig, tells the listener and closes.
 */
public class AnchorDialog extends Dialog {
    Context context;
    LinearLayout typeLl;
    AnchorAdapter adapter;
    /**
     * Replaced with a new list, not cleared, on each showType; adapter positions index into it.
     */
    List<Anchor> shown = new ArrayList<>();
    OnItemsClickListener listener;

    public AnchorDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public void setListener(OnItemsClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_anchor);
        // Makes the window fill the screen, overriding the dialog style's own size.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        typeLl = findViewById(R.id.m_type_ll);
        findViewById(R.id.m_close_tv).setOnClickListener(v -> dismiss());
        adapter = new AnchorAdapter(context);
        // choose runs before dismiss, so VoiceConfig and the listener are updated before the
        // dismiss listener stops playback.
        adapter.setCallBackListener(position -> {
            choose(shown.get(position));
            dismiss();
        });
        ((ListView) findViewById(R.id.m_anchor_lv)).setAdapter(adapter);
        // Covers every way the dialog closes: the close button, a choice, or going back.
        setOnDismissListener(d -> adapter.stopPlay());
        // The empty type matches every voice, so the list has content while the types request is
        // still running.
        addTab("全部", "");
        showType("");
        new BizGetAnchorTypeRequest(context).start(new BizGetAnchorTypeRequest.BizAnchorTypeListener() {
            @Override
            public void onSuccess(AnchorTypes types) {
                // Posting to the tab row runs addView on the view's UI thread.
                typeLl.post(() -> {
                    for (AnchorTypes.ItemsBean item : types.getItems()) {
                        addTab(item.getName(), item.getType());
                    }
                });
            }

            @Override
            public void onFailed(String errorMsg) {
            }
        });
    }

    private void addTab(String name, String type) {
        TextView tab = new TextView(context);
        tab.setText(name);
        tab.setPadding(24, 0, 24, 0);
        tab.setOnClickListener(v -> showType(type));
        typeLl.addView(tab);
    }

    /** The voices whose types (comma separated) hold type; "" shows them all. */
    private void showType(String type) {
        shown = new ArrayList<>();
        for (Anchor anchor : AnchorManager.instance().getAnchors()) {
            // Matches whole entries only. A voice typed "1,3,9" splits into ["1","3","9"] and
            // shows under tab "3", but a voice typed "13" does not show under "1".
            if (type.isEmpty() || Arrays.asList(anchor.getDetail().getAnchor().getType().split(",")).contains(type)) {
                shown.add(anchor);
            }
        }
        // Stops the sample from the previous list before its items are replaced.
        adapter.stopPlay();
        adapter.setType(type);
        adapter.setItems(shown, 0);
        adapter.notifyDataSetChanged();
    }

    private void choose(Anchor anchor) {
        AnchorDetail.AnchorBean bean = anchor.getDetail().getAnchor();
        VoiceConfig config = VoiceConfig.getInstance(context);
        config.setVoicePersonId(bean.getId());
        config.setVoicePersonName(bean.getName());
        config.setIsSVipVoicePerson(bean.getIssvip());
        config.setIsSrt(bean.getIssrt());
        config.setAnchorIcon(bean.getIcon());
        if (listener != null) {
            // Reports the position in the unfiltered list. If the filter shows the voices at full
            // positions 4 and 7, tapping the second row reports 7.
            listener.onItemsClick(AnchorManager.instance().getAnchors().indexOf(anchor));
        }
    }
}
