/*
 * News item with type 9, so classOf parses it into this class and onClick opens it as news.
 */
package cn.soltetro.protocol;

/**
 * 新闻：url 为头图，this_time 为毫秒时间，content 为 HTML。
 */
public class CNGetNewsDetailPageData extends GeneralBaseData {
    public String title = "";
    public String position = "";
    public String this_time = "0";
    public String content = "";

    public CNGetNewsDetailPageData() {
        type = 9;
    }
}
