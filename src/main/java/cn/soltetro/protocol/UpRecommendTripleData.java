/*
 * The recommend list request sent by RecommendTripleCNProtocol.refresh; pno is an int starting at
 * 1.
 */
package cn.soltetro.protocol;

import java.io.Serializable;

/** 推荐列表请求：rtp 推荐类型，rid 推荐对象 id */
public class UpRecommendTripleData implements Serializable {
    public String rtp;
    public String rid;
    public String name;
    public String resource_type;
    public int pno = 1;
}
