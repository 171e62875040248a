/*
 * A spinner dialog with a rotating image and a status line that defaults to a synthesis message.
 * Text visibility and text are applied in onCreate, so setTextGone and the two-argument
 * constructor work only before the first show; showDialogWithText can change the text later.
 * Pressing back posts a refresh event on the bus before the dialog cancels.
 */
package com.welretix.texttospeech.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.rxbus.RefreshEvent;

/**
 * 
 * 类作用：进度条控件
 */
public class LoadingDialog extends AlertDialog {

    private ProgressBar mProgressView;
    private TextView mTextView;
    private ImageView mImageView;
    /**
     * Read once, in onCreate, so clearing it after the first show has no effect.
     */
    private boolean isShowText = true;
    private String mText = "正在合成...";//加载的时候要显示的文本信息，默认为“正在合成...”   


    Context context;
    public LoadingDialog(Context context) {
        super(context, R.style.Loading_Layout);
        this.context = context;
    }
    public LoadingDialog(Context context, String mText) {
        super(context, R.style.Loading_Layout);
        this.context = context;
        this.mText = mText;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // mTextView and mImageView are assigned only when a window exists; onStart relies on
            // mImageView being set.
            dialogWindow.setContentView(R.layout.dialog_loading);
            mTextView = (TextView) dialogWindow.findViewById(R.id.txt_info);
            mImageView = (ImageView) dialogWindow.findViewById(R.id.imageView);
            if(!isShowText){
                mTextView.setVisibility(View.GONE);
            }
            mTextView.setText(mText);
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every show, so the rotation restarts each time the dialog becomes
        // visible.
        Animation rotate = AnimationUtils.loadAnimation(context, R.anim.progressbar);
        rotate.start();
        mImageView.startAnimation(rotate);
    }
    
    //点击返回键--手机自带导航按钮或旧版本键盘返回键
    public void onBackPressed() {
    		// Posted with the tag refresh and a save_file event before super runs, so subscribers
    		// hear of it before the dialog cancels.
    		RxBus.get().post("refresh",new RefreshEvent("save_file"));
            super.onBackPressed();
        }


    public void showDialogWithText(String text) {
    		// Before the first show mTextView is still null, so this text is skipped, and onCreate
    		// then displays mText instead.
    		if(mTextView!=null){
    			mTextView.setText(text);
    		}
        // Guarded by isShowing, so repeated calls do not show the dialog twice.
        if (!isShowing()) {
            show();
        }
    }
    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }

    public void hideDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
    
    /**
     * 隐藏文本信息
     */
    public void setTextGone() {
        this.isShowText = false;
    }


}
