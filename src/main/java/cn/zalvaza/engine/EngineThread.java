/*
 * Base for a downloader that runs on its own thread, turns a stream into AudioFrame objects and
 * hands them to playback through frameBuffer. The downloader fills the buffer with addFrame while
 * the player drains it with getFrame, and the shared stopped flag lets a full buffer stop holding
 * up the producer.
 */
package cn.zalvaza.engine;

import cn.soltetro.utils.PlaybackEngine;
import cn.zalvaza.bean.AudioFrame;

import java.util.ArrayDeque;

/**
 * 下载线程的基类: 下载并解析出音频帧, 放入frameBuffer供播放引擎取用
 */
public abstract class EngineThread implements Runnable {
    /** 缓冲帧数上限, 约20秒44.1kHz的AAC */
    public static final int MAX_FRAMES = 860;

    /**
     * FrameBuffer reads this inside its lock, and volatile lets it see a stop set from another
     * thread at its next 200 ms wake-up.
     */
    protected volatile boolean stopped = false;
    protected volatile boolean paused = false;
    protected PlaybackEngine engine;
    protected PlayEngineData engineData;
    protected final FrameBuffer frameBuffer = new FrameBuffer();

    public EngineThread(PlaybackEngine engine, PlayEngineData data) {
        this.engine = engine;
        this.engineData = data;
    }

    public abstract int getTotalSize();

    public abstract int getBufferedTime();

    public abstract boolean isStopped();

    public abstract void seek(double ratio);

    public abstract int getBufferedBytes();

    public abstract void pause();

    public abstract void resume();

    public abstract void stopDownload();

    public abstract int getThreadType();

    /** 取下一帧, 最多等待waitMs毫秒, 没有则返回null */
    public abstract AudioFrame getFrame(int waitMs);

    /**
     * 帧队列: 满时addFrame等待播放取走, 线程停止时不再等待
     */
    public class FrameBuffer {
        private final ArrayDeque<AudioFrame> frames = new ArrayDeque<AudioFrame>();

        public synchronized void addFrame(AudioFrame frame) {
            // Waits in 200 ms slices, so a stop ends the wait even without a notify; once stopped,
            // the frame is added beyond the limit.
            while (frames.size() >= MAX_FRAMES && !stopped) {
                waitQuietly(200);
            }
            frames.add(frame);
            notifyAll();
        }

        public synchronized AudioFrame getFrame(int waitMs) {
            // Waits at most once and only when empty, so an early wake-up with nothing queued
            // still returns null.
            if (frames.isEmpty() && waitMs > 0) {
                waitQuietly(waitMs);
            }
            AudioFrame frame = frames.poll();
            // Wakes a producer that is blocked on a full buffer.
            notifyAll();
            return frame;
        }

        public synchronized void clear() {
            frames.clear();
            notifyAll();
        }

        private void waitQuietly(long ms) {
            try {
                wait(ms);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
