/*
 * Base class for onboarding pages that reports how long each page stays resumed. onResume starts
 * the timing and onPause stops it, and OnboardingDwellTimeTracker calls back only for visits of at
 * least 500 ms. The callback logs an event name under the OnboardingEvent tag and passes the
 * seconds to the subclass's sendViewInstallEvent.
 */
package commonwealth.cw.com.tw.cwapp.welcome.base

import android.util.Log
import androidx.fragment.app.Fragment

/**
 * 引導頁 Fragment：可見時長經 [OnboardingDwellTimeTracker] 計算後呼叫子類實作送裝入。
 */
abstract class OnboardingDwellFragment : Fragment() {

    private var dwellTracker: OnboardingDwellTimeTracker? = null

    override fun onResume() {
        super.onResume()
        // The tracker is created on the first resume and reused after that, so each resume–pause
        // pair counts as one visit.
        if (dwellTracker == null) {
            dwellTracker = OnboardingDwellTimeTracker(object : OnboardingDwellDismissListener {
                override fun onDismiss(timeSeconds: Int) {
                    val viewEventName = viewEventName()
                    Log.d("OnboardingEvent", viewEventName)
                    sendViewInstallEvent(timeSeconds)
                }
            })
        }
        dwellTracker?.onVisible()
    }

    override fun onPause() {
        dwellTracker?.onHidden()
        super.onPause()
    }

    /**
     * A subclass missing from the mapping logs its own simple class name instead.
     */
    private fun viewEventName() : String {
        // 取得目前 Fragment 的類別名稱
        val className = this::class.java.simpleName

        // 定義類別名稱與事件名稱的對照表
        val eventMapping = mapOf(
            "OnboardingIntroFragment" to "onboarding_intro_view_install",
            "OnboardingPushFragment" to "onboarding_push_view_install",
            "OnboardingTransactionFragment" to "onboarding_transaction_view_install"
        )

        // 查找對應的事件名稱，找不到則回傳原類別名稱
        val viewEventName = eventMapping[className] ?: this::class.java.simpleName
        return viewEventName
    }

    /**
     * @param timeSeconds 單次可見時長（秒，已依規則四捨五入且最小為 1）。
     */
    protected abstract fun sendViewInstallEvent(timeSeconds: Int)
}
