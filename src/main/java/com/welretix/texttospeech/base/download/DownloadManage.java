/*
 * Queues and runs store downloads one at a time, keeping the downloading and downloaded task lists
 * in taskDataSource and saving them after most changes. Tasks come in through addTask,
 * enqueueDownload or the addTaskBy methods. startNewTask posts to a main-looper handler, which
 * starts the first Waiting task while fewer than MultiTaskCount tasks are downloading. start
 * creates or reuses one DownloadEngine per task id. The engine's callbacks find their task by url
 * in downloadTaskMap, set its status, move finished tasks to the downloaded list and call
 * startNewTask so the queue keeps moving. A single DownloadListener, when set, hears of each
 * change.
 */
package com.welretix.texttospeech.base.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welretix.texttospeech.base.download.DownloadTask.TaskStatus;
import com.welretix.texttospeech.bl.bizinterface.BizBgMusic;
import com.welretix.texttospeech.bl.bizinterface.model.BgMusicItem;
import com.welretix.texttospeech.bl.bizinterface.model.BgMusicItems;
import com.welretix.texttospeech.bl.bizinterface.model.BgmMusicResult;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.my.utils.system.FileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownloadManage {

    public enum DownloadMgrStatus {
        DownloadSuccess,
        /**
         * A downloading task with the same id and taskFrom gives TaskAlreadyExist; a match in the
         * downloaded list gives TaskAlreadyDownloaded.
         */
        TaskAlreadyExist,
        TaskAlreadyDownloaded,
        TaskNotExists,
        Failure,
    }

    // 同时支持的下载任务数
    public static final int MultiTaskCount = 1;

    /**
     * Holds both task lists; it is loaded once in the constructor and written out by
     * saveDownloadTask.
     */
    private TaskDataSource taskDataSource;

    private Context mContext;
    /**
     * Keyed by task.id, while downloadTaskMap is keyed by task.url because engine callbacks only
     * know the url. Both maps live only in memory, so a task with no entry gets a new engine in
     * start.
     */
    private Map<String, DownloadEngine> downloaders = new HashMap<String, DownloadEngine>();

    // 任务
    private Map<String, DownloadTask> downloadTaskMap = new HashMap<String, DownloadTask>();
    /** Failures in a row of each url's task. */
    private Map<String, Integer> failureCounts = new HashMap<String, Integer>();
    private static DownloadManage mSelf;

    /**
     * The first caller's context is kept for the life of the singleton; contexts passed later are
     * ignored.
     */
    public synchronized static DownloadManage instance(Context context) {
        if (mSelf == null) {
            mSelf = new DownloadManage(context);
        }
        return mSelf;
    }

    private DownloadManage(Context context) {
        mContext = context;

        taskDataSource = new TaskDataSource();
        taskDataSource.loadDownloadTask();
    }

    public void saveData() {
        taskDataSource.saveDownloadTask();
    }

    // 添加任务
    public DownloadMgrStatus addTask(DownloadTask task) {
        // The downloading list is searched before the downloaded one. The new task starts only if
        // it is still Waiting, the DownloadTask default, when the handler runs; onUpdate then
        // reports it with length 0.
        for (int i = 0; i < getAllDownloadingTaskCount(); i++) {
            DownloadTask t = getAllDownloadingTask().get(i);
            if (t.id.equals(task.id) && t.taskFrom == task.taskFrom) {
                return DownloadMgrStatus.TaskAlreadyExist;
            }
        }

        for (int i = 0; i < getAllDownloadedTaskCount(); i++) {
            DownloadTask t1 = getAllDownloadedTask().get(i);
            if (t1.id.equals(task.id) && t1.taskFrom == task.taskFrom) {
                return DownloadMgrStatus.TaskAlreadyDownloaded;
            }
        }

        taskDataSource.downloadingTaskArray.add(task);

        // 立即写入文件
        taskDataSource.saveDownloadTask();

        startNewTask();// 立即开始任务

        if (mDownloadListener != null) {
            mDownloadListener.onUpdate(task, 0);
        }
        return DownloadMgrStatus.DownloadSuccess;
    }

    /**
     * Queues a piece of the store: a free or bought one starts downloading, one that costs coins
     * waits, paused, among the downloading tasks until it is unlocked.
     */
    public DownloadMgrStatus enqueueDownload(DownloadTask task) {
        // A score above 0 means the piece still costs coins; getBgmList sets 0 for bought pieces.
        // addTask calls onUpdate itself, while the paused branch calls it here even when the task
        // turned out to be a duplicate.
        if (task.score <= 0) {
            return addTask(task);
        }
        DownloadMgrStatus status = addTaskByPause(task);
        if (mDownloadListener != null) {
            mDownloadListener.onUpdate(task, 0);
        }
        return status;
    }

    public DownloadMgrStatus addTaskByPause(DownloadTask task) {
        for (int i = 0; i < getAllDownloadingTaskCount(); i++) {
            DownloadTask t = getAllDownloadingTask().get(i);
            if (t.id.equals(task.id) && t.taskFrom == task.taskFrom) {
                return DownloadMgrStatus.TaskAlreadyExist;
            }
        }

        for (int i = 0; i < getAllDownloadedTaskCount(); i++) {
            DownloadTask t1 = getAllDownloadedTask().get(i);
            if (t1.id.equals(task.id) && t1.taskFrom == task.taskFrom) {
                return DownloadMgrStatus.TaskAlreadyDownloaded;
            }
        }

        // The start handler looks only for Waiting tasks, so a Paused one is left alone until
        // start is called for it; no engine exists yet.
        task.status = TaskStatus.Paused;

        taskDataSource.downloadingTaskArray.add(task);

        // 立即写入文件
        taskDataSource.saveDownloadTask();

        return DownloadMgrStatus.DownloadSuccess;
    }

    public DownloadMgrStatus addTaskByFinish(DownloadTask task) {
        for (int i = 0; i < getAllDownloadingTaskCount(); i++) {
            DownloadTask t = getAllDownloadingTask().get(i);
            if (t.id.equals(task.id) && t.taskFrom == task.taskFrom) {
                return DownloadMgrStatus.TaskAlreadyExist;
            }
        }

        for (int i = 0; i < getAllDownloadedTaskCount(); i++) {
            DownloadTask t1 = getAllDownloadedTask().get(i);
            if (t1.id.equals(task.id) && t1.taskFrom == task.taskFrom) {
                return DownloadMgrStatus.TaskAlreadyDownloaded;
            }
        }

        // Goes straight into the downloaded list; no engine is made and nothing is downloaded.
        task.status = TaskStatus.Finished;

        taskDataSource.downloadedTaskArray.add(task);

        // 立即写入文件
        taskDataSource.saveDownloadTask();

        return DownloadMgrStatus.DownloadSuccess;
    }

    // 暂停任务
    public DownloadMgrStatus pauseTask(DownloadTask task) {

        // The lists are not saved here. A running engine stops after its current chunk, and its
        // onStopped callback sets Paused again and lets the next Waiting task start.
        task.status = TaskStatus.Paused;

        if (mDownloadListener != null) {
            mDownloadListener.onUpdate(task, 0);
        }

        DownloadEngine downloadEngine = downloaders.get(task.id);
        if (downloadEngine != null) {
            downloadEngine.pause();

        }

        return DownloadMgrStatus.DownloadSuccess;
    }

    // 删除任务
    public DownloadMgrStatus deleteTask(DownloadTask task) {

        // A finished task already had its engine dropped in onFinish, so only its list entry and
        // file are removed.
        if (task.status == TaskStatus.Finished) {

            removeTaskFromDownloadedTaskArray(task);

            FileManager.deleteFileFromPath(task.localPath);

            // 立即写入文件
            taskDataSource.saveDownloadTask();

            if (mDownloadListener != null) {
                mDownloadListener.onUpdate(task, 0);
            }

            return DownloadMgrStatus.DownloadSuccess;
        }

        if (downloaders != null) {
            DownloadEngine downloadEngine = downloaders.get(task.id);

            if (downloadEngine != null) {
                // The pause makes a running thread stop at its next chunk, and delete clears the
                // url's stored progress rows through the engine.
                downloadEngine.pause();

                downloadEngine.delete(task.url);
            }
        }

        // With both map entries gone, callbacks from a thread that is still finishing find no task
        // and return early.
        deleteDownLoadEngineFromDownloadEngineArray(task.id);
        downloadTaskMap.remove(task.url);

        removeTaskFromDownloadingTaskArray(task);

        FileManager.deleteFileFromPath(task.localPath);

        if (mDownloadListener != null) {
            mDownloadListener.onUpdate(task, 0);
        }
        // 立即写入文件
        taskDataSource.saveDownloadTask();

        startNewTask();// 立即开始任务

        return DownloadMgrStatus.DownloadSuccess;
    }

    // 处理任务开始
    final Handler startNewTaskHandler = new Handler(Looper.getMainLooper()) {

        // Runs on the main thread, so start, and the Handler each new DownloadEngine builds
        // without a Looper argument, use the main Looper. At most one Waiting task starts per
        // message; the next one starts when a callback posts again.
        @Override
        public void handleMessage(Message msg) {
            if (getDownLoadingCount() >= MultiTaskCount) { // 正在下载的任务数太多.不要再开出新的任务了
                return;
            }

            ArrayList<DownloadTask> array = getAllDownloadingTask();
            for (int i = 0; i < array.size(); i++) {
                DownloadTask task = array.get(i);
                if (task.status == TaskStatus.Waiting) { // 等待中的任务.允许开始下载
                    start(task);// 开始任务

                    break;
                }
            }
        }

    };

    /**
     * Can be called from any thread, since the work is posted to the main Looper; engine callbacks
     * call it from download threads.
     */
    public void startNewTask() {

        startNewTaskHandler.sendEmptyMessage(0);
    }

    // 开始任务
    public DownloadMgrStatus start(DownloadTask task) {

        // While the slot is taken, this returns Failure after onTooMuchWork and leaves the task's
        // status unchanged.
        if (getDownLoadingCount() >= MultiTaskCount) { // 正在下载的任务数太多.不要再开出新的任务了
            if (mDownloadListener != null) {
                mDownloadListener.onTooMuchWork();
            }
            return DownloadMgrStatus.Failure;
        }

        task.status = TaskStatus.Downloading;

        if (mDownloadListener != null) {
            mDownloadListener.onUpdate(task, 0);
        }

        // An engine left in the map after a pause or a retried failure is reused, so download()
        // resumes from the stored progress; a new engine is made only for a task without one.
        DownloadEngine loader = downloaders.get(task.id);
        if (loader != null) {
            loader.download();
        } else {
            // MP3类文件的保存路径加上后缀
            if (task.url.endsWith("mp3") && !task.localPath.endsWith(".mp3")) {
                task.localPath += ".mp3";
            }
            loader = new DownloadEngine(task.url, task.localPath, mContext, new DownloadEngine.DownloaderListener() {
                @Override
                public void onStart(String url, int fileSize, String extension) {
                    // These callbacks run on the engine's AsyncTask or download threads and look
                    // up the task by url; a url with no entry, such as a deleted task, is ignored.
                    DownloadTask task = downloadTaskMap.get(url);
                    if (null == task) {
                        return;
                    }
                    // Replaces the default totalLength of 100 with the server's byte length; the
                    // engine always passes an empty extension.
                    task.totalLength = fileSize;
                    task.url = url;
                    task.extension = extension;

                    if (mDownloadListener != null) {
                        mDownloadListener.onUpdate(task, 0);
                        mDownloadListener.onStart(task, fileSize, url, extension);
                    }
                }

                @Override
                public void onStopped(String url) {
                    DownloadTask task = downloadTaskMap.get(url);
                    if (null == task) {
                        return;
                    }
                    // Paused frees the slot, and startNewTask then starts the next Waiting task,
                    // not this one.
                    task.status = TaskStatus.Paused;
                    startNewTask();

                    if (mDownloadListener != null) {
                        mDownloadListener.onUpdate(task, 0);
                        mDownloadListener.onStopped(task);
                    }
                }

                @Override
                public void onFinish(String url) {
                    DownloadTask task = downloadTaskMap.get(url);
                    if (null == task) {
                        return;
                    }
                    if (url.endsWith("mp3")) {
                        task.extension = "mp3";
                    }
                    task.status = TaskStatus.Finished;
                    failureCounts.remove(url);

                    // The task leaves the downloading list before it joins the downloaded one, so
                    // the save below writes it only in the downloaded list.
                    removeTaskFromDownloadingTaskArray(task);

                    // 用户是否还对此音乐有积分
                    for (int i = 0; i < UserBizInfo.instance(mContext).musicidarray.size(); i++) {
                        if (UserBizInfo.instance(mContext).musicidarray.get(i).equals(task.id)) {
                            task.score = 0;
                        }
                    }
                    appendTaskToDownloadedTaskArray(task);

                    // Dropping the engine means a later start for the same id builds a new one.
                    deleteDownLoadEngineFromDownloadEngineArray(task.id);

                    taskDataSource.saveDownloadTask();

                    startNewTask();// 立即开始任务

                    if (mDownloadListener != null) {
                        mDownloadListener.onFinish(task);
                    }
                }

                @Override
                public void onFailed(String url) {
                    DownloadTask task = downloadTaskMap.get(url);
                    if (null == task) {
                        return;
                    }
                    // A failed task goes back to Waiting, and its engine stays in the map, so the
                    // next startNewTask retries it with the same engine; the third failure in a
                    // row marks it Failed.
                    Integer failures = failureCounts.remove(url);
                    // For example: no entry gives 1, which is stored, and the task goes back to
                    // Waiting; the next failure gives 2, still Waiting; the third gives 3, which
                    // is not stored, and the task becomes Failed, so a later manual start counts
                    // from 1 again.
                    failures = failures == null ? 1 : failures + 1;
                    if (failures < 3) {
                        failureCounts.put(url, failures);
                    }
                    task.status = failures < 3 ? TaskStatus.Waiting : TaskStatus.Failed;

                    startNewTask();

                    if (mDownloadListener != null) {
                        mDownloadListener.onUpdate(task, 0);
                        mDownloadListener.onFailed(task);
                    }
                }

                @Override
                public void onDownloadLength(String url, float downloadLength) {
                    DownloadTask task = downloadTaskMap.get(url);
                    if (null == task) {
                        return;
                    }
                    // A byte count from the engine, read against the totalLength set in onStart.
                    task.downloadedLength = downloadLength;

                    if (mDownloadListener != null) {
                        mDownloadListener.onUpdate(task, downloadLength);
                    }
                }
            });

            // The task is registered before download() so the first callbacks from other threads
            // can find it; because the key is the url, two tasks with one url share an entry.
            downloadTaskMap.put(task.url, task);
            downloaders.put(task.id, loader);

            loader.download();
        }

        return DownloadMgrStatus.DownloadSuccess;
    }

    public void deleteDownLoadEngineFromDownloadEngineArray(String id) {
        if (null == downloaders) {
            return;
        }

        downloaders.remove(id);
    }

    public void removeTaskFromDownloadingTaskArray(DownloadTask task) {
        taskDataSource.removeTaskFromDownloadingTaskArray(task);
    }

    public void removeTaskFromDownloadedTaskArray(DownloadTask task) {

        taskDataSource.removeTaskFromDownloadedTaskArray(task);
    }

    public void appendTaskToDownloadingTaskArray(DownloadTask task) {
        taskDataSource.appendTaskToDownloadingTaskArray(task);
    }

    public void appendTaskToDownloadedTaskArray(DownloadTask task) {
        taskDataSource.appendTaskToDownloadedTaskArray(task);
    }

    public ArrayList<DownloadTask> getAllDownloadingTask() {
        return taskDataSource.getAllDownloadingTask();
    }

    public ArrayList<DownloadTask> getAllDownloadedTask() {
        return taskDataSource.getAllDownloadedTask();
    }

    public ArrayList<DownloadTask> getAllDownloadedFreeTask() {
        return taskDataSource.getAllDownloadedFreeTask();
    }

    public ArrayList<DownloadTask> getAllDownloadedChargeTask() {
        return taskDataSource.getAllDownloadedChargeTask();
    }

    public int getDownLoadingCount() {
        return taskDataSource.getDownLoadingCount();

    }

    public int getAllDownloadingTaskCount() {
        return taskDataSource.getAllDownloadingTaskCount();
    }

    public int getAllDownloadedTaskCount() {
        return taskDataSource.getAllDownloadedTaskCount();
    }

    public DownloadTask taskWithUrl(String url, String name) {
        // A downloading task is returned as it is. A downloaded task is given the passed name, and
        // when its extension is mp3 its file is checked at localPath, or at localPath plus .mp3
        // (/music/a is checked as /music/a.mp3). If the file exists the task is set to Finished;
        // if it is missing, the task is dropped from the downloaded list without saving and null
        // is returned.
        for (int i = 0; i < getAllDownloadingTaskCount(); i++) {
            DownloadTask task = getAllDownloadingTask().get(i);
            if (task.url.equals(url)) {
                return task;
            }
        }

        for (int i = 0; i < getAllDownloadedTaskCount(); i++) {
            DownloadTask task = getAllDownloadedTask().get(i);
            if (task.url.equals(url)) {
                task.name = name;

                if (task.extension.equals("mp3")) {
                    File file = task.localPath.endsWith("mp3") ?
                            new File(task.localPath) : new File(task.localPath + ".mp3");
                    if (file.exists()) {
                        task.status = TaskStatus.Finished;
                        return task;
                    } else {
                        removeTaskFromDownloadedTaskArray(task);
                        return null;
                    }
                }
                return task;
            }
        }

        return null;
    }

    /**
     * The store's music (the list kept in onlinemusic.data) that has no task yet, as new tasks: a
     * piece the user has bought costs 0 coins. A name that would leave the music folder is left out.
     */
    public ArrayList<DownloadTask> getBgmList() {
        ArrayList<DownloadTask> list = new ArrayList<DownloadTask>();
        BgmMusicResult result = new BizBgMusic().getOnlineBgmFromLocal(mContext);
        if (result == null || result.items == null) {
            return list;
        }
        for (BgMusicItems group : result.items) {
            for (BgMusicItem item : group.item) {
                String localPath = CommonConfig.getMusicPath() + item.name;
                // Items that already have a task are skipped. The folder test keeps only names
                // that sit directly in the music folder: a name such as sub/x.mp3 or ../x.mp3 has
                // a different parent. Since taskWithUrl drops downloaded mp3 tasks whose file is
                // gone, those items return here as new tasks.
                if (taskWithUrl(item.url, item.name) != null || !new File(localPath).getParent().equals(new File(CommonConfig.getMusicPath()).getPath())) {
                    continue;
                }
                DownloadTask task = new DownloadTask();
                task.id = item.id;
                task.url = item.url;
                task.name = item.name;
                task.size = item.size;
                task.md5 = item.md5;
                task.localPath = localPath;
                // Bought pieces get score 0, so enqueueDownload starts them at once; other pieces
                // take the store's price, parsed from text.
                task.score = UserBizInfo.instance(mContext).isPurchase(item.id) ? 0 : Integer.parseInt(item.score);
                list.add(task);
            }
        }
        return list;
    }

    public DownloadTask taskWithMd5(String md5) {
        // Downloading tasks are searched first, and tasks without an md5 never match.
        for (int i = 0; i < getAllDownloadingTaskCount(); i++) {
            DownloadTask task = getAllDownloadingTask().get(i);
            if (task.md5 != null) {
                if (task.md5.equals(md5)) {
                    return task;
                }
            }
        }

        for (int i = 0; i < getAllDownloadedTaskCount(); i++) {
            DownloadTask task = getAllDownloadedTask().get(i);
            if (task.md5 != null) {
                if (md5.equals(task.md5)) {
                    return task;
                }
            }
        }

        return null;
    }

    /**
     * Progress, start, stop, finish and failure calls arrive on engine threads, not on the main
     * thread.
     */
    public interface DownloadListener {

        void onStart(DownloadTask task, int fileSize, String name, String extension);

        void onTooMuchWork();

        void onStopped(DownloadTask task);

        void onFinish(DownloadTask task);

        void onFailed(DownloadTask task);

        /**
         * downloadLength is 0 for a status change and the byte count for progress.
         */
        void onUpdate(DownloadTask task, float downloadLength);

    }

    /**
     * Only one listener is held, and each call site checks it for null first.
     */
    public DownloadListener mDownloadListener;

}
