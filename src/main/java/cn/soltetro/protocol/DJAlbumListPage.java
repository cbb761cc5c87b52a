/*
 * Posts the given data's fields to dj/albums with codes 230 to 232, with the wait dialog enabled.
 */
package cn.soltetro.protocol;

import android.app.Activity;
import android.os.Handler;

/** DJ 主持的专辑 */
public class DJAlbumListPage extends GeneralListPage {

    public DJAlbumListPage(Object tag, UpDjAlbumData data, Handler handler, Activity activity) {
        super("dj/albums", 230, tag, handler, activity, true);
    }

    public void refresh(UpDjAlbumData data) {
        request(data);
    }
}
