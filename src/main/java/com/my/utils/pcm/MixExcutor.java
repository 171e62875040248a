package com.my.utils.pcm;

/**
 * A PCM mix that runs on its own thread: startMix starts it, cacel asks it to stop.
 */
public abstract class MixExcutor extends Thread {

    public abstract void startMix(OnPcmMixListener listener);

    public abstract void cacel();
}
