package commonwealth.cw.com.tw.cwapp.widget

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import commonwealth.cw.com.tw.cwapp.home.Subscription.SubscriptionActivity
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager

/**
 * Shared logic for the scroll-triggered subscription paywall bar: animates [paywallView] in when
 * the [ScrollPaywallTrigger] fires and out when it hides.
 *
 * The caller owns the scroll position, so it pushes state in via [onScroll] and provides the
 * access check as [isAllowed]. The controller re-checks [isAllowed] before showing and
 * resets the bar immediately when the check fails while the bar is visible.
 *
 * [companionView] is a view that slides with the paywall bar but is put back at y=0 when the
 * paywall is hidden.
 *
 * [source] is passed to [SubscriptionActivity] when the user taps the bar. It can be changed
 * after construction via [setSource].
 *
 * [articleExtrasProvider] returns Intent extras to attach when the user taps the bar. Returning
 * *null* skips the attach. The provider is invoked at click time.
 *
 * An impression is only sent on show for the focus list source.
 */
class ScrollPaywallBarController @JvmOverloads constructor(
    private val paywallView: View,
    private var source: String,
    private val isAllowed: () -> Boolean,
    private val onBeforeShow: Runnable? = null,
    private val onAfterHide: Runnable? = null,
    private val articleExtrasProvider: (() -> Bundle?)? = null
) : ScrollPaywallTrigger.Listener {

    companion object {
        private const val ANIM_DURATION_MS = 250L
        private const val CONTENT_GAP_DP = 10f
        private const val IMPRESSION_SOURCE_FOCUS_LIST = "focus_list"
    }

    /**
     * Built in init rather than inline because the hide threshold has to be converted from dp
     * using the view's display metrics.
     */
    private val trigger: ScrollPaywallTrigger

    /** Container last reported by the caller in [onScroll]. We pad its bottom while the bar is up
     * so trailing text can scroll above the bar instead of being hidden behind it. */
    private var lastScrollContainer: View? = null

    /** View that slides together with the paywall bar while it is visible. */
    @JvmField
    var companionView: View? = null

    /** Track which container we padded + its original bottom padding so we can restore it on hide.
     * Use a separate `paddedContainer` reference rather than reusing `lastScrollContainer`, so we
     * always restore the *same* container we modified — even if the user scrolled to a different
     * one between padding and hide. */
    private var paddedContainer: View? = null
    private var originalPaddingBottom: Int = 0
    /**
     * Null means the padded container was not a ViewGroup, so clearContentInset leaves its
     * clipToPadding untouched.
     */
    private var originalClipToPadding: Boolean? = null

    init {
        // At density 3.0 the 8dp threshold becomes 24px; toInt truncates any fraction.
        val hideThresholdPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            ScrollPaywallTrigger.DEFAULT_HIDE_THRESHOLD_DP,
            paywallView.resources.displayMetrics
        ).toInt()
        trigger = ScrollPaywallTrigger(hideThresholdPx, this)

        paywallView.visibility = View.GONE
        paywallView.setOnClickListener {
            val intent = Intent(paywallView.context, SubscriptionActivity::class.java).apply {
                // Read when tapped, so a setSource call after construction applies to later taps.
                putExtra("source", source)
            }
            // Attach article context if the caller provides one.
            // Tolerate provider failures — if the caller can't resolve an article right now,
            // still navigate to the subscribe screen.
            val extras = try {
                articleExtrasProvider?.invoke()
            } catch (e: Throwable) {
                // Any Throwable from the provider is swallowed, and the intent is still started
                // with only the source extra.
                null
            }
            extras?.let { intent.putExtras(it) }
            paywallView.context.startActivity(intent)
        }
    }

    fun setSource(source: String) {
        this.source = source
    }

    @JvmOverloads
    fun onScroll(
        scrollY: Int,
        contentHeight: Int,
        viewportHeight: Int,
        dy: Int,
        scrollContainer: View? = null
    ) {
        // Stored even when null or when access is denied; a null container means applyContentInset
        // pads nothing.
        lastScrollContainer = scrollContainer
        if (!isAllowed()) {
            if (isPaywallVisible()) reset()
            return
        }
        trigger.onScroll(scrollY, contentHeight, viewportHeight, dy)
    }

    /**
     * A bar waiting on showRunnable is INVISIBLE, which does not count as visible here.
     */
    fun isPaywallVisible(): Boolean = paywallView.visibility == View.VISIBLE

    /**
     * Clears trigger state so the next scroll past halfway can show again. No listener callback
     * fires, and cancelling the animation skips withEndAction, so onAfterHide does not run.
     */
    fun reset() {
        trigger.reset()
        paywallView.removeCallbacks(showRunnable)
        paywallView.animate().cancel()
        paywallView.translationY = 0f
        paywallView.visibility = View.GONE
        companionView?.animate()?.cancel()
        companionView?.translationY = 0f
        // Restore bottom padding on the previously-padded container.
        clearContentInset()
    }

    private fun visibleCompanion(): View? = companionView?.takeIf { it.visibility == View.VISIBLE }

    /**
     * Bumps `paddedContainer`'s bottom padding by the paywall bar's height + a small gap, only
     * if the visible container has changed or no padding has been applied yet. Always restores
     * the original padding on the *same* container that we modified, so a pager swipe between
     * show/hide can't leak padding on the wrong view.
     */
    private fun applyContentInset() {
        val target = lastScrollContainer ?: return
        // Identity check; repeated shows over the same container never stack padding.
        if (paddedContainer === target) return  // already padded this container
        clearContentInset()  // unpad the previous container before padding the new one
        // Captured before any change so clearContentInset can put back the exact value.
        originalPaddingBottom = target.paddingBottom
        (target as? ViewGroup)?.let { group ->
            originalClipToPadding = group.clipToPadding
            group.clipToPadding = false  // let the padded region show content as it scrolls
        }
        // Example: 10dp at density 2.0 is 20px, so an original padding of 16 with a 120px bar
        // becomes 16 + 120 + 20 = 156.
        val gapPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, CONTENT_GAP_DP,
            paywallView.resources.displayMetrics
        ).toInt()
        target.setPadding(
            target.paddingLeft,
            target.paddingTop,
            target.paddingRight,
            originalPaddingBottom + paywallView.height + gapPx
        )
        paddedContainer = target
    }

    private fun clearContentInset() {
        paddedContainer?.let { target ->
            target.setPadding(
                target.paddingLeft,
                target.paddingTop,
                target.paddingRight,
                originalPaddingBottom
            )
            (target as? ViewGroup)?.let { group ->
                originalClipToPadding?.let { group.clipToPadding = it }
            }
        }
        // originalPaddingBottom is left stale, but it is only read while paddedContainer is
        // non-null.
        paddedContainer = null
        originalClipToPadding = null
    }

    override fun onShowPaywall() {
        // Re-check the allowed gate at the moment of showing: state can flip between getting
        // the scroll event and getting onShowPaywall. If we shouldn't be showing, just do nothing.
        if (!isAllowed()) return
        onBeforeShow?.run()
        // Make the bar invisible but laid out, then start the slide-in on the next pass so the
        // actual rendered height can be measured.
        paywallView.removeCallbacks(showRunnable)
        paywallView.animate().cancel()
        // INVISIBLE keeps the bar in layout so it gets a real height; under GONE its height would
        // be 0 and there would be no slide.
        paywallView.visibility = View.INVISIBLE
        // Runs after the next layout pass, when height is known.
        paywallView.post(showRunnable)
        // Impression is only sent for the focus list source.
        if (IMPRESSION_SOURCE_FOCUS_LIST == source) {
            // Sent once per show transition, not per tap.
            FirebaseManager.getInstance(paywallView.context).sendSubscribeEntryImpression(source)
        }
    }

    override fun onHidePaywall() {
        // Drops a show that has not run yet so it cannot make the bar visible after hiding starts.
        // The cancel stops a slide-in midway, and the hide animates from the current offset.
        paywallView.removeCallbacks(showRunnable)
        paywallView.animate().cancel()
        // Restore bottom padding so the content isn't left with leftover space.
        clearContentInset()
        val offscreenY = paywallView.height.toFloat()

        paywallView.animate()
            .translationY(offscreenY)
            .setDuration(ANIM_DURATION_MS)
            .withEndAction {
                paywallView.visibility = View.GONE
                paywallView.translationY = 0f
                // Runs only if the hide animation completes; a reset or new show that cancels it
                // skips this.
                onAfterHide?.run()
            }
            .start()

        // Slide the companion in tandem so it doesn't stay stranded
        // above the now-empty paywall position.
        visibleCompanion()?.let { companion ->
            companion.animate().cancel()
            companion.animate()
                .translationY(offscreenY)
                .setDuration(ANIM_DURATION_MS)
                .withEndAction { companion.translationY = 0f }
                .start()
        }
    }

    /**
     * Initialized after the init block, so init must not reference it.
     */
    private val showRunnable = Runnable {
        val offscreenStart = paywallView.height.toFloat()
        paywallView.translationY = offscreenStart
        paywallView.visibility = View.VISIBLE

        // Starts one bar-height below its resting place and slides to 0 over 250ms.
        paywallView.animate()
            .translationY(0f)
            .setDuration(ANIM_DURATION_MS)
            .start()

        // Slide the companion up from the same starting offset so it appears anchored to the
        // paywall bar's top edge throughout the animation.
        visibleCompanion()?.let { companion ->
            companion.translationY = offscreenStart
            companion.animate()
                .translationY(0f)
                .setDuration(ANIM_DURATION_MS)
                .start()
        }

        // Now the bar's actual height is known — pad the content container's bottom so trailing
        // text can scroll above the bar instead of getting hidden behind it.
        applyContentInset()
    }
}
