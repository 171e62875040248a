/*
 * A small popup menu of three text items that reports the tapped item to an OnItemsClickListener
 * as an index: share 0, edit 1, delete 2. The constructor inflates the layout, sends all three
 * clicks to onClick and sizes the popup to its content. A listener has to be set before the first
 * tap because onClick calls it directly. The popup stays open after a tap, so the caller has to
 * close it.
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

public class SetWorkDialog extends PopupWindow implements View.OnClickListener {
    Context context;
    TextView mShareTv;
    TextView mDelTv;
    TextView mEditTv;
    OnItemsClickListener onItemsClickListener;

    public void setOnItemsClickListener(OnItemsClickListener onItemsClickListener) {
        this.onItemsClickListener = onItemsClickListener;
    }

    public SetWorkDialog(Context context) {
        super(context);
        this.context = context;
        View contentView = View.inflate(context, R.layout.dialog_set, null);
        mShareTv = contentView.findViewById(R.id.m_share_tv);
        mEditTv = contentView.findViewById(R.id.m_edit_tv);
        mDelTv = contentView.findViewById(R.id.m_del_tv);
        mShareTv.setOnClickListener(this);
        mEditTv.setOnClickListener(this);
        mDelTv.setOnClickListener(this);
        setContentView(contentView);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key and touch focus, and the transparent background keeps
        // the window itself invisible so only the inflated layout shows.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids other than the three items fall through every branch, so such a click does nothing
        // and the popup stays open.
        if (id == R.id.m_share_tv) {
            onItemsClickListener.onItemsClick(0);
        } else if (id == R.id.m_edit_tv) {
            onItemsClickListener.onItemsClick(1);
        } else if (id == R.id.m_del_tv) {
            onItemsClickListener.onItemsClick(2);
        }
    }
}
