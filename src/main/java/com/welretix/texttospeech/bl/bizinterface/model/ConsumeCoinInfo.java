package com.welretix.texttospeech.bl.bizinterface.model;

import java.util.List;

/**
 * A coin spending not yet reported to the server (how many coins, what for, of which type), or,
 * in list, all of them as the local consume cache keeps them until they are sent.
 */
public class ConsumeCoinInfo {
    public List<ConsumeCoinInfo> list;
    public String consumecoins;
    public String descinfo;
    public String consumetype;
}
