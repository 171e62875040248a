/*
 * Keeps a list of ChargeInfo entries for character packages, both in memory and in an encrypted
 * cache file at CommonConfig.getCharFilePath(). Each onRefresh call runs loadCharList. It fetches
 * from BizQueryTextPackageRequest when the GrayControlManage version is newer than the one stored
 * in VoiceConfig, or when the last request is over two hours old; otherwise it fills an empty list
 * from the file. Failed or offline fetches fall back to the cache file, then to the bundled
 * "char.data" data, and loadData returns whatever list is current.
 */
package com.welretix.texttospeech.bl.coin;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welretix.texttospeech.bl.bizinterface.BizQueryTextPackageRequest;
import com.welretix.texttospeech.bl.bizinterface.model.ChargeInfo;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.welretix.texttospeech.bl.common.Des4Util;
import com.welretix.texttospeech.bl.common.FileUtil;
import com.welretix.texttospeech.bl.umeng.GrayControlManage;
import com.welretix.texttospeech.bl.version.BaseManager;
import com.my.utils.SPUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CharacterManager extends BaseManager {
    private static CharacterManager mInstance;

    public CharacterManager(Context context)
    {
        mContext = context;
    }
    @Override
    public void onRefresh(String message)
    {
        loadCharList();
    }

    /**
     * Double-checked lazy singleton; only the first caller's context is kept, and contexts passed
     * on later calls are ignored.
     */
    public static CharacterManager getInstance(Context context)
    {
        if (mInstance == null)
        {
            synchronized (CharacterManager.class)
            {
                if (mInstance == null)
                {
                    mInstance = new CharacterManager(context);
                }
            }
        }
        return  mInstance;
    }

    /**
     * Server-side version, read on each load; after a successful load it is written to
     * VoiceConfig, so the next load no longer sees servVer > ver.
     */
    private int servVer = 0;
    private int ver = 0;
    private String path;
    /**
     * Each load replaces this list rather than appending to it; it can become null when Gson
     * parses null input.
     */
    private List<ChargeInfo> list = new ArrayList<>();
    private Context mContext;
    private List<ChargeInfo> vips = new ArrayList<>();
    private List<ChargeInfo> coins = new ArrayList<>();
    private static final String KEY ="char_key";

    private void loadCharList(){

        path = CommonConfig.getCharFilePath();
        ver = VoiceConfig.getInstance(mContext).getCharacterVersion();
        servVer = GrayControlManage.instance(mContext).getCharacterVersion();
        File file = new File(path);
        // A newer server version always discards the cache: for example, servVer 3 with stored ver
        // 2 deletes the file and refetches regardless of age.
        if(servVer>ver){
            file.delete();
            requestChar();
        }else{
            long time = (long)SPUtils.get(mContext,"char_time",0L);
            long currTime = System.currentTimeMillis();
            // char_time is stored in seconds, so the current time is divided by 1000. With no
            // stored time the default 0 makes the offset huge, so the first load always fetches.
            // Example: stored 1000 and now 8300 s gives 7300, above 7200, so it refetches.
            long timeOffset = currTime/1000 - time;
            // cache expires after two hours (in seconds)
            if (timeOffset > 60 * 60 * 2)
            {
                if(file.exists()){
                    file.delete();
                }
                requestChar();
            }else {

                // Inside the two-hour window only an empty in-memory list triggers a load, so
                // repeated refreshes do not reread the file.
                if (list == null || list.size() == 0)
                {
                    if(file.exists()){
                        readFileData(file);
                    }else{
                        requestChar();
                    }
                }
            }
        }
    }

    /**
     * Each line is decrypted with KEY and parsed into a new list, so with several lines the last
     * one wins. A null result, or a first element that serializes to "{}" (no field mapped, since
     * Gson drops null fields), counts as corrupt: the file is deleted and a fetch starts. Any
     * exception, including get(0) on an empty list, ends the method without saving the version.
     */
    private void readFileData(File file){
        try {
            InputStream inputStream = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line = "";
            while ((line = bufferedReader.readLine()) != null){
                Gson gson = new Gson();
                list = gson.fromJson(Des4Util.decrypt(line,KEY),new TypeToken<List<ChargeInfo>>(){}.getType());
                if(list==null){
                    file.delete();
                    requestChar();
                    return;
                }else{
                    if(gson.toJson(list.get(0)).equals("{}")){
                        file.delete();
                        requestChar();
                        return;
                    }
                }
            }
            // Reached only when every line parsed; recording servVer stops the next load from
            // forcing a refetch.
            VoiceConfig.getInstance(mContext).setCharacterVersion(servVer);
            inputStream.close();
        } catch (Exception e) {

        }

    }

    public List<ChargeInfo> loadData(){
        return list;
    }

    private void requestChar(){
        if(CommonUtils.isHasNet(mContext)){
            // The timestamp is written before the response arrives, so the two-hour window starts
            // even if this request fails.
            SPUtils.put(mContext,"char_time",System.currentTimeMillis()/1000);
            BizQueryTextPackageRequest bizQueryTextPackageRequest = new BizQueryTextPackageRequest(mContext);
            bizQueryTextPackageRequest.start(new BizQueryTextPackageRequest.BizQueryTextPackageListener() {
                @Override
                public void onSuccess(List<ChargeInfo> tempList) {
                    list = tempList;
                    VoiceConfig.getInstance(mContext).setCharacterVersion(servVer);
                    Gson gson = new Gson();
                    // Overwrites the cache with the new list as JSON encrypted with the same KEY
                    // that readFileData decrypts with on later loads.
                    FileUtil.saveFile(path, Des4Util.encrypt(gson.toJson(list),KEY),false);
                }

                @Override
                public void onFailed(String exception) {
                    // On failure the cached file is preferred; only when it is absent is the
                    // bundled char.data decrypted with the same KEY.
                    File file = new File(path);
                    if(file.exists()){
                        readFileData(file);
                    }else{
                        String strJson = CommonUtils.readJson(mContext, "char.data");
                        strJson = Des4Util.decrypt(strJson,KEY);
                        Gson gson = new Gson();
                        list = gson.fromJson(strJson, new TypeToken<List<ChargeInfo>>(){}.getType());
                    }
                }
            });
        }else{
            // The offline path mirrors onFailed and leaves char_time and the stored version
            // untouched.
            File file = new File(path);
            if(file.exists()){
               readFileData(file);
            }else{
                String strJson = CommonUtils.readJson(mContext, "char.data");
                strJson = Des4Util.decrypt(strJson,KEY);
                Gson gson = new Gson();
                list = gson.fromJson(strJson, new TypeToken<List<ChargeInfo>>(){}.getType());
            }
        }
    }

}
