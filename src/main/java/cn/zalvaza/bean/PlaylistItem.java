/*
 * Pairs a segment url with its length, which may be fractional.
 */
package cn.zalvaza.bean;

/**
 * m3u8播放列表中的一个分段
 */
public class PlaylistItem {
    public String url;
    /** 秒 */
    public double duration;
}
