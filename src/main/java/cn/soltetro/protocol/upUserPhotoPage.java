/*
 * Uploads an UpUserPhotoData request through refresh, which can also attach a new handler and
 * activity.
 */
package cn.soltetro.protocol;

import android.app.Activity;
import android.os.Handler;

/** 上传登录用户的头像 */
public class upUserPhotoPage extends BaseProtocolPage {

    public upUserPhotoPage(UpUserPhotoData data, Handler handler, Activity activity) {
        super("user/photo", 390, null, handler, activity, true);
    }

    /**
     * Each call registers the handler and switches activity only when one is given, so a null
     * activity keeps the previous one.
     */
    public void refresh(Object tag, UpUserPhotoData data, Handler handler, Activity activity) {
        addHandler(handler);
        if (activity != null) {
            this.activity = activity;
        }
        request(data);
    }
}
