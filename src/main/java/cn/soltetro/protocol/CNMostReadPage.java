/*
 * Posts the given data's fields to news/most_read with codes 10090 to 10092. Each ok answer
 * replaces datas with the parsed data array.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import com.google.gson.JsonObject;

import java.util.ArrayList;

/** 阅读最多的新闻，pno 页码，pse 每页条数 */
public class CNMostReadPage extends BaseProtocolPage {
    public ArrayList<CNMostReadPageData> datas = new ArrayList<>();

    public CNMostReadPage(Handler handler) {
        super("news/most_read", 10090, null, handler, null, true);
    }

    public void refresh(UpCNGetLiveListData data) {
        request(data);
    }

    @Override
    protected void parse(JsonObject answer) {
        datas = list(answer, CNMostReadPageData.class);
    }
}
