/*
 * Measures one visible span between onVisible and onHidden with the wall clock. Spans under 500 ms
 * are dropped, and the rest are reported rounded to whole seconds with a floor of 1.
 */
package commonwealth.cw.com.tw.cwapp.welcome.base

import kotlin.math.max
import kotlin.math.roundToInt

/**
 * 計算引導卡片單次可見時長（秒）。
 * - onVisible：記錄開始時間
 * - onHidden：計算時間差（四捨五入到整數秒），< 0.5 秒忽略，否則回報秒數，最小為 1 秒
 */
class OnboardingDwellTimeTracker(
    private val onDismiss: OnboardingDwellDismissListener
) {

    private var startTimeMs: Long? = null

    fun onVisible() {
        startTimeMs = System.currentTimeMillis()
    }

    fun onHidden() {
        val start = startTimeMs ?: return
        // Clearing the start makes a second onHidden without a new onVisible do nothing, so each
        // visit is reported only once.
        startTimeMs = null
        val elapsedMs = System.currentTimeMillis() - start
        if (elapsedMs < MIN_VALID_DWELL_MS) {
            return
        }
        onDismiss.onDismiss(computeDwellSeconds(start))
    }

    companion object {
        private const val MIN_VALID_DWELL_MS = 500L
        /**
         * 四捨五入到整數秒，最小為 1 秒。
         */
        @JvmStatic
        fun computeDwellSeconds(startMs: Long): Int {
            val elapsedSec = (System.currentTimeMillis() - startMs) / 1000.0
            // For example, 1.4 s rounds to 1 and 1.5 s to 2, and the floor keeps 0.5 to 1.4 s at
            // 1.
            return max(1, elapsedSec.roundToInt())
        }
    }
}
