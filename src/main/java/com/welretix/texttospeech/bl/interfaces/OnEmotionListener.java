package com.welretix.texttospeech.bl.interfaces;

/**
 * A tap in a voice's list of speaking styles: index is the style's place in the list, index1 the
 * voice's row. onPlayClick marks the style, onMakeClick chooses it for synthesis.
 */
public interface OnEmotionListener {
    void onPlayClick(int index, int index1);

    void onMakeClick(int index, int index1);
}
