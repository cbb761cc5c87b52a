/*
 * Streams HLS audio: each pass of the run loop fetches the playlist at engineData.url, merges its
 * segment URIs and #EXTINF durations into the static segments list, then downloads the segments in
 * order and cuts their bytes into ADTS AAC frames that go to frameBuffer for getFrame callers. The
 * playlist is parsed either inline or on a helper thread that shares playlistReader, segments and
 * waitLock with the download loop. A seek ratio set before a pass becomes a time offset used to
 * skip whole segments and then frames. Failures wait on a doubling retry delay driven by
 * retryCount, which seek, pause, resume and a successful playlist response reset.
 */
package cn.zalvaza.engine;

import android.text.TextUtils;

import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.LogUtils;
import cn.soltetro.utils.ObjectStorage;
import cn.soltetro.utils.PlaybackEngine;
import cn.zalvaza.bean.AudioFrame;
import cn.zalvaza.bean.PlaylistItem;
import cn.zalvaza.utils.Base64Encoder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Vector;

/**
 * m3u8文件下载线程
 *
 */
public class HlsDownloadThread extends EngineThread {
    /**
     * Static, so the list outlives a single thread: the constructor keeps it after a seek and
     * replaces it otherwise. Vector's synchronized methods let the parser thread append while the
     * download loop calls size() and get().
     */
    public static Vector<PlaylistItem> segments = new Vector<PlaylistItem>();
    private final static int CONNECT_TIMEOUT = 5000;
    private final static int READ_TIMEOUT = 5000;
    /**
     * Static and set by both the inline and the background parser; true means the last parsed
     * playlist held #EXT-X-ENDLIST. This decides whether a pass restarts at segment 0, whether the
     * final frame is marked as last, and whether downloadRange returns 2 instead of 3.
     */
    private static boolean endListReached = false;
    /**
     * In seconds; caps the delay computed in waitRetryDelay.
     */
    private final static int MAX_RETRY_DELAY = 30;// 最多等待30秒
    /**
     * Exponent of the next retry delay; it grows by one per wait until it reaches 5.
     */
    int retryCount = 0;
    /**
     * Index in segments where the next pass starts; for a live list it carries over between
     * passes, so segments already downloaded are not fetched again.
     */
    private int segmentIndex = 0;
    /**
     * Fraction of the total duration to jump to; -1 until a seek, and any value of 0 or below
     * skips no segments.
     */
    private double seekRatio = -1;
    /**
     * Written by downloadRange and read by the background parser thread when parsePlaylistAsync is
     * set.
     */
    private BufferedReader
            playlistReader = null;

    private Progress progress;
    /**
     * 0 until the first frame header has supplied channels and sample index; while it is 0 the
     * container fields are also set on each segment response.
     */
    private int audioParamsSet;
    /**
     * Monitor the background parser wakes through ObjectStorage, so downloadRange can stop waiting
     * before its 2000 ms limit.
     */
    private Object waitLock;

    @Override
    public int getTotalSize() {
        // The constructor sets totalSize to -1 and this class never assigns it another value, so
        // callers here read -1.
        return progress.totalSize;
    }


    /**
     * getProgress divides offset by totalSize only when totalSize is positive; -1 is the value the
     * constructor sets.
     */
    public static class Progress {
        public int offset = 0;
        public int totalSize = -1;
    }

    @Override
    public int getBufferedTime() {
        return 0;
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    @Override
    public void seek(double ratio) {
        // The next call to downloadRange reads seekRatio to choose the segment and frame to start
        // from.
        this.seekRatio = ratio;
        progress.offset = (int) (getTotalSize() * ratio);
        // A seek starts a fresh retry sequence at the 1 s delay.
        retryCount = 0;
        // Frames queued for the old position are dropped, so getFrame does not return them after
        // the jump.
        frameBuffer.clear();
    }

    @Override
    public int getBufferedBytes() {
        return 0;
    }

    public double getProgress() {
        // While totalSize is not positive, as it is after construction, the seek ratio itself is
        // reported, which is -1 before any seek.
        return (progress.totalSize > 0) ? progress.offset / progress.totalSize : seekRatio;
    }

    public void setSeekRatio(double ratio) {
        // Unlike seek, this leaves the offset, the retry count and the buffered frames untouched.
        this.seekRatio = ratio;
    }

    /**
     * 暂停播放
     */
    @Override
    public void pause() {
        paused = true;
        // Resets the backoff, so the next failure waits 1 s again.
        retryCount = 0;
    }

    /**
     * 继续播放
     */
    @Override
    public void resume() {
        paused = false;
        // As in pause, the next retry delay starts again at 1 s.
        retryCount = 0;
    }

    @Override
    public void stopDownload() {
        // The run loop, the segment loop, the frame loop and waitRetryDelay all check stopped, so
        // the thread ends once the current blocking read or 500 ms sleep returns.
        stopped = true;
    }

    @Override
    public int getThreadType() {
        return 1;
    }

    @Override
    public synchronized AudioFrame getFrame(int waitMs) {
        // Hands the caller's waitMs to frameBuffer; synchronized, so concurrent callers take
        // frames one at a time.
        return frameBuffer.getFrame(waitMs);
    }


    // ---------------------------Log----------------------------
    /**
     * 内部日志调用
     *
     * @param msg
     */
    private void log(String msg) {
    }

    // ---------------------------Log----------------------------
    public HlsDownloadThread(PlaybackEngine playbackEngine,
                             PlayEngineData data) {
        super(playbackEngine, data);
        // Without a seek, any list left by an earlier thread is cleared and replaced. After a seek
        // the list is kept, so the background parser can skip reparsing and go straight to the
        // jump.
        if (!playbackEngine.isSeeked) {
            LogUtils.info("hls 清空原有的列表");
            if (segments != null) {
                segments.clear();
            }
            segments = new Vector<PlaylistItem>();
        }


        progress = new Progress();
        progress.offset = 0;
        progress.totalSize = -1;
        audioParamsSet = 0;
        waitLock = new Object();
        // Reset so that the first frame parsed by this thread stores its body length here.
        playbackEngine.aac_frameLen = 0;
    }


    @Override
    public void run() {
        log("DownloadHlsData run begin " + this);
        CommUtils.prepareThread();
        while (!stopped) {
            // The heartbeat URL is updated at the start of every pass, so it follows
            // engineData.url if that changes between passes.
            engine.heartPara.realUrl = engineData.url;

            // A 0 after an error has already waited in waitRetryDelay, so the loop fetches the
            // playlist again at once.
            int nextState = runOnce();

            // Only a return of 2, meaning an ended playlist that has been fully read, stops the
            // loop. The results 0 and 3 fetch the playlist again, 3 (a live list) after a second.
            if (nextState == 1) {

            } else if (nextState == 2) { // EOF
                break;
            } else if (nextState == 3) {
                // An interrupt during this pause ends the thread rather than being swallowed.
                try { Thread.sleep(1000); } catch (InterruptedException e) { break; }
            }
        }
        log("DownloadMp3Thread run end " + this);
    }

    /**
     * 下载一次
     *
     * @return
     */
    private int runOnce() {
        return downloadRange();
    }

    //0 出错或无数据,2 播放列表已结束,3 分段已下载完但列表未结束
    private int downloadRange() {
        // Shared by the playlist request and every segment request; each new segment disconnects
        // the previous connection, and the finally block disconnects the last one.
        HttpURLConnection urlConn = null;

        try {
            log("GetHttpDataRange s: " + engineData.url + " rangeStart: " + progress.offset);

            // demandWholeTime is set from the playlist durations below, so the connecting state is
            // sent only until a playlist with a positive total has been parsed.
            if (engine.demandWholeTime <= 0) {// 回放不再发送信号
                engine.SendPlayState(PlaybackEngine.STATE_CONNECTING);
            }

            InputStream input = null;
            LogUtils.info("hls url = " + engineData.url);
            URL url = new URL(engineData.url);
            if (!ProxySettings.isProxyEnabled()) {
                urlConn = (HttpURLConnection) url.openConnection();
            } else {
                urlConn = (HttpURLConnection) url
                        .openConnection(new Proxy(Proxy.Type.HTTP,
                                new InetSocketAddress(ProxySettings.host, ProxySettings.port)));
                // Proxy credentials go out as HTTP Basic auth, Base64-encoded from the platform
                // default charset bytes.
                urlConn.setRequestProperty("Proxy-Authorization", "Basic " + Base64Encoder.encode(ProxySettings.credentials.getBytes()));

            }
            LogUtils.info("hls 连接成功");
            // openConnection does not connect yet; these timeouts take effect from
            // getResponseCode, which sends the request.
            urlConn.setConnectTimeout(CONNECT_TIMEOUT);
            urlConn.setReadTimeout(READ_TIMEOUT);
            LogUtils.info("hls 设置超时成功");
            int code = urlConn.getResponseCode();
            LogUtils.info("hls code: = " + code);
            // Any other status, redirects included, goes to the retry delay, and the method
            // returns 0.
            if (code == HttpURLConnection.HTTP_PARTIAL || code == HttpURLConnection.HTTP_OK) {
                // A successful playlist response restarts the backoff at 1 s.
                retryCount = 0;
                // 返回的响应消息中会有总的大小,也就是字节数组长度
                int rangeSize = 0;

                String contentRange = urlConn.getHeaderField("Content-Range");
                if (!TextUtils.isEmpty(contentRange)) {
                    // For a header such as "bytes 0-999/1000", the part after the slash gives
                    // 1000.
                    String[] range = contentRange.split("/");
                    if (range.length >= 2) {
                        rangeSize = CommUtils.stringToInt(range[1]);
                        log("Content-Range rangeSize: " + rangeSize);
                    }
                } else {
                    // getContentLength returns -1 when the length is unknown, and readFully then
                    // reads to the end of the stream.
                    rangeSize = urlConn.getContentLength();
                    log("getContentLength rangeSize: " + rangeSize);
                }

                // With no length header (-1, e.g. a chunked answer), the playlist is read to the end
                // of the stream. An empty answer (0) is not parsed, and 0 is returned without the
                // retry delay.
                if (rangeSize != 0) {
                    input = urlConn.getInputStream();
                    // The whole playlist body is buffered before parsing, so the connection can be
                    // closed before any segment is fetched.
                    byte[] buffer = readFully(input, rangeSize);
                    // The bytes are decoded and re-encoded with the platform default charset
                    // before the reader sees them.
                    String data = new String(buffer);
                    ByteArrayInputStream stringInputStream = new ByteArrayInputStream(data.getBytes());
                    InputStreamReader streamReader = new InputStreamReader(stringInputStream);
                    playlistReader = new BufferedReader(streamReader);
                    if (urlConn != null) {
                        urlConn.disconnect();
                    }

                    input.close();


                    if (!engineData.parsePlaylistAsync) {
                        // Reset on each fetch, so the flag reflects only this playlist body.
                        endListReached = false;
                        double segmentDuration = 0;
                        double tmpDuration = 0;
                        String line;
                        // Any line containing # anywhere counts as a tag. Every other line, a
                        // blank one included, is taken as a segment URI, and blank entries are
                        // later skipped by the download loop.
                        while ((line = playlistReader.readLine()) != null) {
                            if (line.indexOf("#") >= 0) {
                                if (CommUtils.startsWith(line, "#EXTINF")) {
                                    // The duration runs from after the colon to the comma; a title
                                    // may follow the comma. For example, "#EXTINF:10.0,News" gives
                                    // 10.0.
                                    segmentDuration = CommUtils.parseDouble(line.substring(line.indexOf(":") + 1).split(",")[0]);
                                    // tmpDuration sums every #EXTINF, including those for URIs
                                    // already in the list, so it covers the whole current
                                    // playlist.
                                    tmpDuration += segmentDuration;
                                }
                                if (CommUtils.startsWith(line, "#EXT-X-ENDLIST")) {
                                    // End of playlist was reached
                                    endListReached = true;
                                    LogUtils.info("hls purePlayback =" + endListReached);
                                }
                            } else {
                                // A URI already in segments, per PlaylistUtils.contains, is not
                                // added again; this is how a reloaded live playlist only appends
                                // its new segments.
                                if (!PlaylistUtils.contains(
                                        line, segments)) {
                                    PlaylistItem item = new PlaylistItem();
                                    item.url = line;
                                    // Each URI takes the duration of the latest #EXTINF before it.
                                    item.duration = segmentDuration;
                                    //m3u 8 中顺序保持
                                    segments.addElement(item);
                                }
                            }
                        }
                        // Truncated to whole seconds; for example 10.0 + 9.6 + 4.8 = 24.4 gives
                        // 24.
                        engine.demandWholeTime = (int) tmpDuration;

                    } else {
                        // Parsing on a separate thread lets downloading start before the whole
                        // list has been read.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    String line;
                                    double segmentDuration = 0;
                                    double tmpDuration = 0;
                                    // After a seek, the list kept by the constructor is reused and
                                    // demandWholeTime keeps its earlier value, so parsing is
                                    // skipped.
                                    if (!engine.isSeeked) {
                                        endListReached = false;
                                        while ((line = playlistReader.readLine()) != null) {
                                            if (line.indexOf("#") >= 0) {
                                                if (CommUtils.startsWith(line, "#EXTINF")) {
                                                    segmentDuration = CommUtils.parseDouble(line.substring(line.indexOf(":") + 1).split(",")[0]);
                                                    tmpDuration += segmentDuration;
                                                }
                                                if (CommUtils.startsWith(line, "#EXT-X-ENDLIST")) {
                                                    // End of playlist was reached
                                                    endListReached = true;
                                                    LogUtils.info("hls purePlayback =" + endListReached);
                                                }
                                            } else {
                                                if (!PlaylistUtils.contains(
                                                        line, segments)) {
                                                    PlaylistItem item = new PlaylistItem();
                                                    item.url = line;
                                                    item.duration = segmentDuration;
                                                    //m3u 8 中顺序保持
                                                    segments.addElement(item);
                                                    // Once more than five entries exist, the waiting
                                                    // download thread is released early. Later entries
                                                    // keep arriving while it downloads, and the segment
                                                    // loop still sees them.
                                                    if (segments.size() > 5 && !engine.isSeeked) {
                                                        ObjectStorage.wakeUp(waitLock);
                                                    }
                                                }
                                            }
                                        }
                                        engine.demandWholeTime = (int) tmpDuration;
                                    } else {
                                        LogUtils.info("hls iM3uUrlItems size()" + segments.size() + " playbackEngine.demandWholeTime " + engine.demandWholeTime);
                                    }
                                    // Wakes the waiter in every completed case, including the seek
                                    // case where nothing was parsed.
                                    ObjectStorage.wakeUp(waitLock);
                                } catch (Exception e) {

                                }
                            }
                        }

                                .start();
                        if (!engine.isSeeked) {
                            LogUtils.info("hls begin wait ");
                            // Waits at most 2 s; if the parser is slower, downloading starts with
                            // whatever entries already exist. After a seek no wait is made.
                            ObjectStorage.waitFor(waitLock, 2000L);
                        }
                    }

                    // 如果是seek操作
                    int jumpTime = 0; // seek的时间
                    boolean seekPending = false; // 是否还需要寻找seek的分段
                    double tmpJumpTime = 0;
                    int frameTimeSum = 0;
                    if (seekRatio > 0) {
                        // For example, a 120 s list and a ratio of 0.25 give a jump point of 30 s.
                        jumpTime = (int) (engine.demandWholeTime * seekRatio);
                        LogUtils.info("hls jumpTime =" + jumpTime + "playbackEngine.demandWholeTime " + engine.demandWholeTime);
                        seekPending = true;
                    }
                    // An ended list is walked from its first entry on every pass; a live list
                    // resumes at segmentIndex.
                    if (endListReached) {
                        segmentIndex = 0;
                    }
                    log("playbackEngine.demandWholeTime" + engine.demandWholeTime + "jumpTime =" + jumpTime);
                    boolean canplay2End = false;
                    String streamURL;
                    int i = segmentIndex;
                    // The bound is read again on each iteration, so entries the background parser
                    // appends during the loop are still downloaded.
                    for (; i < segments.size() && (!stopped); i++) {
                        PlaylistItem segment = segments.get(i);
                        if (!TextUtils.isEmpty(segment.url)) {
                            // Absolute http or https entries are used as they are. Any other entry
                            // is appended, after a slash, to the playlist URL cut at its last
                            // slash.
                            if (CommUtils.startsWith(segment.url, "http://") || CommUtils.startsWith(segment.url, "https://"))
                                streamURL = segment.url;
                            else {
                                String baseURL = "";
                                //根目录的截取
                                int index = engineData.url.lastIndexOf("/");
                                if (index >= 0) {
                                    baseURL = engineData.url.substring(0, index);
                                }
                                //剪切并添加
                                streamURL = baseURL + "/" + segment.url;

                            }
                            if (seekPending) {//如果是快进就做快进处理
                                tmpJumpTime += segment.duration;
                                log("tmpJumpTime" + tmpJumpTime);
                                if (jumpTime < tmpJumpTime) {
                                    // With 10 s segments and a 25 s jump point, the first two
                                    // segments are skipped (sums 10 and 20). The third gives 30 -
                                    // 25 = 5, stored as 5000 ms for the frame check below.
                                    tmpJumpTime = (tmpJumpTime - jumpTime) * 1000;
                                    seekPending = false;
                                } else {
                                    continue;
                                }
                            }
                            // This flags the last segment of an ended list, so its final frame can be
                            // marked as the end. A live list has no end: it is reloaded.
                            if (endListReached && i == (segments.size() - 1)) {
                                //说明可以播放
                                canplay2End = true;
                            }
                            // The previous connection is closed before the next segment is opened.
                            if (urlConn != null) {
                                urlConn.disconnect();
                            }
                            urlConn = null;

                            try {
                                url = new URL(streamURL);
                                if (ProxySettings.isProxyEnabled()) {
                                    urlConn = (HttpURLConnection) url
                                            .openConnection(new Proxy(Proxy.Type.HTTP,
                                                    new InetSocketAddress(ProxySettings.host, ProxySettings.port)));
                                    urlConn.setRequestProperty("Proxy-Authorization", "Basic " + Base64Encoder.encode(ProxySettings.credentials.getBytes()));
                                } else {
                                    urlConn = (HttpURLConnection) url.openConnection();
                                }

                                code = urlConn.getResponseCode();
                                // Segments with any other status, or without a positive size, are
                                // passed over with no retry.
                                if (code == HttpURLConnection.HTTP_PARTIAL || code == HttpURLConnection.HTTP_OK) {
                                    // 返回的响应消息中会有总的大小,也就是字节数组长度
                                    rangeSize = 0;

                                    contentRange = urlConn.getHeaderField("Content-Range");
                                    // Runs for every segment response until the first frame header
                                    // sets audioParamsSet, so the container fields are in place
                                    // before any frame is read.
                                    if (audioParamsSet == 0)
                                    {//每段内容应该全部一致不用每次获取
                                        //----------- fill parameter
                                        engine.heartPara.container = "hls+demand";
                                        engine.heartPara.audio_Content = "aac";
                                        // The frame loop below reads only while m_audioMode is
                                        // 1001.
                                        engine.m_audioMode = 1001;
                                    }
                                    if (!TextUtils.isEmpty(contentRange)) {
                                        String[] range = contentRange.split("/");
                                        if (range.length >= 2) {

                                            rangeSize = CommUtils.stringToInt(range[1]);
                                        }
                                    } else {
                                        rangeSize = urlConn.getContentLength();
                                    }

                                    // A missing length (-1) or a length of 0 skips the segment,
                                    // because frames are read against this size.
                                    if (rangeSize > 0) {

                                        input = urlConn.getInputStream();


                                        // Room for two bytes lets the resync step push back the
                                        // second and third bytes it has just read.
                                        PushbackInputStream pushback = new PushbackInputStream(input, 2);
                                        DataInputStream datainputstream = new DataInputStream(
                                                pushback);
                                        int totalRead = 0;

                                        //通过头来寻找下一个帧头
                                        int frameLen = 0;
                                        while (!stopped) {
                                            // With any other mode the loop goes round again
                                            // without reading, until the mode is 1001 or the
                                            // thread stops.
                                            if (engine.m_audioMode != 1001) {
                                                continue;
                                            }

                                            // totalRead counts the bytes consumed from this
                                            // segment; reaching the declared size ends the
                                            // segment.
                                            if (totalRead >= rangeSize) {
                                                LogUtils.warn("PlayEngineManager hls getSize >= rangeSize "
                                                        + totalRead + " rangeSize " + rangeSize);
                                                break;
                                            }

                                            int byte1 = datainputstream.read(); //得头一个字节
                                            String bits1 = Integer
                                                    .toBinaryString(byte1);
                                            // Padding to eight digits keeps bit positions fixed;
                                            // for example 5 gives "101", which becomes "00000101".
                                            while (bits1.length() < 8)
                                                bits1 = "0" + bits1;

                                            int byte2 = datainputstream.read(); //得头第二个字节
                                            String bits2 = Integer
                                                    .toBinaryString(byte2);
                                            while (bits2.length() < 8)
                                                bits2 = "0" + bits2;

                                            String bits12 = bits1 + bits2;
                                            String bitField = bits12.substring(0, 12);
                                            totalRead += 2;
                                            // A frame starts only when the first 12 bits are all
                                            // set. Otherwise the bytes are checked for an ID3 tag,
                                            // or the scan slides forward one byte.
                                            if (!bitField.equals("111111111111")) {
                                                //查看是否有ID3选项
                                                int byte3 = datainputstream.read(); //得头第三个字节
                                                totalRead++;
                                                // A match is handled as an ID3 tag: the remaining 7
                                                // bytes of its 10-byte header are read, the tag
                                                // length is taken from them, and the tag body is
                                                // skipped.
                                                if (byte1 == 73 && byte2 == 68 && byte3 == 51) {
                                                    //直接去除ID3
                                                    LogUtils.warn("hls 存在ID3");
                                                    byte[] id3Header = new byte[7];
                                                    datainputstream.readFully(id3Header);
                                                    totalRead += 7;
                                                    int id3len = engine.GetTagLenFromFile(id3Header);
                                                    // 10 is subtracted for the header bytes already
                                                    // consumed; a result of 0 or below ends this
                                                    // segment's frame loop.
                                                    id3len -= 10;
                                                    log("hls id3len " + id3len);
                                                    if (id3len <= 0) {
                                                        break;
                                                    }
                                                    skipFully(datainputstream, id3len);
                                                    totalRead += id3len;
                                                } else {
                                                    // 只丢弃第一个字节, 后两个字节放回重新检查
                                                    pushback.unread(new byte[]{(byte) byte2, (byte) byte3});
                                                    totalRead -= 2;
                                                }
                                            } else {
                                                // Header bytes 3 and 4 give the sample index (bits 2
                                                // to 5 of byte 3) and the channel count (the last
                                                // bit of byte 3 plus the top two bits of byte 4).
                                                int byte3 = datainputstream.read(); //得头第三个字节
                                                String bits34 = Integer
                                                        .toBinaryString(byte3);
                                                while (bits34.length() < 8)
                                                    bits34 = "0" + bits34;

                                                int byte4 = datainputstream.read();//得头第四个字节
                                                String bits4 = Integer.toBinaryString(byte4);
                                                while (bits4.length() < 8)
                                                    bits4 = "0" + bits4;
                                                bits34 = bits34 + bits4;
                                                bitField = bits34.substring(2, 6);
                                                int sampleIndex = Integer.valueOf(bitField,
                                                        2).intValue();
                                                bitField = bits34.substring(7, 10);
                                                // Only the first frame seen by this thread sets the
                                                // engine's audio parameters; later segments are
                                                // taken to match.
                                                if (audioParamsSet == 0) {
                                                    audioParamsSet = 1;
                                                    engine.nChannels = Integer.valueOf(
                                                            bitField, 2).intValue(); //channel
                                                    engine.aacSample_Index = sampleIndex;
                                                    engine.nChannels_decoder = engine.nChannels;
                                                    log("hls 音频参数nChannels: " + engine.nChannels + " aacSample_Index " + engine.aacSample_Index);
                                                }

                                                int byte5 = datainputstream.read();//得头5个
                                                String bits5 = Integer
                                                        .toBinaryString(byte5);
                                                while (bits5.length() < 8)
                                                    bits5 = "0" + bits5;


                                                int byte6 = datainputstream.read();//得头6个
                                                String bits6 = Integer
                                                        .toBinaryString(byte6);
                                                while (bits6.length() < 8)
                                                    bits6 = "0" + bits6;
                                                String bits56 = bits5
                                                        + bits6;
                                                // The length is the top 11 bits of bytes 5 and 6.
                                                // Subtracting the 6 header bytes already read leaves
                                                // the body size; for example, 600 gives 594.
                                                frameLen = Integer.valueOf(bits56.substring(0, 11), 2).intValue();
                                                frameLen = frameLen - 6; //把前面的6个头去掉
                                                // A length under 6 ends the frame loop for this
                                                // segment.
                                                if (frameLen < 0) {
                                                    LogUtils.warn("hls frameLen < 0");
                                                    break;
                                                }
                                                byte[] frameData = new byte[frameLen];
                                                datainputstream.readFully(frameData); //读出aac帧
                                                if (frameLen < 0) {
                                                    LogUtils.warn("hls frameLen < 0");
                                                    break;
                                                }
                                                AudioFrame frame = new AudioFrame();
                                                frame.data = frameData;
                                                frame.offset = 0;
                                                // m_capacity grows by the whole frame, header
                                                // included, and the running total is sent to the UI
                                                // after each frame.
                                                engine.m_capacity += 6 + frameLen;
                                                // totalRead already counted 2 bytes at the sync check,
                                                // so 4 more header bytes plus the payload make the
                                                // frame's full 6 + frameLen bytes. For 594 that adds
                                                // 598, giving 600 in all.
                                                totalRead += 4 + frameLen;
                                                engine.sendCapacityToUI(engine.m_capacity);

                                                // Estimates the frame count from the size and this
                                                // frame's length. For example, 60000 bytes of
                                                // 600-byte frames give 100, and with a 10 s segment
                                                // each frame counts as 100 ms.
                                                int framesInSegment = rangeSize / (frameLen + 6);
                                                if (engine.aac_frameLen == 0) {
                                                    engine.aac_frameLen = frameLen;
                                                }
                                                //按分段时长估算每帧的毫秒数
                                                int frameTime = (int) (segment.duration * 1000 / framesInSegment);
                                                frameTimeSum += frameTime;
                                                // frameTimeSum and tmpJumpTime are not reset per
                                                // segment. Without a seek, tmpJumpTime is 0, so no
                                                // frame is skipped.
                                                if (frameTimeSum < tmpJumpTime) {//没到跳转点,继续
                                                    continue;
                                                }
                                                // Frames with a body of 16 bytes or less are logged
                                                // and dropped, though their bytes still count toward
                                                // m_capacity.
                                                if (frameLen > 16) {
                                                    // Only the final frame of an ended list's last
                                                    // segment, once its bytes are fully read, is marked
                                                    // as the end of playback.
                                                    if (canplay2End && totalRead >= rangeSize) {
                                                        //可以播放到结尾并且已经读完
                                                        frame.isLast = true;
                                                    }
                                                    frameBuffer.addFrame(frame);
                                                } else {
                                                    log("hls  frameLen " + frameLen);
                                                }

                                            }
                                        }
                                        input.close();
                                        datainputstream.close();

                                        if (urlConn != null) {
                                            urlConn.disconnect();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // The loop's i++ cancels this out, so a failed segment is tried
                                // again from its start, after the retry delay.
                                i--;
                                log("hls Exception e " + e);
                                LogUtils.exception(e);
                                waitRetryDelay();
                                continue;
                            }
                        }
                    }
                    // If the loop stopped early, i is the entry that was not started, so a later
                    // pass resumes there.
                    segmentIndex = i;
                    if (endListReached) {
                        return 2;
                    } else {
                        // A live list clears the seek, so the next reload starts without a jump.
                        seekRatio = 0;
                        return 3;
                    }
                }
            } else {
                LogUtils.info("hls 连接出错: = " + code);
                waitRetryDelay();
            }
        } catch (Exception ex) {
            LogUtils.exception(ex);
            LogUtils.info("hls 连接出错e = " + ex);
            // Errors while building, connecting or parsing the playlist wait for the retry delay,
            // and the method then returns 0.
            waitRetryDelay();
        } finally {
            if (urlConn != null)
                urlConn.disconnect();
        }

        return 0;
    }

    /**
     * This reads exactly length bytes or throws EOFException if the stream ends first; a length of
     * -1 (size not known) reads to the end of the stream. The first buffer is capped at 8192 so a
     * large declared size is not allocated up front.
     */
    private static byte[] readFully(InputStream in, int length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(length < 0 ? 8192 : Math.min(length, 8192));
        byte[] chunk = new byte[8192];
        // With an unknown length, Integer.MAX_VALUE as the remaining count lets the loop run until
        // read returns -1.
        int remaining = length < 0 ? Integer.MAX_VALUE : length;
        while (remaining > 0) {
            int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
            if (n < 0 && length < 0) {
                break;
            } else if (n < 0) {
                throw new EOFException();
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Reads and discards the bytes, looping because one read may return fewer bytes than asked;
     * throws EOFException if the stream ends early.
     */
    private static void skipFully(InputStream in, int length) throws IOException {
        byte[] chunk = new byte[Math.min(length, 8192)];
        int remaining = length;
        while (remaining > 0) {
            int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
            if (n < 0) {
                throw new EOFException();
            }
            remaining -= n;
        }
    }

    // --------------------------------------------------
    /**
     * 重连延迟
     *
     * @return 用户停止播放时返回true,等待超时返回false
     */
    private boolean waitRetryDelay() {
        long now = System.currentTimeMillis();
        // Both start and current are whole seconds.
        now /= 1000;
        long start = now;

        // The delay doubles per retry as 1, 2, 4, 8 and 16 s, then stays at MAX_RETRY_DELAY until
        // the playlist is fetched again.
        if (retryCount < 5) {
            // retryCount 0 gives 1 s and 4 gives 16 s; the post-increment moves on to the next
            // step.
            now = (long) Math.pow(2, retryCount++);
        } else {
            now = MAX_RETRY_DELAY;
        }

        if (now > MAX_RETRY_DELAY) {
            now = MAX_RETRY_DELAY;
        }

        // The delay in seconds is reported, and the state switches to stream error before the wait
        // begins.
        engine.SendPlayInfo(1, (int) now);
        engine.SendPlayState(PlaybackEngine.STATE_STREAM_ERROR);
        while (!stopped) {
            // 循环检测用户的停止播放要求
            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
                // An interrupt is logged and the wait goes on, unlike run, which stops on
                // interrupt.
                LogUtils.exception(ex);
            }
            long current = System.currentTimeMillis() / 1000;
            // Both times are truncated to seconds and the test is strict, so a 1 s delay returns
            // once the second count has advanced by 2, after between 1 and 2.5 s.
            if (current - start > now) {
                return false;
            }
        }
        // 用户停止播放
        return true;
    }

}
