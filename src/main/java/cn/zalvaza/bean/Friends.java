/*
 * Plain field holder with four public strings and no behaviour.
 */
package cn.zalvaza.bean;

/** 关注的 DJ，同步时以 JSON 上传 */
public class Friends {
    public String id;
    public String rtp;
    public String rid;
    public String fsv;
}
