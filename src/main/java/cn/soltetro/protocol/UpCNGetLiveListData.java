/*
 * A paged request: pno is an int starting at 1, and pse is text defaulting to "20".
 */
package cn.soltetro.protocol;

import java.io.Serializable;

/** 分页请求：pno 页码，pse 每页条数 */
public class UpCNGetLiveListData implements Serializable {
    public int pno = 1;
    public String pse = "20";
}
