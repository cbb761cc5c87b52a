/*
 * Checks that the program cache keeps its items on storage. Each release makes the next
 * getInstance build a fresh instance, which must read the items back. A repeated add must not
 * create a second entry, and a removal must also survive a reload.
 */
package cn.pelsarix.chinaradio.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.DjData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgramCacheTest {

    @Test
    public void itemsKeptAcrossInstancesNewestFirst() {
        AlbumData album = new AlbumData();
        album.id = "a1";
        DjData dj = new DjData();
        dj.id = "d1";
        ProgramCache.release(); // an earlier test's instance writes under that test's files
        ProgramCache.getInstance().addItem(album);
        ProgramCache.getInstance().addItem(dj);
        // Re-adding album leaves the list at two with dj first. The repeat neither duplicates
        // album nor moves it ahead of the later, distinct item.
        ProgramCache.getInstance().addItem(album);
        ProgramCache.release();

        ProgramCache cache = ProgramCache.getInstance();
        assertEquals(2, cache.getItems().size());
        assertEquals(dj, cache.getItems().get(0));
        assertTrue(cache.containsItem(album));
        cache.removeItem(album);
        // Releasing before the check means the removal is read back from storage rather than seen
        // in the same instance's memory.
        ProgramCache.release();
        assertFalse(ProgramCache.getInstance().containsItem(album));
        ProgramCache.release();
    }
}
