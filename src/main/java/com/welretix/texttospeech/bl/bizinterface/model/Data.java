package com.welretix.texttospeech.bl.bizinterface.model;

import java.util.List;

/**
 * The common shape of several server answers: a list of works or categories (data), of real-person
 * orders (order), or of products (product), and the Tencent Cloud signature (timestamp,
 * authorization, SessionId) of command 1112.
 */
public class Data {
    public List<CloudDetails> data;
    public List<RealInfo> order;
    public List<ChargeInfo> product;
    public String timestamp;
    public String authorization;
    public String SessionId;
}
