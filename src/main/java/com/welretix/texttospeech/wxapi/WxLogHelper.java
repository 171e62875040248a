/*
 * Starts a WeChat login through the open SDK: it registers the app and checks that the client is
 * installed and new enough. If not, it shows an install dialog and stops; otherwise it sends a
 * user-info auth request. The reply is awaited by a one-shot broadcast receiver kept in a static
 * field. That receiver unregisters itself on the first WX_AUTHORIZE broadcast and reads the
 * WX_CODE extra.
 */
package com.welretix.texttospeech.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.welretix.texttospeech.R;
import com.my.utils.strings.StringUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxLogHelper {
	private static final String APP_ID = "YOUR_WX_APP_ID"; 
	
	public static final String WX_AUTHORIZE = "wx_authorize";  

	public static final String WX_CODE = "wx_code"; 
		  
	/**
	 * Compared with getWXAppSupportAPI(); clients reporting less get the version-limit dialog.
	 */
	private static final int LOWEST_VERSION = 0x22000001;
 
	private Context mContext;

	/**
	 * Static, so at most one receiver from this class stays registered across helper instances.
	 */
	private static WXLoginReceiver mReceiver;
	 
	public void startWxAuthorize(Context context) {
		// Removes the receiver left from an earlier call that never got its broadcast.
		if (mReceiver != null) {
			context.getApplicationContext().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		mContext = context;
		IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
		api.registerApp(APP_ID);
		// In both failure cases the method returns before any request is sent or receiver
		// registered.
		if(!api.isWXAppInstalled()){
			AskInstallWXDialog dlg = new AskInstallWXDialog(
					context, "", mContext.getString(R.string.share_weixin_uninstall), "安装", "取消");
			if(!dlg.isShowing()){
				dlg.show();
			}
			return;
		}

		if(api.getWXAppSupportAPI() < LOWEST_VERSION){
			AskInstallWXDialog exception = new AskInstallWXDialog(
					context, "", mContext.getString(R.string.share_weixin_version_limit), "安装", "取消");
			if(!exception.isShowing()){
				exception.show();
			}
			return;
		}
		
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo";
		
		// Each call registers a new receiver in place of the one before, listening for
		// WX_AUTHORIZE broadcasts.
		api.sendReq(req);
		WXLoginReceiver wxLoginReceiver = new WXLoginReceiver();
		mReceiver = wxLoginReceiver;
		IntentFilter filter = new IntentFilter();
		filter.addAction(WX_AUTHORIZE);
		// Registered on the application context so it outlives the calling screen; from API 33,
		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
		if (android.os.Build.VERSION.SDK_INT >= 33) mContext.getApplicationContext().registerReceiver(wxLoginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else mContext.getApplicationContext().registerReceiver(wxLoginReceiver, filter);
	}
	
	
	private class WXLoginReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The identity check stops a receiver that is no longer current from unregistering
			// twice or clearing a newer one.
			if (mReceiver == this) {
				context.getApplicationContext().unregisterReceiver(this);
				mReceiver = null;
			}
			if(intent != null) {
				String code = intent.getStringExtra(WX_CODE);
				StringUtil.isNotEmpty(code);
			}
		}
	}
}
