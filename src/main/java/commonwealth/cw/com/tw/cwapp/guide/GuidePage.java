package commonwealth.cw.com.tw.cwapp.guide;

/**
 * 「頁面」分類：決定 push 資格用哪一組計數器。
 */
public enum GuidePage {
    /** 今日頁 */
    FOCUS,
    /** 文章頁 */
    ARTICLE
}
