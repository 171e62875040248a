package com.welretix.texttospeech.bl.bizinterface.model;

/**
 * A speech service access token: from the backend for Azure (command 1111) in token, from the
 * talkinggenie token service in result (the token and when it expires, in milliseconds).
 */
public class SbcInfo {
    public String token;
    public ResultBean result;

    public static class ResultBean {
        public String token;
        public String expireTime;
    }
}
