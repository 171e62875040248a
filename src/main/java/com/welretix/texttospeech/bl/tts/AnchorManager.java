package com.welretix.texttospeech.bl.tts;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.bl.bizinterface.HttpRequestUtil;
import com.welretix.texttospeech.bl.bizinterface.model.AnchorDetail;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;
import com.welretix.texttospeech.bl.umeng.GrayControlManage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The synthesis voices (anchors) the server offers, asked for (command 1101) when the manager is
 * first used. Until the answer arrives the list is empty.
 */
public class AnchorManager {
    private static AnchorManager instance;
    /** Whether the default voice 思佳 is among the voices offered. */
    public boolean isSiJiaEnable;
    private volatile List<Anchor> anchors = new ArrayList<>();
    private volatile boolean loadFailed;

    public static synchronized AnchorManager instance() {
        if (instance == null) {
            instance = new AnchorManager();
            instance.load();
        } else if (instance.loadFailed) {
            instance.loadFailed = false;
            instance.load();
        }
        return instance;
    }

    private void load() {
        HttpRequestUtil.httpRequest(MyApplication.getInstance(), "1101", "", new BizCallBackListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    List<AnchorDetail> details = new Gson().fromJson(new JSONObject(result).getJSONArray("anchors").toString(),
                            new TypeToken<List<AnchorDetail>>() {}.getType());
                    List<Anchor> list = new ArrayList<>();
                    boolean siJia = false;
                    for (AnchorDetail detail : details) {
                        list.add(new Anchor(detail));
                        siJia |= "al_sijia".equals(detail.getAnchor().getId());
                    }
                    anchors = list;
                    isSiJiaEnable = siJia;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String error) {
                loadFailed = true;
            }
        });
    }

    public List<Anchor> getAnchors() {
        return anchors;
    }

    /** null when no voice has that id. */
    public Anchor getAnchorById(String id) {
        for (Anchor anchor : anchors) {
            if (anchor.getDetail().getAnchor().getId().equals(id)) {
                return anchor;
            }
        }
        return null;
    }

    /** null when no voice has that name. */
    public Anchor getAnchorByName(String name) {
        for (Anchor anchor : anchors) {
            if (anchor.getDetail().getAnchor().getName().equals(name)) {
                return anchor;
            }
        }
        return null;
    }

    /**
     * What exporting a work spoken by a voice costs: {coins, coins the export is limited to}. The
     * server gives one export price for every voice (GrayControlManage.getRecordPrice).
     */
    public int[] getAnchorPriceById(String id, String type) {
        int price = GrayControlManage.instance(MyApplication.getInstance()).getRecordPrice();
        return new int[]{price, price};
    }
}
