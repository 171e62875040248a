/*
 * Mutable music event payload: only type is set at construction, and every other public field
 * keeps its default of null or zero until assigned.
 */
package com.welretix.texttospeech.bl.rxbus;

public class MusicEvent {
    public String type;
    public int from;
    public String ossMp3Url;
    public String uploadId;
    public String status;
    public int duration;
    public int progress;
    public String mixPcmFileName;
    public String rawPcmFileName;


    public MusicEvent(String type) {
        this.type = type;
    }
}
