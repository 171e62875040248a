/*
 * Exports to external storage by scanning a QR code. The scan button opens CaptureActivity when
 * the camera permission is held. onActivityResult then passes the scanned text to
 * ExportManager.exportToUStorage. The asynchronous boolean result is posted to the handler, which
 * closes the screen on success or shows an error toast on failure. initView asks for the camera
 * permission when the screen opens, so that a later scan tap can open the camera.
 */
package com.welretix.texttospeech.ui.exportshare;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.activity.CaptureActivity;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.dialog.MessageDialog;
import com.welretix.texttospeech.export.ExportManager;
import com.welretix.texttospeech.ui.main.BaseActivity;

public class ExportUStorageActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Request code for the scanner activity, also used as the message what value by which the
     * handler recognises export results.
     */
    private static final int REQUEST_SCAN = 1;
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the scanner is handled; a cancelled scan or any other
        // request code is ignored.
        if (RESULT_OK == resultCode && REQUEST_SCAN == requestCode) {
            // CaptureActivity returns the decoded QR text under the result extra, and it is passed
            // unchanged as the export target.
            String code = data.getStringExtra("result");
            ExportManager.getInstance(this).exportToUStorage(code, new ExportManager.BooleanCallback() {
                @Override
                public void onResult(boolean result) {
                    // The result is posted to the handler so that finish and the toast run on the
                    // handler's thread, whatever thread calls onResult; arg1 carries the boolean
                    // as 1 or 0.
                    Message msg = handler.obtainMessage(REQUEST_SCAN);
                    msg.arg1 = result ? 1 : 0;
                    msg.sendToTarget();
                }
            });
        }
    }
    
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REQUEST_SCAN) {
                // An arg1 of 1 means the export succeeded and the screen closes; any other value
                // shows the failure toast and keeps the screen open for another scan.
                if (msg.arg1 == 1) {
                    finish();
                } else {
                    Toast.makeText(ExportUStorageActivity.this, getString(R.string.export_us_error), Toast.LENGTH_LONG).show();
                }
            }
        }
        
    };
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.scan:
                // The permission is checked again at tap time because the user may have refused
                // the request made in initView.
                if (ContextCompat.checkSelfPermission(ExportUStorageActivity.this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    // When the permission is denied, a dialog tells the user to enable the camera
                    // permission for this app in the phone settings, and the scanner is not
                    // opened.
                    MessageDialog.show(ExportUStorageActivity.this,
                            String.format("此功能需要使用摄像头识别二维码，您已经禁用摄像头权限，如需使用此功能，请在\"手机设置\"->\"应用\"->\"权限管理\"里面找到%s应用，打开摄像头使用权限！",
                                    getString(R.string.app_name)));
                } else {
                    startActivityForResult(new Intent(ExportUStorageActivity.this, CaptureActivity.class),
                            REQUEST_SCAN);
                }
                break;
        }
    }
    
    @Override
    protected void initView() {
        TextView sp2 = findViewById(R.id.step2);
        // The step-two text is the content string followed by the hint string wrapped in a blue
        // font tag, rendered through Html.fromHtml.
        sp2.setText(Html.fromHtml(getString(R.string.export_us_sp2_content)
                + "<font color='#3F51B5'>"
                + getString(R.string.export_us_sp2_hint)
                + "</font>"));
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.scan).setOnClickListener(this);
        // Asks for the camera permission on open if it is not yet granted; the outcome is not
        // handled here, and the scan tap checks the permission again.
        if (ContextCompat.checkSelfPermission(ExportUStorageActivity.this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ExportUStorageActivity.this,
                    new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_export_u_storage;
    }
}
