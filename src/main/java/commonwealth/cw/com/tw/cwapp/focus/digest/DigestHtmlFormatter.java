/*
 * Turns digest HTML into styled text with numbered and bulleted lists. Before parsing,
 * numberOrderedListItems rewrites each ordered list as an unordered one whose items begin with a
 * marker character and their number. applyListStyles then replaces every bullet span from the
 * parsed text, using that marker to tell numbered items from plain ones. The steps must run in
 * this order: the marker has to be in the HTML before parsing and still in the text when spans are
 * restyled, and trailing whitespace is trimmed last.
 */
package commonwealth.cw.com.tw.cwapp.focus.digest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import commonwealth.cw.com.tw.cwapp.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DigestHtmlFormatter {

    private static final float LIST_INDENT_DP = 22f;
    private static final float BULLET_RADIUS_DP = 2.5f;
    /**
     * Invisible character written before each ordered item's number; a bullet item whose text
     * starts with it is drawn as numbered.
     */
    private static final char ORDERED_MARKER = '\u2060';
    /**
     * Lazy and DOTALL, so each ol block is matched up to its own closing tag even across line
     * breaks; group 1 is the list body.
     */
    private static final Pattern ORDERED_LIST = Pattern.compile(
            "<ol\\b[^>]*>(.*?)</ol>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern LIST_ITEM = Pattern.compile(
            "<li\\b[^>]*>",
            Pattern.CASE_INSENSITIVE);

    private DigestHtmlFormatter() {
    }

    public static SpannableStringBuilder format(Context context, String html) {
        Spanned spanned = HtmlCompat.fromHtml(numberOrderedListItems(html), HtmlCompat.FROM_HTML_MODE_LEGACY);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        applyListStyles(context, builder);
        trimTrailingWhitespace(builder);
        return builder;
    }

    /**
     * Null becomes an empty string, and each ol block is numbered from 1 on its own. For example,
     * <ol><li>A</li><li>B</li></ol> becomes a ul whose items read marker, 1. A and marker, 2. B;
     * any attributes on the li tags are dropped.
     */
    static String numberOrderedListItems(String html) {
        if (html == null || html.isEmpty()) {
            return html == null ? "" : html;
        }

        Matcher listMatcher = ORDERED_LIST.matcher(html);
        StringBuffer normalized = new StringBuffer();
        while (listMatcher.find()) {
            String listContent = listMatcher.group(1);
            Matcher itemMatcher = LIST_ITEM.matcher(listContent != null ? listContent : "");
            StringBuffer normalizedItems = new StringBuffer();
            int index = 1;
            while (itemMatcher.find()) {
                String itemReplacement = "<li>" + ORDERED_MARKER + index + ". ";
                // quoteReplacement stops dollar signs and backslashes, including any in the list
                // body, from being read as group references.
                itemMatcher.appendReplacement(normalizedItems, Matcher.quoteReplacement(itemReplacement));
                index++;
            }
            itemMatcher.appendTail(normalizedItems);
            listMatcher.appendReplacement(
                    normalized,
                    Matcher.quoteReplacement("<ul>" + normalizedItems + "</ul>"));
        }
        listMatcher.appendTail(normalized);
        return normalized.toString();
    }

    private static void applyListStyles(Context context, SpannableStringBuilder builder) {
        int bulletColor = ContextCompat.getColor(context, R.color.digest_body_text);
        int bulletRadius = dpToPx(context, BULLET_RADIUS_DP);
        int listIndent = dpToPx(context, LIST_INDENT_DP);
        // The gap makes bullet diameter plus gap equal the list indent, so bulleted and numbered
        // items line up. At density 2 the radius is 5 px, the indent 44 px and the gap 34 px.
        int bulletGap = Math.max(0, listIndent - (bulletRadius * 2));
        // The array is a snapshot taken before any edit. Each span's range is read before the span
        // is removed, because a detached span no longer reports a position.
        BulletSpan[] bulletSpans = builder.getSpans(0, builder.length(), BulletSpan.class);
        for (BulletSpan bulletSpan : bulletSpans) {
            int start = builder.getSpanStart(bulletSpan);
            int end = builder.getSpanEnd(bulletSpan);
            int flags = builder.getSpanFlags(bulletSpan);
            if (start < 0 || end < start) {
                continue;
            }

            builder.removeSpan(bulletSpan);
            // The number digits are copied out here, before the prefix holding them is deleted.
            if (start < builder.length() && builder.charAt(start) == ORDERED_MARKER) {
                int numberStart = start + 1;
                int numberEnd = numberStart;
                while (numberEnd < builder.length() && Character.isDigit(builder.charAt(numberEnd))) {
                    numberEnd++;
                }
                String listNumber = builder.subSequence(numberStart, numberEnd).toString();

                int textStart = findOrderedPrefixEnd(builder, start);
                builder.delete(start, textStart);
                // Deleting the prefix shifts the text left, but the removed span no longer follows
                // it, so its old end is moved back by the prefix length. Marker, 12, dot and space
                // are 5 characters, so an end of 20 becomes 15; the max stops the span from ending
                // before it starts.
                int adjustedEnd = Math.max(start, end - (textStart - start));
                builder.setSpan(
                        new NumberMarginSpan(listNumber, listIndent),
                        start,
                        adjustedEnd,
                        normalizeFlags(flags));
            } else {
                builder.setSpan(
                        new BulletSpan(bulletGap, bulletColor, bulletRadius),
                        start,
                        end,
                        normalizeFlags(flags));
            }
        }
    }

    /**
     * Returns the index just past the marker, its digits, one optional dot and any spaces after
     * it, which is where the item's own text begins.
     */
    private static int findOrderedPrefixEnd(SpannableStringBuilder builder, int markerStart) {
        int end = markerStart + 1;
        while (end < builder.length() && Character.isDigit(builder.charAt(end))) {
            end++;
        }
        if (end < builder.length() && builder.charAt(end) == '.') {
            end++;
        }
        while (end < builder.length() && builder.charAt(end) == ' ') {
            end++;
        }
        return end;
    }

    /**
     * Removes whitespace at the end, such as line breaks left after a final block, so no blank
     * line shows below the text.
     */
    private static void trimTrailingWhitespace(SpannableStringBuilder builder) {
        int end = builder.length();
        while (end > 0 && Character.isWhitespace(builder.charAt(end - 1))) {
            end--;
        }
        if (end < builder.length()) {
            builder.delete(end, builder.length());
        }
    }

    /**
     * The cast truncates, so 2.5 dp at density 1.5 gives 3 px, not 4.
     */
    private static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * A zero flag value is replaced by exclusive-exclusive so the new span has defined behaviour
     * at its edges.
     */
    private static int normalizeFlags(int flags) {
        return flags == 0 ? Spanned.SPAN_EXCLUSIVE_EXCLUSIVE : flags;
    }

    /**
     * Leading margin that reserves the list indent on every line of an item but draws the stored
     * number, with its dot added, only on the first line.
     */
    private static class NumberMarginSpan implements LeadingMarginSpan {
        private final String number;
        private final int width;

        NumberMarginSpan(String number, int width) {
            this.number = number + ".";
            this.width = width;
        }

        @Override
        public int getLeadingMargin(boolean first) {
            return width;
        }

        @Override
        public void drawLeadingMargin(
                Canvas canvas,
                Paint paint,
                int x,
                int dir,
                int top,
                int baseline,
                int bottom,
                CharSequence text,
                int start,
                int end,
                boolean first,
                Layout layout) {
            if (!(text instanceof Spanned)) {
                return;
            }
            Spanned spanned = (Spanned) text;
            // Only the line where this span starts draws the number, so wrapped lines keep the
            // indent without repeating it.
            if (spanned.getSpanStart(this) != start) {
                return;
            }
            // Shifts the number by a tenth of the text size in the paragraph direction; with 40 px
            // text it is drawn 4 px from x.
            float numberX = x + (dir * paint.getTextSize() * 0.1f);
            canvas.drawText(number, numberX, baseline, paint);
        }
    }
}
