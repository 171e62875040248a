package com.alibaba.idst.nui;

/** Stand-in for the Alibaba NUI SDK (not served): the modes and log levels NativeNui takes. */
public class Constants {
    public enum ModeType {
        MODE_TTS
    }

    public enum LogLevel {
        LOG_LEVEL_VERBOSE
    }
}
