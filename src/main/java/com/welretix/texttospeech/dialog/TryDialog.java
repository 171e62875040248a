/*
 * Collects a free-text request from the user and, on confirm, writes it into the RealInfo supplied
 * through setRealInfo. It also resets that object's trade number and status, then opens
 * RealPayActivity in audition mode with the object as an extra. The close icon just dismisses.
 */
package com.welretix.texttospeech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.RealInfo;
import com.welretix.texttospeech.bl.common.DisplayUtil;
import com.welretix.texttospeech.ui.real.RealPayActivity;
import com.my.utils.ToastUtil;
import com.my.utils.strings.StringUtil;

public class TryDialog extends Dialog implements View.OnClickListener{

    Context context;
    ImageView mCloseIv;
    TextView mSureTv;
    EditText mInputEt;
    String inputStr;
    RealInfo realInfo;
    /**
     * Must be called before the confirm button is tapped, because onClick dereferences realInfo
     * and changes this same object before passing it on.
     */
    public void setRealInfo(RealInfo realInfo) {
        this.realInfo = realInfo;
    }

    public TryDialog(Context ctx) {
        super(ctx, R.style.DialogStyle);
        context = ctx;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_try);
        // The dialog is the screen width minus dip2px(40f), and its height wraps the content.
        int width = DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(40f);
        this.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mCloseIv=findViewById(R.id.m_close_iv);
        mSureTv=findViewById(R.id.m_sure_tv);
        mInputEt=findViewById(R.id.m_input_et);
        mSureTv.setOnClickListener(this);
        mCloseIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.m_close_iv){
            dismiss();
        }else  if(v.getId()==R.id.m_sure_tv){
            inputStr=mInputEt.getText().toString();
            // Empty input only shows a toast and leaves the dialog open, so the user can type and
            // confirm again.
            if(StringUtil.isEmpty(inputStr)){
                ToastUtil.show(context,"请输入改进意见");
            }else{
                Intent mIntent=new Intent();
                realInfo.originTradeNo="";
                realInfo.status="1";
                // The note is split on literal pipes to count its fields. For example, a|b|c|d has
                // 4 fields, so the request is added as a new pipe field. Once the note has 5 or
                // more fields, later requests are joined to the last field with a semicolon
                // instead.
                String[] realInfos= realInfo.note.split("\\|");
                if(realInfos.length>4){
                    realInfo.note=realInfo.note+";"+inputStr;
                }else{
                    realInfo.note=realInfo.note+"|需求："+inputStr;
                }
                mIntent.setClass(context, RealPayActivity.class);
                mIntent.putExtra("type","audition");
                mIntent.putExtra("realInfo",realInfo);
                context.startActivity(mIntent);
                dismiss();
            }

        }
    }

}
