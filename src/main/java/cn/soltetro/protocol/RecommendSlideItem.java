/*
 * logo starts as empty text rather than null; data has no default.
 */
package cn.soltetro.protocol;

import java.io.Serializable;

/** 轮播图：图片与点击打开的条目 */
public class RecommendSlideItem implements Serializable {
    public String logo = "";
    public GeneralBaseData data;
}
