/*
 * Posts to album/details and parses the data array into AlbumDetailsPageData entries, reporting
 * 200, 201 or 202. refresh sends the fields of the given data as form parameters.
 */
package cn.soltetro.protocol;

import android.app.Activity;
import android.os.Handler;

/** 专辑与它的一页章节（amd 专辑，csb 排序，pno 页码） */
public class AlbumDetailsPage extends DataListPage<AlbumDetailsPageData> {

    public AlbumDetailsPage(Object tag, UploadAlbumData data, Handler handler, Activity activity, boolean showWaitDialog) {
        super(AlbumDetailsPageData.class, "album/details", 200, tag, handler, activity, showWaitDialog);
    }

    public void refresh(UploadAlbumData data) {
        request(data);
    }
}
