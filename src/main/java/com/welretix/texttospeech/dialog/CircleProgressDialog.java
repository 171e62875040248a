/*
 * Shows a circular progress view in a dialog. setProgress keeps the value in a field and pushes it
 * to the view once onCreate has found it. A value set before the dialog is created is applied in
 * onCreate.
 */
package com.welretix.texttospeech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.welretix.texttospeech.R;
import com.my.widget.CircleProgress;

public class CircleProgressDialog extends Dialog {

    public CircleProgressDialog(Context context) {
        super(context,R.style.DialogStyle);
        this.context=context;
    }

    Context context;
    CircleProgress progressView;
    int progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_circle_progress);
        progressView=findViewById(R.id.m_progress_tv);
        progressView.setProgress(progress);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // progressView stays null until onCreate runs.
        if(progressView!=null){
            progressView.setProgress(progress);
        }
    }
}
