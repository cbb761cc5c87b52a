package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/** Stand-in for the Weibo SDK's sign-in callback; values hold "access_token" and "uid". */
public interface WeiboAuthListener {
    void onComplete(Bundle values);

    /**
     * Has no onWeiboException, unlike the SDK's listener.
     */
    void onCancel();
}
