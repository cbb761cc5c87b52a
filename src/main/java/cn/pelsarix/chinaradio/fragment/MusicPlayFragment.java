/*
 * Drives a music playback screen from the shared PlayerEngine singleton. loadData registers the
 * handler with the engine, and onDestroyView removes it along with any queued messages. Engine
 * events arriving on that handler refresh the song name, the play button and the blurred
 * background. The button clicks in onClick send commands back to the engine. When the current song
 * has no URL, loadData asks MusicDetailsProtocol for details. Its reply starts that list at index
 * 0 and posts MSG_UPDATE_PLAY_INFO, so the screen redraws from the engine's state.
 */
package cn.pelsarix.chinaradio.fragment;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.protocol.MusicDetailsProtocol;
import cn.soltetro.protocol.music.MusicData;
import cn.soltetro.protocol.music.SingleMusicListData;
import cn.soltetro.protocol.music.SongData;
import cn.soltetro.protocol.music.UpMusicDetailData;
import cn.soltetro.utils.ChannelManager;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.LogUtils;
import cn.soltetro.utils.PlaybackEngine;
import cn.soltetro.widget.BlurBg;
import cn.soltetro.widget.OvalImageView;
import cn.pelsarix.chinaradio.AppNavigator;
import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.lib.SolteTroApplication;
import cn.zalvaza.engine.PlayerEngine;

import com.baidu.mobstat.StatService;
import com.facebook.FacebookSdk;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class MusicPlayFragment extends BaseInitFragment {
    /**
     * Sent by this handler to itself after it starts a fetched list. It redraws everything from
     * the engine's current state rather than from message arguments.
     */
    public static final int MSG_UPDATE_PLAY_INFO = 100003;
    /**
     * Static, so it is shared by every instance. Only onPlayerEvent writes it, on states 17 and
     * 18.
     */
    public static boolean isPlayerActive = false;

    private BlurBg blurBackground;
    private ImageView backButton;
    private ImageView downloadButton;
    private TextView titleText;

    private RelativeLayout centerLayout;
    private OvalImageView centerLogo;

    private LinearLayout songInfoLayout;
    private TextView songNameText;
    private TextView albumNameText;

    private FrameLayout playModeLayout;
    private ImageView playModeIcon;

    private FrameLayout prevLayout;
    private ImageView prevIcon;

    private FrameLayout playLayout;
    private ImageView playIcon;

    private FrameLayout nextLayout;
    private ImageView nextIcon;

    private FrameLayout shareLayout;
    private ImageView shareIcon;


    private MusicDetailsProtocol detailsProtocol;
    /**
     * URL of the last image load that was started. It lets updateBackground skip reloading an
     * unchanged logo.
     */
    private String currentLogoUrl;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The engine keeps the handler until onDestroyView, so messages can still arrive after
            // detach. Returning here stops them from touching views without an activity.
            if (MusicPlayFragment.this.getActivity() == null || MusicPlayFragment.this.isDetached()) {
                return;
            }

            switch (msg.what) {
                case PlayerEngine.MSG_PLAY_EVENT:
                    if (msg.arg1 == PlayerEngine.EVENT_RESET) {
                        onPlaybackIdle();
                    } else if (msg.arg1 == 2) {
                    } else if (msg.arg1 == PlayerEngine.EVENT_LIST_END) {
                        onPlaybackIdle();
                    } else if (msg.arg1 == PlayerEngine.EVENT_STATE) {
                        // updateSongName casts the current item to SongData, so the name is
                        // refreshed on state events only for single-music lists.
                        if (PlayerEngine.getInstance().getPlayList() instanceof SingleMusicListData) {
                            updateSongName();
                        }
                        onPlayerEvent(msg.arg2);
                    } else if (msg.arg1 == 5) {
                    } else if (msg.arg1 == 12) {
                    }
                    break;
                case PlayerEngine.MSG_STOPPED:
                    onPlaybackIdle();
                    break;
                case PlayerEngine.MSG_DATA_CHANGED:
                    updateSongName();
                    break;
                case MSG_UPDATE_PLAY_INFO:
                    PlayerEngine engine = PlayerEngine.getInstance();
                    onPlayerEvent(engine.getPlayState());
                    updateSongName();
                    break;
                case PlaybackEngine.MSG_INFO:
                    String info = "" + msg.obj;
                    break;
                case 2000:
                case 2020:
                    // The reply is used only when the outer data and its nested data both exist. A
                    // message with no data is ignored.
                    if (detailsProtocol != null && detailsProtocol.mData != null) {
                        SingleMusicListData musicData = detailsProtocol.mData.mData;
                        // 更新当前播放列表
                        PlayerEngine.getInstance().play(musicData, 0, getActivity());
                        // 更新歌曲信息
                        handler.sendEmptyMessage(MSG_UPDATE_PLAY_INFO);
                    }
                    break;
                case 100004:
                    updatePlayButton();
                    break;
                default:
                    break;
            }
        }
    };

    private void onPlaybackIdle() {
    }

    /**
     * Precondition: the engine's current item is a non-null SongData. Anything else makes the cast
     * or the field read throw.
     */
    private void updateSongName() {
        SongData songData = (SongData) PlayerEngine.getInstance().getCurrentData();
        // 更新歌曲名
        songNameText.setText(songData.name);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_play;
    }

    public static Fragment newInstance() {
        return new MusicPlayFragment();
    }

    @Override
    public void initViews() {
        blurBackground = (BlurBg) rootView.findViewById(R.id.play_main_back);
        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        downloadButton = (ImageView) rootView.findViewById(R.id.iv_download);
        // The download button is removed entirely when the channel configuration hides downloads.
        if (ChannelManager.getInstance(getActivity()).isDownloadHidden()) {
            downloadButton.setVisibility(View.GONE);
        }
        titleText = (TextView) rootView.findViewById(R.id.tv_title);

        centerLayout = (RelativeLayout) rootView.findViewById(R.id.layout_ceter);
        centerLogo = (OvalImageView) rootView.findViewById(R.id.oiv_center_logo);

        songInfoLayout = (LinearLayout) rootView.findViewById(R.id.layout_song_info);
        songNameText = (TextView) rootView.findViewById(R.id.tv_song_name);
        albumNameText = (TextView) rootView.findViewById(R.id.tv_album_name);

        playModeLayout = (FrameLayout) rootView.findViewById(R.id.layout_play_mode);
        playModeIcon = (ImageView) rootView.findViewById(R.id.iv_play_mode);

        prevLayout = (FrameLayout) rootView.findViewById(R.id.layout_play_prev);
        prevIcon = (ImageView) rootView.findViewById(R.id.iv_play_prev);

        playLayout = (FrameLayout) rootView.findViewById(R.id.layout_play);
        playIcon = (ImageView) rootView.findViewById(R.id.iv_play_pause);

        nextLayout = (FrameLayout) rootView.findViewById(R.id.layout_play_next);
        nextIcon = (ImageView) rootView.findViewById(R.id.iv_play_next);

        shareLayout = (FrameLayout) rootView.findViewById(R.id.layout_share);
        shareIcon = (ImageView) rootView.findViewById(R.id.iv_share);

        // Each control routes its click to this fragment's onClick, so BaseInitFragment must
        // implement View.OnClickListener.
        backButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        playModeLayout.setOnClickListener(this);
        prevLayout.setOnClickListener(this);
        playLayout.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                AppNavigator.back(getActivity());
                break;
            case R.id.iv_download:
                AppNavigator.openUrl(v.getContext(),"http://wm.12530.com/view/html5/musicindex.do?cType=sst_client&nodeId=7638&cid=014002C&ucid=");
                break;
            case R.id.layout_play_mode:
                // The mode is toggled first, so the icon is read from the engine's new mode.
                PlayerEngine.getInstance().togglePlayMode();
                updatePlayModeIcon();
                break;
            case R.id.layout_play_prev:
                PlayerEngine engine = PlayerEngine.getInstance();
                // Plays the previous index only when the engine reports a previous item. For
                // example, playIndex 4 plays index 3; otherwise a toast is shown.
                if (engine.getPrevData() != null) {
                    // 播放上一首
                    engine.play(null, engine.getPlayList().playIndex - 1, this.getActivity());
                } else {
                    // 没有上一首了
                    showToast(R.string.no_prev);
                }
                break;
            case R.id.layout_play:
                PlayerEngine pe = PlayerEngine.getInstance();
                // Only radio and album playback record a statistics event. Other types just
                // toggle.
                if (pe.getPlayType() == PlayerEngine.TYPE_RADIO) {
                    // 事件统计
                    StatService.onEvent(FacebookSdk.getApplicationContext(), "radio_ply_clk_play", "电台播放页点击播放/暂停按钮", 1);
                } else if (pe.getPlayType() == PlayerEngine.TYPE_ALBUM) {
                    // 事件统计
                    StatService.onEvent(FacebookSdk.getApplicationContext(), "audio_ply_clk_play", "专辑播放页点击播放/暂停按钮", 1);
                }

                // The button is redrawn right away from the engine's state, without waiting for
                // the engine's state event.
                togglePlayPause();
                updatePlayButton();
                break;
            case R.id.layout_play_next:
                PlayerEngine engine1 = PlayerEngine.getInstance();
                // Mirrors the previous-track branch: playIndex 4 plays index 5, but only when a
                // next item exists.
                if (engine1.getNextData() != null) {
                    // 播放下一首
                    engine1.play(null, engine1.getPlayList().playIndex + 1, this.getActivity());
                } else {
                    // 没有下一首了
                    showToast(R.string.no_next);
                }
                break;
            case R.id.layout_share:
                showShareDialog(PlayerEngine.getInstance().getCurrentData(),
                        null);
                break;
        }
    }

    private void updatePlayModeIcon() {
        playModeIcon.setImageResource(getPlayModeIconRes());
    }

    /**
     * Maps the engine's play mode to its icon. Any mode other than single, list-cycle or random
     * gets the default icon.
     */
    private int getPlayModeIconRes() {
        int resId;
        PlayerEngine engine = PlayerEngine.getInstance();
        switch (engine.getPlayMode()) {
            case PlayerEngine.MODE_SINGLE:
                // 单曲循环
                resId = R.drawable.ic_music_play_page_single_cycle;
                break;
            case PlayerEngine.MODE_LIST_CYCLE:
                // 列表循环
                resId = R.drawable.ic_music_play_page_cycle;
                break;
            case PlayerEngine.MODE_RANDOM:
                // 随机播放
                resId = R.drawable.ic_music_play_page_random;
                break;
            default:
                resId = R.drawable.ic_music_play_page_default;
                break;
        }

        return resId;
    }

    private void updatePlayButton() {
        PlayerEngine pe = PlayerEngine.getInstance();
        pe.getCurrentData();
        // The play icon shows when the engine is stopped, not playing or paused, since a press
        // then starts or resumes playback. Only playing or buffering shows the pause icon. The
        // content description follows the icon.
        if (pe.isStopped() || !pe.isPlaying() || pe.isPaused()) {
            CommUtils.setIcon(getActivity(), playIcon, R.drawable.ic_music_play_page_play);
            playIcon.setContentDescription("播放");
        } else {
            CommUtils.setIcon(getActivity(), playIcon, R.drawable.ic_music_play_page_pause);
            playIcon.setContentDescription("暂停");
        }
    }

    /**
     * A playing engine is paused. An engine that is neither playing nor stopped, for example
     * paused or buffering, is stopped. A stopped engine starts playing again.
     */
    private void togglePlayPause() {
        PlayerEngine pe = PlayerEngine.getInstance();
        if (pe.isPlaying()) {
            pe.pause();
        } else if (!pe.isStopped()) {
            LogUtils.e("PlayActivity 暂停播放");
            pe.stop();
        } else if (pe.isStopped()) {
            LogUtils.e("PlayActivity 处于停止状态，开始播放");
            pe.play(null, -1, this.getActivity());
        }
    }

    /**
     * Every state event first refreshes the background and the play button. The state then picks
     * the play bar visibility, asks for a reload, or sets isPlayerActive.
     */
    private void onPlayerEvent(int state) {
        updateBackground();
        updatePlayButton();

        PlayerEngine engine = PlayerEngine.getInstance();
        switch (state) {
            case -10:
                setPlayBarVisibility(View.VISIBLE);
                break;
            case -8:
                // The stopped check keeps this error state from reloading an engine that is
                // already stopped.
                if (!engine.isStopped()) {
                    engine.reloadCurrent();
                }
                break;
            case -7:
                setPlayBarVisibility(View.VISIBLE);
                break;
            case -6:
                setPlayBarVisibility(View.VISIBLE);
                break;
            case -5:
                setPlayBarVisibility(View.VISIBLE);
                break;
            case PlaybackEngine.STATE_DECODE_ERROR:
                if (!engine.isStopped()) {
                    engine.reloadCurrent();
                }
                break;
            case -2:
                setPlayBarVisibility(View.VISIBLE);
                break;
            case PlaybackEngine.STATE_STREAM_ERROR:
                setPlayBarVisibility(View.VISIBLE);
                break;
            case PlaybackEngine.STATE_CONNECTING:
                setPlayBarVisibility(View.VISIBLE);
                break;
            case PlaybackEngine.STATE_BUFFERING:
                setPlayBarVisibility(View.VISIBLE);
                break;
            case PlaybackEngine.STATE_PLAYING:
                setPlayBarVisibility(View.VISIBLE);
                break;
            case PlayerEngine.STATE_PAUSED:
                setPlayBarVisibility(View.GONE);
                break;
            case PlayerEngine.STATE_STOPPED:
                setPlayBarVisibility(View.GONE);
                break;
            case PlaybackEngine.STATE_ENDED:
                setPlayBarVisibility(View.GONE);
                break;
            case 8:
                setPlayBarVisibility(View.GONE);
                break;
            case 14:
                setPlayBarVisibility(View.VISIBLE);
                break;
            case 15:
                setPlayBarVisibility(View.GONE);
                break;
            case 16:
                setPlayBarVisibility(View.VISIBLE);
                break;
            case 17:
                isPlayerActive = true;
                break;
            case 18:
                isPlayerActive = false;
                break;
        }
    }

    private void setPlayBarVisibility(int visibility) {
    }

    private void updateBackground() {
        String url = getCurrentLogoUrl();
        // Skips empty URLs and the URL already loaded, so repeated state events don't restart the
        // same image load.
        if (!TextUtils.isEmpty(url) && !url.equals(currentLogoUrl)) {
            currentLogoUrl = url;
            // 加载图片
            CommUtils.displayImage(centerLogo, currentLogoUrl, SolteTroApplication.getAlbumOption(),
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Only a successful load changes the blurred background. Failed or
                            // cancelled loads leave the previous image in place.
                            if (loadedImage != null) {
                                blurBackground.setImage(currentLogoUrl, loadedImage);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
        }
    }

    /**
     * Gives a URL only for music playback from a single-music list. It prefers the song's logo and
     * falls back to the album's logo when the song has none. Every other case returns an empty
     * string, which updateBackground ignores.
     */
    private String getCurrentLogoUrl() {
        String imgUrl = "";
        PlayerEngine pe = PlayerEngine.getInstance();
        switch (pe.getPlayType()) {
            case PlayerEngine.TYPE_MUSIC:
                if (pe.getPlayList() instanceof SingleMusicListData) {
                    SingleMusicListData playData = (SingleMusicListData) pe.getPlayList();
                    SongData song = (SongData) playData.getCurPlayData();
                    imgUrl = song.logo;
                    if (TextUtils.isEmpty(imgUrl) && playData.music != null) {
                        imgUrl = ((MusicData) playData.music).logo;
                    }
                }
                break;
        }

        return imgUrl;
    }

    @Override
    public void loadData() {
        // Registered before any request is sent, so the detail reply and engine events both reach
        // this handler.
        PlayerEngine.getInstance().addHandler(this.handler, true);
        updatePlayModeIcon();
        // 加载数据
        PlayerEngine pe = PlayerEngine.getInstance();
        if (pe.getPlayList() instanceof SingleMusicListData) {
            SingleMusicListData playData = (SingleMusicListData) pe.getPlayList();
            SongData songData = (SongData) playData.getCurPlayData();
            // Details are fetched only when the current song lacks a playable URL. The 2000/2020
            // reply then replaces the play list.
            if (TextUtils.isEmpty(songData.url)) {
                UpMusicDetailData detailData = new UpMusicDetailData();
                detailData.msd = songData.id;
                detailData.pno = "1";
                // The protocol is built once with the first request data. Later calls reuse it and
                // pass fresh request data to refresh.
                if (detailsProtocol == null) {
                    detailsProtocol = new MusicDetailsProtocol(null, detailData, handler, null, true);
                }
                detailsProtocol.setShowWaitDialogState(false);
                detailsProtocol.refresh(detailData);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued messages, including a pending MSG_UPDATE_PLAY_INFO, and unregisters from
        // the engine. After this no events reach the destroyed views.
        handler.removeCallbacksAndMessages(null);
        PlayerEngine.getInstance().removeHandler(handler);
    }
}
