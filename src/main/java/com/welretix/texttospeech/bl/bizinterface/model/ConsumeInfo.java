package com.welretix.texttospeech.bl.bizinterface.model;

import java.util.List;

/**
 * The user's account state as the server sends it (command 1042): coins and their update index,
 * VIP and SVIP status and end dates, and the character quotas (used and allowed, for VIP and
 * free use). The text-usage report (command 1115) answers with the quotas in textlength.
 */
public class ConsumeInfo {
    public String status;
    public String descinfo;
    public String coins;
    public String coinsupdateindex;
    public String vipStatus;
    public String vipendtime;
    public String svipendtime;
    public String isinsvip;
    public String upsvipmonths;
    public String vipDays;
    public String svipDays;
    public String viptextnum;
    public String freetextnum;
    public String viptextsize;
    public String freetextsize;
    public String isshowtext;
    public List<ConsumeInfo> textlength;
}
