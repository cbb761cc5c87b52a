/*
 * Posts id to news/detail with codes 10050 to 10052. Each ok answer replaces datas with the data
 * array parsed as news items.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import com.google.gson.JsonObject;

import java.util.ArrayList;

/** 新闻详情 */
public class CNGetNewsDetailPage extends BaseProtocolPage {
    public ArrayList<CNGetNewsDetailPageData> datas = new ArrayList<>();

    public CNGetNewsDetailPage(Handler handler) {
        super("news/detail", 10050, null, handler, null, true);
    }

    public void refresh(String id) {
        request(null, "id", id);
    }

    @Override
    protected void parse(JsonObject answer) {
        datas = list(answer, CNGetNewsDetailPageData.class);
    }
}
