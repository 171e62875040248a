package com.baidu.tts.client;

/** Stand-in for the Baidu TTS SDK (not served): a failed synthesis, its code and description. */
public class SpeechError {
    public int code;
    public String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
