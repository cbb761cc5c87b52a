/*
 * Robolectric tests that drive the app's screens against the server provided by WithContentServer,
 * whose JSON db each test edits before acting. Helpers start activities and keep their controllers
 * so closeScreens can tear them down. waitFor polls, sleeping and idling the main looper, so work
 * posted back from requests gets to run. The tests cover language choice at first start, home tabs
 * and drawer rows, paged lists with their footers and failed pages, opening a radio from a
 * category, upgrade prompts and downloads, and push payloads.
 */
package cn.pelsarix.chinaradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

import cn.pelsarix.chinaradio.fragment.GetAlbumListFragment;
import cn.pelsarix.chinaradio.fragment.MostReadRecFragment;
import cn.pelsarix.chinaradio.language.LanguageUtils;
import cn.soltetro.protocol.Action;
import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.PushMsgData;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.utils.FileUtils;
import cn.soltetro.utils.GetConf;
import cn.soltetro.utils.PreferenceUtils;
import cn.soltetro.utils.SettingsManager;
import cn.soltetro.utils.UpdateService;
import cn.soltetro.utils.UserManager;
import cn.zalvaza.dialog.UpgradeDialog;
import cn.zalvaza.engine.PlayerEngine;
import contentserver.ContentServer;
import contentserver.WithContentServer;

/** The shell against the content server stand-in: launcher, tabs, drawer, paging, update, push. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest extends WithContentServer {
    /**
     * Controllers of every activity a test starts, in start order, so they can be closed after the
     * test.
     */
    private final ArrayList<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Some tests raise the config's version and force flag, so both are reset and the config
        // reloaded to give every test the same starting values.
        ContentServer.db.getAsJsonObject("conf").addProperty("version", 0);
        ContentServer.db.getAsJsonObject("conf").addProperty("force_update", "0");
        refreshConf();
    }

    /** Screens are closed, so their lists leave the player's listeners. */
    @After
    public void closeScreens() {
        // Runs pause, stop and destroy in lifecycle order; calling it twice does no harm because
        // the list is cleared.
        for (ActivityController<?> screen : started) {
            screen.pause().stop().destroy();
        }
        started.clear();
    }

    private <T extends android.app.Activity> T start(Class<T> kind, Intent intent) {
        // setup takes the activity through create, start and resume, so its views exist when it is
        // returned.
        ActivityController<T> screen = Robolectric.buildActivity(kind, intent).setup();
        started.add(screen);
        return screen.get();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 500 rounds of a 10 ms sleep plus a looper idle, about five seconds in all; the
        // final assert fails the test if the condition never held.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private static void refreshConf() throws Exception {
        // A one-element array, because the anonymous handler can change only the contents of a
        // captured final reference.
        final boolean[] answered = {false};
        GetConf.getInstance().refreshData(new android.os.Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                answered[0] = true;
            }
        });
        // Blocks until GetConf has answered with any message.
        waitFor(() -> answered[0]);
    }

    private static UpgradeDialog upgradeDialog() {
        // Returns the first UpgradeDialog still on screen, or null.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof UpgradeDialog && dialog.isShowing()) {
                return (UpgradeDialog) dialog;
            }
        }
        return null;
    }

    private MainActivity startHome(Intent intent) throws Exception {
        final MainActivity home = start(MainActivity.class, intent);
        // Home counts as ready only once its pager has an adapter; before that there are no tabs
        // to check.
        waitFor(() -> ((ViewPager) home.findViewById(R.id.container)).getAdapter() != null);
        return home;
    }

    private Intent afterWelcome(String languageId) {
        // The language id is stored before Welcome starts; an empty id means no language has been
        // chosen yet.
        LanguageUtils.setLanguageId(RuntimeEnvironment.getApplication(), languageId);
        Welcome welcome = start(Welcome.class, new Intent());
        // Advancing the looper clock two seconds lets Welcome's delayed work run, after which it
        // must be finishing and must have started the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(welcome.isFinishing());
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void firstStartPicksTheLanguageWithAPreview() throws Exception {
        Intent next = afterWelcome("");
        assertEquals(SelectLanguageActivity.class.getName(), next.getComponent().getClassName());
        SelectLanguageActivity picker = start(SelectLanguageActivity.class, next);
        final GridView grid = (GridView) picker.findViewById(R.id.gridView);
        // The picker fills its grid with four languages.
        waitFor(() -> grid.getAdapter().getCount() == 4);
        // Choosing position 2 shows the French prompt at once, and confirming stores id "3" and
        // moves on to MainActivity.
        grid.performItemClick(null, 2, 2);
        assertEquals("Choisissez votre langue", ((TextView) picker.findViewById(R.id.textView)).getText().toString());
        picker.findViewById(R.id.btn_ok).performClick();
        assertEquals("3", PreferenceUtils.getString(picker, "languageID", ""));
        assertEquals(MainActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launcherReachesHomeWithATabPerAlbumType() throws Exception {
        // With a language already chosen, Welcome goes straight to MainActivity.
        Intent next = afterWelcome("1");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity home = startHome(next);
        int albumTypes = ContentServer.db.getAsJsonArray("albumTypes").size();
        LinearLayout tabs = (LinearLayout) home.findViewById(R.id.layout_title);
        // Two fixed tabs come first, then one per album type, then three more, so four album types
        // give 9 tabs and index 2 is the first album type.
        assertEquals(2 + albumTypes + 3, tabs.getChildCount());
        assertEquals("Culture", ((TextView) tabs.getChildAt(2)).getText().toString());
        // Each tab has exactly one pager page.
        assertEquals(tabs.getChildCount(), ((ViewPager) home.findViewById(R.id.container)).getAdapter().getCount());

        // Closed early so the listener check runs after destroy; the @After call then finds
        // nothing left to close.
        closeScreens();
        assertFalse(Collections.list(UserManager.getInstance().getListeners()).contains(home.userStateListener));
    }

    @Test
    public void drawerRowOpensItsPage() throws Exception {
        MainActivity home = startHome(new Intent());
        // Drawer row 7 starts SimpleActivity showing the most-read fragment, and more than one row
        // means its data arrived.
        home.findViewById(R.id.layout_item_7).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(SimpleActivity.class.getName(), page.getComponent().getClassName());

        SimpleActivity simple = start(SimpleActivity.class, page);
        Fragment shown = simple.getSupportFragmentManager().findFragmentById(R.id.layout_content);
        assertTrue(shown instanceof MostReadRecFragment);
        final ListView list = (ListView) shown.getView().findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() > 1);

        // item 1, the Selected page: its own rows under its own banner
        home.findViewById(R.id.layout_item_1).performClick();
        final ListView selected = (ListView) start(SimpleActivity.class, shadowOf(home).getNextStartedActivity())
                .getSupportFragmentManager().findFragmentById(R.id.layout_content).getView().findViewById(R.id.listView);
        // 1 + 3 rows: row 0 holds the banner pager and rows 1 to 3 the content, and the wait also
        // needs the banner pager laid out.
        waitFor(() -> selected.getAdapter().getCount() == 1 + 3 && selected.findViewById(R.id.viewpager) != null);
        assertEquals("Tea Stories", ((RecomAdData) selected.getAdapter().getItem(1)).contentList.get(0).data.name);
        assertEquals(2, ((ViewPager) selected.findViewById(R.id.viewpager)).getAdapter().getCount());

        ViewPager pager = (ViewPager) home.findViewById(R.id.container);
        // Row 5 moves the home pager to its second-to-last page.
        home.findViewById(R.id.layout_item_5).performClick();
        assertEquals(pager.getAdapter().getCount() - 2, pager.getCurrentItem());
    }

    @Test
    public void albumListPagesToItsEndAndRefreshesFromPageOne() throws Exception {
        JsonArray albums = ContentServer.db.getAsJsonArray("albums");
        // Twelve copies of the first album with fresh ids give enough albums for a second page.
        for (int i = 0; i < 12; i++) {
            JsonObject album = albums.get(0).getAsJsonObject().deepCopy();
            album.addProperty("id", "x" + i);
            albums.add(album);
        }
        MainActivity home = startHome(new Intent());
        ViewPager pager = (ViewPager) home.findViewById(R.id.container);
        // Page 2 is the first album-type tab, which holds a GetAlbumListFragment.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        GetAlbumListFragment page = (GetAlbumListFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GetAlbumListFragment).findFirst().get();
        final ListView list = (ListView) page.getView().findViewById(R.id.listView);
        // The first page has a leading row, ten albums and a footer row.
        waitFor(() -> list.getAdapter().getCount() == 1 + 10 + 1);

        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // First visible row 8 plus 4 visible rows reaches the total of 12, which ends at the
        // footer, so going idle there asks for the next page.
        scroll.onScroll(list, 8, 4, 12);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The last four albums arrive, so the db held fourteen, and the footer now says there is
        // no more.
        waitFor(() -> list.getAdapter().getCount() == 1 + 14 + 1);
        TextView footer = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
                .findViewById(R.id.title);
        assertEquals(home.getString(R.string.load_no_more), footer.getText().toString());

        // A new album with hot 100 must come first once refresh reloads from page one, and the
        // list shrinks back to ten albums with a load-more footer.
        JsonObject newest = albums.get(0).getAsJsonObject().deepCopy();
        newest.addProperty("id", "new");
        newest.addProperty("name", "Newest Album");
        newest.addProperty("hot", 100);
        albums.add(newest);
        page.onRefresh();
        waitFor(() -> list.getAdapter().getCount() == 1 + 10 + 1);
        assertEquals("Newest Album", ((RecomAdData) list.getAdapter().getItem(1)).contentList.get(0).data.name);
        assertEquals(home.getString(R.string.load_more), ((TextView) list.getAdapter()
                .getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void mostReadAsksAgainForANextPageThatFailed() throws Exception {
        JsonArray news = ContentServer.db.getAsJsonArray("news");
        // 22 low-read copies of the first news item fill more than one 20-row page.
        for (int i = 0; i < 22; i++) {
            JsonObject copy = news.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("id", "m" + i);
            copy.addProperty("reads", 0);
            news.add(copy);
        }
        SimpleActivity simple = start(SimpleActivity.class, new Intent(RuntimeEnvironment.getApplication(), SimpleActivity.class)
                .putExtra("tag", SimpleActivity.TAG_MOST_READ));
        final ListView list = (ListView) simple.getSupportFragmentManager().findFragmentById(R.id.layout_content)
                .getView().findViewById(R.id.listView);
        // The first page holds 20 items plus a footer row.
        waitFor(() -> list.getAdapter().getCount() == 20 + 1);

        // the second page's request meets a server that closes without answering
        String server = BaseProtocolPage.serverUrl;
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // Port 0 takes any free port, and the five-second accept timeout keeps the test from
        // hanging if no request arrives.
        try (ServerSocket closing = new ServerSocket(0)) {
            closing.setSoTimeout(5000);
            BaseProtocolPage.serverUrl = "http://127.0.0.1:" + closing.getLocalPort() + "/";
            // 17 + 4 reaches the last of 21 rows, the footer, so going idle asks the closing
            // server for page two.
            scroll.onScroll(list, 17, 4, 21);
            scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // Accepting and closing at once makes that request fail with no answer, and the
            // finally block restores the real server address.
            closing.accept().close();
        } finally {
            BaseProtocolPage.serverUrl = server;
        }
        // once the failure is in, the next scroll loads that page
        waitFor(() -> {
            // Each poll scrolls to idle again; once the failure has been handled, a new request
            // for page two reaches the real server and brings 25 items plus the footer.
            scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            return list.getAdapter().getCount() == 25 + 1;
        });
    }

    @Test
    public void categoryRowOpensTheRadioItShows() throws Exception {
        // a station on air after one off air, which the list leaves out
        JsonArray radios = ContentServer.db.getAsJsonArray("radios");
        JsonObject onAir = radios.get(0).getAsJsonObject().deepCopy();
        onAir.addProperty("id", "r9");
        onAir.addProperty("name", "Pudong FM");
        onAir.addProperty("parent", "c3");
        radios.add(onAir);
        // Hiding off-air stations leaves the added station as the only row in category c3.
        SettingsManager.getInstance().setShowAll(false);
        GeneralBaseData category = new GeneralBaseData();
        category.id = "c3";
        // openCategory starts the page from the application context, so the next started activity
        // is read from the application's shadow.
        AppNavigator.openCategory(RuntimeEnvironment.getApplication(), category);
        SimpleActivity page = start(SimpleActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        final ListView list = (ListView) page.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Clicking the only row hands the station to PlayerEngine.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        try {
            assertEquals("Pudong FM", PlayerEngine.getInstance().getCurrentData().name);
        } finally {
            // Reset in finally, since PlayerEngine is a singleton and would otherwise carry this
            // playback into later tests.
            PlayerEngine.getInstance().reset();
        }
    }

    @Test
    public void forcedUpdateDismissedExits() throws Exception {
        JsonObject conf = ContentServer.db.getAsJsonObject("conf");
        // With a newer version marked as forced, dismissing the upgrade dialog must finish home.
        conf.addProperty("version", 5);
        conf.addProperty("force_update", "1");
        refreshConf();
        MainActivity home = startHome(new Intent());
        upgradeDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void upgradeDownloadsTheApk() throws Exception {
        ContentServer.db.getAsJsonObject("conf").addProperty("version", 5);
        refreshConf();
        // a new start: the update check reads the config an earlier run stored
        java.lang.reflect.Field conf = GetConf.class.getDeclaredField("instance");
        conf.setAccessible(true);
        conf.set(null, null);
        MainActivity home = startHome(new Intent());
        // The dialog's first button starts UpdateService.
        upgradeDialog().findViewById(R.id.btn_first).performClick();
        Intent service = shadowOf(home).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());

        // Runs the service by hand with flags 0 and start id 1, then waits for the downloaded file
        // in the data path.
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        final File apk = new File(FileUtils.getDataPath(), UpdateService.APK_NAME);
        waitFor(apk::exists);
        // The file's size must equal the length of the body the server sends for version 5.
        assertEquals("stand-in apk of version 5".length(), apk.length());
    }

    @Test
    public void pushPayloadOpensItsAction() throws Exception {
        // A push for album a1, whose task id, message id and click code make up the feedback entry
        // checked below.
        PushMsgData push = new PushMsgData();
        push.pushId = "7.0";
        push.gt_task_id = "task";
        push.gt_msg_id = "msg";
        push.fb_click = 90001;
        Action action = new Action();
        action.data = new AlbumData();
        action.data.id = "a1";
        push.actionList.add(action);
        Intent intent = new Intent().putExtra("cn.pelsarix.chinaradio.action_pushdata", push);

        final MainActivity home = startHome(intent);
        // Starting home with the payload reports the click to PushManager as task/msg/click code
        // and once to the server.
        assertTrue(PushManager.getInstance().feedback.contains("task/msg/90001"));
        waitFor(() -> ContentServer.pushClicks == 1);
        Intent opened = shadowOf(home).getNextStartedActivity();
        // An AlbumData action opens DetailActivity in album mode.
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(DetailActivity.TAG_ALBUM, opened.getIntExtra("tag", -1));
    }
}
