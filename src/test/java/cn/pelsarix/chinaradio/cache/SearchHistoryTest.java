/*
 * Checks the search history's order, cap and persistence: twelve keywords plus a repeat of k5 go
 * in, and a reloaded instance must hold ten, newest first.
 */
package cn.pelsarix.chinaradio.cache;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    @Test
    public void newestFirstCappedAtTenAndKept() {
        SearchHistory history = SearchHistory.getInstance();
        for (int i = 0; i < 12; i++) {
            history.addKeyword("k" + i);
        }
        // After k0..k11 the list is k11..k2, ten items, with k0 and k1 dropped. Re-adding k5 moves
        // it to the front without growing the list: k5, k11, k10 … k6, k4, k3, k2.
        history.addKeyword("k5");
        SearchHistory.release();

        SearchHistory reloaded = SearchHistory.getInstance();
        assertEquals(10, reloaded.getHistory().size());
        assertEquals("k5", reloaded.getHistory().get(0));
        assertEquals("k11", reloaded.getHistory().get(1));
        assertEquals("k2", reloaded.getHistory().get(9));
        SearchHistory.release();
    }
}
