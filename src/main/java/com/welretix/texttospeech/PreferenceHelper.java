package com.welretix.texttospeech;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Wraps one private preferences file and reuses a single editor. Every write and removal commits
 * synchronously on the calling thread.
 */
public class PreferenceHelper {
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    public PreferenceHelper(Context ctx,String tableName){
        prefs = ctx.getSharedPreferences(tableName,Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Types not listed are stored as toString() text and read back as a String. A null val throws
     * NullPointerException.
     */
    public void putValue(String key,Object val){
        if (val instanceof String)
            editor.putString(key,(String) val);
        else if (val instanceof Integer)
            editor.putInt(key,(Integer)val);
        else if (val instanceof Boolean)
            editor.putBoolean(key,(Boolean) val);
        else if (val instanceof Float)
            editor.putFloat(key,(Float) val);
        else if (val instanceof Long)
            editor.putLong(key,(Long) val);
        else
            editor.putString(key,val.toString());
        editor.commit();
    }

    public Boolean hasKey(String key)
    {
        return prefs.contains(key);
    }

    /**
     * The getter used depends on the type of def. A null or unlisted def reads a String, with null
     * as the fallback. A stored value of another type throws ClassCastException.
     */
    public Object getValue(String key, Object def){
        if (def instanceof String)
            return prefs.getString(key,(String)def);
        else if (def instanceof Integer)
            return prefs.getInt(key,(Integer)def);
        else if (def instanceof Boolean)
            return prefs.getBoolean(key,(Boolean)def);
        else if (def instanceof Float)
            return prefs.getFloat(key, (Float) def);
        else if (def instanceof Long)
            return prefs.getLong(key, (Long) def);
        else
            return prefs.getString(key,null);
    }

    public void removeKey(String key){
        editor.remove(key);
        editor.commit();
    }

    public Map<String,?> getAll(){
        return prefs.getAll();
    }

    public void clearAll(){
        editor.clear();
        editor.commit();
    }
}
