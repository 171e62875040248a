/*
 * Opens a web page under a title bar: openWebPage puts the title and URL into the intent under two
 * keys, and initView reads both back, sets the title and loads the URL in a WebView with
 * JavaScript enabled. Each of the three static starters ends in openWebPage.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.ui.main.BaseActivity;

/**
 * Shows a web page (help, agreements, privacy policy) under a title bar.
 */
public class HelpActivity extends BaseActivity {
    private final static String KEY_URL = "key_url";
    private final static String TITLE = "title";

    public static void openWebPage(Context context, String title, String url) {
        Intent intent = new Intent(context, HelpActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }

    /**
     * Passes its arguments unchanged to openWebPage, as startThis does.
     */
    public static void start(Context context, String title, String url) {
        openWebPage(context, title, url);
    }

    public static void startThis(Context context, String title, String url) {
        openWebPage(context, title, url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initView() {
        findViewById(R.id.m_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.m_title_tv)).setText(getIntent().getStringExtra(TITLE));
        WebView webView = findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }
}
