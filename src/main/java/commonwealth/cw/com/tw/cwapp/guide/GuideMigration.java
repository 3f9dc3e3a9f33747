/*
 * Maps legacy guide flags and share counts onto the V2 guide flags once. Every copy runs before
 * the migrated flag is written, and later calls return at once.
 */
package commonwealth.cw.com.tw.cwapp.guide;

import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;

/**
 * V1 → V2 一次性遷移。
 * 只搬「看過」類旗標，保證已看過的使用者不會被重跑；push 旗標一律從零開始。
 */
public final class GuideMigration {

    private GuideMigration() {
    }

    public static void runIfNeeded(LocalDataManger ldm) {
        // A null store or an already migrated store makes this a no-op, so it can be called on
        // every start.
        if (ldm == null || ldm.getGuideV2Migrated()) {
            return;
        }
        if (ldm.getIsShowedGuideFocus()) {
            ldm.setGuideV2ShownFocusTts(true);
        }
        if (ldm.getIsShowedGuideTts()) {
            ldm.setGuideV2ShownArticleTts(true);
        }
        if (ldm.getIsShowedGuideArticle()) {
            ldm.setGuideV2ShownArticleLeftRight(true);
        }
        // Any earlier use of either share feature marks the share scroll guide as seen and sets
        // the share shot count to 3.
        if (ldm.getShowNewArticleShareCount() > 0 || ldm.getDefaultShareForNewArticleShareCount() > 0) {
            ldm.setGuideV2ShareScrollShown(true);
            ldm.setGuideV2ShareShotCount(3);
        }
        // focus_channel 與 push 旗標不遷移。
        ldm.setGuideV2Migrated(true);
    }
}
