package com.welretix.texttospeech;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the last resumed activity weakly, so destroyed activities can still be collected.
 * getActivity may return null.
 */
public class ActivityHolder {

    private static ActivityHolder instance = new ActivityHolder();
    
    private WeakReference<Activity> activityRef;

    private ActivityHolder() {
        //empty
    }

    public static ActivityHolder getInstance() {
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }
}
