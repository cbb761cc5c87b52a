/*
 * Entry item with type 10, which onClick opens as an album type list.
 */
package cn.soltetro.protocol;

/** 专辑分类页入口 */
public class AlbumTypeSbData extends GeneralBaseData {
    public AlbumTypeSbData() {
        type = 10;
    }
}
