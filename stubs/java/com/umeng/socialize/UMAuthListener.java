package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Stand-in for Umeng share's UMAuthListener (not served): told when an authorization job is done. */
public interface UMAuthListener {
    void onComplete(SHARE_MEDIA platform);
}
