/*
 * Loads, posts and deletes comments and replies on a work. Each call builds a string map,
 * serializes it with Gson and sends it with a fixed request code through
 * HttpRequestUtil.httpShareRequest on a new thread. The reply's code field decides what the
 * listener gets: 200 delivers the raw reply text, 100027 a fixed hint, and any other code the
 * server's message. Unparseable replies, transport failures and exceptions all give the localized
 * network_error string. Posting a reply also reads the current user id from UserBizInfo at send
 * time instead of taking it as an argument.
 */
package com.welretix.texttospeech.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;
import com.my.utils.EmojiFilter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BizCommentRequest extends BizBaseRequest {

    /**
     * mContext, inherited from BizBaseRequest, is read on each worker thread for the request, the
     * user lookup and the error strings.
     */
    public BizCommentRequest(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Fetches top-level comments for a work under request code 6001. The row value is passed
     * through as a string without checks, and the order key is always ASC, so callers cannot
     * choose another ordering.
     */
    public void requestComments(final String workId, final String row, final String authorid, final BizCallBackListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> param = new HashMap<String, String>();
                    param.put("workid", workId);
                    param.put("row", row);
                    param.put("authorid", authorid);
                    param.put("order", "ASC");
                    HttpRequestUtil.httpShareRequest(mContext, "6001", new Gson().toJson(param), new BizCallBackListener() {
                        @Override
                        public void onSuccess(String str) {
                            // Example: a reply {"code":"200",...} is handed to the listener
                            // verbatim, so parsing the comment list is left to the caller.
                            try {
                                JSONObject obj = new JSONObject(str);
                                String status = obj.getString("code");
                                if (status.equals("200")) {
                                    listener.onSuccess(str);
                                } else if (status.equals("100027")) {
                                    listener.onFailed("请检查权限或升级版本");
                                } else {
                                    listener.onFailed(obj.getString("message"));
                                }
                            } catch (JSONException e) {
                                // Both a missing code field and a missing message on an error
                                // reply end up here.
                                listener.onFailed(mContext.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(final String msg) {
                            // The transport's error text, msg, is dropped in favour of the generic
                            // string.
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
     * Fetches the replies under one parent comment, identified by belongid, under request code
     * 6003. Unlike requestComments, no order key is sent.
     */
    public void requestReplys(final String workId, final String belongid, final String authorid, final String row, final BizCallBackListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> param = new HashMap<String, String>();
                    param.put("workid", workId);
                    param.put("row", row);
                    param.put("belongid", belongid);
                    param.put("authorid", authorid);
                    HttpRequestUtil.httpShareRequest(mContext, "6003", new Gson().toJson(param), new BizCallBackListener() {
                        @Override
                        public void onSuccess(String str) {
                            try {
                                JSONObject obj = new JSONObject(str);
                                String status = obj.getString("code");
                                if (status.equals("200")) {
                                    listener.onSuccess(str);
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
                        public void onFailed(final String msg) {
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
     * Deletes one comment or reply under request code 6004. The replyid argument goes out under
     * the key id, together with authorid.
     */
    public void requestDel(final String replyid, final String authorid, final BizCallBackListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> param = new HashMap<String, String>();
                    param.put("id", replyid);
                    param.put("authorid", authorid);
                    HttpRequestUtil.httpShareRequest(mContext, "6004", new Gson().toJson(param), new BizCallBackListener() {
                        @Override
                        public void onSuccess(String str) {
                            try {
                                JSONObject obj = new JSONObject(str);
                                String status = obj.getString("code");
                                if (status.equals("200")) {
                                    listener.onSuccess(str);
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
                        public void onFailed(final String msg) {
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
     * Posts a comment or reply under request code 6005, sending nine caller arguments plus the
     * stored user id. action, belongId and replyid are forwarded unchanged, so how a reply links
     * to its parent depends entirely on what the caller passes.
     */
    public void requestReply(final String workid, final String authorid, final String action, final String usernickName, final String usericon, final String content, final String belongId, final String replyid, final String replayname, final BizCallBackListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> param = new HashMap<String, String>();
                    param.put("workid", workid);
                    param.put("authorid", authorid);
                    param.put("action", action);
                    // Read on the worker thread when the request is built. If UserBizInfo.instance
                    // throws, the outer catch reports network_error and nothing is sent.
                    param.put("userid", UserBizInfo.instance(mContext).userid);
                    param.put("usericon", usericon);
                    param.put("username", usernickName);
                    // Only the comment text is emoji-filtered. The nickname and the reply-target
                    // name are sent as given.
                    param.put("info", EmojiFilter.filterEmoji(content));
                    param.put("belongid", belongId);
                    // replyid goes out under the key replayid, and usernickName under username, so
                    // the server field names do not match the parameter names one to one.
                    param.put("replayid", replyid);
                    param.put("replayname", replayname);

                    HttpRequestUtil.httpShareRequest(mContext, "6005", new Gson().toJson(param), new BizCallBackListener() {
                        @Override
                        public void onSuccess(String str) {
                            try {
                                JSONObject obj = new JSONObject(str);
                                String status = obj.getString("code");
                                if (status.equals("200")) {
                                    listener.onSuccess(str);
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
                        public void onFailed(final String msg) {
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
