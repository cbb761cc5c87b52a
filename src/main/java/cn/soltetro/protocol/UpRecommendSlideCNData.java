/*
 * One of the request objects that RecommendSlideProtocol.refresh accepts.
 */
package cn.soltetro.protocol;

import java.io.Serializable;

/** 轮播图请求，ctp 轮播位置 */
public class UpRecommendSlideCNData implements Serializable {
    public String ctp;
}
