/*
 * Sends third-party login data and parses the user profile; the uid of the first profile becomes
 * the session.
 */
package cn.soltetro.protocol;

import android.app.Activity;
import android.os.Handler;

import com.google.gson.JsonObject;

/** 第三方登录，回答为用户资料 */
public class UserLoginByThirdPartyPage extends DataListPage<UserInfoData> {

    public UserLoginByThirdPartyPage(Object tag, Handler handler, Activity activity) {
        super(UserInfoData.class, "user/login3", 1330, tag, handler, activity, true);
    }

    public void refresh(UpLoginByThirdPartyData data) {
        request(data);
    }

    @Override
    protected void parse(JsonObject answer) {
        // super.parse must run first because it fills mData; an empty answer leaves the session
        // untouched.
        super.parse(answer);
        if (!mData.isEmpty()) {
            setSession(mData.get(0).uid);
        }
    }
}
