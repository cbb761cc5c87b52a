/*
 * Posts album list queries to album/list and reports 250, 251 or 252. refresh sends the given
 * data's fields, and items are typed through classOf.
 */
package cn.soltetro.protocol;

import android.app.Activity;
import android.os.Handler;

/** 专辑分类 tid 的专辑，按 ord 排序 (hot / new)，分页 */
public class AlbumListPage extends GeneralListPage {

    public AlbumListPage(Object tag, UpAlbumListData data, Handler handler, Activity activity, boolean showWaitDialog) {
        super("album/list", 250, tag, handler, activity, showWaitDialog);
    }

    public void refresh(UpAlbumListData data) {
        request(data);
    }
}
