/*
 * Sends content as a single form field without a wait dialog; an unchanged repeat reply arrives as
 * 362.
 */
package cn.soltetro.protocol;

import android.os.Handler;

/** 意见反馈（成功 360，失败 361），登录时带上用户 */
public class FeedbackPage extends BaseProtocolPage {

    public FeedbackPage(Handler handler) {
        super("feedback", 360, null, handler, null, false);
    }

    public void refresh(String content) {
        request(null, "content", content);
    }
}
