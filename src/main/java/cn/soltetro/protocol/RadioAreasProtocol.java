/*
 * Loads areas and stations from radio/areas with codes 2520 to 2522, using the inherited refresh
 * that posts an id.
 */
package cn.soltetro.protocol;

import android.app.Activity;
import android.os.Handler;

/** 地区 id 下的地区与电台 */
public class RadioAreasProtocol extends GeneralListPage {

    public RadioAreasProtocol(Object tag, String id, Handler handler, Activity activity, boolean showWaitDialog) {
        super("radio/areas", 2520, tag, handler, activity, showWaitDialog);
    }
}
