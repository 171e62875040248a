/*
 * Keeps two server-fetched lists of cloud items in one shared instance, reloads each on demand at
 * most about every 30 seconds unless it is still empty, and announces each fresh list to
 * subscribers over RxBus under the "refresh" tag. A refresh call starts an asynchronous request,
 * and only its success callback parses the JSON, replaces the list, stores the load time in
 * seconds in shared preferences and posts a MusicWorkEvent, so the getters return null until the
 * first successful load. Order, play-info and detail requests go through the same callback shape,
 * and a converter turns one CloudDetails record into an AudioItem.
 */
package com.welretix.texttospeech.export;

import android.content.Context;

import com.hwangjr.rxbus.RxBus;
import com.welretix.texttospeech.bl.bizinterface.model.CloudDetails;
import com.welretix.texttospeech.bl.bizinterface.model.Data;
import com.welretix.texttospeech.bl.rxbus.MusicWorkEvent;
import com.welretix.texttospeech.common.callback.CloudService;
import com.welretix.texttospeech.common.callback.OrderService;
import com.welretix.texttospeech.common.callback.WorkRequest;
import com.welretix.texttospeech.common.dialogs.CommonUtils;
import com.welretix.texttospeech.common.callback.ErrorDispatcher;
import com.welretix.texttospeech.common.callback.HttpCallback;
import com.welretix.texttospeech.common.data.AudioItem;

import java.util.HashMap;
import java.util.List;

import com.my.utils.SPUtils;
import toolkit.common.util.text.FormatChecker;
import com.google.gson.Gson;

public class CloudRepository {

    /**
     * Created once by getInstance, so the Context passed on the first call is the one every later
     * caller shares.
     */
    private static CloudRepository instance;
    private Context context;

    /**
     * Both lists are replaced whole by the success callbacks and stay null until a load succeeds.
     */
    List<CloudDetails> cloudList;
    List<CloudDetails> worksList;
    /**
     * Being public, this can create further instances whose lists and loads are separate from the
     * shared instance.
     */
    public CloudRepository(Context context) {
        this.context = context;
    }

    public static CloudRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (CloudRepository.class) {
                if (instance == null) {
                    instance = new CloudRepository(context);
                }
            }
        }
        return instance;
    }


    public List<CloudDetails> getWorksList() {
        return worksList;
    }

    public List<CloudDetails> getCloudList() {
        return cloudList;
    }



    /**
     * Returns at once, and the result only arrives through the callback.
     */
    private void loadCloud() {
        new CloudService(context).fetchCloud(new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // The whole response is parsed into Data, and its data field becomes the new list,
                // so a response without that field leaves the list null.
                Data data = new Gson().fromJson(response, Data.class);
                cloudList = data.data;
                // Stored in seconds, the same unit the staleness checks subtract, and only on
                // success, so a failed load keeps the old time and the next check can retry.
                SPUtils.put(context, "cloud_time",System.currentTimeMillis()/1000L);
                MusicWorkEvent event = new MusicWorkEvent("loadcloud");
                event.setCloudList(cloudList);
                // Subscribers tell the two loads apart by the event name, since the cloud list is
                // set with setCloudList while the works list uses setCloudDetails.
                RxBus.get().post("refresh", event);
            }

            // This failure form does nothing, so no event is posted and no time is stored.
            @Override
            public void onFailed(String errorMsg) {

            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                // The callback itself is handed to the dispatcher together with the server's code
                // and message.
                ErrorDispatcher.dispatch(this, errorCode,errorMsg);
            }
        });
    }

    private void loadWorks() {
        new WorkRequest(context).fetchWorks(new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Data data = new Gson().fromJson(response, Data.class);
                worksList = data.data;
                SPUtils.put(context, "works_time",System.currentTimeMillis()/1000L);
                MusicWorkEvent event=  new MusicWorkEvent("loadworks");
                event.setCloudDetails(worksList);
                RxBus.get().post("refresh", event);
            }

            @Override
            public void onFailed(String errorMsg) {

            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                ErrorDispatcher.dispatch(this, errorCode,errorMsg);
            }
        });
    }



    // Reloads when the last load is older than 30 seconds or nothing is cached
    public void refreshCloudIfStale() {
        // With no saved time the default 0 makes the difference huge, so the first check always
        // loads. For example, a load saved at 1000 s and a check at 1020 s gives 20, which is not
        // over 30, so it reloads only when the list is empty, while a check at 1031 s gives 31 and
        // reloads.
        long lastTime = (Long) SPUtils.get(context, "cloud_time",0L);
        if (System.currentTimeMillis()/1000L - lastTime > 30L) {
            loadCloud();
        } else if(cloudList==null||cloudList.size()==0) {
            loadCloud();
        }
    }


    /**
     * Same rule as the cloud refresh, but with its own "works_time" key, so each list is throttled
     * separately.
     */
    public void refreshWorksIfStale() {
        long lastTime = (Long) SPUtils.get(context, "works_time",0L);
        if (System.currentTimeMillis()/1000L - lastTime > 30L) {
            loadWorks();
        }else if(worksList==null||worksList.size()==0) {
            loadWorks();
        }
    }


    /**
     * Sends the item's id and fee as strings, and nothing is done with a successful reply. The try
     * block only covers building and starting the request.
     */
    public void purchase(AudioItem disPlayedMusic) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("id", disPlayedMusic.id + "");
            params.put("fee", disPlayedMusic.fee + "");
            new OrderService(context).submitOrder(params, new HttpCallback() {

                @Override
                public void onSuccess(String response) {

                }

                @Override
                public void onFailed(String errorMsg) {

                }

                @Override
                public void onFailed(String errorCode, String errorMsg) {
                    ErrorDispatcher.dispatch(this,errorCode,errorMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Numeric fields that are empty become 0, and some text fields become null. Any non-empty
     * numeric field that is not valid integer text makes parseInt throw here, because nothing
     * catches it.
     */
    public AudioItem toTtsParams(CloudDetails musicDetailsInfo){
        AudioItem mCurrentMusic = new AudioItem();
        mCurrentMusic.type = 1;

        mCurrentMusic.totalTime = musicDetailsInfo.totaltime;
        // Reads the totalTime just copied onto the item and parses it as a double, so "12.5" gives
        // 12.5.
        mCurrentMusic.duration = (FormatChecker.isEmpty(mCurrentMusic.totalTime)) ? 0 : Double.parseDouble(musicDetailsInfo.totaltime);
        mCurrentMusic.title = musicDetailsInfo.title;
        mCurrentMusic.description = musicDetailsInfo.description;
        mCurrentMusic.text = musicDetailsInfo.text;
        mCurrentMusic.textLength = (FormatChecker.isEmpty(musicDetailsInfo.textlength)) ? 0 : Integer.parseInt(musicDetailsInfo.textlength);

        mCurrentMusic.voice = null;
        mCurrentMusic.style = null;
        mCurrentMusic.emotion = null;
        mCurrentMusic.anchor = musicDetailsInfo.anchor;
        mCurrentMusic.musicName = musicDetailsInfo.musicname;
        // When no time is given, it uses the formatted current time followed by a dot and the id,
        // so id 42 ends in ".42".
        mCurrentMusic.time = (FormatChecker.isEmpty(musicDetailsInfo.time)) ? (CommonUtils.formatDate((System.currentTimeMillis() / 1000) + "", "yyyy-MM-dd HH:mm:ss") + "." + musicDetailsInfo.id) : musicDetailsInfo.time;
        // Prefers shareurl, then audiourl, then an empty string.
        mCurrentMusic.url = FormatChecker.isEmpty(musicDetailsInfo.shareurl) ? (FormatChecker.isEmpty(musicDetailsInfo.audiourl) ? ("") : musicDetailsInfo.audiourl) : musicDetailsInfo.shareurl;
        mCurrentMusic.lrcUrl=musicDetailsInfo.lrcurl;
        mCurrentMusic.imagePath=null;
        mCurrentMusic.fee = (FormatChecker.isEmpty(musicDetailsInfo.fee)) ? 0 : Integer.parseInt(musicDetailsInfo.fee);
        // An empty fee parses to 0, so such items count as free.
        mCurrentMusic.free = (mCurrentMusic.fee <= 0);

        mCurrentMusic.downloaded = false;
        mCurrentMusic.selected = false;

        // Unlike the other numeric fields there is no empty check, so an empty id throws.
        mCurrentMusic.id = Integer.parseInt(musicDetailsInfo.id);
        // The collection requests name the cloud work by worksId.
        mCurrentMusic.worksId = mCurrentMusic.id;
        mCurrentMusic.fileName = musicDetailsInfo.title + ".mp3";
        mCurrentMusic.beforeTextTime = FormatChecker.isEmpty(musicDetailsInfo.beforeTextTime) ? 0 : Integer.parseInt(musicDetailsInfo.beforeTextTime);
        mCurrentMusic.textInterval = FormatChecker.isEmpty(musicDetailsInfo.textInterval) ? 0 : Integer.parseInt(musicDetailsInfo.textInterval);
        mCurrentMusic.afterTextTime = FormatChecker.isEmpty(musicDetailsInfo.afterTextTime) ? 0 : Integer.parseInt(musicDetailsInfo.afterTextTime);
        // Concatenation turns the value into text, so a null reference becomes the string "null".
        mCurrentMusic.textVolumeRatio = musicDetailsInfo.textVolumeRatio + "";
        mCurrentMusic.musicVolumeRatio = musicDetailsInfo.musicVolumeRatio + "";
        mCurrentMusic.musicUrl = musicDetailsInfo.musicurl;
        mCurrentMusic.musicStartTime = musicDetailsInfo.musicStartTime + "";
        mCurrentMusic.musicEndTime = musicDetailsInfo.musicEndTime + "";
        mCurrentMusic.loopTime=FormatChecker.isEmpty(musicDetailsInfo.loopTime) ? 0 : Integer.parseInt(musicDetailsInfo.loopTime);

        // The default "50" is written back into the caller's CloudDetails, not only into the
        // result.
        if (FormatChecker.isEmpty(musicDetailsInfo.speed)){
            musicDetailsInfo.speed = "50";
        }
        // Parsed as a float and then cut to an int, so "62.7" becomes "62".
        mCurrentMusic.speed = ((int)Float.parseFloat(musicDetailsInfo.speed))+"";
        // When empty, this field and volumeDec below default to 1, while most other numeric fields
        // default to 0.
        if (FormatChecker.isEmpty(musicDetailsInfo.mBgmContinue)){
            mCurrentMusic.bgmContinue = 1;
        }else {
            mCurrentMusic.bgmContinue = Integer.parseInt(musicDetailsInfo.mBgmContinue);
        }

        if (FormatChecker.isEmpty(musicDetailsInfo.volDec)){
            mCurrentMusic.volumeDec = 1;
        }else {
            mCurrentMusic.volumeDec = Integer.parseInt(musicDetailsInfo.volDec);
        }

        mCurrentMusic.anchorId=musicDetailsInfo.anchorid;
        mCurrentMusic.anchorImageUrl=musicDetailsInfo.anchorImgUrl;
        // Empty strings are turned into null so that later code gets one form for an absent value.
        mCurrentMusic.anchorVolume=FormatChecker.isEmpty(musicDetailsInfo.anchorVolume)?null:musicDetailsInfo.anchorVolume;
        mCurrentMusic.userId=FormatChecker.isEmpty(musicDetailsInfo.userid)?null:musicDetailsInfo.userid;
        mCurrentMusic.language=FormatChecker.isEmpty(musicDetailsInfo.language)?null:musicDetailsInfo.language;
        mCurrentMusic.status=FormatChecker.isEmpty(musicDetailsInfo.status)?0:Integer.parseInt(musicDetailsInfo.status);
        mCurrentMusic.isCheck=FormatChecker.isEmpty(musicDetailsInfo.ischeck)?0:Integer.parseInt(musicDetailsInfo.ischeck);
        mCurrentMusic.iconUrl=FormatChecker.isEmpty(musicDetailsInfo.iconurl)?null:musicDetailsInfo.iconurl;
        mCurrentMusic.checkStatus=FormatChecker.isEmpty(musicDetailsInfo.checkstatus)?0:Integer.parseInt(musicDetailsInfo.checkstatus);
        mCurrentMusic.anchorStyle=FormatChecker.isEmpty(musicDetailsInfo.anchorstyle)?null:musicDetailsInfo.anchorstyle;
        mCurrentMusic.anchorDegree=FormatChecker.isEmpty(musicDetailsInfo.anchordegree)?null:musicDetailsInfo.anchordegree;

        return mCurrentMusic;
    }


    /**
     * Only the two-argument failure is acted on, and a reply or a one-argument failure is dropped.
     */
    public void requestPlayInfo(String musicId) {
        new OrderService(context).queryPlayInfo(musicId, new HttpCallback() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailed(String errorMsg) {

            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                ErrorDispatcher.dispatch(this,errorCode,errorMsg);
            }
        });
    }


    /**
     * Handles callbacks the same way as requestPlayInfo, but through WorkRequest.
     */
    public void requestDetail(String musicId) {
        new WorkRequest(context).fetchDetail(musicId, new HttpCallback() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailed(String errorMsg) {

            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                ErrorDispatcher.dispatch(this,errorCode,errorMsg);
            }
        });
    }

}
