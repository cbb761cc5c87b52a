/*
 * Stores the chosen language name and a numeric language id in preferences, caching each in a
 * static field, and turns ids into Locale objects. getLocale reads the stored id, and localeFromId
 * does the same lookup on an id given by the caller. detectLanguageId goes the other way, from the
 * device locale's language code to an id. Ids are strings from "1" to "36". Anything not in the
 * table gives English, and detectLanguageId falls back to "1".
 */
package cn.pelsarix.chinaradio.language;

import android.content.Context;
import android.text.TextUtils;

import cn.soltetro.utils.PreferenceUtils;

import java.util.Locale;

public class LanguageUtils {

    /**
     * An empty string marks a field as not yet read, so the getters load it from preferences on
     * first use.
     */
    private static String languageName = "";
    private static String languageId = "";

    public static String getLanguage(Context context) {
        // If the stored value is itself empty, the field stays empty and preferences are read
        // again on the next call.
        if (TextUtils.isEmpty(languageName)) {
            languageName = PreferenceUtils.getString(context, "language", "");
        }
        return languageName;
    }

    /**
     * Same lazy load as getLanguage, under the key "languageID".
     */
    public static String getLanguageId(Context context) {
        if (TextUtils.isEmpty(languageId)) {
            languageId = PreferenceUtils.getString(context, "languageID", "");
        }
        return languageId;
    }

    /**
     * Updates the cache and the preference together, so later getters need not read again. The
     * language id is left unchanged.
     */
    public static void setLanguage(Context context, String language) {
        languageName = language;
        PreferenceUtils.putString(context, "language", languageName);
    }

    /**
     * Writes the id that getLocale uses. The name set by setLanguage is kept separately and is not
     * changed here.
     */
    public static void setLanguageId(Context context, String languageId) {
        LanguageUtils.languageId = languageId;
        PreferenceUtils.putString(context, "languageID", LanguageUtils.languageId);
    }


    public static Locale getLocale(Context context) {
        Locale loc;
        // Empty when nothing was stored. That matches no branch and ends on English.
        String langID = getLanguageId(context);
        if (langID.equals("1")) {
            loc = Locale.ENGLISH;
        } else if (langID.equals("2")) {
            // Some ids carry a country as well as a language: "2" gives zh_CN, "3" fr_FR and "4"
            // es_ES. Spanish is built with an explicit country because Locale has no Spanish
            // constant. The other ids set only a language.
            loc = Locale.CHINA;
        } else if (langID.equals("3")) {
            loc = Locale.FRANCE;
        } else if (langID.equals("4")) {
            loc = new Locale("es", "ES");
        } else if (langID.equals("5")) {
            loc = new Locale("lo");
        } else if (langID.equals("6")) {
            loc = new Locale("tr");
        } else if (langID.equals("7")) {
            loc = new Locale("sw");
        } else if (langID.equals("8")) {
            loc = new Locale("ru");
        } else if (langID.equals("9")) {
            loc = new Locale("ta");
        } else if (langID.equals("10")) {
            loc = new Locale("bn");
        } else if (langID.equals("11")) {
            loc = Locale.ITALIAN;
        } else if (langID.equals("12")) {
            loc = new Locale("sq");
        } else if (langID.equals("13")) {
            loc = new Locale("th");
        } else if (langID.equals("14")) {
            loc = new Locale("pt");
        } else if (langID.equals("15")) {
            loc = new Locale("in");
        } else if (langID.equals("16")) {
            loc = new Locale("hi");
        } else if (langID.equals("17")) {
            loc = new Locale("cs");
        } else if (langID.equals("18")) {
            loc = new Locale("uk");
        } else if (langID.equals("19")) {
            loc = new Locale("moh");
        } else if (langID.equals("20")) {
            loc = new Locale("ar");
        } else if (langID.equals("21")) {
            loc = new Locale("ur");
        } else if (langID.equals("22")) {
            loc = new Locale("iw");
        } else if (langID.equals("23")) {
            loc = new Locale("pl");
        } else if (langID.equals("24")) {
            loc = new Locale("hu");
        } else if (langID.equals("25")) {
            loc = Locale.JAPANESE;
        } else if (langID.equals("26")) {
            loc = new Locale("km");
        } else if (langID.equals("27")) {
            loc = new Locale("sr");
        } else if (langID.equals("28")) {
            loc = new Locale("ms");
        } else if (langID.equals("29")) {
            loc = new Locale("fa");
        } else if (langID.equals("30")) {
            loc = new Locale("ko");
        } else if (langID.equals("31")) {
            loc = new Locale("tl");
        } else if (langID.equals("32")) {
            loc = new Locale("vi");
        } else if (langID.equals("33")) {
            loc = new Locale("de");
        } else if (langID.equals("34")) {
            loc = new Locale("my");
        } else if (langID.equals("35")) {
            loc = new Locale("ne");
        } else if (langID.equals("36")) {
            loc = new Locale("ko");
        } else {
            // Covers the empty string and every id outside the table.
            loc = Locale.ENGLISH;
        }

        return loc;
    }

    public static String detectLanguageId(Context context) {
        // Only the language part of the device locale is matched, so the country is ignored.
        // Example: a device set to zh_TW gives "zh" and so "2", which getLocale turns into zh_CN.
        String languageId = context.getResources().getConfiguration().locale.getLanguage();
        // Each code here maps to the id whose Locale in getLocale has that same language, so
        // detecting an id, storing it and reading the Locale back gives the device's language.
        if (languageId.equals("en")) {
            return "1";
        } else if (languageId.equals("zh")) {
            return "2";
        } else if (languageId.equals("fr")) {
            return "3";
        } else if (languageId.equals("es")) {
            return "4";
        } else if (languageId.equals("lo")) {
            return "5";
        } else if (languageId.equals("tr")) {
            return "6";
        } else if (languageId.equals("sw")) {
            return "7";
        } else if (languageId.equals("ru")) {
            return "8";
        } else if (languageId.equals("ta")) {
            return "9";
        } else if (languageId.equals("bn")) {
            return "10";
        } else if (languageId.equals("it")) {
            return "11";
        } else if (languageId.equals("sq")) {
            return "12";
        } else if (languageId.equals("th")) {
            return "13";
        } else if (languageId.equals("pt")) {
            return "14";
        } else if (languageId.equals("in")) {
            return "15";
        } else if (languageId.equals("hi")) {
            return "16";
        } else if (languageId.equals("cs")) {
            return "17";
        } else if (languageId.equals("uk")) {
            return "18";
        } else if (languageId.equals("moh")) {
            return "19";
        } else if (languageId.equals("ar")) {
            return "20";
        } else if (languageId.equals("ur")) {
            return "21";
        } else if (languageId.equals("iw")) {
            return "22";
        } else if (languageId.equals("pl")) {
            return "23";
        } else if (languageId.equals("hu")) {
            return "24";
        } else if (languageId.equals("ja")) {
            return "25";
        } else if (languageId.equals("km")) {
            return "26";
        } else if (languageId.equals("sr")) {
            return "27";
        } else if (languageId.equals("ms")) {
            return "28";
        } else if (languageId.equals("fa")) {
            return "29";
        } else if (languageId.equals("ko")) {
            return "30";
        } else if (languageId.equals("tl")) {
            return "31";
        } else if (languageId.equals("vi")) {
            return "32";
        } else if (languageId.equals("de")) {
            return "33";
        } else if (languageId.equals("my")) {
            return "34";
        } else if (languageId.equals("ne")) {
            return "35";
        }

        // Any language not listed falls back to id "1", which getLocale maps to English.
        return "1";
    }


    /**
     * Uses the same table as getLocale, but for an id supplied by the caller. langId must not be
     * null, because equals is called on it.
     */
    public static Locale localeFromId(Context context, String langId) {
        Locale loc;
        if (langId.equals("1")) {
            loc = Locale.ENGLISH;
        } else if (langId.equals("2")) {
            loc = Locale.CHINA;
        } else if (langId.equals("3")) {
            loc = Locale.FRANCE;
        } else if (langId.equals("4")) {
            loc = new Locale("es", "ES");
        } else if (langId.equals("5")) {
            loc = new Locale("lo");
        } else if (langId.equals("6")) {
            loc = new Locale("tr");
        } else if (langId.equals("7")) {
            loc = new Locale("sw");
        } else if (langId.equals("8")) {
            loc = new Locale("ru");
        } else if (langId.equals("9")) {
            loc = new Locale("ta");
        } else if (langId.equals("10")) {
            loc = new Locale("bn");
        } else if (langId.equals("11")) {
            loc = Locale.ITALIAN;
        } else if (langId.equals("12")) {
            loc = new Locale("sq");
        } else if (langId.equals("13")) {
            loc = new Locale("th");
        } else if (langId.equals("14")) {
            loc = new Locale("pt");
        } else if (langId.equals("15")) {
            loc = new Locale("in");
        } else if (langId.equals("16")) {
            loc = new Locale("hi");
        } else if (langId.equals("17")) {
            loc = new Locale("cs");
        } else if (langId.equals("18")) {
            loc = new Locale("uk");
        } else if (langId.equals("19")) {
            loc = new Locale("moh");
        } else if (langId.equals("20")) {
            loc = new Locale("ar");
        } else if (langId.equals("21")) {
            loc = new Locale("ur");
        } else if (langId.equals("22")) {
            loc = new Locale("iw");
        } else if (langId.equals("23")) {
            loc = new Locale("pl");
        } else if (langId.equals("24")) {
            loc = new Locale("hu");
        } else if (langId.equals("25")) {
            loc = Locale.JAPANESE;
        } else if (langId.equals("26")) {
            loc = new Locale("km");
        } else if (langId.equals("27")) {
            loc = new Locale("sr");
        } else if (langId.equals("28")) {
            loc = new Locale("ms");
        } else if (langId.equals("29")) {
            loc = new Locale("fa");
        } else if (langId.equals("30")) {
            loc = new Locale("ko");
        } else if (langId.equals("31")) {
            loc = new Locale("tl");
        } else if (langId.equals("32")) {
            loc = new Locale("vi");
        } else if (langId.equals("33")) {
            loc = new Locale("de");
        } else if (langId.equals("34")) {
            loc = new Locale("my");
        } else if (langId.equals("35")) {
            loc = new Locale("ne");
        } else if (langId.equals("36")) {
            loc = new Locale("ko");
        } else {
            // Unknown ids give English, as in getLocale.
            loc = Locale.ENGLISH;
        }

        return loc;
    }
}
