/*
 * Invites the user to become a member, with a title built from the app name. Tapping the close
 * icon dismisses the dialog; tapping the pay text opens the charge screen and then dismisses it.
 */
package com.welretix.texttospeech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.common.DeviceInformation;
import com.welretix.texttospeech.bl.common.DisplayUtil;
import com.welretix.texttospeech.ui.usercenter.ChargeActivity;

public class JoinVipDialog extends Dialog implements View.OnClickListener{

	Context context;

	TextView mTitleTv,mPayTv;
	ImageView mCloseIv;
	public void setIndex(int index) {
		this.index = index;
	}
	
	int index;
	public JoinVipDialog(Context context) {
		super(context, R.style.DialogStyle);
		this.context=context;		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_join_vip);
		// Sized the same way as the other dialogs: device width minus 80 dp, with the height
		// wrapping the content.
		getWindow().setLayout(DeviceInformation.getDeviceWidth(context)-DisplayUtil.dip2px(80), ViewGroup.LayoutParams.WRAP_CONTENT);
		
		mTitleTv = (TextView) findViewById(R.id.m_title_tv);			
		mCloseIv = (ImageView) findViewById(R.id.m_close_iv);
		mPayTv=(TextView) findViewById(R.id.m_pay_tv);
		
		mTitleTv.setText("欢迎加入"+context.getString(R.string.app_name)+"会员");
		mCloseIv.setOnClickListener(this);
		mPayTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The intent is built on every click but only the pay branch fills and starts it. It is
		// started from the context passed to the constructor, then the dialog closes.
		Intent intent = new Intent();
		int id = v.getId();
		if (id == R.id.m_close_iv) {
			dismiss();
		} else if (id == R.id.m_pay_tv) {
			intent.setClass(context, ChargeActivity.class);
			context.startActivity(intent);
			dismiss();
		}
	}	
}
