/*
 * An album item marked with type 7, with its song list attached in mData.
 */
package cn.soltetro.protocol.music;

import cn.soltetro.protocol.GeneralBaseData;

/** 音乐专辑，mData 为它的歌曲播放列表 */
public class MusicData extends GeneralBaseData {
    public SingleMusicListData mData;

    public MusicData() {
        type = 7;
    }
}
