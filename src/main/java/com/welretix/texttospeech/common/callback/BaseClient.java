package com.welretix.texttospeech.common.callback;

import android.content.Context;

/**
 * Base of the clients that send commands through NetworkClient: the context they send with.
 */
public class BaseClient {
    protected Context context;
}
