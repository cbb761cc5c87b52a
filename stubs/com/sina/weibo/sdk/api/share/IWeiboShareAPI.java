package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

/**
 * Stand-in for the Weibo share SDK's API (the Weibo client can't be had here). A request is
 * answered at once the way the client answers: an intent with the response, sent to this app's
 * activity for {@link #ACTION_RESPONSE}. The answer is {@link WeiboShareSDK#result}: cancelled (1)
 * unless a run or test sets it.
 */
public class IWeiboShareAPI {
    public static final String ACTION_RESPONSE = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    private static final String EXTRA_CODE = "_weibo_resp_errcode";

    public boolean registerApp() {
        return true;
    }

    public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
        Intent intent = new Intent(ACTION_RESPONSE).setPackage(activity.getPackageName());
        intent.putExtra(EXTRA_CODE, WeiboShareSDK.result);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
        if (intent == null || !intent.hasExtra(EXTRA_CODE)) {
            return false;
        }
        BaseResponse resp = new BaseResponse();
        resp.errCode = intent.getIntExtra(EXTRA_CODE, 2);
        response.onResponse(resp);
        return true;
    }
}
