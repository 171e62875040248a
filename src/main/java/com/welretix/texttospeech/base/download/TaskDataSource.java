/*
 * Keeps download tasks in two in-memory lists, one for finished tasks and one for all others. Both
 * lists are persisted as a JSON array of string-valued objects in a file under the music
 * directory. loadDownloadTask fills the lists from that file and saveDownloadTask rewrites the
 * whole file from them, so changes made through the append and remove methods last only if a save
 * follows. Lookups, counts and the free or charged splits read straight from the lists, and the
 * getters hand out the live lists.
 */
package com.welretix.texttospeech.base.download;

import android.Manifest;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.bl.common.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class TaskDataSource {

    /**
     * Holds every task whose status is not Finished, including Waiting ones. Only loading places
     * tasks by status; with the append and remove methods, moving a task between lists is up to
     * the caller.
     */
    public ArrayList<DownloadTask> downloadingTaskArray = new ArrayList<DownloadTask>();
    public ArrayList<DownloadTask> downloadedTaskArray = new ArrayList<DownloadTask>();

    public void loadDownloadTask() {

        // Without storage permission the method returns before reading, leaving both lists as they
        // were.
        if (!CommonUtils.checkPermission(MyApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }

        JSONArray jsonArray = null;
        if (new File(getDownloadList()).exists()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(getDownloadList());
                // available() is taken as the whole file size, so the file is read in one call
                // into a buffer of that length. It is decoded with the platform default charset,
                // matching how saveDownloadTask encodes it.
                byte[] bytes = new byte[inputStream.available()];
                inputStream.read(bytes);
                jsonArray = JSONArray.parseArray(new String(bytes));
                inputStream.close();
            } catch (IOException e) {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
        } else {
            jsonArray = new JSONArray();
        }
        // jsonArray stays null only when reading the file failed; a missing file gives an empty
        // array and so no tasks.
        if (jsonArray == null) {
            return;
        }

        // Entries are appended to the existing lists without clearing them, so calling this twice
        // adds each saved task a second time.
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);

            DownloadTask task = new DownloadTask();
            task.id = (String) item.get("id");
            task.name = (String) item.get("name");
            task.status = DownloadTask.TaskStatus.valueOf((String) item.get("status"));
            task.extension = (String) item.get("extension");
            // Numbers are stored as strings and parsed back here. Save writes floats with
            // Locale.US, so 1024.5 becomes "1024.500000", which parseFloat reads on any device
            // locale.
            task.downloadedLength = Float.parseFloat((String) item.get("downloadedLength"));
            task.totalLength = Float.parseFloat((String) item.get("totalLength"));
            task.localPath = (String) item.get("localPath");
            task.url = (String) item.get("url");
            task.score = Integer.parseInt((String) item.get("score"));
            task.size = (String) item.get("size");
            task.md5 = (String) item.get("md5");
            // A missing taskFrom defaults to Store, whereas a missing status, length or score
            // makes the parsing above throw.
            if ((String) item.get("taskFrom") != null) {
                task.taskFrom = DownloadTask.TaskFrom.valueOf((String) item.get("taskFrom"));
            } else {
                task.taskFrom = DownloadTask.TaskFrom.Store;
            }

            // A task saved mid-download is reloaded as Waiting, so loaded tasks never add to
            // getDownLoadingCount.
            if (task.status == DownloadTask.TaskStatus.Downloading) {
                task.status = DownloadTask.TaskStatus.Waiting;
            }

            if (DownloadTask.TaskStatus.Finished == task.status) {
                this.downloadedTaskArray.add(task);
            } else {
                this.downloadingTaskArray.add(task);
            }
        }
    }

    private String getDownloadList() {
        return CommonConfig.getMusicPath() + "BackMusic_DownloadTask.data";
    }

    /**
     * Rewrites the file from scratch, with finished tasks first and then the rest. File order does
     * not matter on reload because load splits the tasks by status again. Each task's status and
     * taskFrom must be non-null, since toString is called on them.
     */
    public void saveDownloadTask() {
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < this.downloadedTaskArray.size(); i++) {
            DownloadTask task = this.downloadedTaskArray.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", task.id);
            jsonObject.put("name", task.name);
            jsonObject.put("status", task.status.toString());
            jsonObject.put("extension", task.extension);
            jsonObject.put("downloadedLength", String.format(Locale.US, "%f", task.downloadedLength));
            jsonObject.put("totalLength", String.format(Locale.US, "%f", task.totalLength));
            jsonObject.put("localPath", task.localPath);
            jsonObject.put("url", task.url);
            jsonObject.put("score", String.format("%d", task.score));
            jsonObject.put("size", String.format("%s", task.size));
            jsonObject.put("md5", task.md5);
            jsonObject.put("taskFrom", task.taskFrom.toString());

            jsonArray.add(jsonObject);
        }

        for (int i = 0; i < this.downloadingTaskArray.size(); i++) {
            DownloadTask task = this.downloadingTaskArray.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", task.id);
            jsonObject.put("name", task.name);
            jsonObject.put("status", task.status.toString());
            jsonObject.put("extension", task.extension);
            jsonObject.put("downloadedLength", String.format(Locale.US, "%f", task.downloadedLength));
            jsonObject.put("totalLength", String.format(Locale.US, "%f", task.totalLength));
            jsonObject.put("localPath", task.localPath);
            jsonObject.put("url", task.url);
            jsonObject.put("score", String.format("%d", task.score));
            jsonObject.put("size", String.format("%s", task.size));
            jsonObject.put("md5", task.md5);
            jsonObject.put("taskFrom", task.taskFrom.toString());

            jsonArray.add(jsonObject);
        }

        try {
            String str = jsonArray.toString();
            File file = new File(getDownloadList());
            // The old file is deleted before writing; if writing then fails, the saved list is
            // gone and the exception is only printed.
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(getDownloadList());
            try {
                fileOutputStream.write(str.getBytes());
            } finally {
                fileOutputStream.close();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches unfinished tasks before finished ones and returns the first whose id matches, or
     * null. id must be non-null because equals is called on it.
     */
    public DownloadTask getTaskInfo(String id) {
        for (int i = 0; i < downloadingTaskArray.size(); i++) {
            DownloadTask item = downloadingTaskArray.get(i);
            if (id.equals(item.id)) {
                return item;
            }
        }

        for (int i = 0; i < downloadedTaskArray.size(); i++) {
            DownloadTask item = downloadedTaskArray.get(i);
            if (id.equals(item.id)) {
                return item;
            }
        }

        return null;
    }

    /**
     * Counts only tasks in the Downloading state, unlike getAllDownloadingTaskCount, which also
     * counts Waiting and other unfinished tasks.
     */
    public int getDownLoadingCount(){
        int downLoadingCount = 0;
        for(int i = 0 ; i < downloadingTaskArray.size() ; i ++){
            DownloadTask task = downloadingTaskArray.get(i);
            if(DownloadTask.TaskStatus.Downloading == task.status){
                downLoadingCount ++;
            }
        }
        return downLoadingCount;
    }
    public boolean appendTaskToDownloadingTaskArray(DownloadTask task) {
        downloadingTaskArray.add(task);
        return true;
    }

    /**
     * A whole task is passed here, and only its id field is compared.
     */
    public boolean removeTaskFromDownloadingTaskArray(DownloadTask id) {
        return removeTaskFromTaskArray(downloadingTaskArray, id);
    }

    public boolean appendTaskToDownloadedTaskArray(DownloadTask task) {
        downloadedTaskArray.add(task);
        return true;
    }

    public boolean removeTaskFromDownloadedTaskArray(DownloadTask id) {
        return removeTaskFromTaskArray(downloadedTaskArray, id);
    }

    /**
     * Removes the first entry whose id equals taskID.id. When nothing matches, the loop ends with
     * i equal to the size, which the check below turns into false.
     */
    public boolean removeTaskFromTaskArray(ArrayList<DownloadTask> taskArray, DownloadTask taskID) {
        int i = 0;
        for (i = 0; i < taskArray.size(); i++) {
            DownloadTask task = taskArray.get(i);
            if (taskID.id.equals(task.id)) {
                break;
            }
        }
        if (i < 0 || i >= taskArray.size()) {
            return false;
        }
        taskArray.remove(i);
        return true;
    }

    /**
     * Returns the live list, so changes the caller makes alter this data source directly.
     */
    public ArrayList<DownloadTask> getAllDownloadingTask() {
        return downloadingTaskArray;
    }

    public ArrayList<DownloadTask> getAllDownloadedTask() {
        return downloadedTaskArray;
    }

    /**
     * A score of 0 marks a free task. getAllDownloadedChargeTask returns the complement, so
     * together the two cover every finished task.
     */
    public ArrayList<DownloadTask> getAllDownloadedFreeTask() {
        ArrayList<DownloadTask> result = new ArrayList<DownloadTask>();
        for (int i = 0; i < downloadedTaskArray.size(); i++) {
            DownloadTask task = downloadedTaskArray.get(i);
            if (task.score == 0) {
                result.add(task);
            }
        }
        return result;
    }

    public ArrayList<DownloadTask> getAllDownloadedChargeTask() {
        ArrayList<DownloadTask> result = new ArrayList<DownloadTask>();
        for (int i = 0; i < downloadedTaskArray.size(); i++) {
            DownloadTask task = downloadedTaskArray.get(i);
            if (task.score != 0) {
                result.add(task);
            }
        }
        return result;
    }

    public int getAllDownloadedTaskCount() {
        return downloadedTaskArray.size();
    }

    public int getAllDownloadingTaskCount() {

        return downloadingTaskArray.size();
    }
}
