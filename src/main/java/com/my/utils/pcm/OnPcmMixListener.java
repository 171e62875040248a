package com.my.utils.pcm;

/**
 * Hears how a MixExcutor ended; called on the mixing thread.
 */
public interface OnPcmMixListener {

    void success();

    void error();
}
