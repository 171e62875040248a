package com.welretix.texttospeech.common.callback;

/**
 * The position or choice the user picked in a dialog, popup or list. Implementations override
 * the one method that suits them; each method hands on to the next in the order onSelected,
 * onItemSelected, onSelect, onChoice, onResult, onLabelSelected, so a call to onSelected reaches
 * whichever one the implementation overrides (and a call to onItemSelected any but onSelected).
 */
public interface DialogCallback {
    default void onSelected(int index) {
        onItemSelected(index);
    }

    default void onItemSelected(int index) {
        onSelect(index);
    }

    default void onSelect(int index) {
        onChoice(index);
    }

    default void onChoice(int index) {
        onResult(index);
    }

    default void onResult(int index) {
        onLabelSelected(index);
    }

    default void onLabelSelected(int index) {
    }
}
