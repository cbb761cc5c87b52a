/*
 * Wraps an inflated layout so a host screen can play one video URL and learn about its lifecycle
 * through one callback interface. init routes the back view, the play/pause view and the
 * VideoView's completion and error callbacks to this object, so every event passes through
 * onClick, onCompletion or onError. Each of these paths sets the play button icon first and then
 * calls the registered VideoPlayInterface, if there is one. playUrl is read only when play runs,
 * so a later setPlayUrl takes effect on the next play.
 */
package cn.pelsarix.chinaradio.widget.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import cn.pelsarix.chinaradio.R;

/**
 * Video player on the platform VideoView, with a title bar (back, title) and a play/pause button
 * over it. Call init first, then setTitle and setPlayUrl, then play.
 */
public class VideoMainView extends FrameLayout implements View.OnClickListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Callbacks to the host. Each one is skipped while no interface is registered, and onError
     * also fires when play finds no URL.
     */
    public interface VideoPlayInterface {
        void onBack();

        void onPlay();

        void onPause();

        void onComplete();

        void onError();
    }

    private VideoView videoView;
    private TextView titleView;
    private ImageView playButton;
    private String playUrl;
    private VideoPlayInterface playInterface;

    public VideoMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before any other method, because the views stay null until this inflates the layout
     * into the frame and looks them up.
     */
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_video_main, this, true);
        videoView = (VideoView) findViewById(R.id.videoView);
        titleView = (TextView) findViewById(R.id.tv_title);
        playButton = (ImageView) findViewById(R.id.iv_play_pause);
        findViewById(R.id.iv_back).setOnClickListener(this);
        playButton.setOnClickListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setPlayUrl(String url) {
        playUrl = url;
    }

    public void setVideoPlayInterface(VideoPlayInterface playInterface) {
        this.playInterface = playInterface;
    }

    /**
     * An empty or null URL never reaches the VideoView; it is reported through the same onError
     * path as a player failure.
     */
    public void play() {
        if (TextUtils.isEmpty(playUrl)) {
            onError(null, 0, 0);
            return;
        }
        videoView.setVideoURI(Uri.parse(playUrl));
        resume();
    }

    /**
     * While playing, the icon is the pause image, so the button shows what a tap will do.
     */
    private void resume() {
        videoView.start();
        playButton.setImageResource(R.drawable.ic_music_play_page_pause);
        if (playInterface != null) {
            playInterface.onPlay();
        }
    }

    public void pause() {
        videoView.pause();
        playButton.setImageResource(R.drawable.ic_music_play_page_play);
        if (playInterface != null) {
            playInterface.onPause();
        }
    }

    public void release() {
        videoView.stopPlayback();
    }

    /**
     * Any click other than back toggles playback. The choice uses the VideoView's own playing
     * state, not a stored flag.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            if (playInterface != null) {
                playInterface.onBack();
            }
        } else if (videoView.isPlaying()) {
            pause();
        } else {
            resume();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playButton.setImageResource(R.drawable.ic_music_play_page_play);
        if (playInterface != null) {
            playInterface.onComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        playButton.setImageResource(R.drawable.ic_music_play_page_play);
        if (playInterface != null) {
            playInterface.onError();
        }
        // Returning true marks the error as handled, so the VideoView does not show its own error
        // dialog.
        return true;
    }
}
