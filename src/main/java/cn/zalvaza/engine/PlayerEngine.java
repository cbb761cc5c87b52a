/*
 * A single player that turns list items into playback. play picks an item from a BaseListData and
 * starts a fresh PlaybackEngine, whose messages reach onEngineMessage on the main looper. Engine
 * state reports become playState, which is broadcast both to registered Handlers and to
 * PlayStateListeners. When an item ends, the next one is chosen by playMode. For radio lists and
 * replay pages it also fetches the station's schedule, once per station; none of the fields are
 * guarded by locks.
 */
package cn.zalvaza.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.pelsarix.chinaradio.cache.PlayRecords;
import cn.soltetro.protocol.AlbumChaptersListData;
import cn.soltetro.protocol.BaseListData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.ProgramData;
import cn.soltetro.protocol.RadioDetailsPageData;
import cn.soltetro.protocol.RadioListData;
import cn.soltetro.protocol.RadioProgramSchedulePage;
import cn.soltetro.protocol.music.SingleMusicListData;
import cn.soltetro.utils.PlaybackEngine;

import java.util.ArrayList;
import java.util.Random;

/**
 * 播放器: 播放一个列表(直播电台、节目回放、专辑章节、歌曲)中的一项, 按播放模式接着播放,
 * 并把状态告诉监听者和handler. handler收到: 1000 (arg1 事件: 0 复位, 1 状态改变且arg2为状态,
 * 3 列表已播完), 1001 已停止, 1201 当前播放条目改变, 104 流信息 (arg1 类型, arg2 值, 见PlaybackEngine).
 * 状态: 0 空闲, 1 连接中, 2 缓冲中, 3 播放中, 4 暂停, 5 停止, 6 一项播完, -1 流出错(重试中), -3 解码出错.
 */
public class PlayerEngine {
    public static final int MSG_PLAY_EVENT = 1000, MSG_STOPPED = 1001, MSG_DATA_CHANGED = 1201;
    public static final int EVENT_RESET = 0, EVENT_STATE = 1, EVENT_LIST_END = 3;
    public static final int STATE_IDLE = 0, STATE_PAUSED = 4, STATE_STOPPED = 5;
    /** 播放模式: 顺序(到列表尾停止)、单曲循环、列表循环、随机 */
    public static final int MODE_ORDER = 0, MODE_SINGLE = 1, MODE_LIST_CYCLE = 2, MODE_RANDOM = 3;
    /** 播放类型: 直播电台、专辑章节、节目回放、歌曲 */
    public static final int TYPE_RADIO = 1, TYPE_ALBUM = 2, TYPE_REPLAY = 5, TYPE_MUSIC = 7;

    public interface PlayStateListener {
        void onPlayStateChanged();

        void onPlayDataChanged();
    }

    /**
     * Created lazily by getInstance, so every caller shares this one player and its list.
     */
    private static PlayerEngine instance;

    /**
     * Every PlaybackEngine made in play reports here, and onEngineMessage drops reports from
     * engines that were already released.
     */
    private final Handler engineHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onEngineMessage(msg);
        }
    };
    /** 节目单到达时告诉监听者 */
    private final Handler scheduleHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2530) {
                notifyDataChanged();
            }
        }
    };
    /**
     * Both lists are copied before each broadcast, so a callback may add or remove itself without
     * breaking the loop.
     */
    private final ArrayList<Handler> handlers = new ArrayList<Handler>();
    private final ArrayList<PlayStateListener> listeners = new ArrayList<PlayStateListener>();
    private final Random random = new Random();
    private PlaybackEngine engine;
    /**
     * Kept across stop and reset; its playIndex is the current position and only play changes it.
     */
    private BaseListData playList;
    private int playState = STATE_IDLE;
    private int playMode = MODE_ORDER;
    private RadioProgramSchedulePage schedule;
    /**
     * The station whose schedule was last requested; playing another item of the same station
     * reuses that schedule instead of fetching it again.
     */
    private String scheduleRadioId;

    public static synchronized PlayerEngine getInstance() {
        if (instance == null) {
            instance = new PlayerEngine();
        }
        return instance;
    }

    /**
     * 播放列表中的第index项. list为null时用当前列表, index为-1时播放当前项.
     */
    public void play(BaseListData list, int index, Context context) {
        if (list != null) {
            playList = list;
        }
        // If no list is given and none is kept, nothing happens.
        if (playList == null) {
            return;
        }
        // Example: play(null, -1, ctx) restarts playList.playIndex, while an index outside
        // 0..size-1 returns without touching the running engine.
        if (index < 0) {
            index = playList.playIndex;
        }
        if (index < 0 || index >= playList.mList.size()) {
            return;
        }
        playList.playIndex = index;
        // The old engine must stop before the new one is assigned, so its late messages fail the
        // engine check in onEngineMessage.
        release();
        GeneralBaseData data = playList.getCurPlayData();
        PlayRecords.getInstance().add(data);
        engine = new PlaybackEngine(engineHandler);
        notifyDataChanged();
        setState(PlaybackEngine.STATE_CONNECTING);
        // Replay programs play their playback_url; every other item plays its url.
        engine.play(data instanceof ProgramData ? ((ProgramData) data).playback_url : data.url);
        // On a replay page the station is the page's radio, in a radio list it is the item itself,
        // and for albums or music there is none, which leaves the schedule as it was.
        GeneralBaseData radio = playList instanceof RadioDetailsPageData ? ((RadioDetailsPageData) playList).radio
                : playList instanceof RadioListData ? data : null;
        if (radio != null && !radio.id.equals(scheduleRadioId)) {
            scheduleRadioId = radio.id;
            if (schedule != null) {
                schedule.cancel();
            }
            schedule = new RadioProgramSchedulePage(null, radio.id, scheduleHandler, null);
            schedule.refresh(radio.id);
        }
    }

    /** 正在播放的电台的节目单, day 0 为当天(服务器只给当天的) */
    public RadioProgramSchedulePage getSchedule(int day) {
        return day == 0 ? schedule : null;
    }

    /** 暂停; 已暂停时继续播放 */
    public void pause() {
        // Acts as a toggle; in idle, connecting, ended, stopped or error states it does nothing.
        if (playState == STATE_PAUSED) {
            engine.resume();
            setState(PlaybackEngine.STATE_PLAYING);
        } else if (isPlaying()) {
            engine.pause();
            setState(STATE_PAUSED);
        }
    }

    public void stop() {
        // If the state changed, handlers get EVENT_STATE with STATE_STOPPED first, and then
        // MSG_STOPPED.
        release();
        setState(STATE_STOPPED);
        send(MSG_STOPPED, 0, 0);
    }

    /** 停止并回到空闲状态, 保留播放列表 */
    public void reset() {
        release();
        // Set directly rather than through setState, so handlers get EVENT_RESET instead of
        // EVENT_STATE, even when the player is already idle.
        playState = STATE_IDLE;
        send(MSG_PLAY_EVENT, EVENT_RESET, STATE_IDLE);
        for (PlayStateListener l : new ArrayList<PlayStateListener>(listeners)) {
            l.onPlayStateChanged();
        }
    }

    public void reloadCurrent() {
        if (playList != null) {
            // play never reads its context, so null is passed here.
            play(null, playList.playIndex, null);
        }
    }

    public void togglePlayMode() {
        // Cycles through order, single, list cycle and random, then back to order.
        playMode = (playMode + 1) % 4;
    }

    public int getPlayMode() {
        return playMode;
    }

    public int getPlayType() {
        if (playList instanceof RadioListData) {
            return TYPE_RADIO;
        } else if (playList instanceof RadioDetailsPageData) {
            return TYPE_REPLAY;
        } else if (playList instanceof SingleMusicListData) {
            return TYPE_MUSIC;
        } else if (playList instanceof AlbumChaptersListData) {
            return TYPE_ALBUM;
        }
        // Returns 0 when no list is kept or the list is none of the four kinds.
        return 0;
    }

    public int getPlayState() {
        return playState;
    }

    /** 缓冲、播放或暂停中 */
    public boolean isPlaying() {
        return playState == PlaybackEngine.STATE_BUFFERING || playState == PlaybackEngine.STATE_PLAYING
                || playState == STATE_PAUSED;
    }

    public boolean isPaused() {
        return playState == STATE_PAUSED;
    }

    public boolean isStopped() {
        // Ended, error and connecting states count as neither playing nor stopped.
        return playState == STATE_IDLE || playState == STATE_STOPPED;
    }

    public BaseListData getPlayList() {
        return playList;
    }

    public GeneralBaseData getCurrentData() {
        return playList == null ? null : playList.getCurPlayData();
    }

    public GeneralBaseData getPrevData() {
        // Both neighbours are null at the list ends and when the neighbour is a program without a
        // replay address.
        return playList != null && playList.playIndex > 0 ? playableOrNull(playList.mList.get(playList.playIndex - 1)) : null;
    }

    public GeneralBaseData getNextData() {
        return playList != null && playList.playIndex + 1 < playList.mList.size() ? playableOrNull(playList.mList.get(playList.playIndex + 1)) : null;
    }

    /** data, 若可播放; 没有回放地址的节目(还没播完)不可播放, 为null */
    private static GeneralBaseData playableOrNull(GeneralBaseData data) {
        // Only ProgramData can be unplayable; any other item counts as playable, even with an
        // empty url.
        return data instanceof ProgramData && TextUtils.isEmpty(((ProgramData) data).playback_url) ? null : data;
    }

    public void addListener(PlayStateListener listener) {
        // Registering twice keeps a single entry, so each change notifies the listener once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlayStateListener listener) {
        listeners.remove(listener);
    }

    /** notifyNow: 立即把当前状态发给该handler */
    public void addHandler(Handler handler, boolean notifyNow) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
        // Sent even when the handler was already registered, so a screen can ask for the current
        // state again.
        if (notifyNow) {
            handler.obtainMessage(MSG_PLAY_EVENT, EVENT_STATE, playState).sendToTarget();
        }
    }

    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    private void release() {
        if (engine != null) {
            engine.stop();
            engine = null;
        }
    }

    private void onEngineMessage(Message msg) {
        // Only messages whose obj is the current engine get through; after release the engine is
        // null and every message is dropped.
        if (msg.obj != engine || engine == null) {
            return;
        }
        if (msg.what == PlaybackEngine.MSG_INFO) {
            for (Handler h : new ArrayList<Handler>(handlers)) {
                // Info messages go to every handler unchanged, with arg2 also boxed as obj.
                h.obtainMessage(PlaybackEngine.MSG_INFO, msg.arg1, msg.arg2, msg.arg2).sendToTarget();
            }
        } else if (msg.arg2 == PlaybackEngine.STATE_ENDED) {
            // The end is announced as a state before the next item starts, so listeners see state
            // 6 and then connecting.
            setState(msg.arg2);
            playNextByMode();
        } else if (playState != STATE_PAUSED || msg.arg2 < 0) {
            // While paused, ordinary reports such as buffering are ignored so the pause stays
            // shown, but negative error states still get through. Example: while paused, a report
            // of 2 keeps playState at 4, and a report of -1 sets it to -1.
            setState(msg.arg2);
        }
    }

    /** 一项播完后按播放模式选下一项, 不选不可播放的项; 顺序模式到列表尾或不可播放的项即停止 */
    private void playNextByMode() {
        // MODE_SINGLE matches none of the branches and so replays the same index.
        int size = playList.mList.size();
        int index = playList.playIndex;
        if (playMode == MODE_LIST_CYCLE) {
            // Example: with size 3 and index 2 the next index is 0, and unplayable items are
            // skipped; if no other item is playable, the loop returns to the current index and
            // replays it.
            do {
                index = (index + 1) % size;
            } while (index != playList.playIndex && playableOrNull(playList.mList.get(index)) == null);
        } else if (playMode == MODE_RANDOM) {
            // Picks uniformly among the other playable indices and replays the current item when
            // there are none.
            ArrayList<Integer> others = new ArrayList<Integer>();
            for (int i = 0; i < size; i++) {
                if (i != index && playableOrNull(playList.mList.get(i)) != null) {
                    others.add(i);
                }
            }
            index = others.isEmpty() ? index : others.get(random.nextInt(others.size()));
        } else if (playMode == MODE_ORDER) {
            // getNextData is null both at the end of the list and when the next item is
            // unplayable; either case stops playback and then reports EVENT_LIST_END.
            if (getNextData() == null) {
                stop();
                send(MSG_PLAY_EVENT, EVENT_LIST_END, STATE_STOPPED);
                return;
            }
            index++;
        }
        // A null list keeps playList, so the chosen index applies to the same list.
        play(null, index, null);
    }

    private void notifyDataChanged() {
        send(MSG_DATA_CHANGED, 0, 0);
        for (PlayStateListener l : new ArrayList<PlayStateListener>(listeners)) {
            l.onPlayDataChanged();
        }
    }

    private void setState(int state) {
        // Repeated reports of the same state send nothing.
        if (state == playState) {
            return;
        }
        playState = state;
        send(MSG_PLAY_EVENT, EVENT_STATE, state);
        for (PlayStateListener l : new ArrayList<PlayStateListener>(listeners)) {
            l.onPlayStateChanged();
        }
    }

    private void send(int what, int arg1, int arg2) {
        for (Handler h : new ArrayList<Handler>(handlers)) {
            h.obtainMessage(what, arg1, arg2).sendToTarget();
        }
    }
}
