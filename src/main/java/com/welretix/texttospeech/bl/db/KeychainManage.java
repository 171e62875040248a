/*
 * Holds four per-user values (voicePurchaseBit, localCoinCount, isDelAd, isSharedWeibo) in memory
 * and mirrors them to a DES-encrypted JSON file. The constructor reads that file once into mInfo.
 * Each setter changes one field in memory and then rewrites the whole file through updateDb. The
 * file name comes from the device id, and callers share one instance through instance().
 */
package com.welretix.texttospeech.bl.db;

import android.Manifest;
import android.content.Context;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.lidroid.xutils.cache.MD5FileNameGenerator;
import com.my.utils.DESEncrypter;
import com.my.utils.log.Logging;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class KeychainManage {
	private final static String TAG = "KeychainManage";
	/**
	 * Current values. readDbData replaces this object only after the file decrypts and parses, so
	 * any failure leaves the defaults.
	 */
	private LocalUserInfo mInfo = new LocalUserInfo();
	private static KeychainManage mSelf = null;
	private final static String KEY = "tts%2016";

	public KeychainManage(Context context) {
		readDbData();
	}

	public synchronized static KeychainManage instance(Context context) {
		if (null == mSelf) {
			mSelf = new KeychainManage(context);
		}

		return mSelf;
	}

	private void readDbData() {
		// These defaults remain in effect when the file is missing or any step in the try block
		// below throws.
		mInfo.voicePurchaseBit = 0;
		mInfo.localCoinCount = 0;
		mInfo.isDelAd = false;
		mInfo.isSharedWeibo = false;

		File file = new File(getDbPathName());

		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				int size = fis.available();
				byte[] bytes = new byte[size];
				fis.read(bytes);
				// Uses the same KEY bytes that updateDb encrypts with. Changing KEY would make
				// existing files fail to decrypt or parse, and readDbData would then fall back to
				// the defaults above.
				byte[] decry = DESEncrypter.desDecrypt(bytes, KEY.getBytes());

				JSONObject obj = JSONObject.parseObject(new String(decry));
				mInfo = new LocalUserInfo(obj);
				fis.close();
			} catch (Exception e) {
				if (null != fis) {
					try {
						fis.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
				e.printStackTrace();
			}
		}
	}

	/**
	 * account is always the empty string here, so the name depends only on the device id. If the
	 * device id is also empty the name is "default"; otherwise it is MD5FileNameGenerator applied
	 * to the device id string.
	 */
	private static String getDBFileName() {
		String defaultFile = "default";
		String account = "";

		String deviceId = CommonUtils.getDeviceId(MyApplication.getInstance());
		if (StringUtil.isEmpty(account) && StringUtil.isEmpty(deviceId)) {
			return defaultFile;
		}

		return (new MD5FileNameGenerator()).generate("" + account + deviceId);
	}

	private static String getDbPathName() {
		// No separator is inserted between the config path and the file name.
		String ret = CommonConfig.getConfPath() + getDBFileName();
		Logging.w(TAG, "getDbPathName: " + ret);

		return ret;
	}

	/**
	 * Without the storage permission this returns without writing, so a setter's change lasts only
	 * in memory for the life of the process.
	 */
	private void updateDb() {
		if (!CommonUtils.checkPermission(MyApplication.getInstance(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			return;
		}

		JSONObject obj = new JSONObject();
		try {
			obj.put("voicePurchaseBit", mInfo.voicePurchaseBit);
			obj.put("isDelAd", mInfo.isDelAd);
			obj.put("localCoinCount", mInfo.localCoinCount);
			obj.put("isSharedWeibo", mInfo.isSharedWeibo);

			FileOutputStream fos = null;
			String content = obj.toString();
			File file = new File(getDbPathName());

			// The old file is removed first. When desEncrypt returns null, an empty file is left
			// in its place.
			if (file.exists()) {
				file.delete();
			}

			fos = new FileOutputStream(file);
			byte[] encry = DESEncrypter.desEncrypt(content.getBytes(),
					KEY.getBytes());
			if (null != encry) {
				fos.write(encry);
			}

			fos.close();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int getLocalCoinCount() {
		return mInfo.localCoinCount;
	}

	/**
	 * Every setter persists the whole record, not just the field it changed.
	 */
	public void setLocalCoinCount(int coin) {
		mInfo.localCoinCount = coin;
		updateDb();
	}

	public void setVoicePurchaseBit(int voicePurchaseBit) {
		mInfo.voicePurchaseBit = voicePurchaseBit;
		updateDb();
	}

	public int getVoicePurchaseBit() {
		return mInfo.voicePurchaseBit;
	}

	public void setDelAd(boolean value) {
		mInfo.isDelAd = value;
		updateDb();
	}

	public boolean getDelAd() {
		return mInfo.isDelAd;
	}

	public void setIsSharedWeibo(boolean value) {
		mInfo.isSharedWeibo = value;
		updateDb();
	}

	public boolean getIsSharedWeibo() {
		return mInfo.isSharedWeibo;
	}
}
