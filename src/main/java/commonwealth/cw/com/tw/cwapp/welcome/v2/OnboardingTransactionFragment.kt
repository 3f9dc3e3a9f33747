/*
 * Shows the last onboarding page, which offers a free trial or a skip. Trial opens
 * SubscriptionActivity tagged with the transaction page name and closes onboarding. Skip goes
 * through OnboardingV2Navigator.finishToIndex to IndexActivity. Both log a click event first.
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
import commonwealth.cw.com.tw.cwapp.home.Subscription.SubscriptionActivity
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager
import commonwealth.cw.com.tw.cwapp.welcome.base.OnboardingDwellFragment

class OnboardingTransactionFragment : OnboardingDwellFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_onboarding_transaction, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(R.id.bt_trial).setOnClickListener {
            FirebaseManager.getInstance(requireContext()).sendOnboardingTransactionClickInstall("free_trial")
            val intent = Intent(requireContext(), SubscriptionActivity::class.java).apply {
                // Both from and source carry the page constant, so the subscription screen
                // receives the same string under two keys.
                putExtra("from", OnboardingV2Navigator.PAGE_TRANSACTION)
                putExtra("source", OnboardingV2Navigator.PAGE_TRANSACTION)
                putExtra("isNeedShowGuide", true)
            }
            startActivity(intent)
            // Finishing removes onboarding from the stack, so leaving SubscriptionActivity does
            // not return here. Unlike skip, this path does not start IndexActivity or write the
            // date.
            activity?.finish()
        }

        view.findViewById<TextView>(R.id.bt_skip).setOnClickListener {
            FirebaseManager.getInstance(requireContext()).sendOnboardingTransactionClickInstall("skip")
            // finishToIndex records today's date, starts IndexActivity and finishes this activity.
            activity?.let { OnboardingV2Navigator.finishToIndex(it) }
        }
    }

    /**
     * Forwards the seconds value it receives to the transaction page view event.
     */
    override fun sendViewInstallEvent(timeSeconds: Int) {
        FirebaseManager.getInstance(requireContext()).sendOnboardingTransactionViewInstall(timeSeconds)
    }
}
