/*
 * Hosts a subscription purchase page in a WebView and turns the page's payment redirects into
 * results for the calling screen. The WebViewClient watches each navigation for the payment-result
 * URL. A successful token goes to SubscriptionWebViewModel for server verification, and the
 * verification callback either returns a uuid through setResult or shows an error dialog. Every
 * exit, retry and support prompt goes through showDialog, which keeps a single PopupDialog in the
 * popupDialog field and maps its two buttons to actions by an integer type. Back presses never
 * close the screen directly; they ask first.
 */
package commonwealth.cw.com.tw.cwapp.home.Base

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.app.ShareCompat
import androidx.lifecycle.ViewModelProviders

import com.android.volley.VolleyError

import commonwealth.cw.com.tw.cwapp.Model.PurchaseVerifyResponse
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.databinding.ActivitySubscriptionWebBinding
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.home.Util.PopupDialog
import commonwealth.cw.com.tw.cwapp.home.Util.Utility
import commonwealth.cw.com.tw.cwapp.viewModel.SubscriptionWebViewModel

import java.net.URLEncoder

import timber.log.Timber

/**
 * Any successful result leaves through handlePurchaseSuccess as RESULT_OK with a "uuid" extra.
 * Other ways of closing call finish without setting a result.
 */
class SubscriptionWebActivity : BaseActivity() {

    private lateinit var binding: ActivitySubscriptionWebBinding
    /**
     * This is assigned once in onCreate and then used with !! from the WebView and dialog
     * callbacks, so those callbacks depend on onCreate having run.
     */
    private var viewModel: SubscriptionWebViewModel? = null
    
    /**
     * This is read from the "URL" intent extra and reloaded when the user presses retry in a type
     * 1 dialog.
     */
    lateinit var cwPurchaseEntranceUrl: String

    /**
     * This holds the only dialog this screen tracks. showDialog replaces it, and the click lambdas
     * reach the current dialog through this field.
     */
    var popupDialog: PopupDialog? = null

        companion object {
            const val TAG = "SubscriptionWebActivity"
        }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // to switch to EdgeToEdge mode
        val localDataManger = LocalDataManger.getInstance(this)
        EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, localDataManger)

        binding = ActivitySubscriptionWebBinding.inflate(layoutInflater)

        viewModel = ViewModelProviders.of(this).get(SubscriptionWebViewModel::class.java)
        binding.viewModel = viewModel

        setContentView(binding.root)

        // Because toString is called on a nullable value, a missing extra becomes the text "null"
        // rather than an empty string.
        cwPurchaseEntranceUrl = intent.getStringExtra("URL").toString()
        binding.toolbar.setNavigationIcon(R.mipmap.back)
        // The toolbar back arrow goes through the overridden onBackPressed, so it also shows the
        // exit confirmation instead of closing at once.
        binding.toolbar.setNavigationOnClickListener(View.OnClickListener { onBackPressed() })
        binding.toolbar.setTitle(R.string.subscription_title)

            //增加javascript支援
            binding.webView.settings.javaScriptEnabled = true
            // The setting lets page scripts request new windows. The WebChromeClient below
            // overrides nothing, so no window-creation handling is added.
            binding.webView.settings.setSupportMultipleWindows(true)
            binding.webView.settings.domStorageEnabled = true
            binding.webView.settings.mediaPlaybackRequiresUserGesture = false
            //增加 User Agent
            Utility.addWebViewUserAgentContent(binding.webView)

            binding.webView.webViewClient = object : WebViewClient() {
                // Returning true stops the WebView from loading the URL. Falling through to super
                // returns the default, so the WebView loads the page itself.
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    Timber.d("$TAG request.url : host=${request!!.url.host}, url=${request.url}, path=${request.url.path}")
                    val url = request.url.toString()
                    // the payment page redirects here with its result
                    if (url.contains("www.publisher.example/payment/app")) {
                        // Each of these is null when its parameter is absent from the redirect
                        // URL.
                        val result: String? = request.url.getQueryParameter("result")
                        val token: String? = request.url.getQueryParameter("token")
                        val code: String? = request.url.getQueryParameter("code")
                        Timber.d("$TAG result=$result, token=$token, code=$code")
    
                        // On success with a non-empty token, verification starts, but the method
                        // still falls through to super, so the redirect page also loads in the
                        // WebView.
                        if (result == "success") {
                            Timber.d("$TAG token=$token +")
                            if (token != null && token.isNotEmpty().or(false)) {
                                Timber.d("$TAG token=$token ++")
                                binding.progressBar.visibility = View.VISIBLE
                                // The token is form-encoded before it is passed on. For example,
                                // "a b+c" becomes "a+b%2Bc".
                                val pToken = URLEncoder.encode(token, "utf-8")
                                Timber.d("$TAG pToken=$pToken")
                                viewModel!!.verifyPurchaseByToken(pToken)
                            }
                        } else if (code == "404" || code == "500") {
                            // In this branch code equals "404" or "500", so it is never empty and
                            // codeStr is, for example, "（404）".
                            val codeStr: String = if (!code.isNullOrEmpty()) {
                                "（$code）";
                            } else {
                                ""
                            }
                            val errMsg = String.format(getString(R.string.subscription_error_msg), codeStr)
    
                            showDialog(getString(R.string.subscription_fail),
                                    errMsg,
                                    getString(R.string.subscription_retry),
                                    getString(R.string.service_phone),
                                    1)
                            return true
                        }
                    }
                    return super.shouldOverrideUrlLoading(view, request)
                }
    
                override fun onReceivedHttpError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    errorResponse: WebResourceResponse?,
                ) {
                    super.onReceivedHttpError(view, request, errorResponse)
                    Timber.d("$TAG onReceivedHttpError")
                    Timber.d("$TAG errorResponse = $errorResponse")
                }
    
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // Every page start shows the spinner and onPageFinished hides it, so the
                    // spinner tracks redirects as well as the first load.
                    binding.progressBar.visibility = View.VISIBLE
                }
    
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    binding.progressBar.visibility = View.GONE
                }
            }

            binding.webView.webChromeClient = object : WebChromeClient() {
            }

            // The entrance page loads only when the URL text is non-empty. An empty extra leaves
            // the WebView blank.
            if (cwPurchaseEntranceUrl.isNotEmpty().or(false)) {
                binding.progressBar.visibility = View.VISIBLE
                binding.webView.loadUrl(cwPurchaseEntranceUrl)
            }

            // The listener is set inside onCreate, before any later redirect callback can call
            // verifyPurchaseByToken.
            viewModel!!.onGetVerifyPurchaseListener = object : SubscriptionWebViewModel.OnGetVerifyPurchaseListener{
                override fun onGetVerifyPurchaseSuccess(response: PurchaseVerifyResponse) {
                    Timber.d("$TAG verifyPurchaseByToken response = $response")
                    // Both checks must pass: response.success, and a purchase field equal to the
                    // string "true". A successful response with any other purchase value shows the
                    // type 2 failure dialog with no code.
                    if (response.success) {
                        if (response.items.purchase == "true") {
                            handlePurchaseSuccess(response.items.uuid)
                        } else {
                            showDialog(getString(R.string.verify_error),
                                String.format(getString(R.string.subscription_error_msg2), ""),
                                getString(R.string.subscription_exit),
                                getString(R.string.service_phone),
                                2)
                        }
                    } else {
                        // A failed response puts its code into the message in full-width
                        // parentheses, for example "（E01）". An empty code adds nothing.
                        val codeStr: String = if (response.code.isNotEmpty().or(false)) {
                            "（${response.code}）";
                        } else {
                            ""
                        }
                        val errMsg = String.format(getString(R.string.subscription_error_msg2), codeStr)

                        showDialog(getString(R.string.verify_error),
                            errMsg,
                            getString(R.string.subscription_exit),
                            getString(R.string.service_phone),
                            2)
                    }
                }

                override fun onGetVerifyPurchaseError(error: VolleyError) {
                    Timber.d("$TAG verifyPurchaseByToken error = $error")
                    // The network error path hides the spinner before showing the type 2 exit
                    // dialog.
                    binding.progressBar.visibility = View.GONE
                    showDialog(getString(R.string.verify_error),
                        String.format(getString(R.string.subscription_error_msg2), ""),
                        getString(R.string.subscription_exit),
                        getString(R.string.service_phone),
                        2)
                }
            }
    }
    
    override fun getIsOnboarding(): Boolean {
        return false
    }
    /**
    * 處理購買成功的情況
        */
    private fun handlePurchaseSuccess(uuid: String) {
        val returnIntent = Intent()
        returnIntent.putExtra("uuid", uuid)
        // The caller receives RESULT_OK only here. This method also finishes the activity without
        // any dialog.
        setResult(RESULT_OK, returnIntent)
        finish()
    }
    
    override fun onBackPressed() {
        // Type 0 makes the positive button keep browsing and the neutral button leave the screen.
        showDialog(getString(R.string.subscription_page_exit_warning_title),
            getString(R.string.subscription_page_exit_warning_msg),
            getString(R.string.subscription_continue),
            getString(R.string.subscription_exit),
            0)
    }

    /**
    * @param type:
    *     - 0: onBackPressed -> 繼續瀏覽 (checkClick): 關閉 PopupDia, 退出 -> (cancelClick): 結束 SubscriptionWeb
    *     - 1: 網頁加載失敗 -> 重試 (checkClick): 再次載入 cwpurchase 網頁, 聯絡客服 -> 撥打客服電話
    *     - 2: 驗證失敗 -> 離開 (checkClick): 關閉 PopupDia 並結束 SubscriptionWeb, 聯絡客服 -> (cancelClick): 撥打客服電話
    * */
    private fun showDialog(title: String, msg: String, positiveText: String, neutralText: String, type: Int) {
        // A dialog that is still showing is dismissed first, so at most one warning is visible. A
        // reference to a dialog that is no longer showing is simply overwritten.
        if (popupDialog != null && popupDialog!!.dialog != null && popupDialog!!.dialog!!.isShowing) {
            popupDialog!!.dismiss()
            popupDialog = null
        }
            val bundle = Bundle()
            bundle.putString("source", "subscriptionWeb")
            bundle.putString("isShowFreeRead", "isShowFreeRead")
            bundle.putString("title", title)
            bundle.putString("subTitle", msg)
            bundle.putString("checkText", positiveText)
            // positiveText and neutralText reach PopupDialog under "checkText" and "exitText". The
            // check and cancel listeners below act on those two buttons.
            bundle.putString("exitText", neutralText)

            popupDialog = PopupDialog.newInstanceDialog("webSubscriptionWarning", bundle)
            popupDialog!!.setOnCheckClickListener(PopupDialog.OnCheckClickListener {
                // Check-click actions by type: 0 only dismisses, 1 dismisses and reloads the
                // entrance URL with the spinner shown, and 2 dismisses and finishes without a
                // result.
                when (type) {
                    0 -> {
                        popupDialog!!.dismiss()
                    }

                    1 -> {
                        popupDialog!!.dismiss()
                        binding.progressBar.visibility = View.VISIBLE
                        binding.webView.loadUrl(cwPurchaseEntranceUrl)
                    }
                    2 -> {
                        popupDialog!!.dismiss()
                        finish()
                    }
                }
            })

            popupDialog!!.setOnCancelClickListener(PopupDialog.OnCancelClickListener {
                // Cancel-click actions by type: 0 dismisses and finishes. Types 1 and 2 open the
                // support contact and leave the dialog on screen.
                when (type) {
                    0 -> {
                        popupDialog!!.dismiss()
                        finish()
                    }

                    1 -> {
                        callServicePhone()
                    }
                    2 -> {
                        callServicePhone()
                    }
                }
            })

            // The dialog is attached with PopupDialog.TAG, and each new call replaces the field
            // with a fresh instance.
            popupDialog!!.show(supportFragmentManager, PopupDialog.TAG)
    }

    private fun callServicePhone() {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call. If
        // startActivity throws, for example when no app can handle dialing, the code falls back to
        // email.
        try {
            val callIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:02-5550-0100"))
            startActivity(callIntent)

        } catch (exception: Exception) {
            val mail = "service@publisher.example"
            ShareCompat.IntentBuilder.from(this)
                .setType("message/rfc822")
                .addEmailTo(mail)
                .setSubject("範例出版 意見回饋")
                .also {
                    // The email body lists the app version from Utility.getVersion and the device
                    // model, followed by the Android release in parentheses.
                    val version = String.format("APP版本:%1\$s \n系統資訊:%2\$s",
                        Utility.getVersion(this),
                        Build.MODEL + "(" + Build.VERSION.RELEASE + ")")
                    it.setText(version)
                }
                .setChooserTitle("Send mail")
                .startChooser()
        }
    }
}
