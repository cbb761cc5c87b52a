/*
 * Requests the user's info and parses the answer into UserInfoData entries; refresh passes its
 * argument straight to request.
 */
package cn.soltetro.protocol;

import android.app.Activity;
import android.os.Handler;

/** 登录用户的资料 */
public class UserInfoPage extends DataListPage<UserInfoData> {

    public UserInfoPage(Object data, Handler handler, Activity activity) {
        super(UserInfoData.class, "user/info", 330, null, handler, activity, true);
    }

    public void refresh(Object data) {
        request(data);
    }
}
