/*
 * Posts the given data's fields to music/details and parses the data object, not an array, into a
 * MusicData. It uses its own codes: 2000 for ok, 2001 for failure and 2020 for an unchanged reply.
 */
package cn.soltetro.protocol;

import android.app.Activity;
import android.os.Handler;

import cn.soltetro.protocol.music.MusicData;
import cn.soltetro.protocol.music.UpMusicDetailData;

import com.google.gson.JsonObject;

/** 歌曲 msd 的详情：所属音乐与带播放地址的歌曲列表 */
public class MusicDetailsProtocol extends BaseProtocolPage {
    public MusicData mData;

    public MusicDetailsProtocol(Object tag, UpMusicDetailData data, Handler handler, Activity activity, boolean showWaitDialog) {
        super("music/details", 2000, 2001, 2020, tag, handler, activity, showWaitDialog);
    }

    public void refresh(UpMusicDetailData data) {
        request(data);
    }

    @Override
    protected void parse(JsonObject answer) {
        mData = get(answer, "data", MusicData.class);
    }
}
