package com.welretix.texttospeech.common.share;

/** The end of an unlock paid with coins: paid, or not (too few coins, or the charge failed). */
public interface UnlockCallback {
    void onSuccess();

    void onFailure();
}
