/*
 * A base dialog without a title bar that fills the screen and gives subclasses a hook for the back
 * key.
 */
package com.welretix.texttospeech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;

import com.welretix.texttospeech.R;

/**
 * 重写dialog
 */

public class MyDialog extends Dialog {
	public MyDialog(Context context) {
		super(context, R.style.DialogStyle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hook runs on key down before the default handling, so a subclass sees the press even
		// if super then cancels the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			onKeyBackDown();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回键按下时回调，供子类重写
	 */
	protected void onKeyBackDown(){
		
	}

}
