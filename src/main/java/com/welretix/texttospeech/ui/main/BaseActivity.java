package com.welretix.texttospeech.ui.main;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welretix.texttospeech.dialog.LoadingDialogFactory;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's screens: sets the layout from getLayoutId, binds the ButterKnife views, then
 * runs the set-up hooks in the order init, initView, initViews, initData.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private Unbinder unbinder;
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        init();
        initView();
        initViews();
        initData();
    }

    protected abstract int getLayoutId();

    protected void init() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    /**
     * Shows a loading dialog with the message, replacing one already showing.
     */
    public void showProgress(String msg) {
        dismissProgress();
        progressDialog = LoadingDialogFactory.createLoadingDialog(this, msg);
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        unbinder.unbind();
        super.onDestroy();
    }
}
