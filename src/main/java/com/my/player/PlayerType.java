package com.my.player;

/**
 * The kind of player an item needs (PlayableItem.getPlayerID, BasePlayer.isCompatible).
 */
public enum PlayerType {
	TypePCM
}
