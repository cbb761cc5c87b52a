/*
 * Requests the recommend list with an UpRecommendTripleData and, unlike the DataListPage
 * subclasses, parses the answer's data member into one Result.
 */
package cn.soltetro.protocol;

import android.app.Activity;
import android.os.Handler;

import com.google.gson.JsonObject;

import java.util.ArrayList;

/** 推荐列表：rtp 为空时是直播电台，否则为该类推荐（rid 推荐对象）；条目按 type 解析（音乐、DJ……） */
public class RecommendTripleCNProtocol extends BaseProtocolPage {
    /**
     * Starts empty, so readers see no items before the first answer; each parse replaces the whole
     * object rather than its list.
     */
    public Result mData = new Result();

    public static class Result {
        public ArrayList<GeneralBaseData> dataList = new ArrayList<>();
    }

    public RecommendTripleCNProtocol(Object tag, UpRecommendTripleData data, Handler handler, Activity activity) {
        super("recommend/triple", 280, tag, handler, activity, true);
    }

    public void refresh(UpRecommendTripleData data) {
        request(data);
    }

    @Override
    protected void parse(JsonObject answer) {
        mData = get(answer, "data", Result.class);
    }
}
