package com.sina.weibo.sdk.api.share;

import android.content.Context;

/** Stand-in for the Weibo share SDK's factory; {@link #result} is the answer every share gets. */
public class WeiboShareSDK {
    public static int result = 1;

    /**
     * Ignores context and appKey, unlike the SDK.
     */
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI();
    }
}
