/*
 * Switches onboarding pages by replacing the single container fragment, and leaves onboarding for
 * IndexActivity. Page names are plain strings mapped to fragments by createFragment. No
 * transaction here adds to the back stack, so the back button leaves the activity and does not
 * step back through pages.
 */
package commonwealth.cw.com.tw.cwapp.welcome.v2

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import commonwealth.cw.com.tw.cwapp.Index.IndexActivity
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object OnboardingV2Navigator {

    const val PAGE_INTRO = "intro"
    const val PAGE_PUSH = "push"
    const val PAGE_TRANSACTION = "transaction"

    fun showPage(activity: FragmentActivity, page: String) {
        val fragment = createFragment(page)
        // commit() only schedules the replacement, so the new page appears after the current
        // message finishes, with a fade in and out.
        activity.supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
            .replace(R.id.onboarding_v2_container, fragment)
            .commit()
    }

    fun showPageImmediate(activity: FragmentActivity, page: String) {
        val fragment = createFragment(page)
        // commitNow() runs the replacement before returning, and it uses no animation.
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.onboarding_v2_container, fragment)
            .commitNow()
    }

    fun finishToIndex(activity: FragmentActivity) {
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        // Writes the same date key that OnboardingV2Activity writes in onCreate.
        LocalDataManger.getInstance(activity).putShowedSubscribeAnimDate(date)
        activity.startActivity(Intent(activity, IndexActivity::class.java))
        // Called after startActivity so that the fade applies to this switch. finish then removes
        // onboarding from the stack.
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        activity.finish()
    }

    fun createFragment(page: String): Fragment {
        // Any unknown page string, including an empty one, yields the intro page.
        return when (page) {
            PAGE_PUSH -> OnboardingPushFragment()
            PAGE_TRANSACTION -> OnboardingTransactionFragment()
            else -> OnboardingIntroFragment()
        }
    }
}
