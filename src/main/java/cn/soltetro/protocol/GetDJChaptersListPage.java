/*
 * Posts the given data's fields to dj/chapters with codes 2630 to 2632, with items typed through
 * classOf.
 */
package cn.soltetro.protocol;

import android.app.Activity;
import android.os.Handler;

/** DJ 的节目章节，分页 */
public class GetDJChaptersListPage extends GeneralListPage {

    public GetDJChaptersListPage(Object tag, UpDjChapterData data, Handler handler, Activity activity) {
        super("dj/chapters", 2630, tag, handler, activity, true);
    }

    public void refresh(UpDjChapterData data) {
        request(data);
    }
}
