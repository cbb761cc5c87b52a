/*
 * Exercises several protocol page classes against the content server from WithContentServer. Each
 * refresh reports through a Handler on the main looper, and that Handler copies every message into
 * a list. The next helper polls the list, idling the looper between sleeps; each test then checks
 * the message code and the data the page kept. The cases are paging to the end, detail lookup, row
 * classes by kind, a repeated unchanged answer, a closed port, and a login session carried into
 * later requests.
 */
package cn.soltetro.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;

import contentserver.WithContentServer;

@RunWith(RobolectricTestRunner.class)
public class ProtocolPageTest extends WithContentServer {
    private final ArrayList<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) copies the message, because the looper recycles the original
            // after handleMessage returns.
            messages.add(Message.obtain(msg));
        }
    };

    /**
     * Waits up to about 5 seconds (500 rounds of 10 ms) for a message. If none arrived, remove(0)
     * throws IndexOutOfBoundsException and the test fails.
     */
    private Message next() throws InterruptedException {
        for (int i = 0; i < 500 && messages.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return messages.remove(0);
    }

    @Test
    public void listPagesToItsEnd() throws Exception {
        UpDjChapterData up = new UpDjChapterData();
        up.djd = "d1";
        GetDJChaptersListPage page = new GetDJChaptersListPage(null, up, handler, null);
        // The first page gives 10 chapters and a next_page of "2". Passing that back as pno gives
        // a page where mData holds 6 rows and moreData is null, which marks the end.
        page.refresh(up);
        assertEquals(2630, next().what);
        assertEquals(10, page.mData.size());
        assertEquals("2", page.moreData.next_page);

        up.pno = page.moreData.next_page;
        page.refresh(up);
        assertEquals(2630, next().what);
        assertEquals(6, page.mData.size());
        assertNull(page.moreData);
    }

    @Test
    public void detailReturnsTheItemAskedFor() throws Exception {
        CNGetNewsDetailPage page = new CNGetNewsDetailPage(handler);
        page.refresh("n3");
        assertEquals(10050, next().what);
        assertEquals("n3", page.datas.get(0).id);
        assertEquals("Lanterns by the river", page.datas.get(0).title);
    }

    @Test
    public void listRowsTakeTheClassOfTheirKind() throws Exception {
        GeneralListPage page = new GeneralListPage(null, "c2", handler, null, false);
        page.refresh("c2");
        assertEquals(250, next().what);
        // Rows come back as different classes by their kind: row 0 is plain GeneralBaseData, and
        // row 2 is AlbumData with its DJ list filled.
        assertEquals(GeneralBaseData.class, page.mData.get(0).getClass());
        AlbumData album = (AlbumData) page.mData.get(2);
        assertEquals("d1", album.albumDJDataList.get(0).id);
    }

    @Test
    public void unchangedAnswerPostsNotChanged() throws Exception {
        AlbumTypesProtocol types = new AlbumTypesProtocol(null, "0", handler, null, false);
        types.refresh("0");
        assertEquals(2510, next().what);
        // The second, identical refresh must post 2512 instead of 2510, and the 2 types from the
        // first answer stay in mData.
        types.refresh("0");
        assertEquals(2512, next().what);
        assertEquals(2, types.mData.size());
    }

    @Test
    public void serverDownFailsWithNoNetwork() throws Exception {
        // Opening and closing a ServerSocket on port 0 gives a port that has no listener, so the
        // connection is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        BaseProtocolPage.serverUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        new AlbumTypesProtocol(null, "0", handler, null, false).refresh("0");
        Message msg = next();
        assertEquals(2511, msg.what);
        // For this refused connection, arg1 carries -99999.
        assertEquals(-99999, msg.arg1);
    }

    @Test
    public void wrongPasswordFailsAndRightOneOpensASession() throws Exception {
        UserLoginPage login = new UserLoginPage(handler);
        login.refresh("demo@example.com", "wrong");
        // After a failed login UserInfoPage gets 331. After a successful login it gets 330 and the
        // nickname, which shows that the login session is sent with later requests.
        assertEquals(32511, next().what);

        UserInfoPage info = new UserInfoPage(null, handler, null);
        info.refresh(null);
        assertEquals(331, next().what);

        login.refresh("demo@example.com", "demo123");
        assertEquals(32510, next().what);
        info.refresh(null);
        assertEquals(330, next().what);
        assertEquals("Demo", info.mData.get(0).nickname);
    }
}
