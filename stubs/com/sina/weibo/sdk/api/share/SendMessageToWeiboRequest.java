package com.sina.weibo.sdk.api.share;

/** Stand-in for the Weibo share SDK's share request, reduced to its text. */
public class SendMessageToWeiboRequest {
    public String transaction;
    public String text;
}
