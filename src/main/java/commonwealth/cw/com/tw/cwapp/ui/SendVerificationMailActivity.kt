/*
 * Shows the screen that asks a user to verify their email address and decides where the app goes
 * when the user leaves it. onCreate reads navigation extras from the launching intent, binds the
 * view model and registers a listener for its send results. A successful send opens
 * EmailVerificationActivity for a result, and a RESULT_OK from it, a "later" choice, or the back
 * key all go through goBackToLastActivity. A link in the HTML body text opens a customer-service
 * dialog, and send errors appear in a popup that closes itself after two seconds.
 */
package commonwealth.cw.com.tw.cwapp.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.app.ShareCompat
import androidx.databinding.DataBindingUtil
import commonwealth.cw.com.tw.cwapp.Index.IndexActivity
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.audio.EpisodeListActivity
import commonwealth.cw.com.tw.cwapp.databinding.ActivitySendVerificationMailBinding
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.home.Util.Utility
import commonwealth.cw.com.tw.cwapp.login.RegisterSuccessActivity
import commonwealth.cw.com.tw.cwapp.viewModel.OnSendVerifyMailResponseListener
import commonwealth.cw.com.tw.cwapp.viewModel.SendVerificationMailVMFactory
import commonwealth.cw.com.tw.cwapp.viewModel.SendVerificationMailViewModel
import commonwealth.cw.com.tw.cwapp.welcome.SubChannelsGuideActivity
import commonwealth.cw.com.tw.cwapp.welcome.SubNewslettersActivity
import java.text.SimpleDateFormat
import java.util.Date
import timber.log.Timber

/**
 * Ends through goBackToLastActivity, which always calls finish() after starting zero or more next
 * screens.
 */
class SendVerificationMailActivity : BaseActivity() {

    val TAG: String = "SendVerificationMailActivity"

    private lateinit var binding: ActivitySendVerificationMailBinding
    private val viewModel: SendVerificationMailViewModel by viewModels { SendVerificationMailVMFactory }
    private var handler: Handler? = null
    private var permissionDelayHandler: Handler? = null
    private var popupDialog: Dialog? = null
    /**
     * Kept so the link positions can be read from the original parsed HTML after the view's text
     * has been replaced.
     */
    private var sp: Spanned? = null
    /**
     * These nine fields are filled once by getParameter from the launching intent and are only
     * read afterwards, to choose and fill the next screen's intent.
     */
    private var id: String? = null
    private var playMode: String? = null
    private var album_id: String? = null
    private var from: String? = null
    private var need_auto_play: String? = null
    private var source: String? = null
    private var isNeedShowGuide: Boolean = false
    private var hasSubChannel: Boolean = false
    private var hasSubNewsLetter: Boolean = false

    override fun getIsOnboarding(): Boolean = true

    /**
     * The launcher is registered here in onCreate because an activity-result launcher has to be
     * registered before the activity is started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val localDataManger = LocalDataManger.getInstance(this)
        EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, localDataManger)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_send_verification_mail)
        binding.lifecycleOwner = this
        binding.viewModel = viewModel

        // Runs before any callback can call goBackToLastActivity, so the routing fields are
        // already set when it runs.
        getParameter()

        viewModel.init(this)

        val startForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            Log.d("------->", "startForResult +")
            if (result.resultCode == Activity.RESULT_OK) {
                Log.d("------->", "RESULT_OK +")
                goBackToLastActivity()
            }
        }

        // The view model reports progress, errors and outcomes through this listener, and each
        // callback only forwards to a dialog or navigation method of this activity.
        viewModel.onSendVerifyMailResponseListener = object : OnSendVerifyMailResponseListener {
            override fun onShowProgressDialog() {
                setProgressDialog()
            }

            override fun onHideProgressDialog() {
                hideProgressDialog()
            }

            override fun onSendVerificationError(msg: String) {
                showPopup(msg)
            }

            override fun onSendVerificationSuccess() {
                val intent = Intent(this@SendVerificationMailActivity, EmailVerificationActivity::class.java)
                startForResult.launch(intent)
            }

            override fun onVerifyMailLater() {
                goBackToLastActivity()
            }

        }

        // The link movement method is set before the spans are rewritten, because
        // setTextHyperLinkListener does nothing unless the view's text is Spannable.
        sp = Html.fromHtml(getString(R.string.send_verification_mail_content2), 0)
        binding.sendVerificationMailContent2.text = sp
        binding.sendVerificationMailContent2.movementMethod = LinkMovementMethod.getInstance()
        setTextHyperLinkListener(binding.sendVerificationMailContent2, sp!!)

    }

    private fun getParameter() {
        this.id = intent.getStringExtra("id")
        this.playMode = intent.getStringExtra("playMode")
        this.album_id = intent.getStringExtra("album_id")
        this.from = intent.getStringExtra("from")
        this.need_auto_play = intent.getStringExtra("need_auto_play")
        this.source = intent.getStringExtra("source")
        this.isNeedShowGuide = intent.getBooleanExtra("isNeedShowGuide", false)
        this.hasSubChannel = intent.getBooleanExtra("hasSubChannel", false)
        this.hasSubNewsLetter = intent.getBooleanExtra("hasSubNewsLetter", false)
    }

    /**
     * Copies the view's text, removes all of its spans and then adds one CustomerTextClick over
     * each URLSpan range found in sp. The offsets are read from sp, so they match only while the
     * view shows that same text. Any other HTML styling is lost when the spans are cleared.
     */
    private fun setTextHyperLinkListener(tv: TextView, sp: Spanned) {
        val text: CharSequence = tv.text
        if (text is Spannable) {
            val ends: Int = text.length
            val spans: Array<URLSpan> = sp.getSpans(0, ends, URLSpan::class.java)
            val ssp = SpannableStringBuilder(text)
            ssp.clearSpans()
            for (span in spans) {
                val url: String = span.url
                ssp.setSpan(
                    CustomerTextClick(url),
                    sp.getSpanStart(span),
                    sp.getSpanEnd(span),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            tv.text = ssp
        }
    }

    /**
     * A link acts only when its href is exactly "contact", and any other href does nothing when
     * tapped. Every link is drawn black and underlined, whatever the theme's link color is.
     */
    private inner class CustomerTextClick(private val mUrl: String) : ClickableSpan() {

        override fun onClick(widget: View) {
            if (mUrl == "contact") {
                showContactPopup()
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.BLACK
            ds.isUnderlineText = true
        }
    }

    /**
     * Builds a dialog with no title that cannot be closed with back, so the cancel card is the way
     * out. The email row opens a mail chooser whose body gives the app version and the device
     * model with its Android release.
     */
    private fun showContactPopup(): Dialog {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_fragment_call_service)
        dialog.findViewById<TextView>(R.id.service_email).setOnClickListener { v: View? ->
            val intent = ShareCompat.IntentBuilder.from(this)
                .setType("message/rfc822")
                .addEmailTo("support@mail.example") //信箱

                .setSubject("範例刊物 意見回饋")
            val ver = String.format(
                "APP版本:%1\$s \n系統資訊:%2\$s",
                Utility.getVersion(this),
                Build.MODEL + "(" + Build.VERSION.RELEASE + ")"
            )
            intent.setText(ver).setChooserTitle("Send mail").startChooser()
        }
        // Opens the dialer with the number already filled in. If starting it throws, for example
        // because no app can handle the dial intent, the same email chooser is shown instead.
        dialog.findViewById<TextView>(R.id.service_phone).setOnClickListener { v: View? ->
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_DIAL,
                        Uri.parse("tel:" + "00-0000-0000")
                    )
                )
            } catch (e: Exception) {
                val intent = ShareCompat.IntentBuilder.from(this)
                    .setType("message/rfc822")
                    .addEmailTo("support@mail.example") //信箱
                    .setSubject("範例刊物 意見回饋")
                val ver = String.format(
                    "APP版本:%1\$s \n系統資訊:%2\$s",
                    Utility.getVersion(this),
                    Build.MODEL + "(" + Build.VERSION.RELEASE + ")"
                )
                intent.setText(ver).setChooserTitle("Send mail").startChooser()
            }
        }
        dialog.findViewById<CardView>(R.id.service_cancel).setOnClickListener {
            dialog.cancel()
        }
        dialog.show()
        return dialog
    }

    /**
     * super is not called, so back always takes the routing below rather than the default finish.
     */
    override fun onBackPressed() {
        goBackToLastActivity()
    }

    /**
     * The checks below do not exclude one another, so one call can start more than one activity,
     * and it finishes in every case. Example: source "register" with from "onboarding" starts
     * RegisterSuccessActivity with isOnboarding true, then finishes. With a source that matches
     * none of the checks and no audio origin, it only finishes.
     */
    private fun goBackToLastActivity() {

        if (from != null) {
            Timber.d("$TAG from=$from")
            if (from != null && (from == "push" || from == "deeplink" || from == "minevel")) {
                // Reopens the episode list only when id, playMode, from and need_auto_play were
                // all passed in, and album_id may still be null.
                if (isFromAudio()) {
                    val intent = Intent(this, EpisodeListActivity::class.java)
                    intent.putExtra("id", id)
                    intent.putExtra("need_auto_play", need_auto_play)
                    intent.putExtra("playMode", playMode)
                    intent.putExtra("album_id", album_id)
                    intent.putExtra("from", from)
                    startActivity(intent)
                }
            }
        }

        if (source == "register") {
            val intent = Intent(this, RegisterSuccessActivity::class.java)
            intent.putExtra("source", "register")
            if (from == "onboarding") {
                intent.putExtra("isOnboarding", true)
            }
            startActivity(intent)
        }

        if (source == "onboarding") {
            val intent = Intent(this, IndexActivity::class.java)
            startActivity(intent)
        }

        if (source == "onboarding_welcome") {
            startActivity(onboardingWelcomeNextIntent())
        }

        finish()
    }

    /**
     * Picks the first onboarding step the user has not finished, in this order: channels, then
     * newsletters, then the index. Example: hasSubChannel true and hasSubNewsLetter false gives
     * SubNewslettersActivity. The channels guide gets hasSubNewsLetter so that it can make the
     * same choice next.
     */
    private fun onboardingWelcomeNextIntent(): Intent {
        if (!hasSubChannel) {
            return Intent(this, SubChannelsGuideActivity::class.java).apply {
                putExtra("isNeedShowGuide", isNeedShowGuide)
                putExtra("hasSubNewsLetter", hasSubNewsLetter)
            }
        }
        if (!hasSubNewsLetter) {
            return Intent(this, SubNewslettersActivity::class.java).apply {
                putExtra("isNeedShowGuide", isNeedShowGuide)
            }
        }
        return Intent(this, IndexActivity::class.java)
    }

    private fun isFromAudio(): Boolean {
        return id != null && playMode != null && from != null && need_auto_play != null
    }

    /**
     * Sizes the popup to 85% of the screen width, so a 1080 px wide screen gives 918 px, and
     * leaves its height to the content.
     */
    private fun showPopup(msg: String) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.custom_msg_popup)
        val msgText = dialog.findViewById<AppCompatTextView>(R.id.tv_msg)
        msgText.text = msg
        val displayMetrics = resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        val popupWidth = (screenWidth * 0.85).toInt()
        dialog.window!!.setLayout(popupWidth, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
        // Kept so onStart can schedule the two-second close again after onStop has removed the
        // pending one.
        popupDialog = dialog
        // Each call makes a new main-looper handler and drops the old reference, so a close
        // already posted on an older handler is not removed in onStop.
        handler = Handler(Looper.getMainLooper())
        handler?.postDelayed({
            dialog.cancel()
        }, 2000)
    }

    override fun onStart() {
        super.onStart()
        // Does nothing on the first start, since popupDialog is still null then.
        popupDialog?.let { d -> if (d.isShowing) handler?.postDelayed({ d.cancel() }, 2000) }
    }

    override fun onStop() {
        super.onStop()
        // Removes pending closes while the screen is not visible, so a dialog is not cancelled in
        // the background.
        handler?.removeCallbacksAndMessages(null)
        permissionDelayHandler?.removeCallbacksAndMessages(null)
    }

    companion object {
        @JvmStatic
        fun isVerifiedToday(context: Context): Boolean {
            val sdf = SimpleDateFormat("yyyy/MM/dd")
            val verifyDate: Long = LocalDataManger.getInstance(context).verifyDate
            val verifyDateFormat = SimpleDateFormat("yyyy/MM/dd")
            val nowdate = Date()
            val verifydate = Date(verifyDate)
            val date1 = sdf.parse(verifyDateFormat.format(nowdate))
            return date1.compareTo(verifydate) <= 0
        }
    }
}
