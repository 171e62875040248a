package com.welretix.texttospeech.ui.usercenter;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.ui.main.BaseActivity;

/**
 * The customer-service page (extra "url"), where the user reaches a person or joins the users'
 * group; without the extra it opens the contact page.
 */
public class AddGroupActivity extends BaseActivity {
    private static final String CONTACT_URL = "https://www.app-support.example/app/android/help/contact/index-artificial.php";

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
        ((TextView) findViewById(R.id.m_title_tv)).setText("联系客服");
        String url = getIntent().getStringExtra("url");
        WebView webView = findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url == null ? CONTACT_URL : url);
    }
}
