/*
 * A mutable event object that pairs a string tag, set once by the constructor, with optional
 * payloads that callers fill through setters or public fields. The payloads are a message, coupon
 * info, two separate cloud-detail lists, an Mp3Info and an AudioItem kept as the speaker. Fields
 * not set stay at their Java defaults, so readers must allow for null lists and objects and zero
 * ints.
 */
package com.welretix.texttospeech.bl.rxbus;

import com.welretix.texttospeech.bl.bizinterface.model.CloudDetails;
import com.welretix.texttospeech.bl.bizinterface.model.CouponInfos;
import com.welretix.texttospeech.bl.bizinterface.model.Mp3Info;
import com.welretix.texttospeech.common.data.AudioItem;

import java.util.List;

public class MusicWorkEvent {

    private String message;
    private CouponInfos couponInfos;
    public String tag;
    private List<CloudDetails> cloudList;
    public int position;
    Mp3Info mp3Info;
    public String title;

    /**
     * This list is separate from cloudList, and each has its own setter and getter, so setting one
     * leaves the other unchanged.
     */
    private List<CloudDetails> cloudDetails;

    /**
     * position, level and title are public and are never set by the constructor, so they read 0 or
     * null unless assigned directly.
     */
    public int level;


    private AudioItem speaker;

    public MusicWorkEvent(String tag) {

        this.tag = tag;
    }



    public String getMessage() {
        return message;
    }


    public void setMp3Info(Mp3Info mp3Info) {
        this.mp3Info = mp3Info;
    }


    public CouponInfos getCouponInfos() {
        return couponInfos;
    }

    public void setCloudList(List<CloudDetails> cloudList) {
        this.cloudList = cloudList;
    }


    public Mp3Info getMp3Info() {
        return mp3Info;
    }


    public List<CloudDetails> getCloudDetails() {
        return cloudDetails;
    }


    public AudioItem getSpeaker() {
        return speaker;
    }


    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * setSpeaker, setAudioItem and mp3Info(AudioItem) all write the same speaker field, so the
     * last call made decides what getSpeaker returns.
     */
    public void setSpeaker(AudioItem speaker) {
        this.speaker = speaker;
    }

    /** The work the event is about; read with getSpeaker. */
    public void setAudioItem(AudioItem item) {
        this.speaker = item;
    }

    /**
     * Despite its name, this overload stores the item in speaker and leaves the mp3Info field
     * untouched; use setMp3Info for that field.
     */
    public void mp3Info(AudioItem item) {
        this.speaker = item;
    }

    public void setCouponInfos(CouponInfos couponInfos) {
        this.couponInfos = couponInfos;
    }

    public void setCloudDetails(List<CloudDetails> cloudDetails) {
        this.cloudDetails = cloudDetails;
    }

    public List<CloudDetails> getCloudList() {
        return cloudList;
    }
}
