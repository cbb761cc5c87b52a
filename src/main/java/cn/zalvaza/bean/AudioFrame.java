/*
 * Holds one frame's bytes with an offset and an end-of-playlist flag; PlaybackEngine.decode
 * consumes it.
 */
package cn.zalvaza.bean;

/**
 * 一帧ADTS AAC音频: data从帧头第7个字节起
 */
public class AudioFrame {
    public byte[] data;
    public int offset;
    /** 播放列表最后一帧 */
    public boolean isLast;
}
