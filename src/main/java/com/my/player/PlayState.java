package com.my.player;

/**
 * A player's state: UNINIT until create(), READY when idle, OPENING while an item is prepared,
 * then PLAYING or PAUSED.
 */
public enum PlayState {
	UNINIT,
	READY,
	OPENING,
	PLAYING,
	PAUSED
}
