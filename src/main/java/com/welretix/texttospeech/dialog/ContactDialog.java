/*
 * Small dialog with a contact button and a cancel button, both handled by this class through one
 * click listener. Contact starts AddGroupActivity with a fixed help page address in the "url"
 * extra and then closes the dialog. Cancel only closes it. onCreate sets the window size and wires
 * both buttons.
 */
package com.welretix.texttospeech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.common.DisplayUtil;
import com.welretix.texttospeech.ui.usercenter.AddGroupActivity;

import com.welretix.texttospeech.bl.common.DisplayUtil;

public class ContactDialog extends Dialog implements View.OnClickListener {

    public ContactDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context=context;
    }

    Context context;
    View contactButton;
    View cancelButton;

    @Override
    public void onClick(View v) {
        // Dispatching on the view id lets one listener serve both buttons. Any other id is
        // ignored.
        switch (v.getId()){
            case R.id.contact:{
                Intent intent=new Intent();
                intent.setClass(context, AddGroupActivity.class);
                intent.putExtra("url","https://www.app-support.example/app/android/help/contact/index-artificial.php");
                context.startActivity(intent);
                dismiss();
            }
            break;
            case R.id.cancle:{
                dismiss();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_contact);
        // The width is the screen width less dp2px(context, 100). A height of -2 wraps the
        // content.
        getWindow().setLayout(DisplayUtil.getScreenWidth(context)- DisplayUtil.dp2px(context,100.0F),-2);
        contactButton=findViewById(R.id.contact);
        cancelButton=findViewById(R.id.cancle);
        contactButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
}
