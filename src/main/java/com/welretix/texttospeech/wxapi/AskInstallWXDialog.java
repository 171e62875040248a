/*
 * Dialog that asks the user to install WeChat; the OK button dismisses it and opens the download
 * page in a viewer before calling the listener.
 */
package com.welretix.texttospeech.wxapi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.dialog.CustomAskDialog;

public class AskInstallWXDialog extends CustomAskDialog {

	public AskInstallWXDialog(Context context, String title, String content) {
		super(context, title, content);
	}
	
	public AskInstallWXDialog(Context context, String title, String content,
			String okText, String cancelText) {
		super(context, title, content, okText, cancelText); 
	}
	
	@Override
	public void onClick(View v) {
		// Both buttons dismiss first, so the listener runs after the dialog is gone.
		switch (v.getId()) {
		case R.id.dlg_cancel :
			this.dismiss();
			if(mDlgListener != null) {
				mDlgListener.onClickCancel();
			}
			break;
		case R.id.dlg_ok : 			
			this.dismiss();
			startWXInstallView();
			if(mDlgListener != null) {
				mDlgListener.onClickOk();
			}
			break;
		}
	}
	
	/**
	 * An ACTION_VIEW intent opens the URL; any failure, such as no app able to handle it, is
	 * ignored.
	 */
	private void startWXInstallView() {
		Intent intent;
        try {
            intent = new Intent(Intent.ACTION_VIEW, 
            		Uri.parse("http://weixin.qq.com/"));
            mContext.startActivity(intent);
        } catch (Exception e) {

        }
	}
}
