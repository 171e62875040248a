/*
 * Holds one download's identity, paths, progress and status; being Serializable with a fixed
 * serialVersionUID, it can be written out and read back.
 */
package com.welretix.texttospeech.base.download;

import java.io.Serializable;

public class DownloadTask implements Serializable {

	private static final long serialVersionUID = 2062254293479346432L;

	public static enum TaskStatus {
		Waiting,// 等待任务
		Downloading,// 下载中	
		Paused,// 已暂停	
		Finished,// 已完成
		Failed,// 失败
	}
	
	public static enum TaskFrom{
		Store,//语音商城
		Local,//本地数据库
		Raw//语音数据仓库
	}

	public TaskStatus status = TaskStatus.Waiting;

	public String id;
	public String extension;

	public float downloadedLength = 0;
	/**
	 * Stays 100 until the engine's onStart sets the real byte length.
	 */
	public float totalLength = 100;

	public String md5;
	public String url;
	public String localPath;	
	public String name;
	public String size; // 文件大小
	/**
	 * 0 for free or bought pieces; above 0, enqueueDownload queues the task paused.
	 */
	public int score;
	
	public TaskFrom taskFrom = TaskFrom.Store;
	public int rawId;
	
}
