/*
 * An album detail request; paging starts at "1" and chapters default to descending.
 */
package cn.soltetro.protocol;

import java.io.Serializable;

/** 专辑详情请求：amd 专辑 id，csb 章节排序 (asc / desc) */
public class UploadAlbumData implements Serializable {
    public String amd;
    public String pno = "1";
    public String csb = "desc";
}
