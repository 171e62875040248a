/*
 * Turns the text passed in the "qrcode" extra into a QR code image on screen. After setting the
 * title and the back button, it encodes the text with ZXing into a SIZE by SIZE bit matrix, copies
 * each cell into a black or white pixel and shows the resulting bitmap.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.ui.main.BaseActivity;

/**
 * The invite page's QR code: the text the page hands over (extra "qrcode", e.g. the invite link)
 * drawn as a QR code for a friend to scan.
 */
public class QrCodeActivity extends BaseActivity {
    /**
     * Width and height in pixels of both the bit matrix and the bitmap, so the pixel array holds
     * 600 * 600 = 360000 entries.
     */
    private static final int SIZE = 600;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qr_code;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.m_title_tv)).setText("邀请二维码");
        findViewById(R.id.m_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String text = getIntent().getStringExtra("qrcode");
        // With no text there is nothing to encode, so the page keeps only its title and back
        // button and the image view stays empty.
        if (text == null || text.isEmpty()) {
            return;
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    // Row-major layout: pixel (x, y) goes to index y * SIZE + x, so (1, 2) lands
                    // at 2 * 600 + 1 = 1201.
                    pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            ((ImageView) findViewById(R.id.m_qrcode_iv)).setImageBitmap(Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888));
        } catch (WriterException e) {
            // An encoding failure is only logged, and the image view stays empty.
            e.printStackTrace();
        }
    }
}
