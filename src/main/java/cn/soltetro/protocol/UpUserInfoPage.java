/*
 * Sends an UploadUserInfoData through refresh; with no parse override and a null tag, only the
 * base page handles the answer.
 */
package cn.soltetro.protocol;

import android.app.Activity;
import android.os.Handler;

/** 修改登录用户的昵称与性别 */
public class UpUserInfoPage extends BaseProtocolPage {

    public UpUserInfoPage(Handler handler, Activity activity) {
        super("user/update", 320, null, handler, activity, true);
    }

    public void refresh(UploadUserInfoData data) {
        request(data);
    }
}
