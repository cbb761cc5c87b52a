/*
 * A paged album list request; pno is text and starts at "1".
 */
package cn.soltetro.protocol;

import java.io.Serializable;

/** 专辑列表请求：tid 专辑分类，ord 排序 (hot / new)，pno 页码 */
public class UpAlbumListData implements Serializable {
    public String tid;
    public String ord;
    public String pno = "1";
}
