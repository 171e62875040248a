/*
 * Shows a list of invited-user history entries or, when there are none, an empty layout whose hint
 * text says no one has been invited yet. Data comes in through setData, which copies the entries
 * into its own list, builds InvitedAdapter and the layout manager on the first non-empty call
 * only, then redraws. A Handler also accepts success and failure messages carrying a Bills object
 * and switches between the list and the empty layout in the same way. On creation, if the stored
 * user info is not valid, the empty hint is shown at once.
 */
package com.welretix.texttospeech.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.BizGetBillsRequest;
import com.welretix.texttospeech.bl.bizinterface.model.Bills;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.ui.adapter.InvitedAdapter;

import java.util.ArrayList;
import java.util.List;

public class InvitedFragment extends Fragment {
    BizGetBillsRequest request;
    InvitedAdapter mAdapter;
    private List<Bills.HistoryBean> mList = new ArrayList<>();
    ConstraintLayout mEmptyLayout;
    RecyclerView mRecyclerView;
    View mRoot;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mEmptyLayout.setVisibility(View.GONE);
                    // msg.obj must be a Bills; a null or empty history falls through to the empty
                    // state instead of the list.
                    Bills bills = (Bills) msg.obj;
                    List<Bills.HistoryBean> list = bills.getHistory();
                    if (list == null || list.isEmpty()) {
                        empty();
                        return;
                    }
                    // This path uses mAdapter as it stands, and mAdapter is only created in
                    // setData.
                    mAdapter.setItems(list);
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    break;
                case MSG_FAIL:
                    empty();
                    break;
            }
        }
    };

    /**
     * Shared by the failure message and an empty success result; the hint view is looked up from
     * mRoot on each call.
     */
    private void empty() {
        mEmptyLayout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        TextView textView = (TextView) mRoot.findViewById(R.id.hint);
        textView.setText("您还没有邀请~");
    }

    private final static int MSG_FAIL = 2;
    private final static int MSG_SUCCESS = 1;
    private final static int MSG_HIDE_LOADING = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_invited, null);
        mRecyclerView = mRoot.findViewById(R.id.recycler_view);
        mEmptyLayout = mRoot.findViewById(R.id.empty_layout);

        initData();
        return mRoot;
    }

    private void initData() {
        UserBizInfo ubiz = UserBizInfo.instance(getActivity());
        // Only the invalid case is handled here; for a valid user both views keep their layout
        // defaults until setData or a handler message sets them.
        if (!ubiz.isValid()) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            TextView textView = (TextView) mRoot.findViewById(R.id.hint);
            textView.setText("您还没有邀请~");
        }

    }

    /**
     * Uses mRoot and the views found in onCreateView, so it has to be called after the view
     * exists. Null or empty data shows the hint and leaves mList and the adapter unchanged.
     */
    public void setData(List<Bills.HistoryBean> data) {
        if (data == null || data.isEmpty()) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            TextView textView = (TextView) mRoot.findViewById(R.id.hint);
            textView.setText("您还没有邀请~");
            return;
        }
        mRecyclerView.setVisibility(View.VISIBLE);
        mEmptyLayout.setVisibility(View.GONE);
        // The adapter is given mList only once, when it is created. Later calls reach it only by
        // refilling this same list and calling notify.
        mList.clear();
        mList.addAll(data);
        // Created on the first non-empty call, together with the layout manager; later calls skip
        // straight to the redraw.
        if (mAdapter == null) {
            mAdapter = new InvitedAdapter(requireActivity());
            mAdapter.setItems(mList);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
    }
}
