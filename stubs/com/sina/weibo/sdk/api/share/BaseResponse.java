package com.sina.weibo.sdk.api.share;

/** Stand-in for the Weibo share SDK's response: errCode 0 ok, 1 cancelled, 2 failed. */
public class BaseResponse {
    public int errCode;
}
