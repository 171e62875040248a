/*
 * Shows a full-width list of string options, such as alternative readings of a character, and
 * reports the tapped position through a DialogCallback before closing. setItems and setListener
 * must be called before the dialog is shown and used, because onCreate hands the stored array to
 * the adapter and the item click calls the listener directly.
 */
package com.welretix.texttospeech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.common.callback.DialogCallback;
import com.welretix.texttospeech.bl.common.DisplayUtil;
import com.welretix.texttospeech.ui.adapter.PolyphonicAdapter;

public class PolyphonicDialog extends Dialog implements View.OnClickListener {
    Context context;
    ListView listView;
    TextView cancelTv;
    String[] items;
    PolyphonicAdapter adapter;
    DialogCallback listener;

    public PolyphonicDialog(Context context) {
        super(context,R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Dismisses for any view, since only the cancel view registers this listener.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_polyphonic);
        getWindow().setLayout(DisplayUtil.getScreenWidth(context),WindowManager.LayoutParams.WRAP_CONTENT);
        listView = findViewById(R.id.m_muilt_lv);
        cancelTv = findViewById(R.id.m_cancle_tv);
        cancelTv.setOnClickListener(this);
        adapter = new PolyphonicAdapter(context);
        // Passes the array stored by setItems at the time of creation; later calls to setItems do
        // not reach the adapter.
        adapter.setData(items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reports the zero-based row position, which matches the index into the items
                // array.
                listener.onSelected(position);
                dismiss();
            }
        });
    }

    public void setListener(DialogCallback listener) {
        this.listener = listener;
    }

    public void setItems(String[] items) {
        this.items = items;
    }
}
