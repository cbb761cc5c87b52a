/*
 * Checks two settings screens opened by SimpleActivity tags. Picking a language stores its id,
 * switches the activity's locale and starts MainActivity. The about screen shows version details
 * and opens DebugTestActivity only on the eighth tap of its image. Both tests use
 * AccountScreensTest's open and waitFor helpers and the content server from WithContentServer.
 */
package cn.pelsarix.chinaradio.fragment;

import static cn.pelsarix.chinaradio.fragment.AccountScreensTest.open;
import static cn.pelsarix.chinaradio.fragment.AccountScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.pelsarix.chinaradio.DebugTestActivity;
import cn.pelsarix.chinaradio.MainActivity;
import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.SimpleActivity;
import cn.pelsarix.chinaradio.language.LanguageUtils;
import cn.soltetro.utils.PreferenceUtils;
import contentserver.WithContentServer;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest extends WithContentServer {

    @Test
    public void chosenLanguageIsStoredAndUsed() throws Exception {
        // The stored language id persists in preferences, and it would otherwise decide which
        // locale the screen opens in.
        LanguageUtils.setLanguageId(RuntimeEnvironment.getApplication(), "1"); // English, whatever an earlier test chose
        final SimpleActivity languages = open(SimpleActivity.TAG_LANGUAGES);
        final ListView list = (ListView) languages.findViewById(R.id.listView);
        // The four rows arrive asynchronously. The next assertion renders the row at position 2 to
        // confirm that it is the French entry.
        waitFor(() -> list.getAdapter().getCount() == 4);
        int french = 2;
        assertEquals("Français", ((TextView) list.getAdapter().getView(french, null, list).findViewById(R.id.tv_title)).getText());

        // Clicking row 2 stores id 3, so here the row position and the language id differ by one.
        list.performItemClick(null, french, french);
        assertEquals("3", LanguageUtils.getLanguageId(languages));
        assertEquals("fr", languages.getResources().getConfiguration().locale.getLanguage());
        // Robolectric records started activities instead of launching them, so the start of
        // MainActivity is read from the shadow.
        assertEquals(MainActivity.class.getName(), shadowOf(languages).getNextStartedActivity().getComponent().getClassName());

        // kept for later starts
        assertEquals("3", PreferenceUtils.getString(languages, "languageID", ""));
    }

    @Test
    public void aboutShowsTheVersionAndReleaseAndItsEighthTapOpensTheDebugScreen() {
        SimpleActivity about = open(SimpleActivity.TAG_ABOUT);
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.tv_version0)).getText().toString());
        assertEquals("2026-12-15", ((TextView) about.findViewById(R.id.tv_pubdate)).getText().toString());
        // None of the first seven taps may start anything, and the null check after the loop
        // catches any tap that did. Only the eighth tap must start DebugTestActivity.
        for (int i = 0; i < 7; i++) {
            about.findViewById(R.id.about_iv_1).performClick();
        }
        assertNull(shadowOf(about).getNextStartedActivity());
        about.findViewById(R.id.about_iv_1).performClick();
        assertEquals(DebugTestActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }
}
