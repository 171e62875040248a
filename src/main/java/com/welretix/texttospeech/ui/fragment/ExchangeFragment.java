/*
 * Lets a user type a redeem code and submit it, showing the clear icon only while the field has
 * text. A submit with non-empty text goes to exchangeCode when the account is logged in; otherwise
 * a confirm dialog offers the login screen. exchangeCode shows a progress dialog and passes the
 * code to ExchangeApi. Its callbacks send resultHandler a message with what 0 on success or 1 on
 * failure, and the handler dismisses the dialog and shows the outcome. Success also posts a
 * MusicWorkEvent tagged "refresh" with "coin" on RxBus. onDestroyView drops pending messages and
 * dismisses the progress dialog.
 */
package com.welretix.texttospeech.ui.fragment;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.rxbus.MusicWorkEvent;
import com.welretix.texttospeech.common.account.AccountManager;
import com.welretix.texttospeech.common.callback.ExchangeApi;
import com.welretix.texttospeech.wxpay.LogoutApi;
import com.welretix.texttospeech.common.dialogs.CommonUtils;
import com.welretix.texttospeech.dialog.ConfirmDialog;
import com.my.widget.GradientView;

import com.my.utils.ToastUtil;
import toolkit.common.util.text.FormatChecker;

public class ExchangeFragment extends Fragment implements View.OnClickListener {

    /**
     * These views are assigned in initViews from the inflated layout, so they are null until
     * onCreateView has run.
     */
    EditText codeInput;
    ImageView clearButton;
    GradientView submitView;
/**
 * Set by exchangeCode and read by resultHandler and onDestroyView; it stays null until the first
 * submit, which is why onDestroyView checks it.
 */
ProgressDialog progressDialog;

    /**
     * Must run on the freshly inflated view before any click or text event, because the listeners
     * it attaches read the fields it assigns.
     */
    private void initViews(View v) {
        codeInput = v.findViewById(R.id.m_input_et);
        clearButton = v.findViewById(R.id.m_clear_iv);
        submitView = v.findViewById(R.id.m_change_tv);
        // Both views share this fragment as listener, and onClick tells them apart by view id.
        clearButton.setOnClickListener(this);
        submitView.setOnClickListener(this);
        //监听
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's current text rather than s; one typed character shows the
                // clear icon, and deleting the last character hides it.
                if (codeInput.getText().toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_change_tv:
                // Blank input stops here with a toast, so exchangeCode only runs with text in the
                // field.
                if (FormatChecker.isEmpty(codeInput.getText().toString())) {
                    ToastUtil.show(getActivity(), "请输入兑换码号");
                } else {
                    // Login is checked on each submit rather than cached, so a login finished
                    // through the dialog takes effect on the next tap.
                    if (AccountManager.getInstance(getActivity()).isLogin()) {
                        exchangeCode();
                    } else {
                        final ConfirmDialog dialog = new ConfirmDialog(getActivity(), "温馨提示",
                                "您尚未登录，请先登录!", "登录", "取消");
                        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // In this code only the cancel path dismisses the dialog itself.
                                CommonUtils.goToLogin(getActivity());
                            }

                            @Override
                            public void onCancel() {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }
                break;
            case R.id.m_clear_iv:
                codeInput.setText("");
                clearButton.setVisibility(View.GONE);
                break;
        }
    }


    private void exchangeCode() {
         // This dialog stays up until resultHandler receives a message with what 0 or 1, or the
         // view is destroyed. Both of those branches dismiss it.
         progressDialog = ProgressDialog
                .show(getActivity(), null, "兑换中，请稍候...");
        // The task only starts the request and returns null with no onPostExecute, so results
        // arrive solely through the callbacks below.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // The code text is read when doInBackground runs, so it is whatever the field
                // holds at that moment.
                new ExchangeApi(getActivity()).exchange(new ExchangeApi.ExchangeCallback() {
                    @Override
                    public void onSuccess(int result) {
                        // The outcome goes through resultHandler so the dialogs are built on the
                        // handler's thread; for example, a result of 50 becomes the text 金币：50
                        // with what 0.
                        Message message = new Message();
                        message.what = 0;
                        message.obj = String.format("金币：%d", result);
                        resultHandler.sendMessage(message);

                        LogoutApi.getInstance(getActivity()).logout("", null);
                        // Subscribers for the "refresh" tag receive this; RealRecordFragment has
                        // no branch for "coin", so it ignores it.
                        RxBus.get().post("refresh", new MusicWorkEvent("coin"));
                    }

                    @Override
                    public void onFailed(String result) {
                        Message message = new Message();
                        // what 1 selects the untitled dialog in resultHandler, which shows the
                        // failure text exactly as received.
                        message.what = 1;
                        message.obj = result;
                        resultHandler.sendMessage(message);
                    }
                }, codeInput.getText().toString());
                return null;
            }
        }.execute();
    }

    /**
     * The no-argument constructor ties handleMessage to the looper of the thread that creates the
     * fragment; 0 and 1 are the only codes acted on, and others are ignored.
     */
    @SuppressLint("HandlerLeak")
    final Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message arriving after detach returns here without touching the progress dialog,
            // which onDestroyView has already dismissed.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    progressDialog.dismiss();
                    new AlertDialog.Builder(getActivity(), R.style.DialogStyle)
                            .setTitle(R.string.Success)
                            .setMessage((String) msg.obj)
                            .setPositiveButton(getActivity().getString(R.string.OK), null).show();
                    break;
                case 1:
                    progressDialog.dismiss();
                    new AlertDialog.Builder(getActivity(), R.style.DialogStyle)
                            .setTitle(null)
                            .setMessage((String) msg.obj)
                            .setPositiveButton(getActivity().getString(R.string.OK), null).show();
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters from container are not applied to the
        // root.
        View v = inflater.inflate(R.layout.fragment_coupon, null);
        initViews(v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing all pending messages keeps a late result from building dialogs after the view
        // is gone.
        resultHandler.removeCallbacksAndMessages(null);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
