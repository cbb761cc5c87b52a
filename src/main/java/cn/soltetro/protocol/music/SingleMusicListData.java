/*
 * A song list that keeps a reference to its album in music, alongside the inherited entries.
 */
package cn.soltetro.protocol.music;

import cn.soltetro.protocol.BaseListData;
import cn.soltetro.protocol.GeneralBaseData;

/** 歌曲播放列表，music 为所属的音乐专辑 */
public class SingleMusicListData extends BaseListData {
    public GeneralBaseData music;
}
