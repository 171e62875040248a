/*
 * Defines the contract every player follows: create() readies it, play() starts a PlayableItem and
 * returns a PlayErrorCode value, pause(), resume() and stop() change state, and events go to the
 * PlayerEventListener set through setPlayerListener(). isCompatible() tells whether a player
 * handles a given PlayerType.
 */
package com.my.player;

import android.content.Context;

public abstract class BasePlayer {

	/**
	 * Return codes for play() and stop(): zero means success, and each failure is a distinct
	 * negative value.
	 */
	public interface PlayErrorCode {
		int PLAY_ERROR_NONE = 0;
		int PLAY_ERROR_UNKNOWN = -1; // 未知错误
		int PLAY_ERROR_NOT_COMPATIBLE = -2; // 与声音不适配
		int PLAY_ERROR_NOT_SUPPORT_ITEM = -3; // 不支持播放的item
		int PLAY_ERROR_STATE = -4; // 错误的播放器状态
		int PLAY_ERROR_NOT_INITED = -5; // 播放器还未初始化
	}

	public abstract boolean isCompatible(PlayerType type);

	/**
	 * 创建播放器
	 * 
	 * @param context
	 */
	public abstract void create(Context context);

	/**
	 * 释放播放器
	 */
	public abstract void release();

	/**
	 * 播放的内容 支持多种格式
	 */
	public abstract int play(PlayableItem item);

	/**
	 * 暂停播放
	 */
	public abstract boolean pause();

	/**
	 * 恢复播放
	 */
	public abstract boolean resume();

	/**
	 * 停止播放
	 */
	public abstract int stop();

	/**
	 * 当前播放位置
	 */
	public abstract int getCurrentTime();

	/**
	 * 获得播放状态
	 */
	public abstract PlayState getState();

	/**
	 * 设置播放器事件监听
	 */
	public abstract void setPlayerListener(PlayerEventListener l);

	public abstract int getDuration();

	/**
	 * The default does nothing, so subclasses that have no volume control need not override it.
	 */
	public void setVolume(int left, int right) {
	}

	public abstract boolean isPlaying();
	
	public abstract boolean isFetchingRealUrl();
	
	/**
	 * 设置播放位置  
	 * @param msec 所需要跳转的毫秒数
	 */
	public abstract int seekTo(int msec);
}
