package com.sina.weibo.sdk.auth;

import android.content.Context;

/** Stand-in for the Weibo SDK's app registration data. */
public class AuthInfo {
    /**
     * Keeps none of its arguments, unlike the SDK.
     */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
