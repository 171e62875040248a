package com.arthenica.mobileffmpeg.u7bd9u7aa7u6803u84dfu8d44;

/**
 * Part of the mobile-ffmpeg stand-in (not served); the name is kept as its callers spell it. Told
 * the result of one command: its return code and its output.
 */
public interface u5657u8db1u657cu640du54f3_2 {
    void 鼾觛项塘灅荩钭蘸烞愯堣(int returnCode, String output);
}
