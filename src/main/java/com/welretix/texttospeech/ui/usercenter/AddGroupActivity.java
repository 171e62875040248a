package com.welretix.texttospeech.ui.usercenter;

import android.app.Activity;
import android.os.Bundle;

/**
 * Contact with customer service: opens the contact page (the "url" extra, else the app's
 * contact page) in the help screen.
 */
public class AddGroupActivity extends Activity {
    private static final String CONTACT_URL = "https://www.app-support.example/app/android/help/contact/index-artificial.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        HelpActivity.start(this, "联系客服", url != null ? url : CONTACT_URL);
        finish();
    }
}
