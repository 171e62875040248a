package com.welretix.texttospeech.ui.usercenter;

import android.app.Activity;
import android.content.Intent;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.ui.main.BaseActivity;

/** INTERIM (lead's local compile only; replaced before merge). */
public class CharacterActivity extends BaseActivity {
    public static void startThis(Activity activity) {
        activity.startActivity(new Intent(activity, CharacterActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }
}
