/*
 * Base for anything a player can play. Subclasses give an item type, the PlayerType that should
 * play it, and an isTheSame() test; the other methods are defaults that subclasses may override.
 */
package com.my.player;

import java.io.IOException;

public abstract class PlayableItem {

	public enum PlayableItemType {
		Type_TTS,
		Type_TTS2,
		Type_Res,
		Type_Network,
		Type_Url,
		Type_Local,
		Type_PCM,	// PcmMusicItem
		Type_MultiPCM, // SkipablePcmMusicItem
		Type_Assets
	};

	/**
	 * Opaque to the player; the caller stores and reads it back.
	 */
	private Object mTag; // 附加对象，供调用方使用

	public PlayableItem() {
		super();
	}

	/**
	 * Does nothing by default; items that hold streams override it.
	 */
	public void close() throws IOException {
	}

	public void setTag(Object tag) {
		mTag = tag;
	}

	public Object getTag() {
		return mTag;
	}

	public abstract PlayableItemType getItemType();

	public abstract PlayerType getPlayerID();

	protected abstract boolean isTheSame(PlayableItem item);
	
	/**
	 * Checks the type first, so subclasses can cast the argument inside isTheSame() without a type
	 * check; a null item is never the same.
	 */
	public boolean isTheSameItem(PlayableItem item) {
		if (item == null || getItemType() != item.getItemType()) {
			return false;
		}
		return isTheSame(item);
		
	}

	public boolean isDependonSDCard() {
		return false;
	}

	public boolean isDependonNetwork() {
		return false;
	}

	/**
	 * Defaults to true, unlike the other boolean capability defaults here.
	 */
	public  boolean useSegmentedDownload(){
		return true;
	}
	public boolean isSupportAudioCache() {
		return false;
	}

	public String getId() {
		return null;
	}

	public void setCacheFile(String strFile) {
	}

	public String getCacheFile() {
		return null;
	}

	public String getDuration() {
		return "";
	}

	public String getFileSize() {
		return "";
	}
	
	/**
	 * Callbacks for the start, cancel and completion of a request for a URL.
	 */
	public interface RequestUrlListener{
		public void onReqeustUrlStart();
		public void onReqeustUrlCancel();
		public void onRequestUrlComplete(String url, int code, String info);
	}
}
