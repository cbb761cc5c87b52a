/*
 * Album item. The constructor sets type 1, the value that classOf maps to this class and that
 * onClick opens as album details.
 */
package cn.soltetro.protocol;

import java.util.ArrayList;

public class AlbumData extends GeneralBaseData {
    public String introduction = "";
    public int chapters_count;
    public ArrayList<DjData> albumDJDataList = new ArrayList<>();
    /** 最近更新的章节（GetCriListPage）与其下一页 */
    public ArrayList<GeneralBaseData> mData = new ArrayList<>();
    public SearchMoreData moreData;

    public AlbumData() {
        type = 1;
    }
}
