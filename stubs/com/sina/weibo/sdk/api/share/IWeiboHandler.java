package com.sina.weibo.sdk.api.share;

/** Stand-in for the Weibo share SDK's response handler. */
public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
