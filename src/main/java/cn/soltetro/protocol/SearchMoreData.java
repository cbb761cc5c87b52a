/*
 * A row marked with layout type 34 whose equality also compares title.
 */
package cn.soltetro.protocol;

import java.util.Objects;

/**
 * “加载更多”行（布局 34）；服务器回答里的 moreData 带下一页页码 next_page，最后一页没有 moreData。
 */
public class SearchMoreData extends RecomBaseData {
    public String title = "";
    public String next_page;

    public SearchMoreData() {
        type = 34;
    }

    @Override
    public boolean equals(Object o) {
        // hashCode stays inherited from type, and it remains consistent because equal rows share a
        // type.
        return super.equals(o) && Objects.equals(title, ((SearchMoreData) o).title);
    }
}
