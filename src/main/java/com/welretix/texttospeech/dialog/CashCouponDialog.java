/*
 * Redeems a voucher code typed by the user. With a non-empty code and a valid UserBizInfo session,
 * the pay click shows a progress dialog and starts BizActivateGiftCardRequest inside an AsyncTask.
 * Without a session, it asks the user to log in through CustomAskDialog. The request listener
 * sends its result text to handler, which closes the progress dialog, shows the text and closes
 * this dialog; on success PayInfoManage is also updated.
 */
package com.welretix.texttospeech.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.BizActivateGiftCardRequest;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.bl.pay.PayInfoManage;
import com.welretix.texttospeech.ui.usercenter.LoginActivity;
import com.welretix.texttospeech.ui.usercenter.PreLoginActivity;
import com.my.utils.SPUtils;
import com.my.utils.ToastUtil;
import com.my.utils.strings.StringUtil;

public class CashCouponDialog extends Dialog implements View.OnClickListener {

    EditText mInputEt;
    TextView mPayTv;
    ImageView mCloseIv;

    Context context;
    /**
     * Created in requestExchange and dismissed by handler, so handler messages rely on
     * requestExchange having run first.
     */
    android.app.ProgressDialog dialog;

    public CashCouponDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cash_coupon);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );

        mInputEt = findViewById(R.id.m_coupon_et);
        mCloseIv = findViewById(R.id.m_close_iv);
        mPayTv = findViewById(R.id.m_pay_tv);
        mPayTv.setOnClickListener(this);
        mCloseIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_pay_tv:
                if (StringUtil.isEmpty(mInputEt.getText().toString())) {
                    ToastUtil.show(context, "请输入代金券号");
                } else {
                    if (UserBizInfo.instance(context).isValid()) {
                        requestExchange();
                    } else {
                        CustomAskDialog dialog = new CustomAskDialog(context, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                        dialog.setListener(new CustomAskDialog.IAskDlgListener() {
                            @Override
                            public void onClickOk() {
                                // The stored flag picks the login screen and defaults to false, so
                                // LoginActivity opens if the flag was never saved. The cast
                                // requires this dialog to be built with an Activity context.
                                if ((Boolean) SPUtils.get(context, "isWeixinInstalled", false)) {
                                    PreLoginActivity.startThis((Activity) context);
                                } else {
                                    LoginActivity.startThis((Activity) context);
                                }
                            }

                            @Override
                            public void onClickCancel() {
                                // Here dialog is the local CustomAskDialog, which hides the
                                // progress dialog field of the same name.
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }
                break;
            case R.id.m_close_iv:
                dismiss();
                break;
        }
    }

    /**
     * what 0 carries the success text and 1 the server's error text. Both close the progress
     * dialog, toast msg.obj and close this dialog.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dialog.dismiss();
                    ToastUtil.show(context, (String) msg.obj);
                    dismiss();
                    break;
                case 1:
                    dialog.dismiss();
                    ToastUtil.show(context, (String) msg.obj);
                    dismiss();
                    break;
            }
        }
    };

    private void requestExchange() {

        // show creates and displays the progress dialog in one call; it is kept in the field so
        // handler can close it.
        dialog = android.app.ProgressDialog.show(context, null, "兑换中，请稍候...");

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // The listener only sends messages, leaving view work to handler. The voucher text
                // is read from mInputEt when the request is built.
                new BizActivateGiftCardRequest(context).start(new BizActivateGiftCardRequest.BizActivateGiftCardListener() {
                    @Override
                    public void onSuccess(int account) {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = "兑换成功!";
                        handler.sendMessage(msg);
                        // Runs after the success message has been queued.
                        PayInfoManage.instance(context).update("", null);
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = errorMsg;
                        handler.sendMessage(msg);
                    }
                }, mInputEt.getText().toString());


                // Nothing is returned and onPostExecute is not overridden; results arrive only
                // through the listener.
                return null;
            }
        }.execute();

    }

}
