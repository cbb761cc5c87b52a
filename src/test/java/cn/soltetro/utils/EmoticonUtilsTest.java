/*
 * Checks that EmoticonUtils replaces each emoticon token in a text with an ImageSpan at its
 * position, and that text with only token-like brackets gets no spans.
 */
package cn.soltetro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmoticonUtilsTest {

    @Test
    public void tokensBecomeImageSpans() {
        Context context = RuntimeEnvironment.getApplication();
        // TOKEN_D00 and TOKEN_D0 sit back to back, and the expected count of 3 requires each of
        // them to get its own span.
        String text = "a" + EmoticonUtils.SMILE + "b" + EmoticonUtils.TOKEN_D00 + EmoticonUtils.TOKEN_D0;
        Spannable s = EmoticonUtils.toEmoticonSpannable(context, text);
        ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
        assertEquals(3, spans.length);
        // The span covering offset 1 must start right after "a", so SMILE is replaced at the
        // position it had in the text.
        assertEquals(1, s.getSpanStart(s.getSpans(1, 2, ImageSpan.class)[0]));
        assertTrue(EmoticonUtils.containsEmoticon(text));
    }

    @Test
    public void textWithoutTokensIsLeftPlain() {
        Context context = RuntimeEnvironment.getApplication();
        // "[(plain)]" looks like a token in shape but is not one, so nothing is replaced and
        // containsEmoticon is false.
        Spannable s = EmoticonUtils.toEmoticonSpannable(context, "[(plain)] text");
        assertEquals(0, s.getSpans(0, s.length(), ImageSpan.class).length);
        assertFalse(EmoticonUtils.containsEmoticon("[(plain)] text"));
    }
}
