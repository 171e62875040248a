package com.my.utils;

import com.alibaba.fastjson.JSON;

/**
 * Reads JSON text into the app's model classes.
 */
public class JSONHelper {

    /** The object that text describes, or null when text is not valid JSON for it. */
    public static <T> T parseObject(String text, Class<T> clazz) {
        try {
            return JSON.parseObject(text, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
