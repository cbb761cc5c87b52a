/*
 * Checks PlayerEngine's playback rules under Robolectric, where the shadow MediaPlayer plays each
 * of three chapters for 1000 ms and idle() moves the main looper's clock so chapters end on cue.
 * Every test shares the engine singleton, so setUp resets it and adds a handler that records
 * copies of the engine's messages, and tearDown removes that handler and resets again. Tests start
 * a list with play(list, index, null), later move within it with play(null, index, null), and pick
 * a play mode by toggling until it matches.
 */
package cn.zalvaza.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.soltetro.protocol.AlbumChaptersListData;
import cn.soltetro.protocol.GeneralBaseData;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Album chapters of 1 s each, played through the platform player. */
@RunWith(RobolectricTestRunner.class)
public class PlayerEngineRulesTest {
    private final PlayerEngine pe = PlayerEngine.getInstance();
    private final ArrayList<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The looper recycles msg once handleMessage returns, so a copy is kept; storing msg
            // itself would leave entries whose fields are cleared or reused.
            messages.add(Message.obtain(msg));
        }
    };
    private AlbumChaptersListData list;

    @Before
    public void setUp() {
        list = new AlbumChaptersListData();
        for (int i = 0; i < 3; i++) {
            GeneralBaseData chapter = new GeneralBaseData();
            chapter.id = "c" + i;
            chapter.url = "http://127.0.0.1/chapter" + i + ".mp3";
            // Duration 1000 ms and preparation delay 0: the shadow player prepares at once and
            // completes after 1 s of looper time.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(chapter.url), new ShadowMediaPlayer.MediaInfo(1000, 0));
            list.mList.add(chapter);
        }
        pe.reset();
        pe.addHandler(handler, false);
    }

    @After
    public void tearDown() {
        pe.removeHandler(handler);
        pe.reset();
    }

    private void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Loops forever if togglePlayMode never reaches the wanted mode.
     */
    private void mode(int mode) {
        while (pe.getPlayMode() != mode) {
            pe.togglePlayMode();
        }
    }

    @Test
    public void pauseResumesWhenPausedAndStopTellsHandlers() {
        pe.play(list, 1, null);
        assertEquals(PlayerEngine.TYPE_ALBUM, pe.getPlayType());
        idle(10);
        assertEquals(3, pe.getPlayState());
        assertTrue(pe.isPlaying());

        pe.pause();
        assertTrue(pe.isPaused());
        assertTrue(pe.isPlaying());
        // 3000 ms is three chapter lengths, yet c1 stays current while paused.
        idle(3000);
        assertEquals("a paused item does not finish", "c1", pe.getCurrentData().id);
        // A second pause resumes, so the state is back to the one seen after play.
        pe.pause();
        assertEquals(3, pe.getPlayState());

        pe.stop();
        idle(10);
        assertTrue(pe.isStopped());
        assertFalse(pe.isPlaying());
        assertEquals(1001, messages.get(messages.size() - 1).what);
    }

    @Test
    public void nextAndPreviousEndAtTheListsEnds() {
        pe.play(list, 0, null);
        assertNull(pe.getPrevData());
        assertEquals("c1", pe.getNextData().id);
        // A null list keeps the list already playing; only the index moves.
        pe.play(null, 2, null);
        assertEquals("c1", pe.getPrevData().id);
        assertNull(pe.getNextData());
        pe.play(null, 3, null);
        assertEquals("an index past the end is ignored", "c2", pe.getCurrentData().id);
    }

    @Test
    public void orderModeStopsAfterTheLastItem() {
        mode(PlayerEngine.MODE_ORDER);
        pe.play(list, 1, null);
        // 1100 ms covers c1's 1000 ms, so playback has moved on to c2.
        idle(1100);
        assertEquals("c2", pe.getCurrentData().id);
        // Another 1100 ms ends c2; with no next item in order mode, the engine stops and leaves c2
        // current.
        idle(1100);
        assertTrue(pe.isStopped());
        assertEquals("c2", pe.getCurrentData().id);
        boolean listEnd = false;
        // The list-end event need not be the last message, so every recorded message is scanned.
        for (Message m : messages) {
            listEnd |= m.what == 1000 && m.arg1 == PlayerEngine.EVENT_LIST_END;
        }
        assertTrue(listEnd);
    }

    @Test
    public void cycleSingleAndRandomModesAtTheLastItem() {
        mode(PlayerEngine.MODE_LIST_CYCLE);
        pe.play(list, 2, null);
        idle(1100);
        // List cycle wraps from the last item to the first.
        assertEquals("c0", pe.getCurrentData().id);

        mode(PlayerEngine.MODE_SINGLE);
        pe.play(null, 2, null);
        idle(1100);
        // Single mode replays c2 instead of stopping.
        assertEquals("c2", pe.getCurrentData().id);
        assertFalse(pe.isStopped());

        mode(PlayerEngine.MODE_RANDOM);
        pe.play(null, 2, null);
        idle(1100);
        // Random mode moves to an item other than the one that just ended.
        assertNotEquals("c2", pe.getCurrentData().id);
        assertFalse(pe.isStopped());
    }
}
