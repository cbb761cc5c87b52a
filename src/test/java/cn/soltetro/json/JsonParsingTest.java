/*
 * Checks the static parse methods of ErrorInfo, StatusPage and TagInfo. Each reads named JSON
 * fields into public fields and gives null for empty or null input.
 */
package cn.soltetro.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParsingTest {

    @Test
    public void errorInfoReadsItsFields() {
        ErrorInfo info = ErrorInfo.parse("{\"error\":\"bad\",\"error_code\":\"21327\",\"request\":\"/x\"}");
        assertEquals("bad", info.error);
        assertEquals("21327", info.errorCode);
        assertEquals("/x", info.request);
        // An empty string gives null rather than an object with empty fields.
        assertNull(ErrorInfo.parse(""));
    }

    @Test
    public void statusPageReadsStatusesAndDefaults() {
        StatusPage page = StatusPage.parse("{\"total_number\":2,\"next_cursor\":\"9\","
                + "\"statuses\":[{\"id\":\"1\",\"text\":\"hi\"},{\"id\":\"2\"}]}");
        assertEquals(2, page.totalNumber);
        assertEquals("9", page.nextCursor);
        // previous_cursor is absent from the input, so "0" is its default. The second status has
        // no text and is still parsed, keeping its id.
        assertEquals("0", page.previousCursor);
        assertEquals("hi", page.statuses.get(0).text);
        assertEquals("2", page.statuses.get(1).id);
    }

    @Test
    public void tagInfoReadsTag() throws Exception {
        assertEquals("news", TagInfo.parse(new JSONObject("{\"tag\":\"news\"}")).tag);
        assertNull(TagInfo.parse(null));
    }
}
