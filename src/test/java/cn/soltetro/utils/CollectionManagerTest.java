/*
 * Checks that an album favourite for a logged-in user can be added, found by id, listed by type
 * and deleted, and that CollectionManager notifies its listeners once per change. The user is set
 * through the UserManager singleton. tearDown clears that user and the listener so later tests
 * start logged out.
 */
package cn.soltetro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.UserInfoData;
import cn.soltetro.thirdparty.LoginMode;
import cn.zalvaza.bean.CollectionBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CollectionManagerTest {
    /**
     * A one-element array lets the lambda count notifications. As an instance field it starts at 0
     * for each test.
     */
    private final int[] changes = {0};
    private final CollectionListener listener = () -> changes[0]++;

    @After
    public void tearDown() {
        // The listener is removed because the CollectionManager singleton outlives the test
        // instance and would keep counting into it.
        CollectionManager.getInstance().removeListener(listener);
        UserManager.getInstance().logout();
        UserManager.release();
    }

    @Test
    public void albumFavouriteAddedFoundRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        UserInfoData user = new UserInfoData();
        user.register_name = "fan@mail.example";
        UserManager.getInstance().setLoginUser(true, LoginMode.YOUTING, user);
        CollectionManager manager = CollectionManager.getInstance();
        manager.addListener(listener);
        CollectionDb db = CollectionDb.getInstance(context);
        AlbumData album = new AlbumData();
        album.id = "a7";
        album.name = "Album";

        assertEquals(CollectionManager.CollType.COLL_NONE, manager.getCollType(db, "a7"));
        assertTrue(manager.updateCollection(db, CollectionBean.convertAlbum2CollectionBean(album), "add") > 0);
        assertEquals(CollectionManager.CollType.COLL_HAVE, manager.getCollType(db, "a7"));
        // Collections are read per user id and type string, so the same album does not appear
        // under "radio".
        ArrayList<CollectionBean> albums = manager.getCollections(UserUtils.getUserId(context), "album");
        assertEquals(1, albums.size());
        // The album converted back compares equal to the original, and the name check makes sure
        // the stored name comes back too.
        assertEquals(album, CollectionBean.convert2Album(albums.get(0)));
        assertEquals("Album", CollectionBean.convert2Album(albums.get(0)).name);
        assertTrue(manager.getCollections(UserUtils.getUserId(context), "radio").isEmpty());

        assertTrue(manager.updateCollection(db, CollectionBean.convertAlbum2CollectionBean(album), "delete") > 0);
        assertEquals(CollectionManager.CollType.COLL_NONE, manager.getCollType(db, "a7"));
        assertTrue(manager.getCollections(UserUtils.getUserId(context), "album").isEmpty());
        // Two changes are expected, one add and one delete; the getCollType and getCollections
        // reads add nothing to the count.
        assertEquals(2, changes[0]);
    }
}
