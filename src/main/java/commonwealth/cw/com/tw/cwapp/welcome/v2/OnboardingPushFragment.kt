/*
 * Shows the notification opt-in page, where enabling or skipping both lead to navigateNext. On API
 * 33 and above, the runtime POST_NOTIFICATIONS permission is requested. Below that, the system's
 * per-app notification settings screen is opened, and a flag makes the next onResume continue the
 * flow. navigateNext sends users who already have read access to IndexActivity and sends everyone
 * else to the transaction page.
 */
package commonwealth.cw.com.tw.cwapp.welcome.v2

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.Repository.PaymentManager
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager
import commonwealth.cw.com.tw.cwapp.welcome.base.OnboardingDwellFragment

class OnboardingPushFragment : OnboardingDwellFragment() {

    /**
     * True only between a successful launch of the settings screen and the first onResume after
     * it. It is not written to saved state.
     */
    private var launchedNotificationSettings = false

    /**
     * Registered as a property initializer so it exists before the fragment starts, as AndroidX
     * requires. The callback ignores the granted result, so a denial moves on just as a grant
     * does.
     */
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            navigateNext()
        }

    override fun onResume() {
        super.onResume()
        // Returning from the system notification settings screen
        if (launchedNotificationSettings) {
            launchedNotificationSettings = false
            navigateNext()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_onboarding_push, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(R.id.bt_enable).setOnClickListener {
            FirebaseManager.getInstance(requireContext()).sendOnboardingPushClickInstall("on")
            requestNotificationPermissionOrNavigate()
        }

        view.findViewById<TextView>(R.id.bt_skip).setOnClickListener {
            FirebaseManager.getInstance(requireContext()).sendOnboardingPushClickInstall("skip")
            navigateNext()
        }
    }

    override fun sendViewInstallEvent(timeSeconds: Int) {
        FirebaseManager.getInstance(requireContext()).sendOnboardingPushViewInstall(timeSeconds)
    }

    private fun requestNotificationPermissionOrNavigate() {
        // Below API 33 there is no runtime notification permission to ask for, so the settings
        // screen is the only place to turn notifications on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            openAppNotificationSettings()
        } else {
            val permission = Manifest.permission.POST_NOTIFICATIONS
            // If the permission is already granted, no dialog is shown and the flow moves straight
            // on.
            if (ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
                navigateNext()
            } else {
                notificationPermissionLauncher.launch(permission)
            }
        }
    }

    private fun openAppNotificationSettings() {
        try {
            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
            startActivity(intent)
            // Set only after startActivity returns without throwing, so a failed launch never
            // leaves onResume waiting to navigate.
            launchedNotificationSettings = true
        } catch (_: Exception) {
            navigateNext()
        }
    }

    private fun navigateNext() {
        // Does nothing if the host is not OnboardingV2Activity.
        val activity = activity as? OnboardingV2Activity ?: return
        // A new PaymentManager is built on each call. A true result ends onboarding, and a false
        // result shows the transaction offer.
        if (PaymentManager(activity).isHaveReadAccess()) {
            OnboardingV2Navigator.finishToIndex(activity)
        } else {
            activity.navigateTo(OnboardingV2Navigator.PAGE_TRANSACTION)
        }
    }
}
