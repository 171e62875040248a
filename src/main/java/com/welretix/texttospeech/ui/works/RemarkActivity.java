/*
 * Edits the title and description of the TTSData item passed in the "data" extra. The fields start
 * with the item's current text. Cancel closes without saving. Ok writes the edited text into the
 * item, stores it through TTSDataManager, sends it to CloudManager.changeCloud, and then posts an
 * "export" RefreshEvent on the "refresh" tag before closing.
 */
package com.welretix.texttospeech.ui.works;

import android.view.View;
import android.widget.EditText;

import com.hwangjr.rxbus.RxBus;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.db.TTSData;
import com.welretix.texttospeech.bl.db.TTSDataManager;
import com.welretix.texttospeech.bl.exportshare.CloudManager;
import com.welretix.texttospeech.bl.rxbus.RefreshEvent;
import com.welretix.texttospeech.ui.main.BaseActivity;

/**
 * Renames an uploaded work: its title and description are saved here and in the cloud, then the
 * export screens are told to refresh.
 */
public class RemarkActivity extends BaseActivity {
    private TTSData data;
    private EditText titleText;
    private EditText descText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remark;
    }

    @Override
    protected void initView() {
        // Precondition: whoever starts this screen must put a TTSData under "data", because every
        // later step reads it.
        data = (TTSData) getIntent().getSerializableExtra("data");
        titleText = findViewById(R.id.titleId);
        descText = findViewById(R.id.descId);
        titleText.setText(data.title);
        descText.setText(data.desc);
        findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty fields are saved as empty strings, because nothing here checks the input.
                data.title = titleText.getText().toString();
                data.desc = descText.getText().toString();
                TTSDataManager.instance(RemarkActivity.this).updateTTSData(data);
                CloudManager.getInstance(RemarkActivity.this).changeCloud(data);
                // The event is posted after both saves, so a "refresh" subscriber that reloads at
                // once sees the new title.
                RxBus.get().post("refresh", new RefreshEvent("export"));
                finish();
            }
        });
    }
}
