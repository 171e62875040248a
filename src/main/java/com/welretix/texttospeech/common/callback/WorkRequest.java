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

    /** The works in collection id (share command 1007). */
    public void fetchWorks(String id, HttpCallback callback) {
        fetchDetail(id, callback);
    }

    public void loadWorks(String id, HttpCallback callback) {
        fetchDetail(id, callback);
    }

    /** Adds cloud work workId to collection id (share command 3004). */
    public void addWorks(String id, String workId, HttpCallback callback) {
        new BizWorksRequest(context).joinWorks(id, workId, CloudService.relay(callback));
    }

    /** Takes cloud work workId out of collection id (share command 3005). */
    public void removeWork(String id, String workId, HttpCallback callback) {
        new BizWorksRequest(context).removeWorks(id, workId, CloudService.relay(callback));
    }

    /** The works categories (share command 3006). */
    public void enqueue(HttpCallback callback) {
        new BizWorksRequest(context).worksCate(CloudService.relay(callback));
    }
}
