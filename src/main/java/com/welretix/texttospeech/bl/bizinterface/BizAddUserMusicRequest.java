/*
 * Registers a user music track on the server. start packs name, URL, MD5 and size into a JSON map,
 * sends it under request type "1020" on a new thread, and hands back the "ID" field from a reply
 * whose status is "0". Any other status, a parse error or an exception while sending maps to the
 * network_error string, while transport failures reported by HttpRequestUtil pass their own text
 * through.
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

public class BizAddUserMusicRequest extends BizBaseRequest {
	public interface BizAddUserMusicListener {
		void onSuccess(String ID);
		void onFailed(String error);
	}

	public BizAddUserMusicRequest(Context context) {
		this.mContext = context;
	}

	/**
	 * All four values travel as JSON strings, so the caller must supply the size already
	 * formatted; the call returns before the request completes.
	 */
	public void start(final String name, final String mp3Url, final String mp3md5, final String mp3size, final BizAddUserMusicListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> data = new HashMap<>();
					data.put("name", name);
					data.put("url", mp3Url);
					data.put("md5", mp3md5);
					data.put("size",mp3size);
					Gson gson = new Gson();
					String json = gson.toJson(data);
					HttpRequestUtil.httpRequest(mContext, "1020", json, new BizCallBackListener() {
						@Override
						public void onSuccess(String str) {
							try {
								JSONObject jsnObj = new JSONObject(str);
								String status = jsnObj.getString("status");
								if (status.equals("0")) {
									listener.onSuccess(jsnObj.getString("ID"));
								} else {
									listener.onFailed(mContext.getString(R.string.network_error));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								listener.onFailed(mContext.getString(R.string.network_error));
							}
						}

						@Override
						public void onFailed(String err) {
							listener.onFailed(err);
						}
					});
				} catch (Exception e) {
					listener.onFailed(mContext.getString(R.string.network_error));
				}
			}
		}).start();
	}
}
