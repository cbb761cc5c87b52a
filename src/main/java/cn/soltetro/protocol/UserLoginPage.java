/*
 * Sends the name and password as request parameters and parses the answer into UserLoginData
 * entries.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import com.google.gson.JsonObject;

import java.util.ArrayList;

/** 邮箱登录，成功后保存会话 */
public class UserLoginPage extends BaseProtocolPage {
    public ArrayList<UserLoginData> datas = new ArrayList<>();

    public UserLoginPage(Handler handler) {
        super("user/login", 32510, null, handler, null, true);
    }

    public void refresh(String name, String pwd) {
        request(null, "name", name, "pwd", pwd);
    }

    @Override
    protected void parse(JsonObject answer) {
        // Each answer replaces datas; only the first entry's uid becomes the session, and an empty
        // list leaves the session unchanged.
        datas = list(answer, UserLoginData.class);
        if (!datas.isEmpty()) {
            setSession(datas.get(0).uid);
        }
    }
}
