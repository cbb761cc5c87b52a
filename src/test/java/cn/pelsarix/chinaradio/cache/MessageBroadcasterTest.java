/*
 * Checks that the shared broadcaster delivers messages to registered handlers on the main looper.
 * A handler registered twice must receive each message only once. Codes other than
 * MESSAGE_CODE_PRIMARY and MESSAGE_CODE_SECONDARY must not be delivered. Delivery is queued, so
 * the looper is drained before the received codes are read.
 */
package cn.pelsarix.chinaradio.cache;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MessageBroadcasterTest {

    @Test
    public void relaysOnlyItsTwoCodesOncePerHandler() {
        final List<Integer> got = new ArrayList<Integer>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(msg.what);
            }
        };
        MessageBroadcaster bus = MessageBroadcaster.getInstance();
        bus.addHandler(handler);
        // Registering the same handler again must not double delivery; with two registrations
        // honoured, got would hold four entries instead of two.
        bus.addHandler(handler);
        bus.postEmptyMessage(MessageBroadcaster.MESSAGE_CODE_PRIMARY);
        // 42 is neither of the two relayed codes, so nothing is expected to arrive for it.
        bus.postEmptyMessage(42);
        bus.postMessage(Message.obtain(null, MessageBroadcaster.MESSAGE_CODE_SECONDARY));
        // The handler runs from the main looper's queue; without idling here got would still be
        // empty.
        ShadowLooper.idleMainLooper();
        MessageBroadcaster.destroy();

        assertEquals(2, got.size());
        assertEquals(MessageBroadcaster.MESSAGE_CODE_PRIMARY, (int) got.get(0));
        assertEquals(MessageBroadcaster.MESSAGE_CODE_SECONDARY, (int) got.get(1));
    }
}
