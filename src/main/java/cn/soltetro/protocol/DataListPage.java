/*
 * Each ok answer replaces mData with the data array read as T, and replaces moreData with the
 * moreData object. A list therefore holds only the latest page and does not accumulate. When data
 * is absent mData is empty rather than null, while moreData is null when absent.
 */
package cn.soltetro.protocol;

import android.app.Activity;
import android.os.Handler;

import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * 回答为条目列表的请求；分页的列表在 moreData.next_page 给出下一页，最后一页没有 moreData。
 */
public abstract class DataListPage<T> extends BaseProtocolPage {
    public ArrayList<T> mData = new ArrayList<>();
    public SearchMoreData moreData;
    private final Class<T> kind;

    protected DataListPage(Class<T> kind, String path, int ok, Object tag, Handler handler, Activity activity, boolean showWaitDialog) {
        super(path, ok, tag, handler, activity, showWaitDialog);
        this.kind = kind;
    }

    @Override
    protected void parse(JsonObject answer) {
        mData = list(answer, kind);
        moreData = get(answer, "moreData", SearchMoreData.class);
    }
}
