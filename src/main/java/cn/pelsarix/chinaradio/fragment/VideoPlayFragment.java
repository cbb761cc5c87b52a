/*
 * Plays one video in landscape. newInstance stores the caller's Bundle as arguments; loadData
 * forces landscape, reads the GeneralBaseData under "data", calls init, setTitle, setPlayUrl and
 * play on the VideoMainView in that order, and attaches callbacks of which only onBack acts,
 * navigating back. onDestroyView detaches the callbacks and releases the player.
 */
package cn.pelsarix.chinaradio.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import cn.soltetro.protocol.GeneralBaseData;
import cn.pelsarix.chinaradio.AppNavigator;
import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.widget.video.VideoMainView;

public class VideoPlayFragment extends BaseInitFragment {

    private GeneralBaseData videoData;
    private VideoMainView videoView;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_play;
    }

    @Override
    public void initViews() {

        videoView = (VideoMainView) rootView.findViewById(R.id.videoMainView);
    }

    @Override
    public void loadData() {
        // Landscape is requested only when the activity does not already ask for it.
        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        Bundle bundle = getArguments();
        // The arguments must hold a GeneralBaseData under "data"; its name becomes the title and
        // its url the play address.
        videoData = (GeneralBaseData) bundle.getSerializable("data");


        videoView.init();
        videoView.setTitle(videoData.name);
        videoView.setPlayUrl(videoData.url);

        videoView.play();
        videoView.setVideoPlayInterface(new VideoMainView.VideoPlayInterface() {
            @Override
            public void onBack() {
                AppNavigator.back(getActivity());
            }

            @Override
            public void onPlay() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The callbacks are removed before release, and both happen when the view is destroyed
        // rather than in onDestroy.
        videoView.setVideoPlayInterface(null);
        videoView.release();
    }


    public static Fragment newInstance(@NonNull Bundle bundle) {
        VideoPlayFragment fragment = new VideoPlayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
