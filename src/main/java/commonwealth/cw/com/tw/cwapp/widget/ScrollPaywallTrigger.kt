package commonwealth.cw.com.tw.cwapp.widget

/**
 * Decides when a scroll-triggered subscribe bar should show or hide.
 *
 * Show: a scroll with dy > 0 while at or past 50% of the scrollable range AND the bar isn't
 * already shown.
 *
 * Hide: while the bar is shown, scrolls with dy < 0 must add up to more than [hideThresholdPx]
 * to dismiss. Any scroll with dy > 0 resets the accumulator.
 *
 * Pure logic, no Android dependencies — callers convert the threshold to px before constructing.
 */
class ScrollPaywallTrigger(
    private val hideThresholdPx: Int,
    private val listener: Listener
) {

    interface Listener {
        fun onShowPaywall()
        fun onHidePaywall()
    }

    /**
     * Tracks trigger state only, not the view's visibility.
     */
    private var isShown = false
    /** Sum of |dy| for scrolls with dy < 0 since the last scroll with dy > 0. Reset to 0 on any
     * dy > 0 motion. */
    private var accumulatedUpScrollPx = 0

    fun isShown(): Boolean = isShown

    fun onScroll(scrollY: Int, contentHeight: Int, viewportHeight: Int, dy: Int) {
        // Example: content 3000 and viewport 1000 give 2000, so showing needs scrollY >= 1000.
        val scrollable = contentHeight - viewportHeight
        // With no scrollable range there's no meaningful position to evaluate, so skip.
        if (scrollable <= 0) return

        when {
            dy > 0 -> {
                // Reset the accumulator regardless of show state, so a
                // future dy < 0 gesture starts clean.
                accumulatedUpScrollPx = 0
                // Float division; integer division would only reach 1 at the very end.
                if (!isShown && scrollY.toFloat() / scrollable >= SHOW_PROGRESS) {
                    isShown = true
                    listener.onShowPaywall()
                }
            }
            dy < 0 -> {
                // Always 0 when a show fires, since showing needs dy > 0.
                accumulatedUpScrollPx -= dy  // dy is negative, so this adds |dy|
                // Strictly greater: with a 24px threshold, up scrolls of 10, 10, 4 do not hide;
                // one more pixel does.
                if (isShown && accumulatedUpScrollPx > hideThresholdPx) {
                    isShown = false
                    accumulatedUpScrollPx = 0
                    listener.onHidePaywall()
                }
            }
            // dy == 0: nothing to do.
        }
    }

    /**
     * Does not notify the listener.
     */
    fun reset() {
        isShown = false
        accumulatedUpScrollPx = 0
    }

    companion object {
        const val DEFAULT_HIDE_THRESHOLD_DP = 8f

        const val SHOW_PROGRESS = 0.5f
    }
}
