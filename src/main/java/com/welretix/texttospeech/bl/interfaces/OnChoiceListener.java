package com.welretix.texttospeech.bl.interfaces;

/**
 * Asks the host to open a chooser (the upgrade row's month picker in Vip2Adapter).
 */
public interface OnChoiceListener {
    void onChoice();
}
