/*
 * Shows a grid of works categories and reports the chosen one's icon url, type and type name
 * through its own OnCallBackListener. Items come from CateManager.loadData when it returns any.
 * Otherwise they come from BizWorksRequest.worksCate, whose JSON Gson parses into Data. Both paths
 * set items and send message 1000, so handler hands the list to CateAdapter; onStop clears pending
 * messages.
 */
package com.welretix.texttospeech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.BizWorksRequest;
import com.welretix.texttospeech.bl.bizinterface.model.CloudDetails;
import com.welretix.texttospeech.bl.bizinterface.model.Data;
import com.welretix.texttospeech.bl.common.DeviceInformation;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;
import com.welretix.texttospeech.bl.version.CateManager;
import com.welretix.texttospeech.ui.adapter.CateAdapter;
import com.welretix.texttospeech.bl.common.DisplayUtil;

import java.util.List;

public class CateDialog extends Dialog implements AdapterView.OnItemClickListener {

    GridView mCateGv;
    CateAdapter cateAdapter;

    Context context;
    OnCallBackListener onCallBackListener;
    /**
     * Backs both the adapter and onItemClick, so a grid position indexes the same list that is
     * shown.
     */
    List<CloudDetails> items;

    public interface OnCallBackListener {
        void onCallBack(String pic, String type, String cate);
    }

    public void setOnCallBackListener(OnCallBackListener onCallBackListener) {
        this.onCallBackListener = onCallBackListener;
    }

    public CateDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cate);
        getWindow().setLayout(DeviceInformation.getDeviceWidth(context) - DisplayUtil.dip2px(context, 80), LinearLayout.LayoutParams.WRAP_CONTENT);

        mCateGv = findViewById(R.id.m_cate_gv);
        cateAdapter = new CateAdapter(context);
        mCateGv.setAdapter(cateAdapter);
        mCateGv.setOnItemClickListener(this);

        items = CateManager.getInstance(context).loadData();
        if (items == null || items.size() == 0) {
            requestCate();
        } else {
            // Cached data also goes through handler, so the adapter is filled in one place for
            // both sources.
            handler.sendEmptyMessage(1000);
        }
    }

    /**
     * Returning false lets the Handler's own handleMessage run after this callback.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1000) {
                cateAdapter.setItems(items);
                cateAdapter.notifyDataSetChanged();
            }
            return false;
        }
    });

    private void requestCate() {
        new BizWorksRequest(context).worksCate(new BizCallBackListener() {
            @Override
            public void onSuccess(String json) {
                Data data = new Gson().fromJson(json, Data.class);
                // Replaces items with the server list before the adapter is refreshed.
                items = data.data;
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onFailed(String error) {
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Arguments are passed in the interface's pic, type, cate order, taken from iconurl, type
        // and typename of the clicked item.
        onCallBackListener.onCallBack(items.get(position).iconurl, items.get(position).type, items.get(position).typename);
        dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacksAndMessages(null);
    }

}
