/*
 * Wraps one private SharedPreferences file with type-dispatched put and get, where the runtime
 * type of the value, or of the default on reads, picks the typed accessor. One editor is created
 * up front and reused, and every write commits at once.
 */
package com.welretix.texttospeech;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPreferencesHelper {

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public SharedPreferencesHelper(Context context,String file) {
        sharedPreferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public void put(String key, Object obj) {
        if (obj instanceof String) {
            editor.putString(key, (String) obj);
        } else if (obj instanceof Integer) {
            editor.putInt(key, (Integer) obj);
        } else if (obj instanceof Boolean) {
            editor.putBoolean(key, (Boolean) obj);
        } else if (obj instanceof Float) {
            editor.putFloat(key, (Float) obj);
        } else if (obj instanceof Long) {
            editor.putLong(key, (Long) obj);
        } else {
            // Other types are stored as their toString text, so they come back only as a String.
            editor.putString(key, obj.toString());
        }

        // commit writes synchronously on the calling thread, so each put costs one write to
        // storage.
        editor.commit();
    }

    public Object getSharedPreference(String key, Object defalutVlaue) {
        if (defalutVlaue instanceof String) {
            return sharedPreferences.getString(key, (String) defalutVlaue);
        }
        if (defalutVlaue instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defalutVlaue);
        }
        if (defalutVlaue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defalutVlaue);
        }
        if (defalutVlaue instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defalutVlaue);
        }
        if (defalutVlaue instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defalutVlaue);
        }
        // A default of any other type, or a null default, falls back to reading a String with null
        // as the default, so the passed default is ignored.
        return sharedPreferences.getString(key, null);
    }

    public void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

    public void clear() {
        editor.clear();
        editor.commit();
    }

    public Boolean contain(String key) {
        return sharedPreferences.contains(key);
    }

    public Map<String, ?> getAll() {
        return sharedPreferences.getAll();
    }
}
