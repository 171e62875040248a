package com.welretix.texttospeech.common.callback;

import android.content.Context;

import com.welretix.texttospeech.bl.bizinterface.BizWorksRequest;

/**
 * The user's works collections on the share server.
 */
public class WorkRequest extends BaseClient {
    public WorkRequest(Context context) {
        this.context = context;
    }

    /** The user's collections (share command 1006). */
    public void fetchWorks(HttpCallback callback) {
        new BizWorksRequest(context).worksList(CloudService.relay(callback));
    }

    /** The works in one collection (share command 1007). */
    public void fetchDetail(String id, HttpCallback callback) {
        new BizWorksRequest(context).queryWorks(id, CloudService.relay(callback));
    }
}
