package com.welretix.texttospeech.common.page;

import android.content.Context;

import com.welretix.texttospeech.bl.bizinterface.model.CloudDetails;
import com.welretix.texttospeech.bl.version.CateManager;

import java.util.List;

/**
 * The works categories, loaded and cached by CateManager: onRefresh brings the cache up to date
 * (from the file, or from the server when it is old), getCategories gives what it holds.
 */
public class PageLoader {
    private static PageLoader instance;
    private final Context context;

    private PageLoader(Context context) {
        this.context = context;
    }

    public static synchronized PageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new PageLoader(context.getApplicationContext());
        }
        return instance;
    }

    public List<CloudDetails> getCategories() {
        return CateManager.getInstance(context).loadData();
    }

    public void onRefresh(String key) {
        CateManager.getInstance(context).onRefresh(key);
    }
}
