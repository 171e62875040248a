package com.welretix.texttospeech.ui.personal;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.bl.bizinterface.model.PersonalInfo;

import java.util.List;

/**
 * The log of personal information the app collected, saved as JSON lists under a key.
 */
public class PersonalInfoStore {
    public static final String KEY = "personal_info";
    private static final PersonalInfoStore instance = new PersonalInfoStore();

    public static PersonalInfoStore getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences("personal_info", Context.MODE_PRIVATE);
    }

    /**
     * Never null: an empty list when nothing was saved under the key.
     */
    public List<PersonalInfo> getList(String key) {
        return new Gson().fromJson(prefs().getString(key, "[]"), new TypeToken<List<PersonalInfo>>() {}.getType());
    }

    public void saveList(String key, List<PersonalInfo> list) {
        prefs().edit().putString(key, new Gson().toJson(list)).apply();
    }
}
