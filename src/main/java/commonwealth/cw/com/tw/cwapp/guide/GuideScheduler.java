/*
 * Decides which single guide overlay or push sheet the host should show each time the today page
 * or article page is evaluated, and keeps progress in LocalDataManger. Each evaluate method first
 * works out eligibility. If the host is busy, it stores some eligible items as pending flags.
 * Otherwise it tries candidates in priority order and stops at the first one the host actually
 * displays. Pending flags feed back into later eligibility checks. onShown records each display
 * and advances push rounds and dates. The in-memory pushShownThisSession flag allows at most one
 * push sheet per process.
 */
package commonwealth.cw.com.tw.cwapp.guide;

import android.content.Context;

import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 導覽排程器：決定現在該出哪一張導覽圖或通知 Sheet。
 *
 * <p>queue 機制：若已有導覽圖正在顯示，符合條件者只標 pending，之後再評估。
 *
 * <p>同一次評估只出一張；其餘符合的條件標為 pending。
 */
public final class GuideScheduler {

    /**
     * Formats and parses the stored yyyy-MM-dd push dates in the default time zone, so a parsed
     * date means midnight of that day.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private final LocalDataManger ldm;
    private final FirebaseManager fm;
    /**
     * Lives only in memory, so it resets when the process restarts. Once it is set, isPushEligible
     * returns false for both pages.
     */
    private boolean pushShownThisSession = false;

    private static GuideScheduler sInstance;

    /** 取得單例。內部自動用 applicationContext，避免 Activity 洩漏。 */
    public static synchronized GuideScheduler getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GuideScheduler(context);
        }
        return sInstance;
    }

    private GuideScheduler(Context context) {
        Context app = context.getApplicationContext();
        this.ldm = LocalDataManger.getInstance(app);
        this.fm  = FirebaseManager.getInstance(app);
    }

    // ---------- 評估 ----------

    /** 今日頁評估。 */
    public void evaluateFocusPage(Context context, GuideHost host) {
        if (host == null) return;

        // TTS 閘門：進頁 >= 2 次才符合資格
        boolean focusTtsEligible = !ldm.getGuideV2ShownFocusTts()
                && ldm.getGuideV2FocusEnterCount() >= 2;

        // Computed before the busy check so an eligible push can still be stored as pending while
        // another guide is up.
        boolean pushEligible = isPushEligible(context, GuidePage.FOCUS);

        // Focus TTS is not made pending here; the next evaluation tests it again from its own
        // counters.
        if (host.isGuideShowing()) {
            if (pushEligible) {
                ldm.setGuideV2PendingFocusPush(true);
            }
            return;
        }
        // 優先出 focus_tts
        if (focusTtsEligible) {
            // If the host declines, control falls through so the push sheet can still be tried in
            // this same pass.
            if (host.showGuide(GuideType.FOCUS_TTS)) {
                onShown(GuideType.FOCUS_TTS);
                // Only one guide shows per pass, so an eligible push is stored as pending for a
                // later evaluation.
                if (pushEligible) {
                    ldm.setGuideV2PendingFocusPush(true);
                }
                return;
            }
        }
        // focus_tts 沒有顯示時才考慮 push Sheet
        if (pushEligible && host.showGuide(GuideType.FOCUS_PUSH)) {
            onShown(GuideType.FOCUS_PUSH);
        }
    }

    /**
     * 文章頁評估。
     * @param fromListOpen 此次是否為「從文章清單開啟」→ 啟動 article_left_right 資格
     */
    public void evaluateArticlePage(Context context, GuideHost host, boolean fromListOpen) {
        if (host == null) return;

        // 從清單開啟、未看過且清單開啟次數 >= 1
        boolean lrEligible = fromListOpen
                && !ldm.getGuideV2ShownArticleLeftRight()
                && ldm.getGuideV2ArticleListOpenCount() >= 1;

        // 未看過，且文章開啟 >= 2 次或已有 pending
        boolean ttsEligible = !ldm.getGuideV2ShownArticleTts()
                && (ldm.getGuideV2ArticleOpenCount() >= 2
                    || ldm.getGuideV2PendingArticleTts());

        boolean pushEligible = isPushEligible(context, GuidePage.ARTICLE);

        // Left-right is never stored as pending because it needs fromListOpen on the call where it
        // shows; only TTS and push are stored.
        if (host.isGuideShowing()) {
            if (ttsEligible) {
                ldm.setGuideV2PendingArticleTts(true);
            }
            if (pushEligible) {
                ldm.setGuideV2PendingArticlePush(true);
            }
            return;
        }
        // 優先出 article_left_right
        if (lrEligible) {
            if (host.showGuide(GuideType.ARTICLE_LEFT_RIGHT)) {
                onShown(GuideType.ARTICLE_LEFT_RIGHT);
                if (ttsEligible) ldm.setGuideV2PendingArticleTts(true);
                if (pushEligible) ldm.setGuideV2PendingArticlePush(true);
                return;
            }
        }
        // 其次 article_tts
        if (ttsEligible) {
            if (host.showGuide(GuideType.ARTICLE_TTS)) {
                onShown(GuideType.ARTICLE_TTS);
                if (pushEligible) ldm.setGuideV2PendingArticlePush(true);
                return;
            }
        }
        // 最後才考慮 push Sheet
        if (pushEligible && host.showGuide(GuideType.ARTICLE_PUSH)) {
            onShown(GuideType.ARTICLE_PUSH);
        }
    }

    // ---------- push Sheet 資格判斷 ----------

    /**
     * push 資格：通知未開啟、本次執行尚未出過（pushShownThisSession）、
     * 次數達門檻（focus session >= 3 / article 開啟 >= 3，或已有 pending）且輪次到期。
     */
    public boolean isPushEligible(Context context, GuidePage page) {
        // Checked first, so once notifications are on, no sheet is shown and no push pending flag
        // is set by the callers.
        if (PushPermissionHelper.isNotificationsEnabled(context)) return false;
        if (pushShownThisSession) return false;

        // A pending flag skips the count threshold. For example, a focus session count of 1 with a
        // pending focus push still goes on to the round check.
        boolean sessionEligible = (page == GuidePage.FOCUS)
                ? (ldm.getGuideV2SessionCount() >= 3 || ldm.getGuideV2PendingFocusPush())
                : (ldm.getGuideV2ArticleOpenCount() >= 3 || ldm.getGuideV2PendingArticlePush());
        if (!sessionEligible) return false;

        return isPushRoundDue(page);
    }

    /** 第 1→2 次隔 14 天，第 2→3 次隔 30 天，之後不再出。 */
    private boolean isPushRoundDue(GuidePage page) {
        int round;
        String lastDate;
        if (page == GuidePage.FOCUS) {
            round    = ldm.getGuideV2FocusPushRound();
            lastDate = ldm.getGuideV2FocusPushLastDate();
        } else {
            round    = ldm.getGuideV2ArticlePushRound();
            lastDate = ldm.getGuideV2ArticlePushLastDate();
        }
        // Round 0 means the sheet has never been shown, so it is due at once and no date is
        // needed.
        if (round <= 0) return true;
        if (round >= 3) return false;
        // For example, round 1 shown 10 days ago gives 10 < 14, so it is not due; at 14 days it is
        // due. A missing or unparsable date gives Long.MAX_VALUE, which counts as due.
        long days = daysSince(lastDate);
        if (round == 1) return days >= 14;
        return days >= 30; // 第 2 次已出後滿 30 天才出第 3 次
    }

    // ---------- state writes ----------

    /** 任何導覽圖/Sheet 實際顯示後呼叫。 */
    public void onShown(GuideType type) {
        switch (type) {
            case FOCUS_TTS:
                ldm.setGuideV2ShownFocusTts(true);
                break;
            case FOCUS_CHANNEL:
                ldm.setGuideV2ShownFocusChannel(true);
                break;
            case ARTICLE_TTS:
                ldm.setGuideV2ShownArticleTts(true);
                ldm.setGuideV2PendingArticleTts(false);
                break;
            case ARTICLE_LEFT_RIGHT:
                ldm.setGuideV2ShownArticleLeftRight(true);
                break;
            case FOCUS_PUSH:
                // Adds one to the stored round and stamps today's date, which starts the 14-day or
                // 30-day wait that isPushRoundDue measures.
                ldm.setGuideV2FocusPushRound(ldm.getGuideV2FocusPushRound() + 1);
                ldm.setGuideV2FocusPushLastDate(today());
                // Clearing pending means any later push must qualify again through the counts.
                ldm.setGuideV2PendingFocusPush(false);
                pushShownThisSession = true;
                break;
            case ARTICLE_PUSH:
                ldm.setGuideV2ArticlePushRound(ldm.getGuideV2ArticlePushRound() + 1);
                ldm.setGuideV2ArticlePushLastDate(today());
                ldm.setGuideV2PendingArticlePush(false);
                pushShownThisSession = true;
                break;
            default:
                break;
        }
        // An impression is sent for every type, including types that fall to default and change no
        // stored state.
        if (fm != null) fm.sendGuideImpression(type.source);
    }

    // ---------- 內部工具 ----------

    private static String today() {
        return DAY.format(new Date());
    }

    /** 自 yyyy-MM-dd 字串算到今天幾天；dateStr 無效（如首次/空字串）回傳 Long.MAX_VALUE 代表「視為已到期」。 */
    private static long daysSince(String dateStr) {
        if (dateStr == null || dateStr.isEmpty()) return Long.MAX_VALUE;
        try {
            Date d = DAY.parse(dateStr);
            if (d == null) return Long.MAX_VALUE;
            // Integer division truncates, so 13 days 23 hours gives 13. A future date gives a
            // negative count, which is not yet due for round 1 or 2.
            return (System.currentTimeMillis() - d.getTime()) / (24L * 60L * 60L * 1000L);
        } catch (ParseException e) {
            return Long.MAX_VALUE;
        }
    }
}
