package com.welretix.texttospeech.bl.bizinterface.model;

import java.util.List;

/**
 * The daily sign-in record kept in sign.data: how many days were signed, the last sign-in day and
 * the coins it gave, and in list the seven days of the week (Monday first), each with its coins
 * and status ("1" signed, "2" a day still to come, "0" otherwise).
 */
public class SignInfos {
    public String signNum;
    public String signTime;
    public String signCoin;
    public List<SignInfos> list;
    public String coin;
    public String status;
}
