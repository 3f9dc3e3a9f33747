/*
 * Asks the user to turn on notifications, either during first-run onboarding (isNeedShowGuide
 * extra true) or later. The view model's click listener drives both buttons: skip finishes, and
 * open-push requests POST_NOTIFICATIONS on Android 13+ or opens the system notification settings
 * on older versions. In the guide flow every exit goes to IndexActivity with a fade, after storing
 * today's date as the subscribe-animation date. launchedNotificationSettings survives recreation
 * and makes onResume leave for the index once the user comes back from settings. Dwell time on
 * screen is tracked only in the guide flow.
 */
package commonwealth.cw.com.tw.cwapp.welcome

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import commonwealth.cw.com.tw.cwapp.Index.IndexActivity
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.databinding.ActivityPushHintBinding
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.viewModel.OnPushHintClickListener
import commonwealth.cw.com.tw.cwapp.viewModel.PushHintViewModel
import commonwealth.cw.com.tw.cwapp.welcome.base.OnboardingDwellTimeTracker

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import timber.log.Timber

class PushHintActivity : BaseActivity() {
    override fun getIsOnboarding(): Boolean {
        return true
    }

    private lateinit var binding: ActivityPushHintBinding
    /**
     * Created directly by NewInstanceFactory rather than through the activity's ViewModelProvider,
     * so this instance is not kept across configuration changes.
     */
    private var viewModel: PushHintViewModel = ViewModelProvider.NewInstanceFactory().create(PushHintViewModel::class.java)
    private var isNeedShowGuide: Boolean = false
    private var dwellTimeTracker: OnboardingDwellTimeTracker? = null
    /**
     * Set only in the guide flow once system notification settings were opened; it is saved in
     * onSaveInstanceState, so a recreated activity still redirects when the user returns.
     */
    private var launchedNotificationSettings: Boolean = false

    /**
     * Registered as a field initializer, before the activity starts, as the Activity Result API
     * requires; the result is ignored, so a grant and a denial both continue through
     * onNotificationPromptFinished.
     */
    private val notificationPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { onNotificationPromptFinished() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val localDataUtil = LocalDataManger.getInstance(this)
        EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, localDataUtil)
        binding = ActivityPushHintBinding.inflate(
            layoutInflater
        )
        binding.viewModel = viewModel
        setContentView(binding.root)

        isNeedShowGuide = intent.getBooleanExtra("isNeedShowGuide", false)
        if (savedInstanceState != null) {
            launchedNotificationSettings =
                savedInstanceState.getBoolean(STATE_LAUNCHED_NOTIFICATION_SETTINGS, false)
        }

        // In the guide flow, onboarding is marked as played as soon as the screen opens, before
        // the user picks anything, and both button texts are replaced.
        if (isNeedShowGuide) {
            LocalDataManger.getInstance(this)
                .putHasPlayedOnboarding(true)
            viewModel.textOpenPush = getString(R.string.text_push_notify)
            viewModel.textStart = getString(R.string.text_skip)
        }
        viewModel.onPushHintClickListener = object : OnPushHintClickListener {
            override fun onClickStart() { // click skip
                // Only the analytics event differs between the two flows; outside the guide, skip
                // just closes the screen.
                if (!isNeedShowGuide) {
                    FirebaseManager.getInstance(this@PushHintActivity).sendOnboardingNotificationClick("skip")
                } else {
                    FirebaseManager.getInstance(this@PushHintActivity).sendOnboardingNotificationClickInstall("skip")
                }
                if (isNeedShowGuide) {
                    navigateToIndexSkippingSubscribeAnimOverlay()
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                }
                finish()
            }

            override fun onClickOpenPush() {
                if (!isNeedShowGuide) {
                    FirebaseManager.getInstance(this@PushHintActivity)
                        .sendOnboardingNotificationClick("on")
                } else {
                    FirebaseManager.getInstance(this@PushHintActivity).sendOnboardingNotificationClickInstall("on")
                }
                requestNotificationOrOpenSettings()
            }
        }
    }

    /**
     * For example, on Android 13+ with the permission already granted no prompt appears and the
     * flow continues at once. Below 13, openPush runs; outside the guide the activity finishes
     * immediately, while in the guide it stays open until onResume sees the return from settings.
     */
    private fun requestNotificationOrOpenSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED
            ) {
                onNotificationPromptFinished()
            } else {
                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        } else {
            openPush()
            if (!isNeedShowGuide) {
                finish()
            }
        }
    }

    private fun onNotificationPromptFinished() {
        if (isNeedShowGuide) {
            navigateToIndexSkippingSubscribeAnimOverlay()
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
        finish()
    }

    /**
     * Does not finish the activity; each caller sets the fade transition and finishes afterwards.
     */
    private fun navigateToIndexSkippingSubscribeAnimOverlay() {
        // Mark today's subscribe animation as already shown before opening the index page.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        LocalDataManger.getInstance(this).putShowedSubscribeAnimDate(today)
        val intent = Intent(this, IndexActivity::class.java)
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        // Checked before dwell tracking, so coming back from settings leaves at once without
        // restarting the dwell timer.
        if (isNeedShowGuide && launchedNotificationSettings) {
            navigateToIndexSkippingSubscribeAnimOverlay()
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            finish()
            return
        }
        if (isNeedShowGuide) {
            // Created once, on first resume; its callback sends the measured dwell milliseconds as
            // the install-flow view event.
            if (dwellTimeTracker == null) {
                dwellTimeTracker = OnboardingDwellTimeTracker { dwellMs ->
                    FirebaseManager.getInstance(this@PushHintActivity)
                        .sendOnboardingNotificationViewInstall(dwellMs)
                }
            }
            dwellTimeTracker?.onVisible()
        }
    }

    override fun onPause() {
        // Skipped during configuration changes, so a rotation does not end the dwell measurement.
        if (isNeedShowGuide && !isChangingConfigurations) {
            dwellTimeTracker?.onHidden()
        }
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_LAUNCHED_NOTIFICATION_SETTINGS, launchedNotificationSettings)
    }

    /**
     * Uses the settings action and package extra as literal strings. If no activity handles the
     * intent, the exception is only logged and launchedNotificationSettings stays false, so
     * onResume will not redirect.
     */
    fun openPush() {
        try {
            val localIntent = Intent()
            localIntent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            localIntent.putExtra("android.provider.extra.APP_PACKAGE", this.packageName)
            this.startActivity(localIntent)
            if (isNeedShowGuide) {
                launchedNotificationSettings = true
            }
        } catch (e: Exception) {
            Timber.e("Error opening push settings: %s", e.message)
        }
    }

    companion object {
        /**
         * Bundle key for launchedNotificationSettings.
         */
        private const val STATE_LAUNCHED_NOTIFICATION_SETTINGS = "state_launched_notification_settings"
    }
}
