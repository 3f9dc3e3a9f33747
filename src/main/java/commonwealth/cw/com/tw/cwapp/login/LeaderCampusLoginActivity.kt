package commonwealth.cw.com.tw.cwapp.login

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.ViewModelProviders

import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.databinding.ActivityLeaderCampusLoginBinding
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.home.Util.Utility
import commonwealth.cw.com.tw.cwapp.viewModel.LeaderCampusLoginViewModel
import commonwealth.cw.com.tw.cwapp.viewModel.OnLeaderCampusLoginResponseListener

import timber.log.Timber

/**
 * Logs in to, or binds, the academy account in a web view. The academy page redirects to the
 * site's callback, which ends on a URL of the same host whose query carries the outcome (result,
 * uuid, token, lc_user_id, account); that URL is not loaded but handed to the view model.
 *
 * Extras, both "Y" or "N" and absent from the login screen: isHaveLoginCw (a member is already
 * logged in and binds the account) and needLeaderCampusAccount (the member already has an academy
 * user id).
 */
class LeaderCampusLoginActivity : BaseActivity() {

    companion object {
        const val TAG = "LeaderCampusLoginActivity"
    }

    private lateinit var binding: ActivityLeaderCampusLoginBinding
    private lateinit var viewModel: LeaderCampusLoginViewModel

    /**
     * Host of the redirect_uri in the login URL, where the web login ends.
     */
    private var callbackDomain = ""

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, LocalDataManger.getInstance(this))

        binding = ActivityLeaderCampusLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        viewModel = ViewModelProviders.of(this).get(LeaderCampusLoginViewModel::class.java)
        viewModel.init(
            this,
            intent.getStringExtra("isHaveLoginCw") ?: "",
            intent.getStringExtra("needLeaderCampusAccount") ?: ""
        )
        viewModel.onLeaderCampusLoginResponseListener = object : OnLeaderCampusLoginResponseListener {
            // Back on the login or member screen, the stored login is picked up on resume.
            override fun onLoginSuccess() {
                finish()
            }

            // The academy account belongs to another member, so what the callback stored is
            // dropped.
            override fun onAccountAlreadyLinked() {
                viewModel.clearLeaderCampusData()
                setToast("此領航家帳號已綁定其他會員帳號")
                finish()
            }

            // The academy ids stay stored, and registration completes with them.
            override fun onNeedRegistration() {
                startActivity(Intent(this@LeaderCampusLoginActivity, RegisterActivity::class.java))
                finish()
            }

            override fun onError(msg: String) {
                hideProgressDialog()
                setToast(msg)
            }

            override fun onShowProgressDialog() {
                setProgressDialog()
            }

            override fun onHideProgressDialog() {
                hideProgressDialog()
            }
        }

        binding.toolbar.setNavigationIcon(R.mipmap.back)
        binding.toolbar.setNavigationOnClickListener { finish() }

        val loginUrl = viewModel.getLoginUrl()
        callbackDomain = viewModel.getDomain(Uri.parse(loginUrl).getQueryParameter("redirect_uri") ?: "")

        binding.leaderCampusLoginWebview.settings.javaScriptEnabled = true
        binding.leaderCampusLoginWebview.settings.domStorageEnabled = true
        Utility.addWebViewUserAgentContent(binding.leaderCampusLoginWebview)
        binding.leaderCampusLoginWebview.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return handleUrl(request!!.url.toString())
            }

            @Deprecated("Called instead of the request variant before API 24")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return handleUrl(url ?: "")
            }
        }
        binding.leaderCampusLoginWebview.loadUrl(loginUrl)
    }

    /**
     * Catches the end of the web login; every other URL, including the callback that carries the
     * academy's code, loads in the web view.
     */
    private fun handleUrl(url: String): Boolean {
        Timber.d("$TAG url=$url")
        if (viewModel.getDomain(url) == callbackDomain && Uri.parse(url).getQueryParameter("result") != null) {
            viewModel.handleLoginCallback(url)
            return true
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.leaderCampusLoginWebview.destroy()
    }

    override fun getIsOnboarding(): Boolean {
        return false
    }
}
