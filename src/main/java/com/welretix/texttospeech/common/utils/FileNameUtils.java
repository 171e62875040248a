package com.welretix.texttospeech.common.utils;

import com.welretix.texttospeech.bl.common.Des4Util;

/**
 * What CouponDialog writes to the coupon file: the record's text sealed with the file's key, as
 * the app keeps its other records (Des4Util, read back by CommonUtils.readRecordFileData).
 */
public class FileNameUtils {

    public static String getFileName(String text, String key) {
        return Des4Util.encrypt(text, key);
    }
}
