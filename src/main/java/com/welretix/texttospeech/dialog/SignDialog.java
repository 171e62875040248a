/*
 * Confirming runs two server calls in order: type "0" asks whether today is signed, and only a "0"
 * reply leads to onSign, which builds the updated record in memory and sends type "1". The first
 * call's other outcomes go through the handler: message 1000 reports an earlier sign-in and closes
 * the dialog, and message 2000 re-enables the confirm button after a failed call. The signedRecord
 * field carries the record from onSign to the type "1" success branch, which saves it.
 */
package com.welretix.texttospeech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.BizSignRequest;
import com.welretix.texttospeech.bl.bizinterface.model.SignInfos;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.welretix.texttospeech.bl.common.FileUtil;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;
import com.welretix.texttospeech.bl.rxbus.RefreshEvent;
import com.my.utils.SPUtils;
import com.my.utils.TimestampUtil;
import com.my.utils.ToastUtil;
import com.my.widget.GradientView;

import java.util.List;

/**
 * Sign-in dialog: checks today's sign state with the server, confirms the sign-in, then updates
 * the local sign.data record.
 */
public class SignDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    Context context;
    ImageView mCloseIv;
    GradientView mSureTv;
    FrameLayout layout;
    LinearLayout root;
    /** Today's sign record, written to sign.data once the server confirms the sign-in. */
    String signedRecord;
    /**
     * This handler runs on the looper of the thread that builds the dialog. Message 1000 also
     * stores SignStatus true, so the already-signed case leaves the same flag as a fresh sign-in.
     * It clears any queued messages before closing.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1000) {
                ToastUtil.show(context, "今日已签到!");
                SPUtils.put(context, "SignStatus", true);
                handler.removeCallbacksAndMessages(null);
                dismiss();
            } else if (msg.what == 2000) {
                mSureTv.setClickable(true);
            }
            return false;
        }
    });

    public SignDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sign);
        mCloseIv = findViewById(R.id.m_close_iv);
        mSureTv = findViewById(R.id.m_sure_tv);
        root = findViewById(R.id.root);
        layout = findViewById(R.id.layout);
        mCloseIv.setOnClickListener(this);
        mSureTv.setOnClickListener(this);
        // Clicks on root and the inner layout reach onClick but match no branch, so tapping them
        // does nothing.
        root.setOnClickListener(this);
        layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m_close_iv) {
            dismiss();
        } else if (id == R.id.m_sure_tv) {
            // The button stays disabled for the whole two-call sequence, so repeated taps cannot
            // start a second check. Only message 2000 turns it back on, and the success paths
            // close the dialog instead.
            mSureTv.setClickable(false);
            requestSign("0");
        }
    }

    /**
     * Type "0" checks the sign state, and a reply of "0" means not yet signed, which leads to
     * onSign. Type "1" confirms the sign-in, and its success writes the record, marks the status,
     * posts a refresh event and closes.
     */
    private void requestSign(String type) {
        BizSignRequest request = new BizSignRequest(context);
        request.start(new BizCallBackListener() {
            @Override
            public void onSuccess(String data) {
                if(type.equals("0")){
                    if (data.equals("0")) {
                        onSign();
                    } else {
                        handler.sendEmptyMessage(1000);
                    }
                }else{
                    // onSign fills signedRecord just before it sends this type "1" request, so the
                    // field holds today's record here.
                    FileUtil.saveFile(CommonConfig.getSignPath() + "sign.data", signedRecord, false);
                    SPUtils.put(context, "SignStatus", true);
                    RxBus.get().post("refresh", new RefreshEvent("sign_success"));
                    dismiss();
                }
            }

            @Override
            public void onFailed(String errorCode) {
                handler.sendEmptyMessage(2000);
            }
        }, type);
    }

    /**
     * 签到
     */
    private void onSign() {
        // sign.data must already hold a record whose signNum is numeric and whose list has at
        // least seven entries. Otherwise parsing, the increment or list.get throws an exception.
        String dataPath = CommonConfig.getSignPath() + "sign.data";
        Gson gson = new Gson();
        String string = CommonUtils.readRecordFileData(dataPath, "");
        SignInfos infos = gson.fromJson(string, SignInfos.class);
        // signNum is stored as a string, so it is parsed, incremented and turned back into text:
        // "4" becomes "5".
        infos.signNum = (Integer.parseInt(infos.signNum) + 1) + "";
        long l = System.currentTimeMillis() / 1000;
        // The current time in seconds is formatted to a day and converted back, which drops the
        // time of day from signTime.
        String time = CommonUtils.convertDate(l + "", "yyyy-MM-dd");
        infos.signTime = CommonUtils.convertTime(time, "yyyy-MM-dd");
        int week = TimestampUtil.getWeek(time);
        List<SignInfos> list = infos.list;
        SignInfos signInfo = list.get(week);
        signInfo.status = "1";
        // Example: with week 2, entry 2 becomes "1" and entries 3 to 6 become "2", while entries 0
        // and 1 keep their stored status.
        for (int i = week + 1; i < 7; i++) {
            list.get(i).status = "2";
        }
        infos.signCoin = signInfo.coin;
        // The local file is written only after the server confirms, so a failed type "1" request
        // and a second tap count the sign-in once.
        signedRecord = gson.toJson(infos);
        requestSign("1");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears queued 1000 or 2000 messages so none of them acts on a closed dialog.
        handler.removeCallbacksAndMessages(null);
    }
}
