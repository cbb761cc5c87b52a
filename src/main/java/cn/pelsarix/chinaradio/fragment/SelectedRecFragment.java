/*
 * Preconfigures the recommendation list with an UpRecommendTripleData whose rtp is "selected",
 * passing that same object as both data arguments of withArguments.
 */
package cn.pelsarix.chinaradio.fragment;

import cn.soltetro.protocol.UpRecommendTripleData;

/**
 * 精选（侧栏第 1 项）：rtp 为 "selected" 的推荐列表与它的轮播图
 */
public class SelectedRecFragment extends RecommendTripleListFragment {
    public SelectedRecFragment() {
        UpRecommendTripleData data = new UpRecommendTripleData();
        data.rtp = "selected";
        withArguments(this, data, data);
    }
}
