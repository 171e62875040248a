/*
 * Turns SetWorksDialog's item clicks into DialogCallback selections, passing the item index on
 * unchanged.
 */
package com.welretix.texttospeech.dialog;

import android.content.Context;

import com.welretix.texttospeech.bl.interfaces.OnItemsClickListener;
import com.welretix.texttospeech.common.callback.DialogCallback;

/**
 * The menu of a collection (SetWorksDialog): 0 edit it, 1 add works to it.
 */
public class WorksMenuPopup extends SetWorksDialog {

    public WorksMenuPopup(Context context) {
        super(context);
    }

    /**
     * The callback must not be null, because the wrapper calls it without a check.
     */
    public void setCallback(final DialogCallback callback) {
        setOnItemsClickListener(new OnItemsClickListener() {
            @Override
            public void onItemsClick(int index) {
                callback.onSelected(index);
            }
        });
    }
}
