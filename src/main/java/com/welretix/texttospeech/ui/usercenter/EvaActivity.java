/*
 * Runs a satisfaction-rating screen: the user picks a star rating, may type a comment, and taps
 * submit to send both through FeedbackSubmitter. The two listeners set up in initView keep
 * ratingScore and inputText current as the user edits, and onViewClicked reads them at submit
 * time. Submitting needs a rating and a logged-in account; otherwise it shows a toast or opens
 * login instead. The request's callback hides the progress indicator and either closes the screen
 * or shows a failure toast.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.common.account.AccountManager;
import com.welretix.texttospeech.common.callback.FeedbackSubmitter;
import com.welretix.texttospeech.common.dialogs.CommonUtils;
import com.welretix.texttospeech.common.callback.ErrorDispatcher;
import com.welretix.texttospeech.common.callback.HttpCallback;
import com.welretix.texttospeech.ui.main.BaseActivity;

import toolkit.core.util.AudioFormats;
import com.my.utils.ToastUtil;

/**
 * 满意度评价
 */
public class EvaActivity extends BaseActivity {

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_eva_star)
    SimpleRatingBar mEvaStar;
    @BindView(R.id.m_input_et)
    EditText mInputEt;
    @BindView(R.id.m_limit_tv)
    TextView mLimitTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_eva;
    }

    /**
     * Shared between the listeners and the submit path; ratingScore stays null until the rating
     * bar reports a change, which is what the submit check catches.
     */
    String ratingScore;
    String inputText;

    @Override
    protected void initView() {
        // Pads the root layout for the status bar so the content is not drawn underneath it.
        CommonUtils.applyStatusBarPadding(this, mRootLl);
        mTitleTv.setText("满意度测评");
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field again on each change, so inputText always holds the full
                // current text; 12 characters show as "12/200".
                inputText = mInputEt.getText().toString();
                mLimitTv.setText(inputText.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEvaStar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                // Converts the float to text, so a rating of 3.5 is stored as "3.5".
                ratingScore = rating + "";
            }
        });
    }

    @OnClick({R.id.m_back_iv, R.id.m_eva_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_eva_tv:
                // The rating is required and the comment is not; with no rating the request is
                // never sent.
                if (AudioFormats.FormatChecker.isEmpty(ratingScore)) {
                    ToastUtil.show(this, "请给满意度打分!");
                } else {
                    if (AccountManager.getInstance(this).isLogin()) {
                        // The progress indicator is shown before the request starts and hidden by
                        // the success or plain failure callback.
                        showProgress("提交中...");
                        submitEvaluation();
                    } else {
                        CommonUtils.goToLogin(this);
                    }
                }
                break;
        }
    }

    /**
     * Sends the rating and comment joined by a pipe, for example rating 4.0 with comment "good"
     * becomes "4.0|good"; a comment never typed becomes an empty string, giving "4.0|".
     */
    private void submitEvaluation() {

        // content is sent as "rating|comment"
        new FeedbackSubmitter(this).submit(
                "满意度测评",
                "满意度",
                ratingScore + "|" + (inputText == null ? "" : inputText),
                "",
                "",
                new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        dismissProgress();
                        ToastUtil.show(EvaActivity.this, "满意度测评已提交!");
                        // Closing only after success lets the user retry after a failure without
                        // retyping.
                        finish();
                    }

                    @Override
                    public void onFailed(String error) {
                        ToastUtil.show(EvaActivity.this, "满意度提交失败!");
                        dismissProgress();
                    }

                    @Override
                    public void onFailed(String status, String statusJson) {
                        // Passes the status and its JSON to ErrorDispatcher together with the
                        // callback object itself.
                        ErrorDispatcher.dispatch(this, status, statusJson);
                    }
                }
        );
    }
}
