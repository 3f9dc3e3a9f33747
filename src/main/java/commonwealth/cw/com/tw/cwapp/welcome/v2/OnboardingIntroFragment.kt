/*
 * Shows the first onboarding page and routes its two buttons: start moves the hosting
 * OnboardingV2Activity to the push page, and login opens LoginActivity after flagging the activity
 * so that it shows the push page when the user comes back. Each tap logs a click event through
 * FirebaseManager before it acts.
 */
package commonwealth.cw.com.tw.cwapp.welcome.v2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager
import commonwealth.cw.com.tw.cwapp.login.LoginActivity
import commonwealth.cw.com.tw.cwapp.welcome.base.OnboardingDwellFragment

class OnboardingIntroFragment : OnboardingDwellFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_onboarding_intro, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(R.id.bt_start).setOnClickListener {
            // The as? cast skips navigation if the host is not OnboardingV2Activity, but the click
            // event is still logged first.
            FirebaseManager.getInstance(requireContext()).sendOnboardingIntroClickInstall("start")
            (activity as? OnboardingV2Activity)?.navigateTo(OnboardingV2Navigator.PAGE_PUSH)
        }

        view.findViewById<TextView>(R.id.bt_login).setOnClickListener {
            FirebaseManager.getInstance(requireContext()).sendOnboardingIntroClickInstall("login")
            (activity as? OnboardingV2Activity)?.markPendingLoginReturn()

            // The flag set just above must be set before this launch, because the activity reads
            // it in the onResume that runs when LoginActivity closes.
            val intent = Intent(requireContext(), LoginActivity::class.java).apply {
                putExtra("source", OnboardingV2Activity.LOGIN_SOURCE)
                putExtra("from", OnboardingV2Activity.LOGIN_SOURCE)
                putExtra("isNeedShowGuide", true)
                putExtra("isShowFreeRead", "")
            }
            startActivity(intent)
        }
    }

    /**
     * Forwards the seconds value it receives to the intro page view event.
     */
    override fun sendViewInstallEvent(timeSeconds: Int) {
        FirebaseManager.getInstance(requireContext()).sendOnboardingIntroViewInstall(timeSeconds)
    }
}
