package com.welretix.texttospeech.bl.bizinterface.model;

import java.io.Serializable;

/**
 * A real-person dubbing order: what was asked (anchor, sample, text, music, video, note), what it
 * costs and how it was paid, its status, and the finished audio (locally mp3worksName, online
 * resulturl and shareUrl).
 */
public class RealInfo implements Serializable {
    public int ID;
    public String id;
    public String out_trade_no;
    public String originTradeNo;
    public String title;
    public String status;
    public String anchorid;
    public String anchorname;
    public String anchorPic;
    public String anchorprice;
    public String samplename;
    public String sampleurl;
    public String text;
    public String textlength;
    public String bgmname;
    public String bgmurl;
    public String videourl;
    public String note;
    public String telephone;
    public String fee;
    public String paid;
    public String giftcard;
    public String isaudition;
    public String auditionurl;
    public String resulturl;
    public String duration;
    public String mp3worksName;
    public String shareUrl;
}
