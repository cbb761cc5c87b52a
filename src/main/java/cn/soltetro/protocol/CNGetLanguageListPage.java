/*
 * Posts to languages with codes 10010 to 10012 and no activity. refresh sends no parameters other
 * than any session sid, and each ok answer replaces datas with the parsed data array.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import com.google.gson.JsonObject;

import java.util.ArrayList;

/** 可选的语言 */
public class CNGetLanguageListPage extends BaseProtocolPage {
    public ArrayList<CNGetLanguageListPageData> datas = new ArrayList<>();

    public CNGetLanguageListPage(Handler handler) {
        super("languages", 10010, null, handler, null, true);
    }

    public void refresh(String id) {
        request(null);
    }

    @Override
    protected void parse(JsonObject answer) {
        datas = list(answer, CNGetLanguageListPageData.class);
    }
}
