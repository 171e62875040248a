/*
 * Shows a list of candidate inviters and binds the chosen one to the current user through a
 * network request. The caller must supply the list with setItems before the dialog is first shown,
 * because onCreate hands it to the adapter. The adapter's index field holds the selected row and
 * gates the confirm button. The request's listener posts its result to handler, which shows a
 * toast, refreshes pay info and closes the dialog.
 */
package com.welretix.texttospeech.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.common.config.ServerSetting;
import com.welretix.texttospeech.bl.bizinterface.BizInviteInfoRequest;
import com.welretix.texttospeech.bl.bizinterface.model.InviteInfo;
import com.welretix.texttospeech.bl.common.DisplayUtil;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.bl.pay.PayInfoManage;
import com.welretix.texttospeech.ui.adapter.InviteAdapter;
import com.welretix.texttospeech.ui.usercenter.HelpActivity;
import com.welretix.texttospeech.bl.common.DeviceInformation;
import com.my.utils.ToastUtil;
import com.my.widget.GradientView;

import java.util.List;

public class InviterDialog extends Dialog implements View.OnClickListener{

	Context context;
	
	ListView mInviteLv;
	GradientView mWriteTv,mSureTv;
	ImageView mCloseIv;
	
	InviteAdapter inviteAdapter;
	
	List<InviteInfo> items;
	
	/**
	 * Takes effect only if called before onCreate, since the list is passed to the adapter once
	 * there.
	 */
	public void setItems(List<InviteInfo> items) {
		this.items = items;
	}
	
	public InviterDialog(Context context) {
		super(context, R.style.DialogStyle);
		this.context=context;		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_inviter);
		// The width is the device width minus 80 dp converted to pixels, leaving a margin; the
		// height wraps the content. For example, a 1080 px screen with dip2px(80) returning 240
		// gives 840 px.
		getWindow().setLayout(DeviceInformation.getDeviceWidth(context)-DisplayUtil.dip2px(80), ViewGroup.LayoutParams.WRAP_CONTENT);
		
		mInviteLv = (ListView) findViewById(R.id.m_invite_lv);
		mWriteTv = (GradientView) findViewById(R.id.m_write_tv);
		mSureTv = (GradientView) findViewById(R.id.m_sure_tv);
		mCloseIv = (ImageView) findViewById(R.id.m_close_iv);

		inviteAdapter = new InviteAdapter(context);
		inviteAdapter.setItems(items);
		mInviteLv.setAdapter(inviteAdapter);
		
		mWriteTv.setOnClickListener(this);
		mSureTv.setOnClickListener(this);
		mCloseIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.m_close_iv) {
			dismiss();
		} else if (id == R.id.m_write_tv) {
			// Opens a help page with a fixed title and a URL that ends with the current user's id,
			// then closes this dialog.
			HelpActivity.startThis((Activity)context, "产品推荐官", 
					ServerSetting.url("http://www.ttsapp.example/invite/wzzyy/bind.html?osid=android&userid="+UserBizInfo.instance(context).userid));
			dismiss();
		} else if (id == R.id.m_sure_tv && inviteAdapter.index < 0) {
			ToastUtil.show(context, "请选择邀请人!");
		} else if (id == R.id.m_sure_tv) {
			//绑定邀请人
			requestAddInvite(items.get(inviteAdapter.index).userid);
		}
	}
	
	/**
	 * Success and failure both land here with their text in msg.obj, so a failed bind also
	 * refreshes pay info and closes the dialog. The handler is bound to the looper of the thread
	 * that constructed the dialog.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			String str = (String) msg.obj;
			ToastUtil.show(context, str);	
			PayInfoManage.instance(context).update("", null);
			dismiss();
				
			return false;
		}
	});

	
/**
 * Both callbacks send a message with what set to 100, which the handler does not check. Success
 * carries a fixed confirmation string; failure carries the message passed to onFailed.
 */
private void requestAddInvite(String inviteId) {
		
		BizInviteInfoRequest.BizInviteInfoListener listener = new BizInviteInfoRequest.BizInviteInfoListener() {
			
			@Override
			public void onSuccess(String inviteInfoList) {
				Message msg = new Message();
				msg.what = 100;
				msg.obj = "绑定邀请人成功!";
				handler.sendMessage(msg);
			}
			
			@Override
			public void onFailed(String message) {
				Message msg = new Message();
				msg.what = 100;
				msg.obj = message;
				handler.sendMessage(msg);
			}
		};
		
		new BizInviteInfoRequest(context).requestBindInvite(listener,inviteId);
		
	}


}
