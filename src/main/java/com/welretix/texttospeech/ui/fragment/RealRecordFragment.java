/*
 * Lists the user's orders in a pull-to-refresh list and opens the details or export screen for an
 * order. Orders are fetched through OrderApi only when the account is logged in. Gson parses the
 * JSON reply into records, and a message with what 1000 tells messageHandler to push records into
 * the adapter. RxBus events tagged "refresh" also drive loading: "login" fetches, "work_refresh"
 * starts the refresh that reloads, and "is_real_login" prompts a logged-out user to log in. The
 * fragment stays registered on RxBus from onCreateView until onDestroyView.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.Data;
import com.welretix.texttospeech.bl.bizinterface.model.RealInfo;
import com.welretix.texttospeech.bl.rxbus.MusicWorkEvent;
import com.welretix.texttospeech.common.account.AccountManager;
import com.welretix.texttospeech.common.callback.OrderApi;
import com.welretix.texttospeech.common.callback.ErrorDispatcher;
import com.welretix.texttospeech.common.callback.HttpCallback;
import com.welretix.texttospeech.common.dialogs.CommonUtils;
import com.welretix.texttospeech.dialog.ConfirmDialog;
import com.welretix.texttospeech.ui.adapter.OrderAdapter;
import com.welretix.texttospeech.ui.exportshare.ExportActivity;
import com.welretix.texttospeech.ui.real.OrderDetailsActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

public class RealRecordFragment extends Fragment implements AdapterView.OnItemClickListener {
    ListView listView;
    OrderAdapter adapter;
    LinearLayout emptyView;
    SmartRefreshLayout refreshLayout;

    /**
     * Replaced wholesale by each successful fetch; both the adapter and onItemClick read it.
     */
    List<RealInfo> records = new ArrayList<>();

    /**
     * Runs on the looper of the creating thread, so adapter updates requested from the network
     * callback happen there; 1000 is the only code acted on.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // 获取订单信息
                case 1000:
                    adapter.setItems(records);
                    adapter.notifyDataSetChanged();
            }
            // Returning false lets Handler also call its own handleMessage, which does nothing
            // here.
            return false;
        }
    });

    /**
     * Needs listView, emptyView and refreshLayout assigned first, which onCreateView does just
     * before calling it.
     */
    private void setupList() {
        adapter = new OrderAdapter(getActivity());
        adapter.setOnWorkClickListener(new OrderAdapter.OnWorkClickListener() {
            @Override
            public void onClickMore(RealInfo work) {
            }

            @Override
            public void onExport(RealInfo work) {
                ExportActivity.startWithRealInfo(getActivity(), "real", work);
            }
        });

        listView.setAdapter(adapter);
        // With no rows the list is replaced by emptyView, which is also what a logged-out user
        // sees, since nothing is fetched.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);
        // Only pull-to-refresh is enabled; there is no paging.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The spinner is told to stop after 3000 ms no matter when or whether the request
                // finishes.
                refreshLayout.finishRefresh(3000);
                loadIfLoggedIn();
            }
        });

        // Initial load, repeated on each view creation.
        loadIfLoggedIn();
    }

    private void fetchOrders() {
        new OrderApi(getActivity()).queryOrders("1", new RealInfo(), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson parser = new Gson();
                // Gson maps the reply onto Data, and its order list becomes records as is.
                Data data = parser.fromJson(result, Data.class);
                records = data.order;
                // The adapter is updated only from messageHandler, not from this callback.
                messageHandler.sendEmptyMessage(1000);
            }

            @Override
            public void onFailed(String result) {

            }

            @Override
            public void onFailed(String code, String msg) {
                // Hands this callback, the error code and the message to ErrorDispatcher.
                ErrorDispatcher.dispatch(this, code, msg);
            }
        });
    }

    private void loadIfLoggedIn() {
        if (AccountManager.getInstance(getActivity()).isLogin()) {
            fetchOrders();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        Intent intent = new Intent();
        intent.setClass(getActivity(), OrderDetailsActivity.class);
        // Position i indexes records directly, so this relies on the adapter showing records in
        // the same order.
        intent.putExtra("realInfo",records.get(i));
        startActivity(intent);

    }


    /**
     * Receives RxBus events posted with tag "refresh" on the main thread; event tags not matched
     * below, such as "coin", are ignored.
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onRefresh(MusicWorkEvent event) {
        String tag = event.tag;

        if (tag.equals("login")) {
            // Fetches without the login check that loadIfLoggedIn applies.
            fetchOrders();
        } else if (tag.equals("work_refresh")) {
            // Starts the refresh animation, which fires the OnRefreshListener and so reaches
            // loadIfLoggedIn.
            refreshLayout.autoRefresh();
        }

        else if(tag.equals("is_real_login")){
           // Only a logged-out user sees the prompt; for a logged-in user this event does nothing.
           if(!AccountManager.getInstance(getActivity()).isLogin()){
               final ConfirmDialog   dialog = new ConfirmDialog(getActivity(), "", "请在登录后查看真人配音订单", getString(R.string.login_btn), getString(R.string.cancel));
               dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                   @Override
                   public void onConfirm() {
                       CommonUtils.goToLogin(getActivity());
                   }

                   @Override
                   public void onCancel() {

                   }
               });
               dialog.show();

           }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_real_record, null);

        // Paired with unregister in onDestroyView, so events are delivered only while the view
        // exists.
        RxBus.get().register(this);

        listView = (ListView) view.findViewById(R.id.m_real_lv);
        emptyView = (LinearLayout) view.findViewById(R.id.m_empty_ll);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        setupList();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }
}
