/*
 * Downloads one URL into a local file over HTTP in resumable byte ranges and reports through a
 * DownloaderListener. download() runs init() on an AsyncTask thread, which reads the content
 * length, sizes the file and builds or reloads the per-thread ranges stored through dao. It then
 * posts to downloadhandler, which starts one MyThread per range. Each MyThread asks only for the
 * rest of its range, writes at the matching file offset and records its count after every chunk,
 * so a later download() resumes where the last one stopped. The shared state field lets pause()
 * stop the threads and keeps a second download() from starting duplicates.
 */
package com.welretix.texttospeech.base.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.my.utils.system.FileManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载类
 */
public class DownloadEngine {

	private static final int INIT = 1;
	private static final int DOWNLOADING = 2;
	private static final int PAUSE = 3;
	/**
	 * Goes from INIT to DOWNLOADING in downloadhandler, to PAUSE through pause(), and back to INIT
	 * through reset() when a thread fails.
	 */
	private int state = INIT;//表示当前下载状态
	private String urlstr;// 下载的地址
	private String localfile;// 保存路径
	private int threadcount;// 线程数
	private Dao dao;
	/**
	 * Set by init() from the response's content length; range planning, percent figures and the
	 * completion check all divide by or compare with it.
	 */
	private int fileSize;// 所要下载的文件的大小
	/**
	 * One entry per thread; null until initDownloaderInfors runs, and downloadhandler starts
	 * nothing while it stays null.
	 */
	private List<DownloadInfo> infos;// 存放下载信息类的集合
	static final int ThreadCount = 1;// 设置线程的个数

	/**
	 * Every call the engine makes passes its url as the first argument, whatever the parameter is
	 * called; DownloadManage finds the task by that url.
	 */
	public interface DownloaderListener {

		void onStart(String name, int totalLength, String extension);

		void onFailed(String name);

		void onFinish(String name);

		/**
		 * downloadLength is the byte count written so far by the calling thread, not a percent.
		 */
		void onDownloadLength(String url, float downloadLength);

		void onStopped(String url);

	}

	private DownloaderListener mListener;

	/**
	 * 構造函數
	 *
	 * @param urlstr
	 *            下載的地址
	 * @param localfile
	 *            保存路徑
	 * @param context
	 *            上下文
	 */
	public DownloadEngine(String urlstr, String localfile, Context context,
			DownloaderListener listener) {
		super();
		this.urlstr = urlstr;
		this.localfile = localfile;
		this.threadcount = ThreadCount;// 每个文件用1个线程下载
		this.mListener = listener;
		dao = new Dao(context);
	}

	public boolean isdownloading() {
		if (state == DOWNLOADING) {
			return true;
		}
		return false;
	}

	// 判断是否是第一次下载
	public void initDownloaderInfors() {

		// Each range is fileSize / threadcount bytes and the last one takes the remainder: for
		// fileSize 1000 and 3 threads that gives 0-332, 333-665 and 666-999, and with the single
		// thread used here one range 0-999.
		int range;

		if (isFirst(urlstr)) {// 如果是第一次下载

			Log.v("TAG", "isFirst");

			File file = new File(localfile);
			if (file.exists()) { // 如果存在本地文件，可能是上次下载留下的文件，为了避免混乱，先删除
				FileManager.deleteFileFromPath(localfile);
			}

			// 每条线程需要下载的平均大小
			range = fileSize / (threadcount);

			// 存储对应的下载信息类
			infos = new ArrayList<DownloadInfo>();

			for (int i = 0; i < threadcount - 1; i++) {
				DownloadInfo info = new DownloadInfo(i, i * range, (i + 1)
						* range - 1, 0, urlstr);
				infos.add(info);
			}
			DownloadInfo info = new DownloadInfo(threadcount - 1, (threadcount - 1) * range, fileSize - 1, 0, urlstr);
			infos.add(info);

			// 保存到数据库
			dao.saveInfos(infos);

		} else {
			// 从数据库读取下载信息
			infos = dao.getInfos(urlstr);
			// Stored rows whose first thread wrote 0 bytes are replaced by a fresh plan, which
			// also takes up a changed fileSize; rows with progress are kept so the threads resume
			// from them.
			if ((infos == null) || infos.get(0).getCompeleteSize() == 0) {

				range = fileSize / (threadcount);

				// 存储对应的下载信息类
				infos = new ArrayList<DownloadInfo>();

				for (int i = 0; i < threadcount - 1; i++) {
					DownloadInfo info = new DownloadInfo(i, i * range, (i + 1)
							* range - 1, 0, urlstr);
					infos.add(info);
				}
				DownloadInfo info = new DownloadInfo(threadcount - 1, (threadcount - 1) * range, fileSize - 1, 0, urlstr);
				infos.add(info);

				// 保存到数据库
				dao.saveInfos(infos);

			}

		}

	}

	// 初始化
	private void init() {

		// If this fails, no plan is made, but download() still posts to downloadhandler, which
		// then starts threads only when infos holds a plan from an earlier run.
		HttpURLConnection connection = null;
		try {

			URL url = new URL(urlstr);
			connection = (HttpURLConnection) url
					.openConnection();
			connection.setConnectTimeout(5 * 1000);
			connection.setRequestMethod("GET");
			fileSize = connection.getContentLength();
			File file = new File(localfile);
			if (!file.exists()) {
				file.createNewFile();
			}
			// 本地访问文件
			RandomAccessFile accessFile = new RandomAccessFile(file, "rwd");

			accessFile.setLength(fileSize);
			accessFile.close();
			connection.disconnect();

		} catch (Exception e) {
			e.printStackTrace();
			if (connection != null) {
				connection.disconnect();
			}
			mListener.onFailed(this.urlstr);
			// Without a usable length there is no plan to make; the retry asks again.
			return;
		}

		// 初始化下载信息
		initDownloaderInfors();
	}

	// 判断数据库中是否有该地址的下载信息
	private boolean isFirst(String url) {
		return dao.hasNoInfos(url);
	}

	/**
	 * MyThread.run checks this only after the current chunk is written and recorded; it then calls
	 * onStopped and ends, leaving the saved count for the next download().
	 */
	public void pause() {
		// 不删除文件
		state = PAUSE;
	}

	// 重设状态
	public void reset() {
		state = INIT;
	}

	// 下载线程
	public class MyThread implements Runnable {
		/**
		 * These fields are copied from one DownloadInfo; compeleteSize grows as bytes arrive and
		 * is the offset past startPos where writing resumes.
		 */
		private int threadId;
		private int startPos;
		private int endPos;
		private int compeleteSize;
		private String urlstr;

		public MyThread(int threadId, int startPos, int endPos,
				int compeleteSize, String urlstr) {
			this.threadId = threadId;
			this.startPos = startPos;
			this.endPos = endPos;
			this.compeleteSize = compeleteSize;
			this.urlstr = urlstr;
		}


		@Override
		public void run() {

			HttpURLConnection connection = null;
			RandomAccessFile accessFile = null;
			InputStream is = null;
			try {

				URL url = new URL(urlstr);
				connection = (HttpURLConnection) url
						.openConnection();

				// 等待连接的最长时间
				connection.setConnectTimeout(5 * 1000);

				connection.setRequestMethod("GET");

				// Asks only for the bytes not yet written. For example, startPos 0, compeleteSize
				// 4096 and endPos 999999 give bytes=4096-999999, and the seek below moves to the
				// same offset, 4096.
				connection.setRequestProperty(
						"Range",
						"bytes=" + (startPos + compeleteSize) + "-" + endPos);

				// 随机访问文件 随机访问和写入。从保存的文件当前下载到的末尾开始访问文件
				accessFile = new RandomAccessFile(localfile,
						"rwd");

				accessFile.seek(startPos + compeleteSize);
				
				Log.i("RG", "connection--->>>"+connection);

				is = connection.getInputStream();

				byte[] buffer = new byte[1024 * 4];

				int length = -1;

				// fileSize is the engine field set by init(); the extension passed is always
				// empty.
				mListener.onStart(urlstr, fileSize, "");

				// lastPercent is shared by the engine's threads and starts at the share already
				// done, so a resumed run does not report at once.
				float p = 100 *((float)compeleteSize / (float)fileSize);
				lastPercent = p;
				
				while ((length = is.read(buffer)) != -1) {

					accessFile.write(buffer, 0, length);

					compeleteSize += length;

					// 更新数据库
					dao.updataInfos(threadId, compeleteSize, urlstr);

					 p = 100 * ((float) compeleteSize / (float) fileSize);
					
					// 01 is an octal literal equal to 1. Progress goes out only when the percent
					// has risen by more than one point: for a 1,000,000-byte file that is over
					// 10,000 bytes, so about every third full 4 KB read.
					if ((p - lastPercent) > 01) {
						mListener.onDownloadLength(urlstr, compeleteSize);

						lastPercent = p;
					}
					
					// With the single thread, the range starts at 0, so the count reaches fileSize
					// exactly when the last byte is written; the url's stored rows are then passed
					// to dao.delete.
					if (compeleteSize == fileSize) {// 下载完成
						// 下载完成时，删除数据库线程对应的下载信息
						dao.delete(urlstr);
						mListener.onFinish(urlstr);
					}

					// Checked after every chunk, so a pause stops the transfer within one 4 KB
					// buffer.
					if (state == PAUSE) {
						mListener.onStopped(urlstr);
						break;
					}

				}

			} catch (Exception e) {
				// Lets the retry that onFailed brings start the threads again.
				reset();
				mListener.onFailed(urlstr);
				e.printStackTrace();
			} finally {
				// Finished, paused or failed, the run lets go of its stream, file and connection.
				try {
					if (is != null) {
						is.close();
					}
					if (accessFile != null) {
						accessFile.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (connection != null) {
					connection.disconnect();
				}
			}

		}
	}

	// 开启所有的下载线程
	final Handler downloadhandler = new Handler() {
		// The Handler was built with no Looper argument, so it runs on the Looper of the thread
		// that made the engine. The DOWNLOADING check keeps a repeated download() from starting a
		// second set of threads over the same ranges.
		public void handleMessage(Message msg) {
			if (infos != null) {
				if (state == DOWNLOADING)
					return;
				// 更新状态
				state = DOWNLOADING;

				for (DownloadInfo info : infos) {
					MyThread myThread = new MyThread(info.getThreadId(),
							info.getStartPos(), info.getEndPos(),
							info.getCompeleteSize(), info.getUrl());

					new Thread(myThread).start();
				}

			}
		};

	};
	float lastPercent;

	/**
	 * Can be called again after a pause or failure; each call reads the length again and reloads
	 * the stored plan before any thread starts.
	 */
	public void download() {

		new AsyncTask<Void, Void, String>() {

			protected String doInBackground(Void... params) {
				// 初始化
				init();
				
				downloadhandler.sendEmptyMessage(0);
				return null;
			};
		}.execute();
	}

	/**
	 * Only passes url to dao.delete; it does not itself stop threads or touch the file.
	 */
	public void delete(String url) {
		dao.delete(url);
	};
}
