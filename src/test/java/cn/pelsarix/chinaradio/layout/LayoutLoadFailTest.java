/*
 * Checks LayoutLoadFail, a view that starts hidden and is shown by show(int); a click on reload
 * hides it again and calls its ReloadListener.
 */
package cn.pelsarix.chinaradio.layout;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.pelsarix.chinaradio.R;

@RunWith(RobolectricTestRunner.class)
public class LayoutLoadFailTest {

    @Test
    public void reloadHidesTheLayoutAndCallsItsListener() {
        LayoutLoadFail layout = new LayoutLoadFail(RuntimeEnvironment.getApplication(), null);
        // A one-element array lets the anonymous listener count calls, because it can only capture
        // effectively final locals.
        final int[] reloads = {0};
        layout.setReloadListener(new LayoutLoadFail.ReloadListener() {
            @Override
            public void onReload() {
                reloads[0]++;
            }
        });
        assertEquals(View.GONE, layout.getVisibility());

        layout.show(1);
        layout.findViewById(R.id.btn_reload).performClick();
        assertEquals(1, reloads[0]);
        assertEquals(View.GONE, layout.getVisibility());

        // Mode 2 shows the layout but hides the reload button, while in mode 1 the button can be
        // clicked.
        layout.show(2);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals(View.GONE, layout.findViewById(R.id.btn_reload).getVisibility());
    }
}
