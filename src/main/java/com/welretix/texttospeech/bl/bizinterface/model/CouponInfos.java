package com.welretix.texttospeech.bl.bizinterface.model;

import java.util.List;

/**
 * A coupon (price off, valid from start_time to end_time), or, in coupo, the list the server sends.
 */
public class CouponInfos {
    public List<CouponInfos> coupo;
    public String desc;
    public String price;
    public String start_time;
    public String end_time;
    public String endtime;
}
