/*
 * Callbacks a player uses to report state changes; PCMPlayer calls the opening, started, paused,
 * resumed, stopped and finished events.
 */
package com.my.player;

public interface PlayerEventListener {
	public void onPlayOpening();

	public void onPlayPrepare();

	public void onPlayStarted();

	public void onPlayStopped();

	public void onPlayPaused();

	public void onPlayResumed();

	public void onPlayFinished();

	public void onErrorOccured(int errorCode, String desc);

	public void onBuffering(int percent);

	public void onStreamDataEnd();
}
