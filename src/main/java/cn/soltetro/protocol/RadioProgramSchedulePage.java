/*
 * Fetches one radio's schedule as RadioDetailsPageData and flattens the first result's list into
 * ProgramData entries for playback.
 */
package cn.soltetro.protocol;

import android.app.Activity;
import android.os.Handler;

import java.util.ArrayList;

/** 电台 rid 当天的节目单 */
public class RadioProgramSchedulePage extends DataListPage<RadioDetailsPageData> {

    public RadioProgramSchedulePage(Object tag, String rid, Handler handler, Activity activity) {
        super(RadioDetailsPageData.class, "schedule", 2530, tag, handler, activity, false);
    }

    public void refresh(String rid) {
        // Sends rid under the key "rid", with no request object.
        request(null, "rid", rid);
    }

    /** 第一个电台的节目 */
    public ArrayList<ProgramData> getProgramList() {
        // Returns a new list, so callers may change it without touching mData; it is empty when no
        // answer is loaded, and every entry is cast to ProgramData.
        ArrayList<ProgramData> programs = new ArrayList<>();
        if (!mData.isEmpty()) {
            for (GeneralBaseData data : mData.get(0).mList) {
                programs.add((ProgramData) data);
            }
        }
        return programs;
    }
}
