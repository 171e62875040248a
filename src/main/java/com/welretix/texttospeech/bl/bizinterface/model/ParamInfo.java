package com.welretix.texttospeech.bl.bizinterface.model;

/**
 * What a third-party sign-in (WeChat, QQ) hands to the login request: the account kind and its
 * credentials, the union id, and the profile (name, sex, photo url).
 */
public class ParamInfo {
    public String authtype;
    public String authname;
    public String authpassword;
    public String authunionid;
    public String name;
    public String sex;
    public String photo;
}
