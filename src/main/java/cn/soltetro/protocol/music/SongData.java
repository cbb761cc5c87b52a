/*
 * A song item whose constructor marks it with type 8.
 */
package cn.soltetro.protocol.music;

import cn.soltetro.protocol.GeneralBaseData;

/** 歌曲，url 为空时要先取音乐详情 */
public class SongData extends GeneralBaseData {
    public SongData() {
        type = 8;
    }
}
