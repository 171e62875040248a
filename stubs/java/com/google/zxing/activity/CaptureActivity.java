package com.google.zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the zxing QR scanner screen (not served; the scanner needs a camera, a device not
 * rebuilt here). It says that no camera is available and, when closed, answers RESULT_CANCELED
 * with no "result", so the caller keeps its screen as after a cancelled scan.
 */
public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("没有可用的摄像头");
        setContentView(text);
        setResult(RESULT_CANCELED);
    }
}
