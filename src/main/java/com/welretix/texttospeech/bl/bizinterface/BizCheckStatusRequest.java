/*
 * Sends five share- and status-related calls to the server. Each method builds a small string map,
 * serializes it with Gson and passes it with a fixed request code to
 * HttpRequestUtil.httpShareRequest on a freshly started thread. All five share one reply contract,
 * set by the JSON reply's code field: 200 forwards the raw reply text to the caller's listener,
 * 100027 yields a fixed hint string, and any other code yields the server's message field.
 * Unparseable replies, transport failures and exceptions thrown while sending all become the
 * localized network_error string, so callers never see the underlying error text.
 */
package com.welretix.texttospeech.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BizCheckStatusRequest extends BizBaseRequest {

    /**
     * The context is kept in the mContext field inherited from BizBaseRequest. Every method below
     * reads it later on its worker thread, both for the HTTP call and for the network_error
     * string, so it must stay usable until the listener is called.
     */
    public BizCheckStatusRequest(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Asks the server for the status of the work identified by workId, under request code 1002.
     * The method returns immediately, and the listener later receives either the full reply JSON
     * or a display-ready error string.
     */
    public void checkCloudStatus(final String workId, final BizCallBackListener listener) {
        // Each call gets a new, unpooled thread, so several checks may run at once and their
        // results can arrive in any order.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> param = new HashMap<String, String>();
                    // The server receives the key workid. If workId is null, Gson's default
                    // settings drop the entry from the JSON entirely rather than sending a null
                    // value.
                    param.put("workid", workId);
                    // httpShareRequest receives the context, the request code and the JSON body.
                    // The anonymous listener turns its raw result into the caller-facing contract
                    // described above.
                    HttpRequestUtil.httpShareRequest(mContext, "1002", new Gson().toJson(param), new BizCallBackListener() {
                        @Override
                        public void onSuccess(String message) {
                            try {
                                JSONObject obj = new JSONObject(message);
                                // getString throws JSONException when code is absent, which leads
                                // to the catch below and reports network_error. Example:
                                // {"code":"200",...} reaches onSuccess unchanged, while
                                // {"code":"500","message":"busy"} yields onFailed("busy").
                                String status = obj.getString("code");
                                if (status.equals("200")) {
                                    listener.onSuccess(message);
                                } else if (status.equals("100027")) {
                                    listener.onFailed("请检查权限或升级版本");
                                } else {
                                    // If the server omits message, this getString throws and the
                                    // catch reports network_error instead.
                                    listener.onFailed(obj.getString("message"));
                                }
                            } catch (JSONException e) {
                                // Any reply that is not parseable JSON lands here, so the caller
                                // cannot tell a bad reply from a network fault.
                                listener.onFailed(mContext.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(final String message) {
                            // The transport's own error text is discarded, and only the generic
                            // localized string is passed on.
                            listener.onFailed(mContext.getString(R.string.network_error));
                        }
                    });
                } catch (final Exception e) {
                    // Catches anything thrown while building the body or starting the request.
                    // This path runs on the worker thread, so a listener that touches views must
                    // switch threads itself.
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        });
        thread.start();
    }

    /**
     * Same flow under request code 1009, keyed by the album id. The key is sent as ablumid,
     * spelled exactly as the parameter.
     */
    public void checkWorksStatus(final String ablumid, final BizCallBackListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> param = new HashMap<String, String>();
                    param.put("ablumid", ablumid);
                    HttpRequestUtil.httpShareRequest(mContext, "1009", new Gson().toJson(param), new BizCallBackListener() {
                        @Override
                        public void onSuccess(String message) {
                            try {
                                JSONObject obj = new JSONObject(message);
                                String status = obj.getString("code");
                                if (status.equals("200")) {
                                    listener.onSuccess(message);
                                } else if (status.equals("100027")) {
                                    listener.onFailed("请检查权限或升级版本");
                                } else {
                                    listener.onFailed(obj.getString("message"));
                                }
                            } catch (JSONException e) {
                                listener.onFailed(mContext.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(final String message) {
                            listener.onFailed(mContext.getString(R.string.network_error));
                        }
                    });
                } catch (final Exception e) {
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        });
        thread.start();
    }

    /**
     * Sends three caller-supplied strings, id, checkid and type, under request code 1010. Nothing
     * is validated locally, so empty strings go to the server as they are, while null ones are
     * dropped from the JSON.
     */
    public void cancleCheck(final String id, final String checkid, final String type, final BizCallBackListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> param = new HashMap<String, String>();
                    param.put("id", id);
                    param.put("checkid", checkid);
                    param.put("type", type);
                    HttpRequestUtil.httpShareRequest(mContext, "1010", new Gson().toJson(param), new BizCallBackListener() {
                        @Override
                        public void onSuccess(String message) {
                            try {
                                JSONObject obj = new JSONObject(message);
                                String status = obj.getString("code");
                                if (status.equals("200")) {
                                    listener.onSuccess(message);
                                } else if (status.equals("100027")) {
                                    listener.onFailed("请检查权限或升级版本");
                                } else {
                                    listener.onFailed(obj.getString("message"));
                                }
                            } catch (JSONException e) {
                                listener.onFailed(mContext.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(final String message) {
                            listener.onFailed(mContext.getString(R.string.network_error));
                        }
                    });
                } catch (final Exception e) {
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        });
        thread.start();
    }

    /**
     * Sends a work id with three URLs under request code 1003. Any URL left null is omitted from
     * the body rather than sent empty.
     */
    public void shareCloud(final String workId, final String shareurl, final String iconurl, final String lrcurl, final BizCallBackListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> param = new HashMap<String, String>();
                    param.put("workid", workId);
                    param.put("shareurl", shareurl);
                    param.put("iconurl", iconurl);
                    param.put("lrcurl", lrcurl);
                    HttpRequestUtil.httpShareRequest(mContext, "1003", new Gson().toJson(param), new BizCallBackListener() {
                        @Override
                        public void onSuccess(String message) {
                            try {
                                JSONObject obj = new JSONObject(message);
                                String status = obj.getString("code");
                                if (status.equals("200")) {
                                    listener.onSuccess(message);
                                } else if (status.equals("100027")) {
                                    listener.onFailed("请检查权限或升级版本");
                                } else {
                                    listener.onFailed(obj.getString("message"));
                                }
                            } catch (JSONException e) {
                                listener.onFailed(mContext.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(final String message) {
                            listener.onFailed(mContext.getString(R.string.network_error));
                        }
                    });
                } catch (final Exception e) {
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        });
        thread.start();
    }

    public void shareWorks(final String ablumid, final String faceurl, final BizCallBackListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> param = new HashMap<String, String>();
                    param.put("ablumid", ablumid);
                    // faceurl is stored under the key iconurl, the same key shareCloud uses for
                    // its icon URL, so the server never sees the name faceurl.
                    param.put("iconurl", faceurl);
                    HttpRequestUtil.httpShareRequest(mContext, "1005", new Gson().toJson(param), new BizCallBackListener() {
                        @Override
                        public void onSuccess(String message) {
                            try {
                                JSONObject obj = new JSONObject(message);
                                String status = obj.getString("code");
                                if (status.equals("200")) {
                                    listener.onSuccess(message);
                                } else if (status.equals("100027")) {
                                    listener.onFailed("请检查权限或升级版本");
                                } else {
                                    listener.onFailed(obj.getString("message"));
                                }
                            } catch (JSONException e) {
                                listener.onFailed(mContext.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(final String message) {
                            listener.onFailed(mContext.getString(R.string.network_error));
                        }
                    });
                } catch (final Exception e) {
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        });
        thread.start();
    }

}
