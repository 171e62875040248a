package com.welretix.texttospeech.common.listener;

/**
 * Row events of a list with a play check and a click.
 */
public interface AdapterListener {
    void onCheckChanged(String url, boolean isChecked);

    void onItemClick(int position);
}
