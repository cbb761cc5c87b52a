/*
 * Posts the given data's fields to cri/last with codes 2300 to 2302 and parses the data array as
 * AlbumData entries.
 */
package cn.soltetro.protocol;

import android.app.Activity;
import android.os.Handler;

/** 地区 aid 最近更新的专辑，带一页最新章节 */
public class GetCriListPage extends DataListPage<AlbumData> {

    public GetCriListPage(Object tag, UpGetCriListData data, Handler handler, Activity activity, boolean showWaitDialog) {
        super(AlbumData.class, "cri/last", 2300, tag, handler, activity, showWaitDialog);
    }

    public void refresh(UpGetCriListData data) {
        request(data);
    }
}
