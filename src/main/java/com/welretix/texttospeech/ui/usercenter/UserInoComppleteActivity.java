/*
 * Shows a profile-completion screen with three text fields and sends the entered values through
 * AccountManager and ApiRequest. The confirm button and the title-bar right text share one click
 * path: copy the fields into the AccountManager singleton and save, run ApiRequest, and on success
 * overwrite the account fields from the JSON reply and save again. Request results go to mHandler
 * as message 0 (call LogoutApi, then close) or message 1 (toast the failure text, then close).
 * BaseActivity gets the layout from getLayoutId, and initView sets up the title bar.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.wxpay.LogoutApi;
import com.welretix.texttospeech.common.account.AccountManager;
import com.welretix.texttospeech.common.callback.ApiRequest;
import com.welretix.texttospeech.common.dialogs.CommonUtils;
import com.welretix.texttospeech.ui.main.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import toolkit.common.util.text.FormatChecker;

public class UserInoComppleteActivity extends BaseActivity {
    @BindView(R.id.m_back_iv)
    ImageView mBackIv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_right_tv)
    TextView mRightTv;
    @BindView(R.id.input_username)
    EditText mUserNameEt;
    @BindView(R.id.input_phonenm)
    EditText mPhoneEt;
    @BindView(R.id.input_wx)
    EditText mWeixinEt;
    @SuppressLint("HandlerLeak")
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message 0 is sent after any success callback, even when the reply could not be
            // parsed; message 1 carries the failure text in obj.
            switch (msg.what){
                case 0:
                    LogoutApi.getInstance(UserInoComppleteActivity.this).logout("",null);
                    finish();
                    break;
                case 1:
                    String message= (String) msg.obj;
                    Toast.makeText(UserInoComppleteActivity.this,message,Toast.LENGTH_SHORT).show();
                    break;

            }
            // This runs after every case, including unmatched values of what, so every message
            // ends with the screen closing; case 0 therefore calls finish twice.
            finish();

        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so the logout call or toast cannot run after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @OnClick({R.id.confirm, R.id.m_right_tv})
    public void onViewClicked(View view) {
        // Both ids fall into the same body, so "跳过" behaves exactly like confirm and also sends
        // the typed values.
        switch (view.getId()) {
            case R.id.confirm:
            case R.id.m_right_tv:
                // The typed values are stored and saved before the request starts, so they stay in
                // AccountManager even if onFailed is called.
                AccountManager.getInstance(this).name=mUserNameEt.getText().toString();
                AccountManager.getInstance(this).phone=mPhoneEt.getText().toString();
                AccountManager.getInstance(this).weixin=mWeixinEt.getText().toString();
                AccountManager.getInstance(this).save();
                new ApiRequest(this).execute(new ApiRequest.Callback() {
                    @Override
                    public void onFailed(String message) {
                        Message msg=new Message();
                        msg.what=1;
                        msg.obj=message;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        try {
                            // The JSONObject constructor and each getString throw JSONException on
                            // malformed data or a missing key, which jumps to the catch and skips
                            // the rest of this block.
                            JSONObject object=new JSONObject(data);
                            AccountManager.getInstance(UserInoComppleteActivity.this).name=object.getString("name");
                            AccountManager.getInstance(UserInoComppleteActivity.this).sid=object.getString("sid");
                            AccountManager.getInstance(UserInoComppleteActivity.this).userId=object.getString("userid");
                            // The text is lowercased first so the word checks below ignore case.
                            // Examples: "" becomes "0" and then sex 0; "2" becomes 2; "M" becomes
                            // "m" and then 0; "female" and "f" both become 1.
                            String strsex=object.getString("sex").toLowerCase();
                            if(FormatChecker.isEmpty(strsex)){
                                strsex="0";
                            }
                            if(FormatChecker.isNumeric(strsex)){
                                int sex=Integer.parseInt(strsex);
                                AccountManager.getInstance(UserInoComppleteActivity.this).sex=sex;
                            }else if(strsex.equals("m")||strsex.equals("man")){
                                AccountManager.getInstance(UserInoComppleteActivity.this).sex=0;
                            }else{
                                AccountManager.getInstance(UserInoComppleteActivity.this).sex=1;
                            }

                            AccountManager.getInstance(UserInoComppleteActivity.this).qq=object.getString("qq");
                            AccountManager.getInstance(UserInoComppleteActivity.this).phone=object.getString("telephone");
                            AccountManager.getInstance(UserInoComppleteActivity.this).weixin=object.getString("weixin");
                            AccountManager.getInstance(UserInoComppleteActivity.this).email=object.getString("email");
                            AccountManager.getInstance(UserInoComppleteActivity.this).photo=object.getString("photo");
                            // This is the only save for the reply values. If parsing fails
                            // earlier, the fields set so far stay changed in memory but are not
                            // saved.
                            AccountManager.getInstance(UserInoComppleteActivity.this).save();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This runs whether or not parsing succeeded, so the logout path is taken
                        // after any success callback.
                        mHandler.sendEmptyMessage(0);
                    }
                });
                break;
        }
    }

    @Override
    protected void initView() {
        CommonUtils.applyStatusBarPadding(this,mRootLl);
        // Hides the back icon, which leaves the screen to be closed by the shared confirm/skip
        // path.
        mBackIv.setVisibility(View.GONE);
        mTitleTv.setText("完善资料");
        mRightTv.setTextColor(ContextCompat.getColor(this,R.color.title_txt));
        mRightTv.setText("跳过");
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_complete_userinfo;
    }
}
