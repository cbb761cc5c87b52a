/*
 * Full-screen host for the detail and play pages. start() packs the tag, the item and the item's
 * id into an intent, and AppNavigator's detail and play methods all go through it. onCreate maps
 * the tag to one fragment and places it in R.id.layout_content.
 */
package cn.pelsarix.chinaradio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.LogUtils;
import cn.pelsarix.chinaradio.fragment.AlbumDetailFragment;
import cn.pelsarix.chinaradio.fragment.DjDetailFragment;
import cn.pelsarix.chinaradio.fragment.MusicPlayFragment;
import cn.pelsarix.chinaradio.fragment.PlayFragment;
import cn.pelsarix.chinaradio.fragment.TextImageFragment;
import cn.pelsarix.chinaradio.fragment.VideoPlayFragment;

/**
 * Host of the detail and play screens: the int extra "tag" picks the fragment, "data" is the
 * item shown and "id" its id (the news page reads it).
 */
public class DetailActivity extends BaseAppCmpatActivity {
    /**
     * Debug runs (LogUtils.debug) fill the news page's comment list with placeholder rows.
     */
    public static boolean isDebug = LogUtils.debug;

    /**
     * Values for the "tag" extra; in onCreate each one maps to exactly one fragment.
     */
    public static final int TAG_ALBUM = 0;
    public static final int TAG_DJ = 1;
    public static final int TAG_NEWS = 2;
    public static final int TAG_VIDEO = 3;
    public static final int TAG_MUSIC_PLAY = 4;
    public static final int TAG_PLAY = 5;

    public static void start(Context context, int tag, GeneralBaseData data) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("tag", tag);
        // Without an item, neither "data" nor "id" is put, so the chosen fragment receives a null
        // item.
        if (data != null) {
            intent.putExtra("data", data);
            intent.putExtra("id", data.id);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // After recreation the fragment manager restores the fragment already placed. Adding
        // another one here would stack a second copy on top of it.
        if (savedInstanceState != null) {
            return;
        }
        GeneralBaseData data = (GeneralBaseData) getIntent().getSerializableExtra("data");
        Fragment fragment = null;
        // A missing or unknown tag falls to the default -1, leaves fragment null, and the activity
        // shows only its empty layout.
        switch (getIntent().getIntExtra("tag", -1)) {
            case TAG_ALBUM:
                fragment = AlbumDetailFragment.newInstance(data);
                break;
            case TAG_DJ:
                fragment = DjDetailFragment.newInstance(data);
                break;
            case TAG_NEWS:
                fragment = new TextImageFragment();
                break;
            case TAG_VIDEO:
                // The video page receives all extras, including "tag", "data" and "id", not just
                // the item.
                fragment = VideoPlayFragment.newInstance(getIntent().getExtras());
                break;
            case TAG_MUSIC_PLAY:
                fragment = MusicPlayFragment.newInstance();
                break;
            case TAG_PLAY:
                fragment = new PlayFragment();
                break;
        }
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, fragment).commit();
        }
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }
}
