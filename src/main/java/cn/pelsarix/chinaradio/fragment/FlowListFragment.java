/*
 * Creates a RecommendTripleListFragment with no banner header. The list request's rtp becomes
 * "flow" unless the caller already set one; the passed object itself is modified.
 */
package cn.pelsarix.chinaradio.fragment;

import cn.soltetro.protocol.UpRecommendTripleData;

/**
 * 信息流：rtp 为 "flow" 的推荐列表
 */
public class FlowListFragment extends RecommendTripleListFragment {
    public static FlowListFragment newInstance(UpRecommendTripleData data) {
        if (data.rtp == null) {
            data.rtp = "flow";
        }
        return withArguments(new FlowListFragment(), null, data);
    }
}
