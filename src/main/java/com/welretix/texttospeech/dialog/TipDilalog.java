package com.welretix.texttospeech.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A tip: its message and one button that closes it.
 */
public class TipDilalog extends AlertDialog {

    public TipDilalog(Context context) {
        super(context);
        setButton(BUTTON_POSITIVE, "知道了", (DialogInterface.OnClickListener) null);
    }
}
