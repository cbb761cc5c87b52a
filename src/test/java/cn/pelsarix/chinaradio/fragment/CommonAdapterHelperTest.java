/*
 * Checks the list rendering helpers. CommonAdapterHelper.createLayout must build, for each row
 * type from 1 to 52 except 36, a RecomLayout whose view shows the bound row's first item.
 * CommonListAdapter must render ranked album rows, open DetailActivity with the tapped item's id,
 * and append a further row when asked. The shows helper walks a view tree looking for a visible
 * TextView with the given text.
 */
package cn.pelsarix.chinaradio.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;

import cn.pelsarix.chinaradio.DetailActivity;
import cn.pelsarix.chinaradio.layout.RecomLayout;
import cn.pelsarix.chinaradio.lib.CommonListAdapter;
import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.ContentGeneralBaseData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;

@RunWith(RobolectricTestRunner.class)
public class CommonAdapterHelperTest {

    /**
     * Fills name and introduction so that rows can be matched on "Album <id>" and "About <id>".
     */
    private static GeneralBaseData album(String id) {
        AlbumData album = new AlbumData();
        album.id = id;
        album.name = "Album " + id;
        album.introduction = "About " + id;
        return album;
    }

    /**
     * Depth-first search: a TextView matches when it is visible and its text is exactly equal, and
     * a ViewGroup matches when any descendant does. A hidden ViewGroup does not block a match
     * below it, because only the TextView's own visibility is read.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void everyTypeCodeBuildsARowShowingItsItem() {
        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Each type gets a row with two album items, so layouts that show several items have
        // content for each.
        for (int type = 1; type <= 52; type++) {
            if (type == 36) {
                continue;
            }
            RecomAdData row = new RecomAdData();
            row.type = type;
            for (String id : new String[]{"1", "2"}) {
                ContentGeneralBaseData content = new ContentGeneralBaseData();
                content.data = album(id);
                row.contentList.add(content);
            }
            RecomLayout layout = CommonAdapterHelper.createLayout(null, type, parent, 0, 0);
            layout.bindData(row);
            // The type number is in the message, so a failure names the layout that did not show
            // its first item.
            assertTrue("type " + type, shows(layout.view, "Album 1"));
        }
    }

    @Test
    public void listAdapterRanksRowsOpensTheTappedItemAndAddsTheMoreRow() {
        ArrayList<GeneralBaseData> albums = new ArrayList<>();
        albums.add(album("1"));
        albums.add(album("2"));
        CommonListAdapter adapter = new CommonListAdapter(RuntimeEnvironment.getApplication());
        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // With typed data, the row at position 1 is expected to show its rank 2 along with the
        // name and introduction.
        adapter.setTypedData(albums, 20);
        View second = adapter.getView(1, null, parent);
        assertTrue(shows(second, "2") && shows(second, "Album 2") && shows(second, "About 2"));
        // Tapping starts DetailActivity from the application context, with the item's id as the
        // "id" extra.
        second.performClick();
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("id"));

        // setData with true appends one row after the two albums, and that row is expected to have
        // type 34.
        adapter.setData(albums, true);
        assertEquals(3, adapter.getCount());
        assertEquals(34, ((RecomBaseData) adapter.getItem(2)).type);
    }
}
