/*
 * Sends the name and password as request parameters; unlike UserLoginPage, it adds no parsing of
 * its own.
 */
package cn.soltetro.protocol;

import android.os.Handler;

/** 邮箱注册（成功 340，失败 341） */
public class UserRegisterPage extends BaseProtocolPage {

    public UserRegisterPage(Handler handler) {
        super("user/register", 340, null, handler, null, false);
    }

    public void refresh(String name, String pwd) {
        request(null, "name", name, "pwd", pwd);
    }
}
