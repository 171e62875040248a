/*
 * Manages the recharge product catalog: a ChargeInfo list kept in memory and in an encrypted cache
 * file at CommonConfig.getChargeFilePath(), which separateData splits into coin products and VIP
 * products. onRefresh runs loadChargeList, which follows the same rules as the character list. It
 * fetches from BizChargeRequest when the GrayControlManage charge version exceeds the stored
 * recharge version or the last fetch is over two hours old, and otherwise fills an empty list from
 * the file, falling back to the bundled "charge.data" data. It also reports VIP and SVIP status
 * from VoiceConfig and copies it onto TTSData.
 */
package com.welretix.texttospeech.bl.coin;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welretix.texttospeech.bl.bizinterface.BizChargeRequest;
import com.welretix.texttospeech.bl.bizinterface.model.ChargeInfo;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.welretix.texttospeech.bl.common.Des4Util;
import com.welretix.texttospeech.bl.common.FileUtil;
import com.welretix.texttospeech.bl.db.TTSData;
import com.welretix.texttospeech.bl.umeng.GrayControlManage;
import com.welretix.texttospeech.bl.version.BaseManager;
import com.my.utils.SPUtils;
import com.my.utils.strings.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 充值管理器
 */
public class ChargeManager extends BaseManager {
    private static ChargeManager mInstance;

    public ChargeManager(Context context)
    {
        mContext = context;
    }
    @Override
    public void onRefresh(String message)
    {
        loadChargeList();
    }

    /**
     * Double-checked lazy singleton; the context passed on the first call is the one kept.
     */
    public static ChargeManager getInstance(Context context)
    {
        if (mInstance == null)
        {
            synchronized (ChargeManager.class)
            {
                if (mInstance == null)
                {
                    mInstance = new ChargeManager(context);
                }
            }
        }
        return  mInstance;
    }

    private int servVer = 0;
    private int ver = 0;
    private String path;
    private List<ChargeInfo> list = new ArrayList<>();
    private Context mContext;
    /**
     * vips and coins are filled only by separateData from list. loadVipList and loadCoinList hand
     * out these same list objects, so callers see later clears and refills.
     */
    private List<ChargeInfo> vips = new ArrayList<>();
    private List<ChargeInfo> coins = new ArrayList<>();
    private static final String KEY ="charge_key^";

    /**
     * Either flag is enough: isVip or isSVip sets ttsData.isVip to true, and neither sets it to
     * false; a null ttsData is left alone.
     */
    public void setVipStatus(TTSData ttsData){
        if(ttsData==null){
            return;
        }else{
            if(isVip()){
                ttsData.isVip = true;
            }else if(isSVip()){
                ttsData.isVip = true;
            }else{
                ttsData.isVip = false;
            }
        }

    }

    /**
     * Only the exact string "1" counts as active; an empty value or any other value returns false.
     */
    public boolean isSVip() {
        String strSVip = VoiceConfig.getInstance(mContext).getSVipStatus();
        if (!StringUtil.isEmpty(strSVip) && strSVip.equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isVip() {
        String strVip =  VoiceConfig.getInstance(mContext).getVipStatus();
        if (!StringUtil.isEmpty(strVip) && strVip.equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    private void loadChargeList(){

        path = CommonConfig.getChargeFilePath();
        ver = VoiceConfig.getInstance(mContext).getRechargeVersion();
        servVer = GrayControlManage.instance(mContext).getChargeVersion();
        File file = new File(path);
        // Example: charge version 5 on the server and 4 stored deletes the cache and refetches,
        // even inside the two-hour window.
        if(servVer>ver){
            file.delete();
            requestCharge();
        }else{
            // charge_time defaults to 0, so a device that has never fetched always exceeds the
            // window and fetches.
            long time = (long)SPUtils.get(mContext,"charge_time",0L);
            long currTime = System.currentTimeMillis();
            long timeOffset = currTime/1000 - time;
            // cache expires after two hours (in seconds)
            if (timeOffset > 60 * 60 * 2)
            {
                if(file.exists()){
                    file.delete();
                }
                requestCharge();
            }else {

                if (list == null || list.size() == 0)
                {
                    if(file.exists()){
                        readFileData(file);
                    }else{
                        requestCharge();
                    }
                }
            }
        }
    }

    /**
     * Parses the same way as the character cache, but a corrupt file is only scheduled with
     * deleteOnExit, so it stays on disk for the rest of the process. After a full read the version
     * is recorded and vips and coins are rebuilt.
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
                    file.deleteOnExit();
                    requestCharge();
                    return;
                }else{
                    if(gson.toJson(list.get(0)).equals("{}")){
                        file.deleteOnExit();
                        requestCharge();
                        return;
                    }
                }
            }
            VoiceConfig.getInstance(mContext).setRechargeVersion(servVer);
            separateData();
            inputStream.close();
        } catch (Exception e) {

        }
    }

    public List<ChargeInfo> loadData(){
        return list;
    }

    /**
     * Lets other code install a fresh list: the list is split, the current servVer is stored, and
     * the encrypted JSON overwrites the cache file. path and servVer come from loadChargeList;
     * before that runs, path is null and servVer is 0.
     */
    public void setList(List<ChargeInfo> tempList){
        list = tempList;
        separateData();
        VoiceConfig.getInstance(mContext).setRechargeVersion(servVer);
        Gson gson = new Gson();
        FileUtil.saveFile(path, Des4Util.encrypt(gson.toJson(list),KEY),false);
    }

    /**
     * When vips is empty, list is replaced by the bundled charge.data, discarding any fetched or
     * cached list, and then split. The result can still be empty if that data has no non-coin
     * products.
     */
    public List<ChargeInfo> loadVipList(){
        if(vips==null||vips.size()==0){
            String strJson = CommonUtils.readJson(mContext, "charge.data");
            strJson = Des4Util.decrypt(strJson,KEY);
            Gson gson = new Gson();
            list = gson.fromJson(strJson, new TypeToken<List<ChargeInfo>>(){}.getType());
            separateData();
        }
        return vips;
    }

    /**
     * Works like loadVipList but checks whether coins is empty; a catalog with no type "1"
     * products reloads the bundled data on every call.
     */
    public List<ChargeInfo> loadCoinList(){
        if(coins==null||coins.size()==0){
            String strJson = CommonUtils.readJson(mContext, "charge.data");
            strJson = Des4Util.decrypt(strJson,KEY);
            Gson gson = new Gson();
            list = gson.fromJson(strJson, new TypeToken<List<ChargeInfo>>(){}.getType());
            separateData();
        }
        return coins;
    }

    /**
     * Fetches the catalog or falls back to the cache, the same way as the character manager, with
     * charge_time stamped before the request.
     */
    private void requestCharge(){
        if(CommonUtils.isHasNet(mContext)){
            SPUtils.put(mContext,"charge_time",System.currentTimeMillis()/1000);
            BizChargeRequest bizChargeRequest = new BizChargeRequest(mContext);
            bizChargeRequest.start(new BizChargeRequest.BizRechargetListener() {
                @Override
                public void onSuccess(List<ChargeInfo> tempList) {
                    // The list is saved but not split here, so vips and coins keep their old
                    // contents until separateData runs through readFileData, setList or the list
                    // loaders.
                    list = tempList;
                    VoiceConfig.getInstance(mContext).setRechargeVersion(servVer);
                    Gson gson = new Gson();
                    FileUtil.saveFile(path, Des4Util.encrypt(gson.toJson(list),KEY),false);
                }

                @Override
                public void onFailed(String exception) {
                    File file = new File(path);
                    if(file.exists()){
                        readFileData(file);
                    }else{
                        // Fallback lists loaded here are not split either.
                        String strJson = CommonUtils.readJson(mContext, "charge.data");
                        strJson = Des4Util.decrypt(strJson,KEY);
                        Gson gson = new Gson();
                        list = gson.fromJson(strJson, new TypeToken<List<ChargeInfo>>(){}.getType());
                    }
                }
            });
        }else{
            File file = new File(path);
            if(file.exists()){
               readFileData(file);
            }else{
                String strJson = CommonUtils.readJson(mContext, "charge.data");
                strJson = Des4Util.decrypt(strJson,KEY);
                Gson gson = new Gson();
                list = gson.fromJson(strJson, new TypeToken<List<ChargeInfo>>(){}.getType());
            }
        }
    }

    /**
     * Rebuilds both lists from list: productType "1" goes to coins and any other value goes to
     * vips. list and every productType must be non-null, or this throws. Example: types "1", "2",
     * "1" give two coins and one vip.
     */
    private void separateData(){
        vips.clear();
        coins.clear();
        for(int i=0;i<list.size();i++){
            if(list.get(i).getProductType().equals("1")){
                coins.add(list.get(i));
            }else{
                vips.add(list.get(i));
            }
        }
    }

    //list排序方法
    private static List<ChargeInfo> compareToList(List<ChargeInfo> List){
        // Bubble sort by price, highest first, done in place; every price must parse as a double.
        // Example: 1, 3, 2 becomes 3, 1, 2 after the first swap and 3, 2, 1 by the end of the
        // first pass.
        for(int i = 0;i<List.size()-1;i++){
            for(int j = 1; j<List.size()-i;j++){
                ChargeInfo temp = null;
                double p1 = Double.parseDouble(List.get(j-1).getPrice());
                double p2 = Double.parseDouble(List.get(j).getPrice());
                Double price1 =p1;
                Double price2 =p2;
                if(price1.compareTo(price2) < 0)
                {
                    temp = List.get(j-1);
                    List.set(j-1, List.get(j));
                    List.set(j, temp);
                }
            }
        }
        return List;
    }

}
