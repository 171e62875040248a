package com.welretix.texttospeech.bl.bizinterface.model;

/**
 * One record of personal information the app collected: what it was, and when.
 */
public class PersonalInfo {
    public String time;
    public String content;
    public String timestamp;
}
