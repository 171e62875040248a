/*
 * Plain holder for the four values that KeychainManage persists. The JSON constructor copies only
 * the keys that are present, so an absent key keeps the Java default of 0 or false.
 */
package com.welretix.texttospeech.bl.db;

import com.alibaba.fastjson.JSONObject;

public class LocalUserInfo {
	public LocalUserInfo(JSONObject obj) {
		if (obj.containsKey("voicePurchaseBit")) {
			voicePurchaseBit = obj.getIntValue("voicePurchaseBit");
		}

		if (obj.containsKey("localCoinCount")) {
			localCoinCount = obj.getIntValue("localCoinCount");
		}

		if (obj.containsKey("isDelAd")) {
			isDelAd = obj.getBooleanValue("isDelAd");
		}

		if (obj.containsKey("isSharedWeibo")) {
			isSharedWeibo = obj.getBooleanValue("isSharedWeibo");
		}
	}

	public LocalUserInfo() {
	}

	public int voicePurchaseBit;
	public int localCoinCount;
	public boolean isDelAd;
	public boolean isSharedWeibo;
}
