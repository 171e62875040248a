/*
 * Event payload for refresh data. type, worksid, index and vipindex are public, and the coupon,
 * trade number, TTSData, Mp3Info and two CloudDetails lists are reached through accessors.
 * setWorks/getWorks and setCloud/getCloud fill separate lists, so a list stored with one pair is
 * not returned by the other.
 */
package com.welretix.texttospeech.bl.rxbus;

import com.welretix.texttospeech.bl.bizinterface.model.CloudDetails;
import com.welretix.texttospeech.bl.bizinterface.model.CouponInfos;
import com.welretix.texttospeech.bl.bizinterface.model.Mp3Info;
import com.welretix.texttospeech.bl.db.TTSData;

import java.util.List;

public class RefreshEvent extends MusicWorkEvent {


    private CouponInfos coupon;
    private String tradeno;
    private List<CloudDetails> list;


    public RefreshEvent(String type) {
        super(type);
        // This class declares its own type field, which hides any inherited field of that name;
        // this assignment sets the one read through a RefreshEvent reference.
        this.type = type;
    }
    public void setMp3Info(Mp3Info mp3Info) {
        this.mp3Info = mp3Info;
    }

    Mp3Info mp3Info;
    public String type, worksid;
    public int index, vipindex;
    private TTSData data;




    public Mp3Info getMp3Info() {
        return mp3Info;
    }

    public TTSData getData() {
        return data;
    }

    public void setData(TTSData data) {
        this.data = data;
    }

    public void setTradeno(String tradeno) {
        this.tradeno = tradeno;
    }

    public String getTradeno() {
        return tradeno;
    }

    public CouponInfos getCoupon() {
        return coupon;
    }

    public void setCoupon(CouponInfos coupon) {
        this.coupon = coupon;
    }

    private List<CloudDetails> works;

    public void setWorks(List<CloudDetails> works) {
        this.works = works;
    }

    public List<CloudDetails> getWorks() {
        return works;
    }
    public void setCloud(List<CloudDetails> works) {
        this.list = works;
    }

    public List<CloudDetails> getCloud() {
        return list;
    }
}
