/*
 * Shows an export screen for one AudioItem passed in the launching Intent. initView reads that
 * item and registers it with the shared ShareManager singleton through setCallback. After that,
 * each of three buttons asks the same singleton to share it as a file, a link or a card. The item
 * must be registered before any share call, which is why initView does it before wiring the button
 * listeners.
 */
package com.welretix.texttospeech.ui.exportshare;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.exportshare.BaseShareExportVoiceDataManage.ExportType;
import com.welretix.texttospeech.export.ShareManager;
import com.welretix.texttospeech.common.data.AudioItem;
import com.welretix.texttospeech.ui.main.BaseActivity;

public class ExportLrcActivity extends BaseActivity implements View.OnClickListener {
    
    private static final String KEY_TTS_DATA = "key_tts_data";
    
    private AudioItem ttsData;
    
    /**
     * 启动方法
     */
    public static void start(Activity activity, AudioItem ttsData) {
        try {
            Intent intent = new Intent(activity, ExportLrcActivity.class);
            // The item travels as a Serializable extra under KEY_TTS_DATA, and initView reads it
            // back with getSerializableExtra.
            intent.putExtra(KEY_TTS_DATA, ttsData);
            // Request code 1000 identifies this screen's result in the caller's onActivityResult,
            // and the export-open animation replaces the default enter transition.
            activity.startActivityForResult(intent, 1000);
            activity.overridePendingTransition(R.anim.exportopen, 0);
        } catch (Exception e) {
            // A launch failure is only logged, so the caller gets no signal that the screen did
            // not open.
            e.printStackTrace();
        }
    }
    
    private void share(ExportType type) {
        // Sharing goes through the ShareManager singleton, which already holds the item registered
        // in initView; type selects only the form of the share.
        ShareManager.getInstance(this).share(type);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exitBtn:
                finish();
                // Called right after finish so the export-close animation replaces the default
                // exit transition.
                overridePendingTransition(R.anim.exportclose, 0);
                break;
            case R.id.sendfile_btn:
                share(ExportType.ExportFileType);
                break;
            case R.id.sendlink_btn:
                share(ExportType.ExportLinkType);
                break;
            case R.id.sendcard_btn:
                share(ExportType.ExportCardType);
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void initView() {
        ttsData = (AudioItem) getIntent().getSerializableExtra(KEY_TTS_DATA);
        // Registers the item with ShareManager before any share button can be clicked.
        ShareManager.getInstance(this).setCallback(ttsData);
        findViewById(R.id.exitBtn).setOnClickListener(this);
        findViewById(R.id.sendfile_btn).setOnClickListener(this);
        findViewById(R.id.sendlink_btn).setOnClickListener(this);
        findViewById(R.id.sendcard_btn).setOnClickListener(this);
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_export_lrc;
    }
}
