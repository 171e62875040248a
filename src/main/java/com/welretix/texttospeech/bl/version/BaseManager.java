/*
 * Base for cached-data managers that reload their content when onRefresh is called with a key.
 */
package com.welretix.texttospeech.bl.version;

public abstract class BaseManager {

    public abstract void onRefresh(String key);
}
