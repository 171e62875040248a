package com.fenvero.jni.curl.utils;

import android.content.Context;

/**
 * Stand-in for the JNI curl library's file helper. The native curl needed its CA certificate file
 * copied to storage; the plain-Java HTTP that replaces it trusts the platform's certificates, so
 * there is nothing to copy.
 */
public class Misc {

    public static void copyCertFile(Context context) {
    }
}
