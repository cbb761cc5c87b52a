/*
 * Posts an id to the given path and parses the data array into GeneralBaseData items of their
 * matching subclasses. Subclasses reuse it by passing another path and code.
 */
package cn.soltetro.protocol;

import android.app.Activity;
import android.os.Handler;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 分类 id 下的条目（子分类、电台、专辑……）。
 */
public class GeneralListPage extends DataListPage<GeneralBaseData> {

    /**
     * Always targets list, with codes 250, 251 and 252.
     */
    public GeneralListPage(Object tag, String id, Handler handler, Activity activity, boolean showWaitDialog) {
        this("list", 250, tag, handler, activity, showWaitDialog);
    }

    protected GeneralListPage(String path, int ok, Object tag, Handler handler, Activity activity, boolean showWaitDialog) {
        super(GeneralBaseData.class, path, ok, tag, handler, activity, showWaitDialog);
    }

    public void refresh(String id) {
        request(null, "id", id);
    }

    /** 不显示全部时只留下有直播地址的电台 */
    public static ArrayList<GeneralBaseData> getRadioListByShowAll(ArrayList<GeneralBaseData> list, boolean showAll) {
        // Returns the same list object when showing all or when the list is null. Otherwise it
        // returns a new list of the items whose url is non-empty.
        if (showAll || list == null) {
            return list;
        }
        ArrayList<GeneralBaseData> result = new ArrayList<>();
        for (GeneralBaseData data : list) {
            if (!TextUtils.isEmpty(data.url)) {
                result.add(data);
            }
        }
        return result;
    }
}
