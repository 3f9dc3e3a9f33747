/*
 * Hosts the three onboarding pages in one container and records in LocalDataManger that onboarding
 * has been shown. The first page comes from an intent extra. A pending-login flag, saved across
 * recreation, makes the push page appear immediately when the user returns from login.
 */
package commonwealth.cw.com.tw.cwapp.welcome.v2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class OnboardingV2Activity : BaseActivity() {

    // Set when the user leaves for login, so the push page is shown on return
    private var pendingLoginReturn = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These writes run on every onCreate, including recreation. The date is stored as
        // year-month-day text in the default locale.
        val pref = LocalDataManger.getInstance(this)
        EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, pref)
        pref.putHasPlayedOnboarding(true)
        pref.putShowedSubscribeAnimDate(
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        )

        setContentView(R.layout.activity_onboarding_v2)

        // After recreation the fragment manager restores the current page itself, so only the
        // first creation picks a page. A missing extra, or one that does not match push or
        // transaction, falls back to intro.
        if (savedInstanceState == null) {
            val initialPage = intent.getStringExtra(EXTRA_INITIAL_PAGE) ?: OnboardingV2Navigator.PAGE_INTRO
            OnboardingV2Navigator.showPage(this, initialPage)
        } else {
            pendingLoginReturn = savedInstanceState.getBoolean(STATE_PENDING_LOGIN_RETURN, false)
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs right after onCreate, so the flag restored there is acted on at once.
        // It is cleared first so the swap happens once.
        if (pendingLoginReturn) {
            pendingLoginReturn = false
            // commitNow replaces the page synchronously and without fade, so the intro page is
            // gone as the user returns.
            OnboardingV2Navigator.showPageImmediate(this, OnboardingV2Navigator.PAGE_PUSH)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps the flag if the activity is destroyed while LoginActivity is in front.
        outState.putBoolean(STATE_PENDING_LOGIN_RETURN, pendingLoginReturn)
    }

    fun markPendingLoginReturn() {
        pendingLoginReturn = true
    }

    fun navigateTo(page: String) {
        OnboardingV2Navigator.showPage(this, page)
    }

    override fun getIsOnboarding(): Boolean {
        return true
    }

    companion object {
        const val EXTRA_INITIAL_PAGE = "initial_page"
        const val LOGIN_SOURCE = "onboarding_v2_intro"

        private const val STATE_PENDING_LOGIN_RETURN = "state_pending_login_return"

        /**
         * JvmStatic lets Java callers call createIntent on the class. Java must pass initialPage,
         * because Kotlin default arguments give Java no overload without JvmOverloads.
         */
        @JvmStatic
        fun createIntent(
            context: Context,
            initialPage: String = OnboardingV2Navigator.PAGE_INTRO
        ): Intent {
            return Intent(context, OnboardingV2Activity::class.java).apply {
                putExtra(EXTRA_INITIAL_PAGE, initialPage)
            }
        }
    }
}
