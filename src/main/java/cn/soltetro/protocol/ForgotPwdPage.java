/*
 * Sends name as a single form field without a wait dialog; an identical repeat reply arrives as
 * 352.
 */
package cn.soltetro.protocol;

import android.os.Handler;

/** 忘记密码：服务器向该邮箱发送重设密码的邮件（成功 350，失败 351） */
public class ForgotPwdPage extends BaseProtocolPage {

    public ForgotPwdPage(Handler handler) {
        super("user/forgot", 350, null, handler, null, false);
    }

    public void refresh(String name) {
        request(null, "name", name);
    }
}
