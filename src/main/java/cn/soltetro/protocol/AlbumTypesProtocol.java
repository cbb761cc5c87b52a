/*
 * Loads album types from album/types with codes 2510 to 2512, through the inherited refresh that
 * posts an id.
 */
package cn.soltetro.protocol;

import android.app.Activity;
import android.os.Handler;

/** 专辑分类（首页的标签页） */
public class AlbumTypesProtocol extends GeneralListPage {

    public AlbumTypesProtocol(Object tag, String id, Handler handler, Activity activity, boolean showWaitDialog) {
        super("album/types", 2510, tag, handler, activity, showWaitDialog);
    }
}
