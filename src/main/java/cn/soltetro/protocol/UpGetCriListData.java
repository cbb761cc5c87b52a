/*
 * A paged request; pno is text and starts at "1".
 */
package cn.soltetro.protocol;

import java.io.Serializable;

/** 地区最近更新请求：aid 分类 id */
public class UpGetCriListData implements Serializable {
    public String aid;
    public String pno = "1";
}
