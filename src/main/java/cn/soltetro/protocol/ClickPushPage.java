/*
 * Posts the given data's fields to push/click with codes 3410 to 3412 and never shows a wait
 * dialog.
 */
package cn.soltetro.protocol;

import android.app.Activity;
import android.os.Handler;

/** 统计推送的点击 */
public class ClickPushPage extends BaseProtocolPage {

    public ClickPushPage(UpClickPushData data, Handler handler, Activity activity) {
        super("push/click", 3410, null, handler, activity, false);
    }

    public void refresh(UpClickPushData data) {
        request(data);
    }
}
