package com.baidu.tts.client;

/** Stand-in for the Baidu TTS SDK (not served): its engine modes. */
public enum TtsMode {
    ONLINE
}
