package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Stand-in for the Weibo SDK's sign-in (the Weibo client can't be had here). It answers on the
 * main thread through the listener: "cancelled", unless a run or test set the {@link #account}
 * values ("access_token", "uid") it hands back.
 */
public class SsoHandler {
    public static Bundle account;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        final Bundle values = account;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (values == null) {
                    listener.onCancel();
                } else {
                    listener.onComplete(new Bundle(values));
                }
            }
        });
    }

    /**
     * Empty: answers come straight from authorize, whereas the SDK delivers them through this
     * call.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
