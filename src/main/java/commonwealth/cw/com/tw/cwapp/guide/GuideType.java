/*
 * Each guide type fixes a source string, the page it belongs to, a priority and whether it takes
 * part in arbitration.
 */
package commonwealth.cw.com.tw.cwapp.guide;

/** 引導類型：來源標記、所屬頁面、優先序與是否參與仲裁。 */
public enum GuideType {
    FOCUS_CHANNEL("focus_channel", GuidePage.FOCUS, 0, false),
    FOCUS_TTS("focus_tts", GuidePage.FOCUS, 2, true),
    FOCUS_PUSH("focus_push", GuidePage.FOCUS, 1, true),
    ARTICLE_LEFT_RIGHT("article_leftRight", GuidePage.ARTICLE, 3, true),
    ARTICLE_TTS("article_tts", GuidePage.ARTICLE, 2, true),
    ARTICLE_PUSH("article_push", GuidePage.ARTICLE, 1, true),
    ARTICLE_SHARE("article_share", GuidePage.ARTICLE, 0, false);

    public final String source;
    public final GuidePage page;
    /**
     * Priorities repeat across the two pages: TTS is 2 and PUSH is 1 on both. Both entries that
     * aren't arbitrated have priority 0.
     */
    public final int priority;
    public final boolean arbitrated;

    GuideType(String source, GuidePage page, int priority, boolean arbitrated) {
        this.source = source;
        this.page = page;
        this.priority = priority;
        this.arbitrated = arbitrated;
    }
}
