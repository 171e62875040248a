package com.welretix.texttospeech.bl.bizinterface.model;

import java.io.Serializable;

/**
 * A work or a works collection as the share server keeps it: its owner, title, category and
 * review state, the audio and lyrics, and the synthesis settings needed to open it again.
 */
public class CloudDetails implements Serializable {
    public String id;
    public String userid;
    public String title;
    public String descinfo;
    public String description;
    public String iconurl;
    public String type;
    public String typename;
    public String status;
    public String ischeck;
    public String checkstatus;
    public String worknum;
    public String time;
    public String text;
    public String textlength;
    public String totaltime;
    public String audiourl;
    public String shareurl;
    public String lrcurl;
    public String fee;
    public String anchor;
    public String anchorid;
    public String anchorImgUrl;
    public String anchorVolume;
    public String anchordegree;
    public String anchorstyle;
    public String language;
    public String speed;
    public String textInterval;
    public String textVolumeRatio;
    public String beforeTextTime;
    public String afterTextTime;
    public String musicname;
    public String musicurl;
    public String musicStartTime;
    public String musicEndTime;
    public String musicVolumeRatio;
    public String mBgmContinue;
    public String loopTime;
    public String volDec;
}
