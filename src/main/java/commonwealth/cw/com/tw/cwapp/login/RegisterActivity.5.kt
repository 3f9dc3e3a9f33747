/*
 * Drives the account registration screen, where setView attaches listeners to the views that the
 * activity's fields already reference. Text watchers on the email, name, mobile, password and
 * confirmation fields each rewrite a Boolean flag and the matching TextInputLayout error. The
 * register button reads those flags and the terms checkbox before starting either a plain or a
 * leaderCampus registration. Close and back buttons return to LoginActivity with the routing
 * extras, while the Facebook, Google and LINE buttons start third-party sign-in, and the email
 * flag also decides when checkEmail runs as other fields gain focus.
 */
package commonwealth.cw.com.tw.cwapp.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.view.View.OnFocusChangeListener
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.facebook.AccessToken
import com.facebook.login.LoginManager
import com.google.android.material.textfield.TextInputLayout
import com.linecorp.linesdk.Scope
import com.linecorp.linesdk.auth.LineAuthenticationParams
import com.linecorp.linesdk.auth.LineLoginApi
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.databinding.ActivityRegisterBinding
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.home.Util.CwLog
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class RegisterActivity : BaseActivity() {
    /**
     * Views are held in nullable fields, and most blocks in setView skip wiring a listener when
     * its field is still null, so a missing view just loses that behaviour.
     */
    private var registerNameInputType: TextInputLayout? = null
    private var registerMobileInputType: TextInputLayout? = null
    private var registerEmailInputType: TextInputLayout? = null
    private var registerPasswordInputType: TextInputLayout? = null
    private var registerAgainPasswordInputType: TextInputLayout? = null
    private var registerName: EditText? = null
    private var registerMobile: EditText? = null
    private var registerEmail: EditText? = null
    private var registerPassword: EditText? = null
    private var registerAgainPassword: EditText? = null
    private var registerBack: Button? = null
    private var registerBtn: Button? = null
    private var registerGoogleBtn: Button? = null
    private var registerFacebookBtn: Button? = null
    private var close: ImageView? = null
    /**
     * Read permissions handed to the Facebook LoginManager when the Facebook button is pressed.
     */
    private var facebookPermissionNeeds: List<String>? = null
    private var serviceText: TextView? = null
    /**
     * Shown in serviceText; its link spans only respond to taps once setView sets
     * LinkMovementMethod.
     */
    private var termCheckboxExplanation: Spanned? = null
    /**
     * These routing values are forwarded unchanged to LoginActivity by both the close and back
     * buttons.
     */
    private var intentId: String? = null
    private var playMode: String? = null
    private var album_id: String? = null
    private var from: String? = null
    private var need_auto_play: String? = null
    /**
     * Set from the email field just before a registration request starts.
     */
    private var account: String = ""
    /**
     * Validity flags stay null until their field is first edited, then become true or false;
     * registration needs all five to be exactly true, so an untouched field counts as invalid.
     */
    private var account_email: Boolean? = null
    private var name: Boolean? = null
    private var mobile: Boolean? = null
    private var password: Boolean? = null
    private var againPassword: Boolean? = null
    /**
     * When it equals "registrationPop", the close button only finishes this activity instead of
     * opening LoginActivity.
     */
    private var registrationPop: String? = null
    /**
     * Chooses the registration path: exactly "" goes to getRegister, and any other value, null
     * included, goes to leaderCampusRegister.
     */
    private var leaderCampusAccessToken: String? = null
    /**
     * Must be assigned before setView runs, because setView reads binding without a null check.
     */
    private lateinit var binding:ActivityRegisterBinding
    /**
     * Decides the source value of the login_view event sent by the back button.
     */
    private var source:String? = null
    /**
     * Supplies firstOpenDate and leaderCampusUserUUid to setView.
     */
    var localDataManger: LocalDataManger? = null
    /**
     * Sets the screen texts and attaches its listeners; a second call would replace the focus
     * listeners but add another set of text watchers to each field.
     */
    private fun setView() {

        // The pattern has to match how firstOpenDate is stored; a mismatch throws ParseException,
        // which the catch below prints and skips.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = Date(System.currentTimeMillis()) //获取当前时间

        try {
            // Passes the stored first-open time and the current time to daysBetween.
            daysBetween(sdf.parse(localDataManger?.firstOpenDate)!!, date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
// Default heading, replaced just below when a leaderCampus user id is stored.
binding.registerText2.text = "會員獨享，立即加入"
        // A non-empty stored leaderCampus user id switches the heading to the message used for
        // leaderCampus users.
        if (localDataManger?.leaderCampusUserUUid!=""){
            binding.registerText2.text = "您未來可使用這組帳號密碼登入範例媒體集團"
        }
        if (close != null) {
            close!!.setOnClickListener {
                // Both registrationPop mode and a stored leaderCampus id make close just drop this
                // screen, with no analytics event and no LoginActivity launch.
                if (registrationPop.equals("registrationPop")){
                    finish()
                    return@setOnClickListener
                }
                if (localDataManger!!.leaderCampusUserUUid!=""){
                    finish()
                    return@setOnClickListener
                }

                // In every other case close logs login_view with source register and then opens
                // LoginActivity.
                val bundle = Bundle()
                bundle.putString("source","register")
                fireBaseEvent("login_view",bundle)

                val loginIntent = Intent(this@RegisterActivity, LoginActivity::class.java)
                // The source extra is onboarding only when from equals "onboarding"; any other
                // value is sent as register.
                if (from!!.equals("onboarding")){
                    loginIntent.putExtra("source","onboarding")
                }else{
                    loginIntent.putExtra("source","register")
                }
                // LoginActivity receives the same routing values this activity was holding.
                loginIntent.putExtra("id", intentId)
                loginIntent.putExtra("playMode", playMode)
                loginIntent.putExtra("album_id", album_id)
                loginIntent.putExtra("from", from)
                loginIntent.putExtra("need_auto_play", need_auto_play)
                startActivity(loginIntent)
                // Finishing here keeps this screen off the back stack behind LoginActivity.
                finish()
            }
        }
        if (registerBack != null) {
            // Unlike close, back always opens LoginActivity; the analytics source follows the
            // source field, while the intent's source extra follows from.
            registerBack!!.setOnClickListener {

                val bundle = Bundle()
                if (source!!.equals("onboarding")){
                    bundle.putString("source","onboarding")
                }else{
                    bundle.putString("source","register")
                }
                fireBaseEvent("login_view",bundle)

                val loginIntent = Intent(this@RegisterActivity, LoginActivity::class.java)
                if (from!!.equals("onboarding")){
                    loginIntent.putExtra("source","onboarding")
                }else{
                    loginIntent.putExtra("source","register")
                }
                loginIntent.putExtra("id", intentId)
                loginIntent.putExtra("playMode", playMode)
                loginIntent.putExtra("album_id", album_id)
                loginIntent.putExtra("from", from)
                loginIntent.putExtra("need_auto_play", need_auto_play)
                startActivity(loginIntent)
                finish()
            }
        }
        if (serviceText != null) {
            serviceText!!.text = termCheckboxExplanation
        }
        if (serviceText != null) {
            // LinkMovementMethod is what lets clickable spans in the terms text react to taps.
            serviceText!!.movementMethod = LinkMovementMethod.getInstance()
        }
        // Hands the terms view and its spanned text to setTextHyperLinkListener.
        setTextHyperLinkListener(serviceText!!, termCheckboxExplanation!!)
        if (registerEmail != null) {
            // On focus loss a non-empty email goes to validateEmailAsync, whose callback only
            // updates the error display; account_email itself is set by the text watcher below.
            registerEmail!!.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    val email = registerEmail?.text.toString()
                    if (email.isNotEmpty()) {
                         validateEmailAsync(email) { isEmailCorrect ->
                             if (isEmailCorrect!!) {
                                 registerEmailInputType?.error = ""
                                 registerEmailInputType?.isErrorEnabled = false
                                 registerEmailInputType?.setHintTextAppearance(R.style.Text1Label)
                             } else {
                                 registerEmailInputType?.error = "Email格式有誤"
                                 registerEmailInputType?.setHintTextAppearance(R.style.Text1Label)
                                 registerEmailInputType?.setErrorTextAppearance(R.style.Text2Label)
                             }
                         }
                    } else {
                        registerEmailInputType?.error = "請輸入Email"
                        registerEmailInputType?.setErrorTextAppearance(R.style.Text1Label)
                    }
                } else {
                    // On focus gain an empty field shows the required-email error straight away.
                    val text = registerEmail?.text
                    if (text != null && text.isEmpty()) {
                        registerEmailInputType?.error = "請輸入Email"
                        registerEmailInputType?.setErrorTextAppearance(R.style.Text1Label)
                    }
                }
            }
        }
        if (registerEmail != null) {
            registerEmail!!.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Each change revalidates: an empty string fails at once, otherwise
                    // account_email is set from the validateEmailAsync callback result.
                    val email = s.toString()
                    if (email.isEmpty()) {
                        account_email = false
                        registerEmailInputType?.error = "請輸入Email"
                        registerEmailInputType?.setErrorTextAppearance(R.style.Text1Label)
                    } else {
                        validateEmailAsync(email) { isEmailCorrect ->
                            if (isEmailCorrect!!) {
                                account_email = true
                                registerEmailInputType?.error = ""
                                registerEmailInputType?.isErrorEnabled = false
                                registerEmailInputType?.setHintTextAppearance(R.style.Text1Label)
                            } else {
                                account_email = false
                                registerEmailInputType?.error = "Email格式有誤"
                                registerEmailInputType?.setHintTextAppearance(R.style.Text1Label)
                                registerEmailInputType?.setErrorTextAppearance(R.style.Text2Label)
                            }
                        }
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {}
            })
        }
        if (registerName != null) {
            // Focus moving to name, mobile, password or confirmation calls checkEmail only after
            // account_email has become true, so an invalid or unchecked email never triggers it.
            registerName!!.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
                if (hasFocus && account_email == true) {
                    checkEmail()
                }
            }
        }
        if (registerName != null) {
            registerName!!.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Any non-empty text is accepted; for example a single space sets name to
                    // true.
                    val name = s.toString()
                    if (name.isEmpty()) {
                        registerNameInputType?.error = "您尚未輸入姓名"
                        registerNameInputType?.setHintTextAppearance(R.style.Text1Label)
                        registerNameInputType?.setErrorTextAppearance(R.style.Text2Label)
                        this@RegisterActivity.name = false
                    } else {
                        this@RegisterActivity.name = true
                        registerNameInputType?.error = ""
                        registerNameInputType?.isErrorEnabled = false
                        registerNameInputType?.setHintTextAppearance(R.style.Text1Label)
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {}
            })
        }
        if (registerMobile != null) {
            registerMobile!!.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
                if (hasFocus && account_email == true) {
                    checkEmail()
                }
            }
        }
        if (registerMobile != null) {
            registerMobile!!.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Validity comes entirely from isPhoneFormatCorrect; the error text gives one
                    // local and one international example.
                    val isMobileCorrect = isPhoneFormatCorrect(s.toString())
                    if (isMobileCorrect) {
                        mobile = true
                        registerMobileInputType?.error = ""
                        registerMobileInputType?.isErrorEnabled = false
                        registerMobileInputType?.setHintTextAppearance(R.style.Text1Label)
                    } else {
                        mobile = false
                        registerMobileInputType?.error = "台灣讀者可直接輸入手機號碼，例 0912345678\n其他地區讀者請輸入國碼，例 +886912345678"
                        registerMobileInputType?.setHintTextAppearance(R.style.Text1Label)
                        registerMobileInputType?.setErrorTextAppearance(R.style.Text2Label)
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {}
            })
        }
        if (registerPassword != null) {
            registerPassword!!.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
                if (hasFocus && account_email == true) {
                    checkEmail()
                }
            }
        }
        if (registerPassword != null) {
            registerPassword!!.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // For example, with confirmation "abc12345" and the password edited to
                    // "abc123456", againPassword turns false; only the flag changes here, and the
                    // confirmation layout keeps its old error text until that field changes.
                    val isPasswordCorrect = isPasswordFormatCorrect(s.toString())
                    againPassword = s.toString() == registerAgainPassword?.text.toString()
                    if (isPasswordCorrect) {
                        password = true
                        registerPasswordInputType?.error = ""
                        registerPasswordInputType?.isErrorEnabled = false
                        registerPasswordInputType?.setHintTextAppearance(R.style.Text1Label)
                    } else {
                        password = false
                        registerPasswordInputType?.error = "8~20碼，英數混合"
                        registerPasswordInputType?.setHintTextAppearance(R.style.Text1Label)
                        registerPasswordInputType?.setErrorTextAppearance(R.style.Text2Label)
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {}
            })
        }
        if (registerAgainPassword != null) {
            registerAgainPassword!!.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
                if (hasFocus && account_email == true) {
                    checkEmail()
                }
            }
        }
        if (registerAgainPassword != null) {
            registerAgainPassword!!.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Two empty fields match, so againPassword becomes true; the password flag
                    // still blocks registration in that case.
                    val againPasswordFater = s.toString()
                    // This compares against the password field when the confirmation field
                    // changes. Editing the password afterwards also recomputes againPassword.
                    if (againPasswordFater == registerPassword?.text.toString()) {
                        againPassword = true
                        registerAgainPasswordInputType?.error = ""
                        registerAgainPasswordInputType?.isErrorEnabled = false
                        registerAgainPasswordInputType?.setHintTextAppearance(R.style.Text1Label)
                    } else {
                        againPassword = false
                        registerAgainPasswordInputType?.error = "密碼輸入錯誤"
                        registerAgainPasswordInputType?.setHintTextAppearance(R.style.Text1Label)
                        registerAgainPasswordInputType?.setErrorTextAppearance(R.style.Text2Label)
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {}
            })
        }
        if (registerBtn != null) {
            registerBtn!!.setOnClickListener { v ->
                if (binding.serviceTextCheck.isChecked) {
                    binding.tvPrivcyError.visibility=View.GONE
                    // If any flag is false or null, no request starts and this handler shows no
                    // message; the user only sees the fields' own error texts.
                    if (account_email == true && name == true && mobile == true && password == true && againPassword == true) {
                        account = registerEmail?.text.toString()
                        // An empty leaderCampus token means a normal sign-up; any other value
                        // binds the new account through leaderCampusRegister.
                        if (leaderCampusAccessToken==""){
                            getRegister()
                        }else{
                            CwLog.d("123","leaderCampusBind開始註冊")
                            leaderCampusRegister()
                        }
                    }
                }else{
                    binding.tvPrivcyError.visibility=View.VISIBLE
                }
                // The mail click event is logged on every press, whether or not registration
                // started.
                setLogin_Click_Even("mail")

            }
        }
        if (registerFacebookBtn != null) {
            registerFacebookBtn!!.setOnClickListener {
                // Logging out an existing Facebook token first makes the login ask again with the
                // requested permissions.
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut()
                }
                LoginManager.getInstance()
                    .logInWithReadPermissions(this@RegisterActivity, facebookPermissionNeeds)
                setLogin_Click_Even("fb")
            }
        }
        if (registerGoogleBtn != null) {
            registerGoogleBtn!!.setOnClickListener {
                // The Google click event is logged right after googleLogin is called.
                googleLogin()
                setLogin_Click_Even("google")
            }
        }

        // Unlike the other buttons, lineLoginBtn is reached through binding and has no null check.
        binding.lineLoginBtn.setOnClickListener {
            setLogin_Click_Even("line")
            try {
                // Requests profile, OpenID, email and phone number scopes for the channel id held
                // in CwAppApi.
                val loginIntent = LineLoginApi.getLoginIntent(
                    this,
                    CwAppApi.line_channel_id,
                    LineAuthenticationParams.Builder()
                        .scopes(listOf(Scope.PROFILE, Scope.OPENID_CONNECT, Scope.OC_EMAIL, Scope.OC_PHONE_NUMBER))
                        .build()
                )
                // The LINE result returns to onActivityResult under request code 3000; any
                // exception while building the intent is only logged.
                startActivityForResult(loginIntent, 3000)
            } catch (e: Exception) {
                Log.e("ERROR", e.toString())
            }
        }
    }

}
