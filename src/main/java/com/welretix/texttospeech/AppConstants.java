package com.welretix.texttospeech;

/**
 * Constants fixed in source. MyApplication reads the version and channel through CommonUtils, not
 * from these fields.
 */
public final class AppConstants {

    public static final String ENCODED_BLOB = "R1TUCkTR1fWQpGJiC+ReJAl7gtgv2/HEfdfHT/KcQ1dmE7pD8frx3EZrDD8d/LrDX+0kwETpbOZStvQ2Odfgxei7dUXhhc0dIES4Dj2fOW+qgA8HXQiNRly1BW6SpLF7c1Ssq3lEZjZPtdutumjnL+1kP/ZLghg7rkvyH23QLmFstOEwwa1x/A12cGKMLO9ib5SiDsm81yRcxrLG7t+Rzbybbg19XELaAnJ7BLEKNM2cvzB8XlJFzN8TdrVneeowfkLlQYUDRkZbQ9DwcUTiS3x72hs5XP7w3Q+dDvQnuHNs72ys7Wq4eg==";

    public static final String PACKAGE_NAME = "com.welretix.texttospeech";
    public static final int VERSION_CODE = 1153;
    public static final String VERSION_NAME = "2.0.29";

    public static final String CHANNEL = "huawei";

    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
}
