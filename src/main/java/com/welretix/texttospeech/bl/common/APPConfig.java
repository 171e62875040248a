package com.welretix.texttospeech.bl.common;

/**
 * Process-wide state: the offset added to this phone's clock for server timestamps, and whether
 * the storage permissions were granted.
 */
public class APPConfig {
    public static long diffTime = 0;
    public static boolean permissionsOk = false;
}
