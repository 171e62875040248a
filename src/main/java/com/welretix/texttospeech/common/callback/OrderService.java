package com.welretix.texttospeech.common.callback;

import android.content.Context;

import com.welretix.texttospeech.bl.bizinterface.BizCheckStatusRequest;
import com.welretix.texttospeech.bl.bizinterface.BizCloudRequest;

import java.util.HashMap;

/**
 * What was paid for a cloud work, and its state, on the share server.
 */
public class OrderService extends BaseClient {
    public OrderService(Context context) {
        this.context = context;
    }

    /** Writes the given fields (id and the fee paid) onto the cloud work (share command 2002). */
    public void submitOrder(HashMap<String, String> params, HttpCallback callback) {
        new BizCloudRequest(context).changeCloud(params, CloudService.relay(callback));
    }

    /** The cloud work with its review and play state (share command 1002). */
    public void queryPlayInfo(String workId, HttpCallback callback) {
        new BizCheckStatusRequest(context).checkCloudStatus(workId, CloudService.relay(callback));
    }
}
