/*
 * A chapter page that inherits playlist entries and play position, and adds its album and
 * next-page info.
 */
package cn.soltetro.protocol;

/** 专辑的一页章节 */
public class AlbumChaptersListData extends BaseListData {
    public AlbumData album;
    public SearchMoreData moreData;
}
