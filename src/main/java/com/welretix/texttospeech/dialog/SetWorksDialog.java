/*
 * A two-item popup menu that reports edit as index 0 and add as index 1 to an OnItemsClickListener
 * and then dismisses itself. Its setup matches SetWorkDialog: inflate the layout, send both item
 * clicks to onClick, size to content, make it focusable and give it a transparent background. The
 * listener must be set before a tap, since onClick calls it directly.
 */
package com.welretix.texttospeech.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.interfaces.OnItemsClickListener;

public class SetWorksDialog extends PopupWindow implements View.OnClickListener {
    Context context;
    TextView mEditTv;
    TextView mAddTv;
    OnItemsClickListener onItemsClickListener;

    public void setOnItemsClickListener(OnItemsClickListener onItemsClickListener) {
        this.onItemsClickListener = onItemsClickListener;
    }

    public SetWorksDialog(Context context) {
        super(context);
        this.context = context;
        View contentView = View.inflate(context, R.layout.dialog_set_works, null);
        mAddTv = contentView.findViewById(R.id.m_add_tv);
        mEditTv = contentView.findViewById(R.id.m_edit_tv);
        mEditTv.setOnClickListener(this);
        mAddTv.setOnClickListener(this);
        setContentView(contentView);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // These indexes differ from SetWorkDialog, where edit is 1, so a listener used with both
        // popups cannot tell the action from the index alone. Any other id is ignored and leaves
        // the popup open.
        if (id == R.id.m_edit_tv) {
            onItemsClickListener.onItemsClick(0);
            dismiss();
        } else if (id == R.id.m_add_tv) {
            onItemsClickListener.onItemsClick(1);
            dismiss();
        }
    }
}
