/*
 * Shows real voice anchors as a grid of type labels above a list of anchors, and opens a detail
 * screen when an anchor is tapped. On view creation it binds the views and calls initData, which
 * takes types and anchors from the RealAnchorManager cache or, when they are absent, requests them
 * over HTTP. Both paths end by posting message 1000 (types ready) or 1001 (anchors ready) to the
 * handler, which fills the label and anchor adapters. Picking a label asks the manager for the
 * anchors of that label's type and refreshes the list.
 */
package com.welretix.texttospeech.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.google.gson.Gson;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.AnchorDetails;
import com.welretix.texttospeech.bl.bizinterface.model.AnchorTypes;
import com.welretix.texttospeech.bl.tts.RealAnchorManager;
import com.welretix.texttospeech.common.callback.DialogCallback;
import com.welretix.texttospeech.common.callback.ErrorDispatcher;
import com.welretix.texttospeech.common.callback.HttpCallback;
import com.welretix.texttospeech.common.callback.AnchorListRequest;
import com.welretix.texttospeech.common.callback.AnchorTypeRequest;
import com.welretix.texttospeech.ui.adapter.RealAdapter;
import com.welretix.texttospeech.ui.adapter.LabelAdapter;
import com.welretix.texttospeech.ui.real.RealAnchorDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class RealAnchorFragment extends Fragment implements DialogCallback {

    @BindView(R.id.m_label_rv)
    RecyclerView mLabelRv;
    @BindView(R.id.m_anchor_lv)
    ListView mAnchorLv;

    String selectedType;
    LabelAdapter labelAdapter;
    RealAdapter anchorAdapter;
    /**
     * Names of typeItems in the same order, so label position i maps back to typeItems entry i in
     * onLabelSelected.
     */
    String[] labels;

    /**
     * Once filled, index 0 is a synthetic entry with id and type "0", followed by the server or
     * cached types.
     */
    List<AnchorTypes.ItemsBean> typeItems = new ArrayList<>();
    List<AnchorDetails.AnchorsBean> anchors = new ArrayList<>();

    /**
     * Requests the anchor types, rebuilds typeItems with the synthetic first entry and posts 1000;
     * the adapter update itself is left to the handler.
     */
    private void loadAnchorTypes() {
        new AnchorTypeRequest(getContext())
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(String s) {
                        AnchorTypes types = new Gson().fromJson(s, AnchorTypes.class);
                        AnchorTypes.ItemsBean all = new AnchorTypes.ItemsBean();
                        all.setId("0");
                        all.setName("所有主播");
                        all.setType("0");
                        // Clearing first keeps repeated loads from stacking duplicate entries.
                        typeItems.clear();
                        typeItems.add(all);
                        // A null body or null item list still leaves the single synthetic entry,
                        // so the grid shows one label.
                        if (null != types && null != types.getItems()) {
                            typeItems.addAll(types.getItems());
                        }
                        handler.sendEmptyMessage(1000);
                    }

                    @Override
                    public void onFailed(String s) {

                    }

                    @Override
                    public void onFailed(String s, String detail) {
                        ErrorDispatcher.dispatch(this, s, detail);
                    }
                });
    }

    /**
     * Requests anchors for the given type (initData passes null), caches the parsed result in
     * RealAnchorManager and posts 1001.
     */
    private void loadAnchors(String type) {
        new AnchorListRequest(getContext())
                .execute(type, new HttpCallback() {
                    @Override
                    public void onSuccess(String s) {
                        AnchorDetails details = new Gson().fromJson(s, AnchorDetails.class);
                        // Caching here is what lets onLabelSelected filter by type without another
                        // request.
                        RealAnchorManager.instance().setAnchorDetails(details);
                        anchors = details.getAnchors();
                        handler.sendEmptyMessage(1001);
                    }

                    @Override
                    public void onFailed(String s) {

                    }

                    @Override
                    public void onFailed(String s, String detail) {
                        ErrorDispatcher.dispatch(this, s, detail);
                    }
                });
    }

    /**
     * Must run after ButterKnife.bind, because it uses mLabelRv and mAnchorLv.
     */
    private void initData() {
        AnchorTypes anchorTypes = RealAnchorManager.instance().getAnchorTypes();
        if (null == anchorTypes) {
            loadAnchorTypes();
        } else {
            AnchorTypes.ItemsBean all = new AnchorTypes.ItemsBean();
            all.setId("0");
            all.setName("所有主播");
            all.setType("0");
            typeItems.clear();
            typeItems.add(all);
            typeItems.addAll(anchorTypes.getItems());
            // The message is queued rather than handled now, so it is processed after this method
            // has created labelAdapter and anchorAdapter below.
            handler.sendEmptyMessage(1000);
        }

        AnchorDetails anchorDetails = RealAnchorManager.instance().getAnchors();
        if (null != anchorDetails && null != anchorDetails.getAnchors()) {
            anchors = RealAnchorManager.instance().getAnchors().getAnchors();
            handler.sendEmptyMessage(1001);
        } else {
            loadAnchors(null);
        }

        labelAdapter = new LabelAdapter(getContext());
        labelAdapter.setUnChoiceColor(Color.parseColor("#EDEDED"));
        labelAdapter.setOnItemClickListener(this::onLabelSelected);
        // Four labels per row.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        mLabelRv.setLayoutManager(manager);
        mLabelRv.setAdapter(labelAdapter);

        anchorAdapter = new RealAdapter(getContext());
        mAnchorLv.setAdapter(anchorAdapter);
    }


    /**
     * position indexes anchors, the same list the adapter was last given.
     */
    @OnItemClick(R.id.m_anchor_lv)
    public void onAnchorItemsClick(int position) {
        Intent intent = new Intent(getContext(), RealAnchorDetailActivity.class);
        intent.putExtra("id", anchors.get(position).getAnchor().getId());
        startActivity(intent);
    }

    @Override
    public void onLabelSelected(int position) {
        // index marks the highlighted label, and the full refresh redraws both the old and the new
        // selection.
        labelAdapter.index = position;
        labelAdapter.notifyDataSetChanged();
        // Filters by the chosen entry's type, so picking position 0 passes type "0".
        anchors = RealAnchorManager.instance().getAnchorsByType(typeItems.get(position).getType());
        anchorAdapter.setItems(anchors);
        anchorAdapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so no container layout params are applied to the root.
        View view = inflater.inflate(R.layout.fragment_real_anchor, null);
        ButterKnife.bind(this, view);
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued 1000 and 1001 messages so they do not update adapters after the view is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }

    // 1000: anchor types loaded, 1001: anchor list loaded
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1001:
                    anchorAdapter.setItems(anchors);
                    anchorAdapter.notifyDataSetChanged();
                    break;
                case 1000:
                    // Rebuilt from typeItems each time so labels and typeItems stay aligned by
                    // index.
                    labels = new String[typeItems.size()];
                    for (int i = 0; i < typeItems.size(); i++) {
                        labels[i] = typeItems.get(i).getName();
                    }
                    labelAdapter.setLabals(labels);
                    labelAdapter.notifyDataSetChanged();
                    break;
            }
            // Returning false lets Handler.handleMessage run as well, and the default one does
            // nothing.
            return false;
        }
    });
}
