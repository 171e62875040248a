package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Umeng analytics' MobclickAgent (not served; analytics is not rebuilt). It keeps the
 * events and the signed-in profile in memory; nothing is sent.
 */
public class MobclickAgent {
    /** One recorded event: its id, its attributes (a label is kept under "label"), the profile. */
    static final class Event {
        final String id;
        final Map<String, String> attributes;
        final String profile;

        Event(String id, Map<String, String> attributes, String profile) {
            this.id = id;
            this.attributes = attributes;
            this.profile = profile;
        }
    }

    private static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());
    private static volatile String profile;

    public static void onEvent(Context context, String eventId) {
        EVENTS.add(new Event(eventId, Collections.<String, String>emptyMap(), profile));
    }

    public static void onEvent(Context context, String eventId, String label) {
        EVENTS.add(new Event(eventId, Collections.singletonMap("label", label), profile));
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        EVENTS.add(new Event(eventId, new HashMap<>(attributes), profile));
    }

    public static void onProfileSignIn(String userId) {
        profile = userId;
    }

    public static void onProfileSignOff() {
        profile = null;
    }
}
