/*
 * Provides asynchronous calls for creating, changing, deleting, linking, unlinking and listing
 * works on a server. Each public method starts its own background thread. It packs its arguments
 * into a string map, serializes that map to JSON with Gson (or sends an empty body), and hands it
 * with a fixed request code to HttpRequestUtil.httpShareRequest. The reply is parsed as JSON, and
 * its "code" field picks which callback the caller's listener gets and with what text. Parse
 * failures, transport failures and exceptions thrown while sending all become the localized
 * network_error string, and the only state shared between calls is the Context kept in mContext.
 */
package com.welretix.texttospeech.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Methods return at once and report only through the BizCallBackListener passed in; nothing is
 * returned or stored per call, so one instance can serve several calls, each with its own thread
 * and request map.
 */
public class BizWorksRequest extends BizBaseRequest {

    /**
     * The Context is stored in mContext, a field inherited from BizBaseRequest. It is later both
     * passed to httpShareRequest and used to resolve R.string.network_error for every failure
     * message.
     */
    public BizWorksRequest(Context context) {
        mContext = context;
    }

    /**
     * 添加作品
     */
    public void addWorks(final String title, final String descinfo, final String iconurl, final String typeid, final String typename, final BizCallBackListener listener) {
        // A fresh thread per call keeps the network work off the caller's thread. Because the
        // outer catch below calls the listener on this worker thread, a listener that updates
        // views has to switch to the main thread itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Gson leaves out map entries whose value is null by default. For example,
                    // passing a null descinfo sends a body with no "descinfo" key at all rather
                    // than a null value, and HashMap gives no fixed key order in the body.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("title", title);
                    map.put("descinfo", descinfo);
                    map.put("iconurl", iconurl);
                    // The server key is "type" while the value comes from the typeid argument;
                    // typename travels separately under its own key.
                    map.put("type", typeid);
                    map.put("typename", typename);

                    // "3001" is the request code passed to httpShareRequest for this operation;
                    // the inner listener turns the raw reply into the outcome the caller sees.
                    HttpRequestUtil.httpShareRequest(mContext, "3001", new Gson().toJson(map), new BizCallBackListener() {
                        @Override
                        public void onSuccess(String data) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                // getString throws JSONException when "code" is absent, which
                                // lands in the catch below and reports network_error even though a
                                // reply did arrive.
                                String code = jsonObject.getString("code");
                                // For example, a reply of {"code":"200","data":...} passes the
                                // whole original string to listener.onSuccess, not just its data
                                // part, so the caller parses the reply again.
                                if (code.equals("200")) {
                                    listener.onSuccess(data);
                                } else {
                                    // This one code is turned into a fixed hint message instead of
                                    // the server text; every other non-200 code falls through to
                                    // the server's "message".
                                    if (code.equals("100027")) {
                                        listener.onFailed("请检查权限或升级版本");
                                    } else {
                                        // If a non-200 reply has no "message" key, getString
                                        // throws and the caller gets network_error instead; for
                                        // example, {"code":"500"} ends up there.
                                        String message = jsonObject.getString("message");
                                        listener.onFailed(message);
                                    }
                                }
                            } catch (JSONException e) {
                                listener.onFailed(mContext.getString(R.string.network_error));
                                // The stack trace goes only to standard error; the listener
                                // receives nothing but the generic string.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String error) {
                            // The helper's own error text is discarded and replaced by
                            // network_error, so a caller cannot tell a transport failure from an
                            // unreadable reply.
                            listener.onFailed(mContext.getString(R.string.network_error));
                        }
                    });
                } catch (Exception e) {
                    // Catches anything thrown synchronously while building, serializing or sending
                    // the request, and reports it on this worker thread rather than through the
                    // helper's callback.
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * 修改作品
     */
    public void changeWorks(final String ablumid, final String title, final String descinfo, final String iconurl, final String typeid, final String typename, final BizCallBackListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    // The item being changed is named by the "ablumid" key spelled exactly like
                    // this. Each of the other five arguments is sent on every change unless it is
                    // null, which Gson drops.
                    map.put("ablumid", ablumid);
                    map.put("title", title);
                    map.put("descinfo", descinfo);
                    map.put("iconurl", iconurl);
                    map.put("type", typeid);
                    map.put("typename", typename);

                    // The reply handling is the same as in addWorks; only the request code "3002"
                    // and the body differ.
                    HttpRequestUtil.httpShareRequest(mContext, "3002", new Gson().toJson(map), new BizCallBackListener() {
                        @Override
                        public void onSuccess(String data) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                String code = jsonObject.getString("code");
                                if (code.equals("200")) {
                                    listener.onSuccess(data);
                                } else {
                                    if (code.equals("100027")) {
                                        listener.onFailed("请检查权限或升级版本");
                                    } else {
                                        String message = jsonObject.getString("message");
                                        listener.onFailed(message);
                                    }
                                }
                            } catch (JSONException e) {
                                listener.onFailed(mContext.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String error) {
                            // As in every method here, the error string from the helper is ignored
                            // in favour of the localized network_error text.
                            listener.onFailed(mContext.getString(R.string.network_error));
                        }
                    });
                } catch (Exception e) {
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * 删除作品
     */
    public void deleteWorks(final String id, final BizCallBackListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    // This request names its target under the plain "id" key, so an id of "42" is
                    // sent as {"id":"42"}.
                    map.put("id", id);

                    // Request code "3003" with a one-key body; a success still hands the caller
                    // the full raw reply text.
                    HttpRequestUtil.httpShareRequest(mContext, "3003", new Gson().toJson(map), new BizCallBackListener() {
                        @Override
                        public void onSuccess(String data) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                String code = jsonObject.getString("code");
                                if (code.equals("200")) {
                                    listener.onSuccess(data);
                                } else {
                                    if (code.equals("100027")) {
                                        listener.onFailed("请检查权限或升级版本");
                                    } else {
                                        String message = jsonObject.getString("message");
                                        listener.onFailed(message);
                                    }
                                }
                            } catch (JSONException e) {
                                listener.onFailed(mContext.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String error) {
                            listener.onFailed(mContext.getString(R.string.network_error));
                        }
                    });
                } catch (Exception e) {
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * 加入作品
     */
    public void joinWorks(final String ablumid, final String workid, final BizCallBackListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    // The body holds just these two keys. A null for either is dropped by Gson, so
                    // the server would then see a body with one key.
                    map.put("ablumid", ablumid);
                    map.put("workid", workid);

                    // Request code "3004"; the codes "100027" and "200" are handled exactly as in
                    // addWorks.
                    HttpRequestUtil.httpShareRequest(mContext, "3004", new Gson().toJson(map), new BizCallBackListener() {
                        @Override
                        public void onSuccess(String data) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                String code = jsonObject.getString("code");
                                if (code.equals("200")) {
                                    listener.onSuccess(data);
                                } else {
                                    if (code.equals("100027")) {
                                        listener.onFailed("请检查权限或升级版本");
                                    } else {
                                        String message = jsonObject.getString("message");
                                        listener.onFailed(message);
                                    }
                                }
                            } catch (JSONException e) {
                                listener.onFailed(mContext.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String error) {
                            listener.onFailed(mContext.getString(R.string.network_error));
                        }
                    });
                } catch (Exception e) {
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * 移除作品
     */
    public void removeWorks(final String ablumid, final String workid, final BizCallBackListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    // The body has the same shape as in joinWorks, {"ablumid":...,"workid":...}.
                    // Only the request code "3005" instead of "3004" tells the two apart, so
                    // swapping the codes would swap their effect.
                    map.put("ablumid", ablumid);
                    map.put("workid", workid);

                    // A reply code other than "200" or "100027" passes the server's own message
                    // straight through to listener.onFailed.
                    HttpRequestUtil.httpShareRequest(mContext, "3005", new Gson().toJson(map), new BizCallBackListener() {
                        @Override
                        public void onSuccess(String data) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                String code = jsonObject.getString("code");
                                if (code.equals("200")) {
                                    listener.onSuccess(data);
                                } else {
                                    if (code.equals("100027")) {
                                        listener.onFailed("请检查权限或升级版本");
                                    } else {
                                        String message = jsonObject.getString("message");
                                        listener.onFailed(message);
                                    }
                                }
                            } catch (JSONException e) {
                                listener.onFailed(mContext.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String error) {
                            listener.onFailed(mContext.getString(R.string.network_error));
                        }
                    });
                } catch (Exception e) {
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * 作品列表
     */
    public void worksList(final BizCallBackListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // No arguments are needed, so an empty string is sent as the body instead of a
                    // serialized map; request code "1006".
                    HttpRequestUtil.httpShareRequest(mContext, "1006", "", new BizCallBackListener() {
                        @Override
                        public void onSuccess(String data) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                String code = jsonObject.getString("code");
                                if (code.equals("200")) {
                                    // The list arrives as the untouched response text, and the
                                    // caller parses its entries itself.
                                    listener.onSuccess(data);
                                } else {
                                    if (code.equals("100027")) {
                                        listener.onFailed("请检查权限或升级版本");
                                    } else {
                                        String message = jsonObject.getString("message");
                                        listener.onFailed(message);
                                    }
                                }
                            } catch (JSONException e) {
                                listener.onFailed(mContext.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String error) {
                            listener.onFailed(mContext.getString(R.string.network_error));
                        }
                    });
                } catch (Exception e) {
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * 作品列表
     */
    public void queryWorks(final String ablumid, final BizCallBackListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    // The ablumid argument is sent under the key "id", for example {"id":"7"}.
                    // changeWorks, joinWorks and removeWorks send the same argument name under
                    // "ablumid" instead.
                    map.put("id", ablumid);

                    // Request code "1007" with that one-key body; the reply handling matches every
                    // other method here.
                    HttpRequestUtil.httpShareRequest(mContext, "1007", new Gson().toJson(map), new BizCallBackListener() {
                        @Override
                        public void onSuccess(String data) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                String code = jsonObject.getString("code");
                                if (code.equals("200")) {
                                    listener.onSuccess(data);
                                } else {
                                    if (code.equals("100027")) {
                                        listener.onFailed("请检查权限或升级版本");
                                    } else {
                                        String message = jsonObject.getString("message");
                                        listener.onFailed(message);
                                    }
                                }
                            } catch (JSONException e) {
                                listener.onFailed(mContext.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String error) {
                            listener.onFailed(mContext.getString(R.string.network_error));
                        }
                    });
                } catch (Exception e) {
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * 作品分类列表
     */
    public void worksCate(final BizCallBackListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Like worksList, this sends an empty body; request code "3006".
                    HttpRequestUtil.httpShareRequest(mContext, "3006", "", new BizCallBackListener() {
                        @Override
                        public void onSuccess(String data) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                String code = jsonObject.getString("code");
                                if (code.equals("200")) {
                                    // The raw reply text is handed over whole, so the caller reads
                                    // the categories out of it.
                                    listener.onSuccess(data);
                                } else {
                                    if (code.equals("100027")) {
                                        listener.onFailed("请检查权限或升级版本");
                                    } else {
                                        String message = jsonObject.getString("message");
                                        listener.onFailed(message);
                                    }
                                }
                            } catch (JSONException e) {
                                listener.onFailed(mContext.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String error) {
                            listener.onFailed(mContext.getString(R.string.network_error));
                        }
                    });
                } catch (Exception e) {
                    // The last guard on this worker thread: any exception thrown before the helper
                    // calls back is turned into network_error here.
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
