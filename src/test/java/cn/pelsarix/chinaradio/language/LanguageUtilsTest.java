/*
 * Checks LanguageUtils' mapping between stored language ids and locales. Setting an id stores it
 * under the languageID preference, getLocale turns that id into a Locale, and detectLanguageId
 * maps a context's locale back to the id.
 */
package cn.pelsarix.chinaradio.language;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.soltetro.utils.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class LanguageUtilsTest {

    @Test
    public void storedIdGivesLocaleAndBack() {
        Context context = RuntimeEnvironment.getApplication();
        LanguageUtils.setLanguageId(context, "3");
        assertEquals(Locale.FRANCE, LanguageUtils.getLocale(context));
        assertEquals("3", PreferenceUtils.getString(context, "languageID", ""));

        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.locale = LanguageUtils.getLocale(context);
        // detectLanguageId gets a context whose configuration carries the locale for id 3, and it
        // must return 3 again, which closes the round trip.
        Context french = context.createConfigurationContext(config);
        assertEquals("3", LanguageUtils.detectLanguageId(french));
    }

    @Test
    public void unknownIdsFallBackToEnglish() {
        Context context = RuntimeEnvironment.getApplication();
        // "01" is not a known id, even though it reads as 1 as a number, so it falls back to
        // Locale.ENGLISH. Id 4 gives Spanish for Spain.
        assertEquals(Locale.ENGLISH, LanguageUtils.localeFromId(context, "01"));
        assertEquals(new Locale("es", "ES"), LanguageUtils.localeFromId(context, "4"));
    }
}
