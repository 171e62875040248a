/*
 * Spends coins from the balance kept by KeychainManage. When the balance is too low, cosume
 * reports failure and opens a payment screen or a VIP prompt. Otherwise, when online, it sends the
 * spend to PayInfoManage, stores the listener and amount in fields, and posts a message delayed by
 * one second. The handler then deducts the amount locally and shows a success dialog on the
 * current activity; a second later it dismisses the dialog, calls the listener and asks
 * PayInfoManage to update. A second spend made before the message fires overwrites the stored
 * listener and amount.
 */
package com.welretix.texttospeech.bl.coin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.welretix.texttospeech.ActivityHolder;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.welretix.texttospeech.bl.db.KeychainManage;
import com.welretix.texttospeech.bl.db.TTSData;
import com.welretix.texttospeech.bl.interfaces.OnItemsClickListener;
import com.welretix.texttospeech.bl.pay.PayInfoManage;
import com.welretix.texttospeech.bl.umeng.GrayControlManage;
import com.welretix.texttospeech.dialog.ChargeCoinDialog;
import com.welretix.texttospeech.export.ExportManager;
import com.welretix.texttospeech.ui.exportshare.PayCenterActivity;
import com.welretix.texttospeech.ui.exportshare.PayCenterActivity2;
import com.welretix.texttospeech.ui.usercenter.ChargeActivity;
import com.my.utils.ToastUtil;

public class CoinManager {

	private static CoinManager mSelf;
	private Context mContext;
	private CoinConsumeListener mListener;
	private int count;
	public static String EXPORT_FILE = "1";
	public static String EXPORT_RECORD= "2";
	public static String DEL_AD = "3";
	public static String VIP_EXPORT_FILE = "4";
	public static String BUY_MUSIC = "5";
	public static String EXPORT_SHARE = "6";

	/**
	 * Unlike the other managers, each call swaps in the caller's context.
	 */
	public static synchronized CoinManager instance(Context pContext){
		if(mSelf == null){
			mSelf = new CoinManager(pContext);
		}else{
			mSelf.mContext = pContext;
		}
		return mSelf;
	}

	public CoinManager(Context context) {
		mContext = context;
	}

	public int getCoinCount(){
		return KeychainManage.instance(mContext).getLocalCoinCount();
	}

	public void cosume(TTSData ttsData, int coinCount, String descInfo, String consumeType, CoinConsumeListener listener){
		// A balance equal to the cost is allowed: balance 5 and cost 5 leaves 0, while cost 8
		// gives -3 and takes the failure path.
		if (KeychainManage.instance(mContext).getLocalCoinCount() - coinCount < 0) {
			listener.onCoinConsumeFail();
			Intent intent = new Intent();
			if (descInfo.equals("去除广告")) {
				intent.setClass(mContext, PayCenterActivity.class);
				intent.putExtra("type", ChargeCoinDialog.no_ad_coins);
				intent.putExtra("coins",coinCount);
				mContext.startActivity(intent);
			}else{
				// Without audio data the flow is the same as the ad-removal case.
				if (ttsData == null) {
					intent.setClass(mContext,PayCenterActivity.class);
					intent.putExtra("type",ChargeCoinDialog.no_ad_coins);
					intent.putExtra("coins",coinCount);
					mContext.startActivity(intent);
				} else if (GrayControlManage.instance(mContext).isShowPayCash()) {
					intent.setClass(mContext, PayCenterActivity2.class);
					intent.putExtra("data", ExportManager.toAudioItem(ttsData));
					mContext.startActivity(intent);
				} else {
					CommonUtils.showTip(mContext, "开通VIP,即可使用此功能!", "取消", "去开通", new OnItemsClickListener() {
						@Override
						public void onItemsClick(int position) {
							// Position 1 is the second button, the one that opens the VIP page.
							if (position == 1) {
								Intent intent = new Intent();
								intent.setClass(mContext, ChargeActivity.class);
								intent.putExtra("index",0);
								mContext.startActivity(intent);
							}
						}
					});
				}
			}
		}else{
			// Offline, only a toast is shown and the listener gets neither callback.
			if(!CommonUtils.isHasNet(mContext)){
				ToastUtil.show(mContext,"无网络，请联网重试！");
			}else{
				mListener = listener;
				count = coinCount;
				// The request is sent with no listener; the local deduction below runs on the
				// timer whatever the server answers.
				PayInfoManage.instance(mContext).consume(null,coinCount+"",descInfo,consumeType);
				mHandler.sendEmptyMessageDelayed(0,1000);
			}
		}
	}

	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The current activity is used because the dialog and the isFinishing cast below need
			// an Activity context.
			mContext = ActivityHolder.getInstance().getActivity();
			KeychainManage.instance(mContext).setLocalCoinCount(KeychainManage.instance(mContext).getLocalCoinCount()-count);
			AlertDialog alertDialog = new AlertDialog.Builder(mContext,R.style.DialogStyle).setTitle(null)
					.setMessage(mContext.getString(R.string.coin_cosume_success))
					.setPositiveButton(null,null).show();
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if(!((Activity)mContext).isFinishing()){
						if(alertDialog!=null){
							alertDialog.dismiss();
						}
					}
					mListener.onCoinConsumeSuccess();
					PayInfoManage.instance(mContext).update("",null);
				}
			}, 1000);
		}
	};
}
