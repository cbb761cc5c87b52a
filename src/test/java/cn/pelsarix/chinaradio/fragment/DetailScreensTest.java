/*
 * Drives the detail, play and favourites screens end to end against the content server from
 * WithContentServer. It covers album chapter paging and sorting, favouriting albums and radios,
 * the DJ page, radio schedules with replay and reservation, music play navigation, alarm schedule
 * rows and the news page. Activities are built from the intents the app itself starts, as recorded
 * by Robolectric, so each test follows the app's own navigation. tearDown destroys every opened
 * activity, restores the default time zone, resets the shared PlayerEngine and logs out, since all
 * of these outlive a single test.
 */
package cn.pelsarix.chinaradio.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import cn.pelsarix.chinaradio.AppNavigator;
import cn.pelsarix.chinaradio.DetailActivity;
import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.SimpleActivity;
import cn.pelsarix.chinaradio.alarm.AlarmUtils;
import cn.pelsarix.chinaradio.dialog.ShareDialog;
import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.protocol.DjData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.ProgramData;
import cn.soltetro.protocol.RadioDetailsPageData;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.UserInfoData;
import cn.soltetro.protocol.music.SingleMusicListData;
import cn.soltetro.protocol.music.SongData;
import cn.soltetro.thirdparty.LoginMode;
import cn.soltetro.utils.UserManager;
import cn.zalvaza.engine.PlayerEngine;
import contentserver.WithContentServer;

import com.collect.task.EventReporter;

/** Detail, play and favourites screens against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest extends WithContentServer {

    /**
     * Controllers for every activity built through open, torn down in tearDown in the order they
     * were opened.
     */
    private final ArrayList<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Default zone captured when the test instance is built; restored in tearDown because one test
     * replaces it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        TimeZone.setDefault(zone);
        // PlayerEngine is shared through getInstance; without a reset, one test's playlist and
        // play type would be seen by the next.
        PlayerEngine.getInstance().reset();
        UserManager.getInstance().logout();
        UserManager.release();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 500 rounds of 10 ms, about 5 s, then a final assert so a timeout fails plainly.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup runs the activity through create, start and resume, so its views exist and its
        // first loads have begun before the test continues.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private DetailActivity openDetail(int tag, GeneralBaseData data) {
        // DetailActivity.start only fires an intent. That intent is taken back from the
        // application shadow and built as the activity, so the extras are exactly those start
        // wrote.
        DetailActivity.start(RuntimeEnvironment.getApplication(), tag, data);
        return open(DetailActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static ListAdapter chapters(Activity activity) {
        // The list has header views, so its adapter is a HeaderViewListAdapter. The chapter rows
        // live in the wrapped adapter, whose count excludes the headers.
        return ((HeaderViewListAdapter) ((ListView) activity.findViewById(R.id.listView)).getAdapter()).getWrappedAdapter();
    }

    private static String row(ListAdapter adapter, int i) {
        // Each chapter row is a RecomAdData whose first content item carries the chapter's name.
        return ((RecomAdData) adapter.getItem(i)).contentList.get(0).data.name;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private DetailActivity openAlbum() throws Exception {
        AlbumData album = new AlbumData();
        album.id = "a1";
        final DetailActivity activity = openDetail(DetailActivity.TAG_ALBUM, album);
        // The first page is expected to give 10 chapters plus one extra row, 11 in all.
        waitFor(() -> chapters(activity).getCount() == 10 + 1);
        return activity;
    }

    @Test
    public void albumDetailPagesItsChaptersAndSorts() throws Exception {
        final DetailActivity activity = openAlbum();
        assertEquals("Tea Stories", text(activity, R.id.tv_album_name));
        // Chapters come newest first, so the first row is chapter 12.
        assertEquals("Tea Stories 12", row(chapters(activity), 0));

        ListView list = (ListView) activity.findViewById(R.id.listView);
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // Reports the last of 12 items as visible, then an idle scroll state, which the list is
        // expected to answer by loading the next page. The 11 rows become 12: every chapter, with
        // chapter 1 last and no extra row.
        scroll.onScroll(list, 0, 12, 12);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> chapters(activity).getCount() == 12);
        assertEquals("Tea Stories 1", row(chapters(activity), 11));
        // a first page's chapter plays in the list of every chapter loaded
        chapters(activity).getView(0, null, list).performClick();
        // The tapped row plays in a playlist of all 12 loaded chapters, not only the 10 from its
        // own page.
        assertEquals(12, PlayerEngine.getInstance().getPlayList().mList.size());

        // Sorting is expected to reload from the first page in ascending order: chapter 1 first
        // and again 10 chapters plus the extra row.
        activity.findViewById(R.id.iv_sort).performClick();
        waitFor(() -> "Tea Stories 1".equals(row(chapters(activity), 0)));
        assertEquals(10 + 1, chapters(activity).getCount());

        // sorted again while the next page is still on its way: the new order from its first page
        scroll.onScroll(list, 0, 12, 12);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        activity.findViewById(R.id.iv_sort).performClick();
        waitFor(() -> "Tea Stories 12".equals(row(chapters(activity), 0)));
        // Still 11 rows: the late page requested under the old order must not be appended to the
        // newly sorted list.
        assertEquals(10 + 1, chapters(activity).getCount());
    }

    @Test
    public void albumFavouritedWhileLoggedInShowsOnFavourites() throws Exception {
        UserInfoData user = new UserInfoData();
        user.register_name = "demo@example.com";
        // Marked as logged in directly, without a server login, before the album opens.
        UserManager.getInstance().setLoginUser(true, LoginMode.YOUTING, user);
        DetailActivity activity = openAlbum();
        activity.findViewById(R.id.iv_fav).performClick();

        // Page 0 of the favourites pager is expected to be the albums list.
        CommonRcvListFragment albums = favouritesPage(activity, 0);
        // the pages are the favourites screen's own, not its activity's
        assertTrue(albums.getParentFragment() instanceof CollectionFragment);
        assertEquals(1, albums.getItems().size());
        assertEquals("Tea Stories", ((RecomAdData) albums.getItems().get(0)).contentList.get(0).data.name);
    }

    @Test
    public void djDetailShowsItsAlbumsInItsOwnPage() throws Exception {
        DjData dj = new DjData();
        dj.id = "d1";
        DetailActivity activity = openDetail(DetailActivity.TAG_DJ, dj);
        // The DJ fragment sits in layout_content, and its pager's first page is expected to be the
        // albums list.
        DjDetailFragment detail = (DjDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.layout_content);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        final CommonRcvListFragment albums = (CommonRcvListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        // d1 is expected to have two albums on the server.
        waitFor(() -> albums.getItems().size() == 2);
        assertEquals("Li Ming", text(activity, R.id.tv_dj_name));
        // assertSame: the albums page's parent must be this very detail fragment, so it was added
        // through the fragment's child manager.
        assertSame(detail, albums.getParentFragment());
    }

    private DetailActivity playRadio(String id, String name) {
        GeneralBaseData radio = new GeneralBaseData();
        radio.type = 2;
        radio.id = id;
        radio.name = name;
        radio.url = BaseProtocolPage.serverUrl + "hls/" + id + ".m3u8";
        // onClick is called directly with a throwaway view. The navigation it does is read back
        // from the application's started-activity queue and built as a DetailActivity.
        radio.onClick(new View(RuntimeEnvironment.getApplication()));
        return open(DetailActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private CommonRcvListFragment favouritesPage(Activity from, int page) {
        // openFavorites starts the favourites screen from the given activity, so its intent is
        // read from that activity's shadow rather than the application's.
        AppNavigator.openFavorites(from);
        SimpleActivity favourites = open(SimpleActivity.class, shadowOf(from).getNextStartedActivity());
        // Idles once so that work posted while the screen was set up runs before a page is read
        // from its pager.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) favourites.findViewById(R.id.viewpager);
        return (CommonRcvListFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(page);
    }

    @Test
    public void radiosFavouritedFromTheirPlayScreenShowOnFavourites() throws Exception {
        UserInfoData user = new UserInfoData();
        user.register_name = "demo@example.com";
        UserManager.getInstance().setLoginUser(true, LoginMode.YOUTING, user);
        DetailActivity first = playRadio("r1", "CRI News");
        first.findViewById(R.id.iv_fav).performClick();
        DetailActivity second = playRadio("r2", "Easy FM");
        second.findViewById(R.id.iv_fav).performClick();
        // Page 1 is the radios page; both stations are listed after each one's favourite icon was
        // tapped.
        assertEquals(2, favouritesPage(second, 1).getItems().size());

        // A second tap on the same icon removes that station, leaving only the first.
        second.findViewById(R.id.iv_fav).performClick();
        CommonRcvListFragment radios = favouritesPage(second, 1);
        assertEquals(1, radios.getItems().size());
        assertEquals("CRI News", ((RecomAdData) radios.getItems().get(0)).contentList.get(0).data.name);
    }

    /**
     * The zone offset is 37800000 − (now mod 86400000), so local milliseconds of day = UTC
     * milliseconds of day + offset = 37800000. For example, at 08:00 UTC (28800000 ms) the offset
     * comes out as +9000000 ms, 2.5 hours.
     */
    @Test
    public void radioRowPlaysItsScheduleShowsAndReservesTheStation() throws Exception {
        // at 10:30 local time the 06:00 programme is past and the 12:00 one is to come
        TimeZone.setDefault(new SimpleTimeZone((int) (37800000L - System.currentTimeMillis() % 86400000L), "test"));
        final DetailActivity activity = playRadio("r1", "CRI News");
        // Opening the station sets the player to TYPE_RADIO and shows the station name.
        assertEquals(PlayerEngine.TYPE_RADIO, PlayerEngine.getInstance().getPlayType());
        assertEquals("CRI News", text(activity, R.id.tv_song_name));
        final ListView schedule = (ListView) activity.findViewById(R.id.play_list);
        // r1's schedule is expected to hold four programmes, the first being Morning News.
        waitFor(() -> schedule.getAdapter().getCount() == 4);
        assertEquals("Morning News", ((TextView) schedule.getAdapter().getView(0, null, schedule)
                .findViewById(R.id.play_live_program_name)).getText().toString());

        // Gives the replay's url, made of the server media path plus station and start time, a
        // 1000 ms duration with no preparation delay, so the shadow player can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BaseProtocolPage.serverUrl + "media/r1-06:00.aac"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // while a replay plays, a reservation is still the station's
        schedule.getAdapter().getView(0, null, schedule).performClick();
        assertEquals(PlayerEngine.TYPE_REPLAY, PlayerEngine.getInstance().getPlayType());
        // Row 2 is expected to be the 12:00 programme still to come. Its order button opens a
        // dialog, and textView2 there is tapped to confirm.
        schedule.getAdapter().getView(2, null, schedule).findViewById(R.id.play_live_replay_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textView2).performClick();
        // The date is formatted in the replaced default zone, so it is the same local day the
        // screen used when storing the alarm.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(2, AlarmUtils.getAlarmStatus(activity, "r1", "12:00", today));

        // the programme on air has no recording yet: neither "next" nor the replay's end goes on into it
        assertNull(PlayerEngine.getInstance().getNextData());
        // 1100 ms runs past the registered 1000 ms, so the replay has ended by the time the
        // current item is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("Morning News", PlayerEngine.getInstance().getCurrentData().name);
    }

    @Test
    public void musicPageStopsAtTheListsEnds() throws Exception {
        // a song without its address: the page plays the music's details, all of its songs
        final SingleMusicListData songs = new SingleMusicListData();
        SongData song = new SongData();
        song.id = "s1";
        songs.mList.add(song);
        // Starts play at index 0 of a one-song list without an address. The page is expected to
        // replace the engine's list with the fetched details, which the wait detects as a
        // different list object.
        AppNavigator.openMusicPlay(RuntimeEnvironment.getApplication(), songs, 0);
        DetailActivity activity = open(DetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        final PlayerEngine engine = PlayerEngine.getInstance();
        waitFor(() -> engine.getPlayList() != songs);

        // At index 0, prev is expected to show no_prev and leave the index as it is.
        activity.findViewById(R.id.layout_play_prev).performClick();
        assertEquals(activity.getString(R.string.no_prev), ShadowToast.getTextOfLatestToast());
        assertEquals(0, engine.getPlayList().playIndex);

        // Next moves to index 1; idling applies the screen update that shows the second song's
        // name.
        activity.findViewById(R.id.layout_play_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, engine.getPlayList().playIndex);
        assertEquals("Kangding Love Song", text(activity, R.id.tv_song_name));

        // Index 1 is the last of the two songs, so next is expected to show no_next and stay put.
        activity.findViewById(R.id.layout_play_next).performClick();
        assertEquals(activity.getString(R.string.no_next), ShadowToast.getTextOfLatestToast());
        assertEquals(1, engine.getPlayList().playIndex);

        // stopped, the button shows what a press does: play
        engine.stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("播放", activity.findViewById(R.id.iv_play_pause).getContentDescription());
    }

    @Test
    public void alarmScheduleRowsBindWhileNothingPlaysAndWithoutAProgramme() {
        // One real programme and one null entry: the null must bind to a placeholder row instead
        // of failing.
        ProgramData noon = new ProgramData();
        noon.name = "Noon Report";
        noon.start_time = "12:00";
        noon.end_time = "13:00";
        ArrayList<ProgramData> programs = new ArrayList<>();
        programs.add(noon);
        programs.add(null);
        RadioDetailsPageData details = new RadioDetailsPageData();
        details.radio = new GeneralBaseData();
        details.radio.id = "r1";
        // No playback is started in this test, so the rows bind while nothing plays.
        ProgramAlarmAdapter adapter = new ProgramAlarmAdapter(RuntimeEnvironment.getApplication(), programs, null);
        adapter.setRadioDetails(details);
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        assertEquals("Noon Report", ((TextView) adapter.getView(0, null, list)
                .findViewById(R.id.play_live_program_name)).getText().toString());
        View empty = adapter.getView(1, null, list);
        // The null entry shows the fixed no-programme text in its time field, and tapping its
        // order button must open no dialog.
        assertEquals("暂无节目信息", ((TextView) empty.findViewById(R.id.play_live_play_time)).getText().toString());
        empty.findViewById(R.id.play_live_replay_order).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newsPageBindsItsItemReportsTheReadAndShares() throws Exception {
        GeneralBaseData news = new GeneralBaseData();
        // An id the server is expected to have no news for, so the page never gets data to share.
        news.id = "missing";
        // a news that never loaded has nothing to share
        openDetail(DetailActivity.TAG_NEWS, news).findViewById(R.id.iv_2share).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        // Clears whatever the first page reported, so the read event for n1 is at index 0.
        EventReporter.sent.clear();
        news.id = "n1";
        final DetailActivity activity = openDetail(DetailActivity.TAG_NEWS, news);
        // Waits for the subtitle to fill, which marks the loaded news as bound.
        waitFor(() -> text(activity, R.id.tv_subTitle).length() > 0);
        assertEquals("Millions travel home", text(activity, R.id.tv_subTitle));
        assertEquals("Beijing", text(activity, R.id.tv_position));
        // Exactly one read event for one page open, titled with the news title.
        assertEquals(1, EventReporter.sent.size());
        assertEquals("Spring festival travel", EventReporter.sent.get(0).getString("title"));

        // With the news loaded, the share button is expected to open a ShareDialog.
        activity.findViewById(R.id.iv_2share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }
}
