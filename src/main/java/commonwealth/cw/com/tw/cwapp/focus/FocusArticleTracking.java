/*
 * Helpers for choosing which article block counts as in focus and for naming its layout in
 * tracking data. A caller turns each block's bounds into a visible fraction with visibleFraction.
 * It then wraps that fraction, the block's top and its own payload in a Candidate, and passes the
 * list to selectByVisibleRatio, which returns the winner or null. blockLayoutType maps a numeric
 * layout code to a readable name and does not depend on the other two.
 */
package commonwealth.cw.com.tw.cwapp.focus;

import java.util.List;

public final class FocusArticleTracking {

    /**
     * Two ratios this close count as tied; 0.01 is one percent of a block's height.
     */
    public static final float TIE_TOLERANCE = 0.01f;

    private FocusArticleTracking() {
    }

    /**
     * Returns the share of the block's height inside the viewport, from 0 to 1. For example, top
     * 100, height 200 and viewport 0 to 200 overlap from 100 to 200, which gives 0.5. A zero or
     * negative height returns 0 rather than dividing by zero.
     */
    public static float visibleFraction(int top, int height, int viewportTop, int viewportBottom) {
        if (height <= 0) {
            return 0f;
        }
        int intersectionTop = Math.max(top, viewportTop);
        int intersectionBottom = Math.min(top + height, viewportBottom);
        int visibleHeight = Math.max(0, intersectionBottom - intersectionTop);
        return visibleHeight / (float) height;
    }

    /**
     * Candidate with larger ratio wins; when within TIE_TOLERANCE (1%), larger top wins.
     */
    public static <T> Candidate<T> selectByVisibleRatio(List<Candidate<T>> candidates) {
        Candidate<T> best = null;
        for (Candidate<T> candidate : candidates) {
            // Blocks with nothing visible never win, so an empty list, or one whose blocks are all
            // off screen, returns null.
            if (candidate == null || candidate.ratio <= 0f) {
                continue;
            }
            if (best == null) {
                best = candidate;
                continue;
            }
            // A tie is judged only against the current best, so the result can depend on list
            // order. With best at 0.50, a candidate at 0.505 with a larger top takes over, while
            // one at 0.52 wins whatever its top.
            if (candidate.ratio > best.ratio + TIE_TOLERANCE) {
                best = candidate;
            } else if (Math.abs(candidate.ratio - best.ratio) <= TIE_TOLERANCE
                    && candidate.top > best.top) {
                best = candidate;
            }
        }
        return best;
    }

    /**
     * Null gives an empty string, and any code outside 1 to 7 is returned unchanged.
     */
    public static String blockLayoutType(String originalLayoutType) {
        if (originalLayoutType == null) {
            return "";
        }
        switch (originalLayoutType) {
            case "1":
                return "multiple_large";
            case "2":
                return "multiple_medium";
            case "3":
                return "single_large";
            case "4":
                return "single_medium";
            case "5":
                return "magazine";
            case "6":
                return "flash_news";
            case "7":
                return "card_image";
            default:
                return originalLayoutType;
        }
    }

    /**
     * Immutable holder of a block's visible ratio, its top and the caller's payload;
     * selectByVisibleRatio hands back the chosen instance as it is.
     */
    public static final class Candidate<T> {
        public final float ratio;
        public final int top;
        public final T payload;

        public Candidate(float ratio, int top, T payload) {
            this.ratio = ratio;
            this.top = top;
            this.payload = payload;
        }
    }
}
