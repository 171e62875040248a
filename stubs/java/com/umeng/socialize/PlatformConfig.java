package com.umeng.socialize;

/** Stand-in for Umeng share's platform keys (not served); it keeps what the app configures. */
public class PlatformConfig {
    private static String weixinId, weixinSecret, qqId, qqKey, wxProvider, qqProvider;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }

    public static void setWXFileProvider(String authority) {
        wxProvider = authority;
    }

    public static void setQQZone(String id, String key) {
        qqId = id;
        qqKey = key;
    }

    public static void setQQFileProvider(String authority) {
        qqProvider = authority;
    }
}
