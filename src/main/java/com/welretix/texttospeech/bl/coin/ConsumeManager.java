/*
 * Replays coin spends saved in a cache file once the network is available. consumeCoin reads the
 * file as a ConsumeCoinInfo, deletes it, loads its entries into controlQueue and sends the head
 * entry. Each PayInfoManage callback, success or failure, removes the head and sends the next
 * entry. Spends therefore go out one at a time, and failed ones are dropped rather than retried.
 */
package com.welretix.texttospeech.bl.coin;

import android.content.Context;

import com.google.gson.Gson;
import com.welretix.texttospeech.bl.bizinterface.model.ConsumeCoinInfo;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.welretix.texttospeech.bl.pay.PayInfoManage;
import com.welretix.texttospeech.bl.tts.ControlQueue;

import java.io.File;

/**
 * 消费管理器
 */
public class ConsumeManager {
    private static ConsumeManager mInstance;

    public ConsumeManager(Context context)
    {
        mContext = context;
        controlQueue = new ControlQueue();
    }

    public static ConsumeManager getInstance(Context context)
    {
        if (mInstance == null)
        {
            synchronized (ConsumeManager.class)
            {
                if (mInstance == null)
                {
                    mInstance = new ConsumeManager(context);
                }
            }
        }
        return  mInstance;
    }

    private Context mContext;
    /**
     * Shared between consumeCoin and the callbacks; its head is the spend currently being sent.
     */
    ControlQueue controlQueue;

    public void consumeCoin(){
        // Offline, nothing is read and the file stays in place for a later call.
        if(CommonUtils.isHasNet(mContext)){
            String path = CommonConfig.getConsumeCacheFilePath();
            File file = new File(path);
            if(file.exists()){
                String m = CommonUtils.readRecordFileData(path,"consumeCache");
                ConsumeCoinInfo consumeCoinInfo =  new Gson().fromJson(m,ConsumeCoinInfo.class);
                // Entries left over from an earlier run are discarded before the new batch is
                // queued.
                controlQueue.clear();
                // The file is deleted before any request is sent, so these records are sent at
                // most once from this file.
                file.delete();
                if(consumeCoinInfo!=null&&consumeCoinInfo.list!=null){
                    for(int i=0;i<consumeCoinInfo.list.size();i++){
                        controlQueue.enQueue(consumeCoinInfo.list.get(i));
                    }
                    ConsumeCoinInfo info = (ConsumeCoinInfo) controlQueue.QueuePeek();
                    requestConsumeCoin(info.consumecoins,info.descinfo,info.consumetype);
                }
            }

        }
    }

    private void requestConsumeCoin(String consumecoins,String descinfo, String consumetype){
        // Success and failure are handled the same way, by moving to the next entry; the chain
        // ends when the queue is empty.
        PayInfoManage.instance(mContext).consume(new PayInfoManage.OnConsumeCoinListener() {
            @Override
            public void consumeSuccess() {
                controlQueue.deQueue();
                if(!controlQueue.QueueEmpty()){
                    ConsumeCoinInfo info = (ConsumeCoinInfo) controlQueue.QueuePeek();
                    requestConsumeCoin(info.consumecoins,info.descinfo,info.consumetype);
                }
            }

            @Override
            public void consumeFailed() {
                controlQueue.deQueue();
                if(!controlQueue.QueueEmpty()){
                    ConsumeCoinInfo info = (ConsumeCoinInfo) controlQueue.QueuePeek();
                    requestConsumeCoin(info.consumecoins,info.descinfo,info.consumetype);
                }
            }
        },consumecoins,descinfo,consumetype);
    }

}
