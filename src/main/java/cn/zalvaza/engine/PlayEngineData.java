/*
 * Parameters for a download thread: the stream address and how playlists are parsed.
 */
package cn.zalvaza.engine;

/**
 * 下载线程的播放参数
 */
public class PlayEngineData {
    public String url;
    /** 在后台线程中解析m3u8列表 */
    public boolean parsePlaylistAsync;
}
