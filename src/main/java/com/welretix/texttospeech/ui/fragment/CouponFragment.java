/*
 * Lets the user type a voucher code and redeem it. A text watcher shows the clear icon only while
 * there is input. The redeem button rejects an empty code, then either starts the request or, when
 * UserBizInfo.isValid is false, offers a login dialog. The request runs in an AsyncTask and
 * reports through a Handler, which closes the progress dialog and shows the result; a success also
 * updates PayInfoManage and posts a "coin" refresh event.
 */
package com.welretix.texttospeech.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.BizActivateGiftCardRequest;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.bl.pay.PayInfoManage;
import com.welretix.texttospeech.bl.rxbus.RefreshEvent;
import com.welretix.texttospeech.dialog.CustomAskDialog;
import com.welretix.texttospeech.ui.usercenter.LoginActivity;
import com.welretix.texttospeech.ui.usercenter.PreLoginActivity;
import com.my.utils.SPUtils;
import com.my.utils.ToastUtil;
import com.my.utils.strings.StringUtil;
import com.my.widget.GradientView;

public class CouponFragment extends Fragment implements View.OnClickListener {

    EditText mInputEt;
    ImageView mClearIv;
    GradientView mChangeTv;

    /**
     * Set by requestExchange, then dismissed by the handler or by onDestroy.
     */
    ProgressDialog dialog;

    /**
     * Messages carry a String in obj: what 0 shows it under a success title and what 1 shows it
     * with no title. Any other code is ignored and leaves the progress dialog open.
     */
    final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A message arriving after the fragment is detached is dropped, since building a
            // dialog needs the activity.
            if(getActivity() == null){
                return;
            }
            switch (msg.what){
                case 0:
                    dialog.dismiss();
                    new AlertDialog.Builder(getActivity(), R.style.DialogStyle)
                            .setTitle(R.string.Success)
                            .setMessage((String)msg.obj)
                            .setPositiveButton(getActivity().getString(R.string.OK),null)
                            .show();
                    break;
                case 1:
                    dialog.dismiss();
                    new AlertDialog.Builder(getActivity(), R.style.DialogStyle)
                            .setTitle(null)
                            .setMessage((String)msg.obj)
                            .setPositiveButton(getActivity().getString(R.string.OK),null)
                            .show();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon,null);
        initView(view);
        return view;
    }

    private void initView(View view){
        mInputEt = view.findViewById(R.id.m_input_et);
        mClearIv = view.findViewById(R.id.m_clear_iv);
        mChangeTv = view.findViewById(R.id.m_change_tv);

        mClearIv.setOnClickListener(this);
        mChangeTv.setOnClickListener(this);

        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the EditText rather than charSequence; both hold the new text at this
                // point.
                if(mInputEt.getText().toString().length()>0){
                    mClearIv.setVisibility(View.VISIBLE);
                }else{
                    mClearIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.m_clear_iv){
            // Setting empty text also fires the watcher, which hides the icon as well.
            mInputEt.setText("");
            mClearIv.setVisibility(View.GONE);
        }else if(id == R.id.m_change_tv){
            // An empty code stops here with a toast, and no request is sent.
            if(StringUtil.isEmpty(mInputEt.getText().toString())){
                ToastUtil.show(getActivity(),"请输入代金券号");
                return;
            }
            if(UserBizInfo.instance(getActivity()).isValid()){
                requestExchange();
            }else{
                final CustomAskDialog dialog = new CustomAskDialog(getActivity(),"温馨提示","您尚未登录，请先登录!","登录","取消");
                dialog.setListener(new CustomAskDialog.IAskDlgListener() {
                    @Override
                    public void onClickOk() {
                        // The stored isWeixinInstalled flag, false if it was never saved, chooses
                        // between the two login screens.
                        boolean isWeixinInstalled = (Boolean) SPUtils.get(getActivity(), "isWeixinInstalled",false);
                        if(isWeixinInstalled){
                            PreLoginActivity.startThis(getActivity());
                        }else{
                            LoginActivity.startThis(getActivity());
                        }
                    }

                    @Override
                    public void onClickCancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    private void requestExchange(){
        // The progress dialog is shown before the task starts and stays open until the handler
        // gets a result.
        dialog = ProgressDialog.show(getActivity(),null,"兑换中，请稍候...");
        new AsyncTask<Void,Void,String>(){
            @Override
            protected String doInBackground(Void... voids) {
                // The code is read from the field when doInBackground runs. The callbacks only
                // send Messages and never touch views, so the dialogs still open through the
                // handler whatever thread calls them.
                new BizActivateGiftCardRequest(getActivity()).start(new BizActivateGiftCardRequest.BizActivateGiftCardListener() {
                    @Override
                    public void onSuccess(int coins) {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = String.format("金币：%d",coins);
                        handler.sendMessage(msg);
                        // After a success, the payment info is refreshed and other screens are
                        // told through the "coin" refresh event.
                        PayInfoManage.instance(getActivity()).update("",null);
                        RxBus.get().post("refresh", new RefreshEvent("coin"));
                    }

                    @Override
                    public void onFailed(String error) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = error;
                        handler.sendMessage(msg);
                    }
                },mInputEt.getText().toString());
                // The task has no onPostExecute; every result arrives through the handler.
                return null;
            }
        }.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing all pending messages keeps a late result from opening a dialog after the
        // fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
