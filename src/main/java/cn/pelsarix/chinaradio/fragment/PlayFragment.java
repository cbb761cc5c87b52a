/*
 * Play screen driven by PlayerEngine. loadData adds a schedule child for radio and replay,
 * registers a handler, and draws the first state. Each engine message then calls refresh, which
 * updates the title, play icon, schedule and favourite button. The favourite button follows
 * getRadio: it is hidden when there is no radio. The faved field remembers the last state so a tap
 * can switch the collection the other way. The handler is registered in loadData and removed in
 * onDestroy.
 */
package cn.pelsarix.chinaradio.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RadioDetailsPageData;
import cn.soltetro.utils.CollectionDb;
import cn.soltetro.utils.CollectionManager;
import cn.soltetro.utils.UserManager;
import cn.pelsarix.chinaradio.AppNavigator;
import cn.pelsarix.chinaradio.R;
import cn.zalvaza.bean.CollectionBean;
import cn.zalvaza.engine.PlayerEngine;

/**
 * Play screen of radio, replay and album chapters: what plays, play/pause, previous and next,
 * and for a radio today's schedule (NewPlayBackReplayToday).
 */
public class PlayFragment extends BaseInitFragment {

    private TextView nameView;
    private ImageView playIcon;
    private ImageView favButton;
    /**
     * Set only by updateFavState. It is passed to toggleCollection so the tap knows the current
     * state.
     */
    private boolean faved = false;
    /**
     * Non-null only for radio and replay play types; refresh skips the schedule when it is null.
     */
    private NewPlayBackReplayToday scheduleFragment;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Engine messages after detach are dropped so views are not touched without a host.
            if (getActivity() != null) {
                refresh();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_play;
    }

    @Override
    public void initViews() {
        nameView = (TextView) rootView.findViewById(R.id.tv_song_name);
        playIcon = (ImageView) rootView.findViewById(R.id.iv_play_pause);
        favButton = (ImageView) rootView.findViewById(R.id.iv_fav);
        favButton.setOnClickListener(this);
        rootView.findViewById(R.id.iv_back).setOnClickListener(this);
        // The play mode control is never shown on this screen.
        rootView.findViewById(R.id.layout_play_mode).setVisibility(View.GONE);
        rootView.findViewById(R.id.layout_play).setOnClickListener(this);
        rootView.findViewById(R.id.layout_play_prev).setOnClickListener(this);
        rootView.findViewById(R.id.layout_play_next).setOnClickListener(this);
        rootView.findViewById(R.id.layout_share).setOnClickListener(this);
    }

    @Override
    public void loadData() {
        int type = PlayerEngine.getInstance().getPlayType();
        // Decided once per loadData from the play type at that moment. The schedule replaces
        // whatever is in layout_schedule.
        if (type == PlayerEngine.TYPE_RADIO || type == PlayerEngine.TYPE_REPLAY) {
            scheduleFragment = new NewPlayBackReplayToday();
            getChildFragmentManager().beginTransaction().replace(R.id.layout_schedule, scheduleFragment).commit();
        }
        PlayerEngine.getInstance().addHandler(handler, false);
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PlayerEngine.getInstance().removeHandler(handler);
    }

    private void refresh() {
        PlayerEngine pe = PlayerEngine.getInstance();
        GeneralBaseData data = pe.getCurrentData();
        // Nothing loaded shows an empty title rather than a placeholder.
        nameView.setText(data == null ? "" : data.getTitle());
        playIcon.setImageResource(pe.isPlaying() && !pe.isPaused()
                ? R.drawable.ic_music_play_page_pause : R.drawable.ic_music_play_page_play);
        // The schedule is refreshed on every redraw so it follows the item that is now playing.
        if (scheduleFragment != null) {
            scheduleFragment.refreshSchedule();
        }
        updateFavState();
    }

    /** The playing radio: the current item when live, the schedule's station in a replay, else null. */
    private GeneralBaseData getRadio() {
        PlayerEngine pe = PlayerEngine.getInstance();
        if (pe.getPlayType() == PlayerEngine.TYPE_RADIO) {
            return pe.getCurrentData();
        }
        // In a replay the play list is cast to RadioDetailsPageData and its radio field is used.
        // Album chapters and other types give null, which hides the favourite button.
        return pe.getPlayType() == PlayerEngine.TYPE_REPLAY ? ((RadioDetailsPageData) pe.getPlayList()).radio : null;
    }

    private void updateFavState() {
        GeneralBaseData radio = getRadio();
        favButton.setVisibility(radio == null ? View.GONE : View.VISIBLE);
        // A logged-out user always sees the radio as not collected.
        faved = radio != null && UserManager.getInstance().isLogin() &&
                CollectionManager.getInstance().getCollType(CollectionDb.getInstance(getActivity()), radio.id) == CollectionManager.CollType.COLL_HAVE;
        favButton.setImageResource(faved ? R.drawable.ic_fav_checked2 : R.drawable.ic_fav_unchecked2);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        PlayerEngine pe = PlayerEngine.getInstance();
        switch (v.getId()) {
            case R.id.iv_back:
                AppNavigator.back(getActivity());
                break;
            case R.id.layout_play:
                // Same toggle as the play bar: pause while playing, otherwise play with no list
                // and index -1.
                if (pe.isPlaying()) {
                    pe.pause();
                } else {
                    pe.play(null, -1, getActivity());
                }
                refresh();
                break;
            case R.id.layout_play_prev:
                // Previous and next first check that the engine has a neighbour, then play the
                // index one below or above playIndex. For example, playIndex 4 gives 3 or 5.
                // Without a neighbour only a toast is shown.
                if (pe.getPrevData() != null) {
                    pe.play(null, pe.getPlayList().playIndex - 1, getActivity());
                } else {
                    showToast(R.string.no_prev);
                }
                break;
            case R.id.layout_play_next:
                if (pe.getNextData() != null) {
                    pe.play(null, pe.getPlayList().playIndex + 1, getActivity());
                } else {
                    showToast(R.string.no_next);
                }
                break;
            case R.id.layout_share:
                showShareDialog(pe.getCurrentData(), null);
                break;
            case R.id.iv_fav:
                // Favourite the playing radio, as the album detail does an album.
                toggleCollection(CollectionBean.convertRadio2CollectionBean(getRadio()), faved);
                // Reads the collection state again after the toggle so the icon and faved match
                // the new state.
                updateFavState();
                break;
        }
    }
}
