package com.welretix.texttospeech.dialog;

import android.content.Context;

import com.welretix.texttospeech.bl.interfaces.OnItemsClickListener;
import com.welretix.texttospeech.common.callback.DialogCallback;

/**
 * The menu of one work of a collection (SetWorkDialog): 0 share, 1 edit, 2 take it out.
 */
public class MoreMenuPopup extends SetWorkDialog {

    public MoreMenuPopup(Context context) {
        super(context);
    }

    public void setCallback(final DialogCallback callback) {
        setOnItemsClickListener(new OnItemsClickListener() {
            @Override
            public void onItemsClick(int index) {
                callback.onSelected(index);
            }
        });
    }
}
