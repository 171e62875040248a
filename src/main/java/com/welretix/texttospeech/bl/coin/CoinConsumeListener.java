/*
 * Callback pair that tells a caller whether a coin spend succeeded or failed.
 */
package com.welretix.texttospeech.bl.coin;

public interface CoinConsumeListener {
    void onCoinConsumeSuccess();
    void onCoinConsumeFail();
}
