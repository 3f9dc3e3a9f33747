/*
 * Runs one HTML string with a link, a two-item ordered list, a one-item bulleted list and a blank
 * last paragraph through DigestHtmlFormatter, then checks the text and its spans.
 */
package commonwealth.cw.com.tw.cwapp.focus.digest;

import static org.junit.Assert.assertEquals;

import android.text.SpannableStringBuilder;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.URLSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The digest HTML formatter (numbered and bulleted lists, links, trailing space). */
@RunWith(RobolectricTestRunner.class)
public class DigestRulesTest {
    @Test
    public void theFormatterNumbersOrderedListsInTheMarginAndKeepsLinks() {
        SpannableStringBuilder text = DigestHtmlFormatter.format(RuntimeEnvironment.getApplication(),
                "<p>看<a href=\"https://x.example/a\">這篇</a></p><ol><li>甲</li><li>乙</li></ol><ul><li>丙</li></ul><p> </p>\n");
        // Runs of newlines collapse to one, so block spacing does not matter, but nothing may
        // follow 丙: the blank paragraph and final newline must be dropped.
        assertEquals("看這篇\n甲\n乙\n丙", text.toString().replaceAll("\n+", "\n"));
        LeadingMarginSpan[] margins = text.getSpans(0, text.length(), LeadingMarginSpan.class);
        // BulletSpan is itself a LeadingMarginSpan, so 3 is the two numbered items plus the one
        // bullet.
        assertEquals(3, margins.length);
        BulletSpan[] bullets = text.getSpans(0, text.length(), BulletSpan.class);
        assertEquals(1, bullets.length);
        assertEquals(text.toString().indexOf("丙"), text.getSpanStart(bullets[0]));
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals("https://x.example/a", links[0].getURL());
    }
}
