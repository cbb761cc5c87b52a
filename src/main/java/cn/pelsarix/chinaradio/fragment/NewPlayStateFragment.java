/*
 * Keeps a small play bar in step with the PlayerEngine singleton. It registers both a handler and
 * a play-state listener when its view is created, removes both when the view is destroyed, and
 * redraws the title and button in refresh on every callback. Taps on the bar and on its button
 * both arrive in onClick. Nothing happens there while the engine has no current item.
 */
package cn.pelsarix.chinaradio.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltetro.protocol.GeneralBaseData;
import cn.pelsarix.chinaradio.AppNavigator;
import cn.pelsarix.chinaradio.R;
import cn.zalvaza.engine.PlayerEngine;

/**
 * Play bar: the name of what PlayerEngine plays and a play/pause button; a tap on the bar opens
 * the play screen.
 */
public class NewPlayStateFragment extends BaseFragment {

    private TextView nameView;
    private ImageView playButton;

    /**
     * Any message from the engine causes a redraw; its what and arguments are not read.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            refresh();
        }
    };

    private PlayerEngine.PlayStateListener listener = new PlayerEngine.PlayStateListener() {
        @Override
        public void onPlayStateChanged() {
            refresh();
        }

        @Override
        public void onPlayDataChanged() {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_play_state, container, false);
        nameView = (TextView) rootView.findViewById(R.id.tv_play_name);
        playButton = (ImageView) rootView.findViewById(R.id.iv_play_pause);
        rootView.setOnClickListener(this);
        playButton.setOnClickListener(this);
        // Registration follows the view's lifetime, matched by the removals in onDestroyView, so
        // callbacks only reach refresh while the views exist.
        PlayerEngine.getInstance().addHandler(handler, false);
        PlayerEngine.getInstance().addListener(listener);
        // Draws the current state at once instead of waiting for the first engine callback.
        refresh();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PlayerEngine.getInstance().removeHandler(handler);
        PlayerEngine.getInstance().removeListener(listener);
    }

    private void refresh() {
        PlayerEngine pe = PlayerEngine.getInstance();
        GeneralBaseData data = pe.getCurrentData();
        if (data == null) {
            // With no current item the bar shows a placeholder text but keeps the button.
            nameView.setText(R.string.play_bar_empty);
        } else {
            nameView.setText(data.getTitle());
        }
        // The pause icon appears only while playing and not paused; a paused item shows the play
        // icon.
        playButton.setImageResource(pe.isPlaying() && !pe.isPaused()
                ? R.drawable.ic_music_play_page_pause : R.drawable.ic_music_play_page_play);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        PlayerEngine pe = PlayerEngine.getInstance();
        // With nothing loaded, neither the button nor the bar does anything.
        if (pe.getCurrentData() == null) {
            return;
        }
        if (v.getId() == R.id.iv_play_pause) {
            // If the engine reports playing, it pauses. Otherwise play is called with no list and
            // index -1 to continue the current item.
            if (pe.isPlaying()) {
                pe.pause();
            } else {
                pe.play(null, -1, getActivity());
            }
            // Redraws immediately rather than waiting for the engine to report the change.
            refresh();
        } else if (pe.getPlayType() == PlayerEngine.TYPE_MUSIC) {
            AppNavigator.openMusicPlay(getActivity(), null, -1);
        } else {
            AppNavigator.openPlay(getActivity(), null, -1, null);
        }
    }
}
