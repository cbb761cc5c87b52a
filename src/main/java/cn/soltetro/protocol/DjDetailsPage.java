/*
 * Posts id to dj/details with codes 240 to 242 and parses the data array into DjDetailsPageData
 * entries.
 */
package cn.soltetro.protocol;

import android.app.Activity;
import android.os.Handler;

/** DJ 详情 */
public class DjDetailsPage extends DataListPage<DjDetailsPageData> {

    public DjDetailsPage(Object tag, String id, Handler handler, Activity activity) {
        super(DjDetailsPageData.class, "dj/details", 240, tag, handler, activity, true);
    }

    public void refresh(String id) {
        request(null, "id", id);
    }
}
