/*
 * Plays live radio from the content server's HLS playlists through the PlayerEngine singleton and
 * checks what reaches Robolectric's shadow audio track. The server starts once per class on a free
 * port, and its address is kept in host. Each test registers a main-looper Handler and inspects
 * the copies of the messages it receives. stopPlayer resets the playlist form flag, removes the
 * handler and stops the engine, so each test starts with an idle player. The tests wait for play
 * state 3 while playing and for -1 on failure.
 */
package cn.zalvaza.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RadioListData;
import cn.soltetro.protocol.RadioProgramSchedulePage;
import contentserver.ContentServer;
import contentserver.LiveHls;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

/** Live radio from the stand-in server's HLS playlist, through HlsDownloadThread to the audio device. */
@RunWith(RobolectricTestRunner.class)
public class PlayerEngineHlsTest {
    private static String host;
    private final PlayerEngine pe = PlayerEngine.getInstance();
    private final ArrayList<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(Message.obtain(msg));
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        // ContentServer.start(0) lets the system pick the port and returns it, so no fixed port is
        // needed.
        host = "http://127.0.0.1:" + ContentServer.start(0) + "/";
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    @After
    public void stopPlayer() {
        // otherForm is static, so if it were left true the next test would get the chunked
        // playlist form.
        LiveHls.otherForm = false;
        pe.removeHandler(handler);
        pe.stop();
    }

    /**
     * Polls up to 400 times at 25 ms, about 10 seconds, then asserts the condition. An assertion
     * thrown inside done fails the test at once.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Wraps one item in a RadioListData, the form that play takes, with the item at index 0 to
     * match the index 0 passed to play.
     */
    private RadioListData radio(GeneralBaseData radio) {
        RadioListData list = new RadioListData();
        list.mList.add(radio);
        return list;
    }

    @Test
    public void liveRadioPlaysAndItsFramesReachTheAudioDevice() throws Exception {
        // serverUrl is static and another test may have pointed it elsewhere, so it is set to this
        // server before the schedule page loads.
        BaseProtocolPage.serverUrl = host;
        RadioProgramSchedulePage details = new RadioProgramSchedulePage(null, "r1", handler, null);
        details.refresh("r1");
        await(() -> !details.mData.isEmpty());
        AtomicInteger bytes = new AtomicInteger();
        // The listener adds up the bytes written to any AudioTrack, so the count grows only while
        // audio is fed to the device.
        ShadowAudioTrack.addAudioDataListener((track, audio, format) -> bytes.addAndGet(audio.length));

        pe.play(radio(details.mData.get(0).radio), 0, RuntimeEnvironment.getApplication());
        assertEquals(PlayerEngine.TYPE_RADIO, pe.getPlayType());
        await(() -> pe.getPlayState() == 3 && bytes.get() > 0);
        // a live list has no end tag: it is reloaded, and the radio plays on past its first window
        long later = System.currentTimeMillis() + 4000;
        // For the first 4 seconds the byte count is only sampled. After that, the wait succeeds
        // only once the count grows past the last sample, and isPlaying must stay true the whole
        // time.
        int[] seen = {0};
        await(() -> {
            assertTrue("live radio still playing", pe.isPlaying());
            if (System.currentTimeMillis() < later) {
                seen[0] = bytes.get();
                return false;
            }
            return bytes.get() > seen[0];
        });
        await(() -> pe.getSchedule(0) != null && !pe.getSchedule(0).getProgramList().isEmpty());
        // Program ids must be the radio id, a dash, and the program's start_time.
        assertEquals("r1-" + pe.getSchedule(0).getProgramList().get(0).start_time, pe.getSchedule(0).getProgramList().get(0).id);

        pe.stop();
        int played = bytes.get();
        // Some audio may still be written just after stop, so up to 2000 bytes in 1.2 seconds are
        // allowed before playback counts as still running.
        Thread.sleep(1200);
        assertTrue(pe.isStopped());
        assertTrue("nothing is played after stop", bytes.get() - played < 2000);
    }

    @Test
    public void aChunkedPlaylistWithTitlesPlaysOn() throws Exception {
        LiveHls.otherForm = true;
        pe.addHandler(handler, false);
        GeneralBaseData live = new GeneralBaseData();
        live.url = host + "hls/r1.m3u8";
        pe.play(radio(live), 0, null);
        await(() -> pe.getPlayState() == 3);
        // the chunked list is read, each duration without its title: a reload does not go back to connecting
        messages.clear();
        long later = System.currentTimeMillis() + 3000;
        await(() -> System.currentTimeMillis() > later);
        for (Message m : messages) {
            // No message with what 1000 and both arg1 and arg2 equal to 1 may appear in this
            // window.
            assertFalse(m.what == 1000 && m.arg1 == 1 && m.arg2 == 1);
        }
    }

    @Test
    public void failingStreamsReportTheErrorState() throws Exception {
        pe.addHandler(handler, false);
        GeneralBaseData unknown = new GeneralBaseData();
        // r9 must fail: the state reaches -1, isStopped stays false, and a message with what 104
        // and arg1 1 must be posted.
        unknown.url = host + "hls/r9.m3u8";
        pe.play(radio(unknown), 0, null);
        await(() -> pe.getPlayState() == -1);
        assertFalse(pe.isStopped());
        await(() -> {
            for (Message m : messages) {
                if (m.what == 104 && m.arg1 == 1) {
                    return true;
                }
            }
            return false;
        });

        // After the url is changed to a missing mp3, a play call with a null list must also end in
        // state -1.
        unknown.url = host + "media/none.mp3";
        pe.play(null, 0, null);
        await(() -> pe.getPlayState() == -1);
    }
}
