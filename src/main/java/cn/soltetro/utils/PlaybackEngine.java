/*
 * Plays one audio stream along one of two paths, chosen by the url. For m3u8 urls, one thread runs
 * HlsDownloadThread to produce frames. A second thread pulls those frames, feeds them to
 * MediaCodec and writes the decoded PCM into an AudioTrack that it opens on demand. Any other url
 * goes to MediaPlayer. Both paths report progress only through SendPlayState and SendPlayInfo,
 * which fall silent after stop. The caller's thread and the worker threads see each other's
 * changes through the volatile flags and the volatile track field.
 */
package cn.soltetro.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Handler;

import cn.zalvaza.bean.AudioFrame;
import cn.zalvaza.engine.EngineThread;
import cn.zalvaza.engine.HlsDownloadThread;
import cn.zalvaza.engine.PlayEngineData;

import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * 播放一路音频流: m3u8由HlsDownloadThread下载出ADTS帧, 经MediaCodec解码后写入AudioTrack;
 * 其他地址交给MediaPlayer. 状态以消息1000(arg1为1, arg2为状态)、信息以消息104(arg1类型, arg2值)
 * 发给handler, obj为本引擎.
 */
public class PlaybackEngine {
    public static final int MSG_STATE = 1000;
    public static final int MSG_INFO = 104;
    /** 状态: 连接中、缓冲中、播放中、播放结束、流出错(重试中)、解码出错 */
    public static final int STATE_CONNECTING = 1, STATE_BUFFERING = 2, STATE_PLAYING = 3, STATE_ENDED = 6,
            STATE_STREAM_ERROR = -1, STATE_DECODE_ERROR = -3;
    /** 信息类型: 1 重连等待秒数、2 已下载字节数 */
    public static final int INFO_CAPACITY = 2;
    private static final String AAC = "audio/mp4a-latm";
    /**
     * Indexed by the ADTS sampling frequency index, so index 4 gives 44100 Hz. openCodec and drain
     * clamp larger indices to the last entry.
     */
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    public boolean isSeeked;
    public int aac_frameLen;
    /**
     * Sampling frequency index that openCodec and drain use to choose the rate; nothing in this
     * class assigns it.
     */
    public int aacSample_Index;
    public int nChannels;
    /**
     * Channel count for the decoder and for the fallback track. openCodec uses 2 when this is 0 or
     * less.
     */
    public int nChannels_decoder;
    public int m_audioMode;
    public int m_capacity;
    /** 列表总时长(秒) */
    public int demandWholeTime;
    public final HeartPara heartPara = new HeartPara();

    private final Handler handler;
    /**
     * These flags are volatile because the caller's thread writes them and the worker threads read
     * them.
     */
    private volatile boolean stopped, paused, downloadDone;
    /**
     * Holds the last state sent. decode compares against it so PLAYING and BUFFERING are not sent
     * repeatedly.
     */
    private volatile int state;
    private volatile AudioTrack track;
    private EngineThread download;
    private MediaPlayer player;
    /**
     * Stays 0 until the first capacity message, so the first call always sends.
     */
    private long capacitySentAt;

    /** 心跳上报的流参数 */
    public static class HeartPara {
        public String realUrl;
        public String container;
        public String audio_Content;
    }

    public PlaybackEngine(Handler handler) {
        this.handler = handler;
    }

    public void play(String url) {
        // The check ignores case, so ".M3U8" also takes the HLS path. A null url goes to
        // MediaPlayer.
        if (url != null && url.toLowerCase(Locale.US).contains(".m3u8")) {
            PlayEngineData data = new PlayEngineData();
            data.url = url;
            download = new HlsDownloadThread(this, data);
            new Thread("hls-download") {
                @Override
                public void run() {
                    download.run();
                    // Set only after run returns, so decode treats a missing frame as the end of
                    // the stream only once the downloader has finished.
                    downloadDone = true;
                }
            }.start();
            new Thread("aac-decode") {
                @Override
                public void run() {
                    decode();
                }
            }.start();
        } else {
            playWithMediaPlayer(url);
        }
    }

    public void pause() {
        paused = true;
        // A playing MediaPlayer is paused here. A player still preparing is paused by onPrepared,
        // which reads the flag.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        // The field is read into a local once because the decode thread may replace it or set it
        // to null at the same time.
        AudioTrack t = track;
        if (t != null) {
            t.pause();
        }
    }

    public void resume() {
        paused = false;
        if (player != null) {
            player.start();
        }
        AudioTrack t = track;
        if (t != null) {
            t.play();
        }
    }

    public void stop() {
        // Set first so the worker loops exit and no further messages reach the handler.
        stopped = true;
        if (download != null) {
            download.stopDownload();
        }
        if (player != null) {
            player.release();
            player = null;
        }
        AudioTrack t = track;
        if (t != null) {
            // The track is only stopped here; the decode thread releases it when its loop ends.
            t.stop();
        }
    }

    private void playWithMediaPlayer(String url) {
        SendPlayState(STATE_CONNECTING);
        player = new MediaPlayer();
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts only if stop has not been called meanwhile. A pause that
                    // arrived during preparation pauses right after start, and PLAYING is still
                    // reported.
                    if (!stopped) {
                        mp.start();
                        if (paused) {
                            mp.pause();
                        }
                        SendPlayState(STATE_PLAYING);
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    SendPlayState(STATE_ENDED);
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    SendPlayState(STATE_STREAM_ERROR);
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            player.setDataSource(url);
            // prepareAsync returns at once; onPrepared starts playback later.
            player.prepareAsync();
        } catch (Exception e) {
            LogUtils.exception(e);
            SendPlayState(STATE_STREAM_ERROR);
        }
    }

    /** 取帧、解码、写入AudioTrack, 直到停止或最后一帧 */
    private void decode() {
        CommUtils.prepareThread();
        MediaCodec codec = null;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {
            while (!stopped) {
                if (paused) {
                    // While paused, frames stay with the downloader and the loop checks again
                    // every 100 ms.
                    Thread.sleep(100);
                    continue;
                }
                AudioFrame frame = download.getFrame(500);
                // With no frame, the stream has ended if the download thread has finished.
                // Otherwise BUFFERING is reported, only when coming from PLAYING, and the loop
                // retries.
                if (frame == null) {
                    if (downloadDone) {
                        SendPlayState(STATE_ENDED);
                        break;
                    }
                    if (state == STATE_PLAYING) {
                        SendPlayState(STATE_BUFFERING);
                    }
                    continue;
                }
                if (codec == null) {
                    // The codec is created at the first frame, so aacSample_Index and
                    // nChannels_decoder are read then, not when play is called.
                    codec = openCodec();
                }
                int in;
                // Each attempt waits up to 10 ms, since the timeout is in microseconds. Output is
                // drained between attempts because a decoder with full output buffers may free no
                // input buffer.
                while ((in = codec.dequeueInputBuffer(10000)) < 0 && !stopped) {
                    drain(codec, info);
                }
                // The index is still negative here only when stop arrived during the wait.
                if (in < 0) {
                    break;
                }
                // data从帧头第7个字节起, 跳过它即是原始AAC帧
                int start = frame.offset + 1;
                int size = frame.data.length - start;
                ByteBuffer input = codec.getInputBuffer(in);
                input.clear();
                input.put(frame.data, start, size);
                // Every frame gets presentation time 0; the track receives output in the order the
                // codec returns it.
                codec.queueInputBuffer(in, 0, size, 0, 0);
                drain(codec, info);
                // After each queued frame, PLAYING is sent once when coming from any other state,
                // unless playback is paused.
                if (state != STATE_PLAYING && !paused) {
                    SendPlayState(STATE_PLAYING);
                }
                if (frame.isLast) {
                    SendPlayState(STATE_ENDED);
                    break;
                }
            }
        } catch (Exception e) {
            LogUtils.exception(e);
            // Any failure, including codec creation, ends the loop and reports STATE_DECODE_ERROR.
            SendPlayState(STATE_DECODE_ERROR);
        } finally {
            if (codec != null) {
                codec.release();
            }
            // The codec and track are freed on every exit path. Setting track to null keeps pause,
            // resume and stop away from a released track.
            if (track != null) {
                track.release();
                track = null;
            }
        }
    }

    private MediaCodec openCodec() throws Exception {
        // For example, index 4 with 2 channels configures a 44100 Hz stereo decoder. Index 20
        // would be clamped to 12, which is 7350 Hz.
        int index = Math.min(aacSample_Index, SAMPLE_RATES.length - 1);
        int channels = nChannels_decoder > 0 ? nChannels_decoder : 2;
        MediaFormat format = MediaFormat.createAudioFormat(AAC, SAMPLE_RATES[index], channels);
        // AudioSpecificConfig: AAC LC, 采样率序号, 声道配置
        format.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{
                (byte) (0x10 | (index >> 1)), (byte) (((index & 1) << 7) | (channels << 3))}));
        // With index 4 and 2 channels, the config bytes are 0x12 and 0x10. Object type 2 fills the
        // top five bits, followed by the four-bit index and the four-bit channel count.
        MediaCodec codec = MediaCodec.createDecoderByType(AAC);
        codec.configure(format, null, null, 0);
        codec.start();
        return codec;
    }

    private void drain(MediaCodec codec, MediaCodec.BufferInfo info) {
        int out;
        // A zero timeout drains everything already decoded and stops at INFO_TRY_AGAIN_LATER.
        // Other negative codes are skipped.
        while ((out = codec.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat format = codec.getOutputFormat();
                // A format change reopens the track with the decoder's actual rate and channel
                // count, which may differ from the configured values.
                openTrack(format.getInteger(MediaFormat.KEY_SAMPLE_RATE), format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
            } else if (out >= 0) {
                if (track == null) {
                    // Output that arrives before any format change gets a track built from the
                    // configured index and channel count.
                    openTrack(SAMPLE_RATES[Math.min(aacSample_Index, SAMPLE_RATES.length - 1)], nChannels_decoder);
                }
                ByteBuffer pcm = codec.getOutputBuffer(out);
                pcm.position(info.offset);
                pcm.limit(info.offset + info.size);
                // The blocking write holds the decode thread until the track accepts the PCM,
                // which paces decoding to playback speed.
                track.write(pcm, info.size, AudioTrack.WRITE_BLOCKING);
                codec.releaseOutputBuffer(out, false);
            }
        }
    }

    private void openTrack(int rate, int channels) {
        if (track != null) {
            track.release();
        }
        // Only a count of 1 selects mono; every other count, including 0, gets stereo.
        int mask = channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        // The buffer is at least 8192 bytes, even when the platform minimum is smaller.
        int size = Math.max(AudioTrack.getMinBufferSize(rate, mask, AudioFormat.ENCODING_PCM_16BIT), 8192);
        AudioTrack t = new AudioTrack(AudioManager.STREAM_MUSIC, rate, mask, AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
        t.play();
        // A track opened while paused starts paused, so it stays silent.
        if (paused) {
            t.pause();
        }
        // The track is published only after setup, so other threads never see a half-built track.
        track = t;
    }

    public void SendPlayState(int newState) {
        if (!stopped) {
            // After stop, nothing is sent and state keeps its last value.
            state = newState;
            // arg1 is always 1. obj is this engine, so the handler can tell engines apart.
            handler.obtainMessage(MSG_STATE, 1, newState, this).sendToTarget();
        }
    }

    public void SendPlayInfo(int type, int value) {
        if (!stopped) {
            handler.obtainMessage(MSG_INFO, type, value, this).sendToTarget();
        }
    }

    /** 已下载字节数, 每秒最多发送一次 */
    public void sendCapacityToUI(int capacity) {
        long now = System.currentTimeMillis();
        // For example, calls 0.3 s and 0.8 s after a send are dropped, and a call at 1.0 s goes
        // out.
        if (now - capacitySentAt >= 1000) {
            capacitySentAt = now;
            SendPlayInfo(INFO_CAPACITY, capacity);
        }
    }

    /** ID3标签总长度: 10字节头 + 同步安全整数表示的长度 (+ 10字节尾); header为"ID3"之后的7个字节 */
    public int GetTagLenFromFile(byte[] header) {
        // Each size byte holds 7 bits, so the bytes 0x00 0x00 0x02 0x01 give (2 << 7) | 1 = 257.
        int size = ((header[3] & 0x7f) << 21) | ((header[4] & 0x7f) << 14) | ((header[5] & 0x7f) << 7) | (header[6] & 0x7f);
        // Adding the 10-byte header to 257 gives 267, or 277 when flag bit 0x10 adds the 10-byte
        // footer.
        return 10 + size + ((header[2] & 0x10) != 0 ? 10 : 0);
    }
}
