/*
 * A carousel page that parses answers into RecommendSlideItem entries; refresh forwards whichever
 * request object it is given to request.
 */
package cn.soltetro.protocol;

import android.app.Activity;
import android.os.Handler;

/** 轮播图，请求为 UpRecommendSlideCNData 或 UpRecommendTripleData */
public class RecommendSlideProtocol extends DataListPage<RecommendSlideItem> {

    public RecommendSlideProtocol(Object tag, Object data, Handler handler, Activity activity) {
        super(RecommendSlideItem.class, "recommend/slide", 480, tag, handler, activity, true);
    }

    public void refresh(Object data) {
        request(data);
    }
}
