/*
 * Builds the digest text from a response list by taking the first item whose summary is marked for
 * display and has non-blank content, storing a null introduction as empty. A null or empty list, a
 * list with no such item, and any exception while reading the items all give null. hasIntroduction
 * and hasContent treat whitespace-only text as absent, and the sheet uses them to decide which
 * views to build.
 */
package commonwealth.cw.com.tw.cwapp.focus.digest;

import commonwealth.cw.com.tw.cwapp.Responses.HighLightResponseItem;
import commonwealth.cw.com.tw.cwapp.Responses.HighLightResponseItemSummary;

import java.util.List;

public class DigestSummary {

    private final String introduction;
    private final String content;

    private DigestSummary(String introduction, String content) {
        this.introduction = introduction;
        this.content = content;
    }

    public static DigestSummary from(List<HighLightResponseItem> digests) {
        try {
            if (digests == null || digests.isEmpty()) {
                return null;
            }

            for (HighLightResponseItem digest : digests) {
                if (digest == null) {
                    continue;
                }

                HighLightResponseItemSummary summary = digest.getSummary();
                // Null items and hidden or blank summaries are skipped, so later items are still
                // tried.
                if (summary == null || !summary.isDisplay() || summary.getContent() == null || summary.getContent().trim().isEmpty()) {
                    continue;
                }

                return new DigestSummary(
                        summary.getIntroduction() == null ? "" : summary.getIntroduction(),
                        summary.getContent() == null ? "" : summary.getContent());
            }
        } catch (Exception ignored) {
        }

        return null;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getContent() {
        return content;
    }

    public boolean hasContent() {
        return content != null && !content.trim().isEmpty();
    }

    public boolean hasIntroduction() {
        return introduction != null && !introduction.trim().isEmpty();
    }
}
