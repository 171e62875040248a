package com.welretix.texttospeech.bl.ffmpeg;

/**
 * 水印
 */
public class AddWarterMask extends BaseCMD {

    /**
     * UNAVAILABLE
     */
    public AddWarterMask(String[] args,FfmpgeCMD.CMDCallback callback){
    }
}
