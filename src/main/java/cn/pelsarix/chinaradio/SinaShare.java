/*
 * Receives share results from the Weibo client and reports them with a toast. onCreate builds the
 * share API with the app key and runs the launch intent through onNewIntent, so first and repeated
 * deliveries take one path, where handleWeiboResponse calls back onResponse on this activity.
 */
package cn.pelsarix.chinaradio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.soltetro.thirdparty.ThirdPartyConstants;
import cn.soltetro.utils.CommUtils;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class SinaShare extends Activity implements IWeiboHandler.Response {
    // IWeiboShareAPI 接口实例，第三方应用需要通过此接口和微博客户端交互
    private IWeiboShareAPI shareApi = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 创建微博 SDK 接口实例
        shareApi = WeiboShareSDK.createWeiboAPI(this, ThirdPartyConstants.SinaWeibo.APP_KEY);

        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // With no intent there is nothing to handle, so the screen closes.
        if (intent == null) {
            finish();
        } else {
            // 处理来自微博客户端的分享结果
            shareApi.handleWeiboResponse(intent, this);
        }
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Codes 0, 1 and 2 show success, cancel or failure and close the screen; any other code
        // shows nothing and leaves the activity open.
        switch (baseResp.errCode) {
            case 0 :
                CommUtils.showToast(SinaShare.this, R.string.share_success);
                finish();
                break;
            case 1 :
                CommUtils.showToast(SinaShare.this, R.string.share_cancel);
                finish();
                break;
            case 2 :
                CommUtils.showToast(SinaShare.this, R.string.share_fail);
                finish();
                break;
        }
    }
}
