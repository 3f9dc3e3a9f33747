/*
 * Runs account registration: an email form with live field checks, plus Facebook, Google and LINE
 * sign-in paths that trade a provider token for a member access token and then log in. Each step
 * is a Volley request whose listener field parses the JSON with Gson, writes tokens and flags to
 * LocalDataManger and starts the next request, so the order of a chain lives in the listeners
 * rather than in one method. The email path runs register, uuid token, then verification mail and
 * login, then the success popup and the verification screen. The social paths end in getUserInfo
 * and setInfoData, which closes the screen. The fields userUUidGetAccesssToken and
 * leaderCampusAccessToken choose the branch the shared token listener takes, and most listeners
 * post a numbered report through sendRegisterAppDebug.
 */
package commonwealth.cw.com.tw.cwapp.login

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.View.OnFocusChangeListener
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.lifecycle.ViewModelProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.Scope
import com.linecorp.linesdk.auth.LineAuthenticationParams
import com.linecorp.linesdk.auth.LineLoginApi
import com.linecorp.linesdk.auth.LineLoginResult
import com.quantumgraph.sdk.QG
import commonwealth.cw.com.tw.cwapp.Model.FaceBookData
import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.Repository.JsonUtility
import commonwealth.cw.com.tw.cwapp.Responses.BaseResponses
import commonwealth.cw.com.tw.cwapp.Responses.BaseSubchannelResponse
import commonwealth.cw.com.tw.cwapp.Responses.MemberNewsLettersResponse
import commonwealth.cw.com.tw.cwapp.audio.Brand
import commonwealth.cw.com.tw.cwapp.common.Constants
import commonwealth.cw.com.tw.cwapp.common.GsonRequest
import commonwealth.cw.com.tw.cwapp.databinding.ActivityRegisterBinding
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.home.Util.CwLog
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager
import commonwealth.cw.com.tw.cwapp.home.Util.HeaderHashForAPI
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.home.Util.PopupDialog
import commonwealth.cw.com.tw.cwapp.home.Util.Utility
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper
import commonwealth.cw.com.tw.cwapp.home.WebViewActivity
import commonwealth.cw.com.tw.cwapp.login.data.AccessTokenData
import commonwealth.cw.com.tw.cwapp.login.data.LeaderCampusInfoData
import commonwealth.cw.com.tw.cwapp.login.data.LineTokenResponse
import commonwealth.cw.com.tw.cwapp.login.data.LoginData
import commonwealth.cw.com.tw.cwapp.login.data.UserInfoData
import commonwealth.cw.com.tw.cwapp.ui.SendVerificationMailActivity
import commonwealth.cw.com.tw.cwapp.viewModel.FacebookViewModel
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

// Registration screen. Holds the view references, sign-in and Facebook helpers,
// the registration state and the network response listeners.
class RegisterActivity : BaseActivity() {
    private lateinit var handler: Handler
    private lateinit var binding: ActivityRegisterBinding
    private lateinit var id_2: String
    private var i = 0
    /**
     * Holds the X-Digital-Signature header value, copied in getUserInfo's parseNetworkResponse and
     * compared in userInfoListener with a signature computed from the body. Every user-info
     * request writes this one field, so each response replaces the previous value.
     */
    var x_Digital_Signature = ""
    /**
     * Ids passed in by the caller. Once a member token is stored, addMemberSubChannels and
     * postMemberSubNewsletters post them, and the dialogs that send the user on to LoginActivity
     * forward them as extras. A null or empty list skips its post.
     */
    private var selectedSubChannelIds: ArrayList<String>? = null
    private var selectedSubNewsLetters: ArrayList<String>? = null
    private var currentBrand: Brand? = null
    private var fireBaseManager: FirebaseManager? = null
    private var registerType = ""
    /**
     * Account label attached to debug reports: the typed email on the mail path or the Facebook
     * email on the fb path. It stays empty until one of those paths sets it, and
     * sendRegisterAppDebug then falls back to the stored uuid or sends no extra.
     */
    private var account = ""
    /**
     * One-shot switch in userInfoListener. The first successful user-info that carries a
     * leadercampus bind fetches the subscription, whose listener calls getUserInfo again; on that
     * second pass this is false, so setInfoData runs instead of another subscription fetch.
     */
    private var getLeaderInfo = true   //just get Leader info
    private var popupDialog: PopupDialog? = null
    /**
     * Chooses the branch in getRegisterTokenListener. "register" continues the email path with
     * sendEmail and loginApi; "UserInfo", set after a 0097 code and after the bind register, goes
     * to getUserInfo or to the bind login calls. The empty start value also takes the non-register
     * branch.
     */
    private var userUUidGetAccesssToken = ""
    /**
     * Copied from storage in onCreate. Empty means a plain registration; a non-empty value makes
     * the submit button call leaderCampusRegister, switches several debug codes, and makes the
     * token listener run the bind login and subscription lookup instead of getUserInfo.
     */
    private var leaderCampusAccessToken = ""
    /**
     * Source tag from the intent. A value containing "focus_" logs register_complete_by_tts, any
     * other non-empty value logs register_complete_by_audio with a brand, and the empty start
     * value logs neither.
     */
    private var register_complete_by_audio = ""
    private var close: ImageView? = null
    private var serviceText: TextView? = null
    private var registerEmailInputType: TextInputLayout? = null
    private var registerNameInputType: TextInputLayout? = null
    private var registerMobileInputType: TextInputLayout? = null
    private var registerPasswordInputType: TextInputLayout? = null
    private var registerAgainPasswordInputType: TextInputLayout? = null
    private var registerEmail: EditText? = null
    private var registerName: EditText? = null
    private var registerMobile: EditText? = null
    private var registerPassword: EditText? = null
    private var registerAgainPassword: EditText? = null
    private var registerBtn: Button? = null
    private var registerFacebookBtn: Button? = null
    private var registerGoogleBtn: Button? = null
    private var registerBack: Button? = null
    /**
     * Per-field validity flags written by the text watchers and the email checks. They start null
     * and the submit button needs each one to be exactly true, so a field the user never edits
     * keeps registration blocked.
     */
    private var account_email: Boolean? = null
    private var name: Boolean? = null
    private var mobile: Boolean? = null
    private var password: Boolean? = null
    private var againPassword: Boolean? = null
    /**
     * These start null (from and source start empty) and are set in onCreate. An intent extra the
     * caller did not send leaves its field at that start value.
     */
    private var registrationPop: String? = null
    private var register_complete_by_audio_title: String? = null
    private var register_complete_by_audio_id: String? = null
    private var from: String? = ""
    /**
     * HTML from a string resource, parsed in onCreate. setView shows it in serviceText, and
     * setTextHyperLinkListener reads the positions of its URL spans from this object, not from the
     * view.
     */
    private var termCheckboxExplanation: Spanned? = null
    private var need_auto_play: String? = null
    private var playMode: String? = null
    private var album_id: String? = null   //新聞台、專輯的id
    private var intentId: String? = null
    /**
     * Whole days from the stored first-open date to now, computed at the end of onCreate; it stays
     * 0 when that date fails to parse.
     */
    private var daysSinceFirstOpen: Int = 0
    /**
     * Request code for the Google sign-in intent; onActivityResult matches it before handling the
     * returned account.
     */
    private val RC_SIGN_IN: Int? = 1
    private var mGoogleSignInClient: GoogleSignInClient? = null
    private var source: String? = ""
    /**
     * Parsed Google token response, written by getGoogleAccessTokenSuccessListener and read back
     * there for the token values and the failure code.
     */
    private var accessTokenData: AccessTokenData? = null
    /**
     * This is public, so it may be assigned from outside this class. It is null until onCreate
     * sets it.
     */
    var localDataManger: LocalDataManger? = null
    /**
     * Account from the Google sign-in result. Its id token is sent to the token and login
     * endpoints, and on code 0002 it is forwarded with the email and display name to
     * LoginActivity.
     */
    private var googleAccount: GoogleSignInAccount? = null
    /**
     * Built in googleLogin. The 0002 dialog rebuilds a client from it to sign out, which works
     * because that dialog only follows a sign-in that set it.
     */
    private var googleSignInOptions: GoogleSignInOptions? = null
    /**
     * Created in onCreate and registered with LoginManager. onActivityResult forwards every result
     * to it, which is how loginCallbackListener receives the Facebook outcome.
     */
    private var callbackManager: CallbackManager? = null
    private var faceBookDataViewModel: FacebookViewModel? = null
    /**
     * Collects the Facebook token, app id and Graph fields. Its accessToken is the request body
     * for both the Facebook token exchange and the Facebook member login.
     */
    private var faceBookData: FaceBookData? = null
    private var facebookPermissionNeeds: List<String>? = null


    /**
     *  ------------------------------------
     *  callback
     *  ------------------------------------
     */


    //get register callback
    private val getRegisterListener = Response.Listener<JSONObject> { response ->
        try {
            hideProgressDialog()
            // Gson maps the body onto LoginData. On success items[0] is read without a size check,
            // and any exception from parsing or indexing is caught and ignored after the progress
            // dialog is already hidden.
            val data = Gson().fromJson(response?.toString(), LoginData::class.java)
            if (data.isSuccess) {
                val msg = data.msg
                sendRegisterAppDebug("0001", msg, account)
                // The uuid has to be stored before getRegisterAccessToken runs, because that
                // method reads the uuid back from storage as its only body field.
                localDataManger?.putUserUUid(data.items[0].uuid)
                fireBaseManager?.sendUserPropertyUserid(data.items[0].uuid)

                val bundle = Bundle()
                bundle.putString("register_method", "mail")
                // eventSource renames the onboarding intro source; any other value, including
                // null, is logged as it is.
                bundle.putString("source", eventSource(from))
                fireBaseEvent("register_complete", bundle)
                // The audio event depends on the source tag: containing "focus_" logs the tts
                // event, any other non-empty value logs the audio event, and an empty tag logs
                // nothing extra.
                if (register_complete_by_audio.contains("focus_") ){
                    val bundle1 = Bundle()
                    bundle1.putString("id", register_complete_by_audio_id)
                    bundle1.putString("title", register_complete_by_audio_title)
                    bundle1.putString("source", register_complete_by_audio)
                    fireBaseEvent("register_complete_by_tts", bundle1)
                }else if(register_complete_by_audio != ""){
                    val bundle1 = Bundle()
                    bundle1.putString("id", register_complete_by_audio_id)
                    bundle1.putString("title", register_complete_by_audio_title)
                    bundle1.putString("source", register_complete_by_audio)
                    currentBrand?.let {
                        var brand = getString(R.string.title_audio)
                        // The brand defaults to the title_audio string and switches to
                        // title_audio_second only for BRAND_CW_SECOND; the key is added only when
                        // currentBrand is non-null.
                        brand = if (currentBrand == Brand.BRAND_CW_SECOND) getString(R.string.title_audio_second) else brand
                        bundle1.putString("brand", brand)
                    }
                    fireBaseEvent("register_complete_by_audio", bundle1)
                }

                // Marks the chain as the email path so that getRegisterTokenListener follows up
                // with sendEmail and loginApi.
                userUUidGetAccesssToken = "register"
                getRegisterAccessToken()
                // The first-open date is posted only when registration status is "1" and
                // registrationUse is false. Its success listener sets registrationUse to true, so
                // later registrations skip the post while that flag stays set.
                if (localDataManger?.registrationStatus ?: null == "1") {
                    if (localDataManger != null) {
                        if (localDataManger?.registrationUse!! == false) {
                            sendUserFirstOpenDate()
                        }
                    }
                }
            } else {
                // Code 0003 means a bad password format and 0092 a bad email format; both only
                // show a toast. Every other failure code also logs a register_fail event and debug
                // code 0002.
                if (data.code == "0003") {
                    setToast("密碼格式錯誤，請重新輸入")
                } else if (data.code == "0092") {
                    setToast("Email格式有誤")
                } else {
                    val bundle = Bundle()
                    bundle.putString("source", "mail")
                    bundle.putString("register_fail_code", data.code)
                    fireBaseEvent("register_fail", bundle)
                    setToast("系統發生錯誤，請重新登入")
                    val msg = data.msg
                    sendRegisterAppDebug("0002", msg, account)
                }
            }
        } catch (e: Exception) {
        } finally {
        }
    }

    private val getRegisterErrorListener = Response.ErrorListener { error ->
        hideProgressDialog()
        setToast(VolleyErrorHelper.getMessage(error, this))
        // When Volley gives no networkResponse, as on a timeout or with no network, the safe call
        // yields null and toString sends the text "null" as the status.
        sendRegisterAppDebug("0002", error.networkResponse?.statusCode.toString(), account)
    }

    //get access_token callback
    private val getRegisterTokenListener = Response.Listener<JSONObject> { response ->
        try {
            hideProgressDialog()
            val data = Gson().fromJson(response.toString(), AccessTokenData::class.java)
            if (data.isSuccess) {
                val msg = data.msg
                sendRegisterAppDebug("0003", msg, account)

                // The four token values go into storage before any follow-up call, because
                // loginApi, getUserInfo, the Facebook login and both subscription posts read the
                // stored access token for their Bearer header.
                localDataManger?.putTokenType(data.items[0].token_type)
                localDataManger?.putTokenExpires(data.items[0].expires_in)
                localDataManger?.putUserAccessToken(data.items[0].access_token)
                localDataManger?.putUserRefreshToken(data.items[0].refresh_token)

                if (userUUidGetAccesssToken.equals("register")){
                    sendEmail()
                    loginApi()
                }else {
                    if (leaderCampusAccessToken == "") {
                        getUserInfo()
                    } else {
                        val msg = data.msg
                        sendRegisterAppDebug("0045", msg, account)
                        leaderCampusUserLogin()
                        // Passes the stored uuid and bind id; leaderCampusUserInfo returns without
                        // a request if either is null or empty.
                        leaderCampusUserInfo(localDataManger?.userUUid, localDataManger?.leaderCampusUserUUid ?: null)
                    }
                }

                // Runs after every successful token, whichever branch was taken; each post does
                // nothing when its list is null or empty.
                addMemberSubChannels()
                postMemberSubNewsletters()

            }
            else {
                setToast("系統發生錯誤，請重新登入")
                // cwId is asserted non-null here; it is read before clearAll empties it.
                setUuidGetTokenError(data.code, localDataManger?.cwId!!)
                // Clears stored data, including the uuid written by the register listener, so the
                // failure event below still reports the failure code and the request path.
                localDataManger?.clearAll()
                setLogin_failEven(data.code, "mail", "${CwAppApi.cw_member}/oauth/uuid/token")
                if (leaderCampusAccessToken == "") {
                    val msg = data.msg
                    sendRegisterAppDebug("0004", msg, account)
                } else {
                    val msg = data.msg
                    sendRegisterAppDebug("0046", msg, account)
                }
            }
        } catch (e: Exception) {
        } finally {
        }
    }

    private val getRegisterTokenErrorListener = Response.ErrorListener {
        hideProgressDialog()
        setToast(VolleyErrorHelper.getMessage(it, this))
        if (leaderCampusAccessToken == "") {
            sendRegisterAppDebug("0004", it.networkResponse?.statusCode.toString(), account)
        } else {
            sendRegisterAppDebug("0046", it.networkResponse?.statusCode.toString(), account)
        }

    }

    // Login callback
    private val loginSuccessListener = Response.Listener<JSONObject> { response ->
        try {
            hideProgressDialog()
            val data = Gson().fromJson(response.toString(), LoginData::class.java)
            if (data.isSuccess) {
                val msg = data.msg
                sendRegisterAppDebug("0005", msg, account)

                localDataManger?.putUserUUid(data.items[0].uuid)
                fireBaseManager?.sendUserPropertyUserid(data.items[0].uuid)

                // Login type "mail" is what setInfoData compares against "fb" before it fetches a
                // profile picture.
                localDataManger?.putLoginType("mail")

                localDataManger?.putFirstLogin(true)

                // Sets all four reading flags to N and their end dates to 1911/01/01, the same
                // default this class writes wherever an end date is null.
                localDataManger?.putCanReadE("N")
                localDataManger?.putCanReadW("N")
                localDataManger?.putCanReadC("N")
                localDataManger?.putCanReadD("N")
                localDataManger?.putWEndDate("1911/01/01")
                localDataManger?.putEEndDate("1911/01/01")
                localDataManger?.putCEndDate("1911/01/01")
                localDataManger?.putDEndDate("1911/01/01")

                // Email, name and cwId come from the form fields, which still hold what was
                // submitted since this screen has not closed yet.
                localDataManger?.putFBUserEmail(registerEmail?.text.toString())
                localDataManger?.putFBUserName(registerName?.text.toString())
                localDataManger?.putIsmember("Y")
                localDataManger?.putCwId(registerEmail?.text.toString())

                // firstLogin was just set true, so analyzeUserStatus returns a member label here
                // rather than "unknown", unless a reading flag reads back null, in which case
                // nothing is sent.
                sendUserPropertyMember()
                sendUserPropertyIsLogin()
                sendUserId(localDataManger!!.cwId)

                val bundle = Bundle()
                bundle.putString("sign_in_method", "mail")
                bundle.putString("source", eventSource(from))
                fireBaseEvent("login_complete", bundle)

                Log.d("RegisterActivity", "registerMobile!!.text.toString()=" + registerMobile!!.text);
                // Sends the typed mobile number to FirebaseManager through
                // setUserPropertyToMinevel.
                FirebaseManager.getInstance(this).setUserPropertyToMinevel(registerMobile!!.text.toString())

                // The popup's button leads to launchEmalValidator, which opens the
                // verification-mail screen and finishes this one.
                popupRegisterSuccessDialog()

            } else {
                setToast("系統發生錯誤，請重新登入")
                setLogin_failEven(data.code, "mail", "${CwAppApi.cw_member}/oauth/member/login")
                val msg = data.msg
                sendRegisterAppDebug("0006", msg, account)
            }
        } catch (e: Exception) {
        } finally {
        }
    }

    private val loginErrorListener = Response.ErrorListener {
        hideProgressDialog()
        setToast(VolleyErrorHelper.getMessage(it, this))
        sendRegisterAppDebug("0006", it.networkResponse?.statusCode.toString(), account)
    }

    /**
     * Receives the outcome of LoginManager's login, delivered through callbackManager from
     * onActivityResult.
     */
    private val loginCallbackListener = object : FacebookCallback<LoginResult> {
        override fun onSuccess(result: LoginResult) {
            try {
                result.recentlyGrantedPermissions
                if (result.accessToken != null) {
                    // Email permission is required; ask for it again if it was denied
                    if (result.recentlyDeniedPermissions.contains("email")) {
                        setToast("E-mail為必要資料，請提供授權")
                        // Asks for the email permission again and returns, so nothing is stored
                        // until a later success callback grants it.
                        LoginManager.getInstance().logInWithReadPermissions(this@RegisterActivity, Arrays.asList("email"))
                        val bundle = Bundle()
                        bundle.putString("error_msg", "fb_authorize_error")
                        fireBaseEvent("fb_response_fail", bundle)
                        return
                    }

                    //get access token for business
                    faceBookData?.accessToken = AccessToken.getCurrentAccessToken()!!.token
                    faceBookData?.appId =  AccessToken.getCurrentAccessToken()!!.applicationId
                    localDataManger?.putFbId(AccessToken.getCurrentAccessToken()!!.applicationId)
                    localDataManger?.putAccessToken(AccessToken.getCurrentAccessToken()!!.token)

                    // The Graph "me" request runs asynchronously and hands its fields to
                    // graphRequestCallBackListener, which continues the chain.
                    val request = GraphRequest.newMeRequest(
                            AccessToken.getCurrentAccessToken(), graphRequestCallBackListener)
                    val parameters = Bundle()
                    parameters.putString("fields", "id,name,link,token_for_business,email")
                    request.parameters = parameters
                    request.executeAsync()
                }
            } catch (e: Exception) {
            }
        }

        override fun onCancel() {
            // A cancelled Facebook login only writes a log line; no toast, event or report
            // follows.
            CwLog.d("123", "123")
        }

        override fun onError(error: FacebookException) {
            // Shows the exception text as a toast, logs fb_response_fail and sends debug code
            // 0012.
            setToast(error.toString())
            val bundle = Bundle()
            bundle.putString("error_msg", "fb_system_error")
            fireBaseEvent("fb_response_fail", bundle)
            sendRegisterAppDebug("0012", "fb 取得資料失敗" + error, account)
        }
    }

    // Facebook callback
    private val graphRequestCallBackListener = GraphRequest.GraphJSONObjectCallback { jsonObject, _ ->
        try {
            faceBookData?.email = JsonUtility.getString(jsonObject, "email")
            faceBookData?.userName = JsonUtility.getString(jsonObject, "name")
            faceBookData?.businessToken = JsonUtility.getString(jsonObject, "token_for_business")
            localDataManger?.putBusAccessToken(JsonUtility.getString(jsonObject, "token_for_business"))
            faceBookData?.userId = faceBookData?.getFbScopedUserId(JsonUtility.getString(jsonObject, "link"))
            faceBookDataViewModel?.facebookData = faceBookData
            localDataManger?.putFBUserName(JsonUtility.getString(jsonObject, "name"))
            localDataManger?.putFBUserEmail(JsonUtility.getString(jsonObject, "email"))
            localDataManger?.putFBUserID(JsonUtility.getString(jsonObject, "id"))
            if (Profile.getCurrentProfile() != null) {
                val profile = Profile.getCurrentProfile()!!
                // The profile picture URI is requested at 300 by 300 pixels; with no current
                // profile no photo is stored here.
                val imageUri = profile.getProfilePictureUri(300, 300)
                localDataManger?.putFBUserPhtoto(imageUri.toString())
            }

            // The chain continues only with a non-null, non-empty email; otherwise it stops here
            // with no toast or event.
            if (faceBookData?.email != null && faceBookData?.email != "") {
                registerType = "fb"
                account = faceBookData?.email!!
                getFacebookAccessToken()
                sendRegisterAppDebug("0011", "fb 取得資料成功", account)
            }
        } catch (e: Exception) {
        } finally {
        }
    }

    /**
     * Handles the Facebook token exchange. On success the member login follows with
     * loadFacebookLoginApi, together with the subscription posts.
     */
    private val facebookgetTokenSuccessListener = Response.Listener<JSONObject> { response ->
        try {
            hideProgressDialog()
            val data = Gson().fromJson(response.toString(), AccessTokenData::class.java)
            if (data.isSuccess) {
                val msg = data.msg
                sendRegisterAppDebug("0013", msg, account)

                localDataManger?.putTokenType(data.items[0].token_type)
                localDataManger?.putTokenExpires(data.items[0].expires_in)
                localDataManger?.putUserAccessToken(data.items[0].access_token)
                localDataManger?.putUserRefreshToken(data.items[0].refresh_token)

                loadFacebookLoginApi()

                addMemberSubChannels()
                postMemberSubNewsletters()

            } else {
                // Code 0002 opens a dialog that can send the user to LoginActivity with loginType
                // "fb" and the saved navigation extras; any other failure logs login_fail and
                // debug code 0014.
                if (data.code == "0002") {
                    MaterialDialog.Builder(this)
                            .title("繼續註冊成為會員")
                            .content("您沒有會員帳號，點擊「確認」註冊成為星河媒體會員")
                            .positiveText("確認")
                            .negativeText("取消")
                            .canceledOnTouchOutside(false)
                            .onPositive { dialog, _ ->
                                val intent = Intent(this, LoginActivity::class.java)
                                intent.putExtra("loginType", "fb")
                                intent.putExtra("id", intentId)
                                intent.putExtra("playMode", playMode)
                                intent.putExtra("album_id", album_id)
                                intent.putExtra("from", from)
                                intent.putExtra("need_auto_play", need_auto_play)
                                // The lists are attached only when they are non-null, so
                                // LoginActivity gets no extra at all for a list the caller never
                                // sent.
                                if (selectedSubChannelIds != null)
                                    intent.putStringArrayListExtra("selectedSubChannelIds", selectedSubChannelIds)
                                if (selectedSubNewsLetters != null)
                                    intent.putStringArrayListExtra("selectedSubNewsLetters", selectedSubNewsLetters)
                                startActivity(intent)
                                dialog.dismiss()
                            }
                            .onNegative { dialog, _ ->
                                dialog.dismiss()
                            }
                            .build()
                            .show()
                }
                else {
                    setToast("登入失敗，請重新登入")
                    val code = data.code
                    setLogin_failEven(code, "fb", "${CwAppApi.cw_member}/oauth/facebook/token")
                    val msg = data.msg
                    sendRegisterAppDebug("0014", msg, account)
                }
            }
        } catch (e: Exception) {
        } finally {
        }
    }

    private val facebookgetTokenErrorListener = Response.ErrorListener {
        hideProgressDialog()
        setToast(VolleyErrorHelper.getMessage(it, this))
        sendRegisterAppDebug("0014", it.networkResponse?.statusCode.toString(), account)
    }

    // Facebook Login callback
    private val facebookLoginSuccessListener = Response.Listener<JSONObject> { response ->
        try {
            hideProgressDialog()
            val data = Gson().fromJson(response.toString(), LoginData::class.java)
            if (data.isSuccess) {
                localDataManger?.putUserUUid(data.items[0].uuid)
                fireBaseManager?.sendUserPropertyUserid(data.items[0].uuid)
                localDataManger?.putLoginType("fb")

                localDataManger?.putFirstLogin(true)
                getUserInfo()

            }
            else {
                setToast("登入失敗，請重新登入")
                val code = data.code
                setLogin_failEven(code, "fb", "${CwAppApi.cw_member}/oauth/member/login/facebook")
            }
        } catch (e: Exception) {
        } finally {
        }
    }

    private val facebookLoginErrorListener = Response.ErrorListener {
        hideProgressDialog()
        setToast(VolleyErrorHelper.getMessage(it, this))
    }

    // getUserInfo callback
    private val userInfoListener = Response.Listener<JSONObject> { response ->
        try {
            hideProgressDialog()
            // The response is accepted only if its HMAC matches the received signature
            val UserInfoPString = response
            // Utility.fullWidthToUnicode converts the JSON body, HeaderHashForAPI hashes it, and
            // the hash text's bytes are Base64-encoded. Base64.DEFAULT inserts line breaks, so
            // they are removed before the comparison with the header string.
            val fullWidthToUnicode = Utility.fullWidthToUnicode(UserInfoPString)
            val hashTextToCheck: String = HeaderHashForAPI.generateHashWithHmac256(fullWidthToUnicode!!)
            var x_Digital_Signature = Base64.encodeToString(hashTextToCheck.toByteArray(), Base64.DEFAULT)
            x_Digital_Signature = x_Digital_Signature.replace("\n", "")
            val data = Gson().fromJson(response.toString(), UserInfoData::class.java)
            if (data.isSuccess) {
                // Compares the class field, set from the header, with the local of the same name
                // computed above; the this qualifier is what selects the field.
                if (this.x_Digital_Signature == x_Digital_Signature){
                    if (leaderCampusAccessToken != "") {
                        val msg = data.msg
                        sendRegisterAppDebug("0051", msg, account)
                    }

                    // With a leadercampus bind, the first pass stores the bind id and fetches the
                    // subscription, whose listener calls getUserInfo again; on the second pass
                    // getLeaderInfo is false and setInfoData saves the data.
                    if (data.items[0].social_binds.leadercampus != null) {
                        if (getLeaderInfo) {
                            getLeaderInfo = false
                            localDataManger!!.putLeaderCampusUserUUid(data.items[0].social_binds.leadercampus)
                            leaderCampusUserInfo(localDataManger!!.userUUid, data.items[0].social_binds.leadercampus)
                        } else {
                            setInfoData(data)
                        }
                    } else {
                        setInfoData(data)
                    }
                } else
                    setToast("系統發生錯誤，請重新登入")

            } else {
                // Code 0097 gets a new token and returns from the lambda. With
                // userUUidGetAccesssToken set to "UserInfo", the token listener then calls
                // getUserInfo again, or the bind calls when leaderCampusAccessToken is set.
                if (data.code.equals("0097")) {
                    userUUidGetAccesssToken ="UserInfo"
                    getRegisterAccessToken()
                    return@Listener
                } else {
                    setToast("系統發生錯誤,請重新登入")
                    val msg = data.msg
                    sendRegisterAppDebug("0052", msg, account)
                }
            }
        } catch (e: Exception) {
        } finally {
        }
    }

    private val userInfoErrorListener = Response.ErrorListener {
        // Logs an api_crash event with the stored uuid and cwId before the usual toast and debug
        // report.
        val bundle = Bundle()
        bundle.putString("api_name", "related_info")
        bundle.putString("uuid", localDataManger?.userUUid)
        bundle.putString("account", localDataManger?.cwId)

        fireBaseManager?.sendFirebaseLogEvent("api_crash", bundle)
        hideProgressDialog()
        setToast(VolleyErrorHelper.getMessage(it, this))
        sendRegisterAppDebug("0052", it.networkResponse?.statusCode.toString(), account)
    }

    //  getResetEmail callback
    private val sendEmailListener = Response.Listener<JSONObject> { response ->
        hideProgressDialog()
        // Only isSuccess and msg are read from the parsed UserInfoData; success and failure differ
        // just in the debug code, 0007 or 0008.
        val data = Gson().fromJson(response.toString(), UserInfoData::class.java)
        if (data.isSuccess) {
            val msg = data.msg
            sendRegisterAppDebug("0007", msg, account)
        } else {
            val msg = data.msg
            sendRegisterAppDebug("0008", msg, account)
        }
    }

    private val sendEmailErrorListener = Response.ErrorListener {
        hideProgressDialog()
        setToast(VolleyErrorHelper.getMessage(it, this))
        sendRegisterAppDebug("0008", it.networkResponse?.statusCode.toString(), account)
    }

    //  sendUserFirstOpenDate callback
    private val sendUserFirstOpenDateListener = Response.Listener<JSONObject> {
        // Marks the registration as reported, so registerListener's registrationUse check skips
        // the post next time, and subscribes this device to the registration_event messaging
        // topic.
        localDataManger?.putIsRegistration(true)
        localDataManger?.putRegistrationUse(true)
        FirebaseMessaging.getInstance().subscribeToTopic("registration_event")
    }

    private val sendUserFirstOpenDateErrorListener = Response.ErrorListener {
        setToast(VolleyErrorHelper.getMessage(it, this))
    }
    //  checkEmail callback
    private val checkEmailListener = Response.Listener<JSONObject> { response ->
        try {
            hideProgressDialog()
            val dataresult = Gson().fromJson(response.toString(), BaseResponses::class.java)
            if (dataresult.isSuccess) {
                // account_email is written here and also by the email text watcher, so the next
                // keystroke in the email field overwrites this result.
                account_email = true
                registerEmailInputType?.error = ""
                registerEmailInputType?.isErrorEnabled = false
                registerEmailInputType?.setHintTextAppearance(R.style.Text1Label)
            }
            // Accunt have been used.
            else {
                if (dataresult.code == "0096") {
                    account_email = false
                    registerEmailInputType?.error = "Email已重複，請重新輸入"
                    registerEmailInputType?.setHintTextAppearance(R.style.Text1Label)
                    registerEmailInputType?.setErrorTextAppearance(R.style.Text2Label)
                }
                // System Error
                else {
                    setToast("系統發生錯誤，請稍後再試")
                }
            }
        } catch (e: Exception) {
        } finally {
        }
    }

    private val checkEmailErrorListener = Response.ErrorListener {
        hideProgressDialog()
        setToast(VolleyErrorHelper.getMessage(it, this))
    }

    // Google getTokenSuccessListener
    private val getGoogleAccessTokenSuccessListener = Response.Listener<JSONObject> { response ->
        hideProgressDialog()
        accessTokenData = Gson().fromJson(response.toString(), AccessTokenData::class.java)
        if (accessTokenData!!.isSuccess) {
            localDataManger!!.putTokenType(accessTokenData!!.items[0].token_type)
            localDataManger!!.putTokenExpires(accessTokenData!!.items[0].expires_in)
            localDataManger!!.putUserAccessToken(accessTokenData!!.items[0].access_token)
            localDataManger!!.putUserRefreshToken(accessTokenData!!.items[0].refresh_token)
            getGoogleLogin(googleAccount!!.idToken!!)
            addMemberSubChannels()
            postMemberSubNewsletters()
        } else {
            // Code 0002 opens the continue-registration dialog. Any other failure code shows no
            // toast and logs no event here.
            if (accessTokenData!!.code == "0002") {
                MaterialDialog.Builder(this)
                        .title("繼續註冊成為會員")
                        .content("您沒有會員帳號，點擊「確認」註冊成為星河媒體會員")
                        .positiveText("確認")
                        .negativeText("取消")
                        .canceledOnTouchOutside(false)
                        .onPositive { dialog, _ ->
                            mGoogleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions!!)
                            if (mGoogleSignInClient != null) {
                                mGoogleSignInClient!!.signOut()
                            }
                            val intent = Intent(this, LoginActivity::class.java)
                            intent.putExtra("googleLogin", "googleLogin")
                            intent.putExtra("id_token", googleAccount!!.idToken)
                            intent.putExtra("email", googleAccount!!.email)
                            intent.putExtra("name", googleAccount!!.displayName)
                            intent.putExtra("id", intentId)
                            intent.putExtra("playMode", playMode)
                            intent.putExtra("album_id", album_id)
                            intent.putExtra("from", from)
                            intent.putExtra("need_auto_play", need_auto_play)
                            startActivity(intent)
                            dialog.dismiss()
                        }
                        .onNegative { dialog, _ ->
                            mGoogleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions!!)
                            if (mGoogleSignInClient != null) {
                                mGoogleSignInClient!!.signOut()
                            }
                            dialog.dismiss()
                        }
                        .build()
                        .show()
            }
        }
    }

    private val getGoogleAccessTokenErrorListener = Response.ErrorListener {
        hideProgressDialog()
        setToast(VolleyErrorHelper.getMessage(it, this))
    }

    // Google Login callback
    private val getGoogleLoginSuccessListener = Response.Listener<JSONObject> { response ->
        hideProgressDialog()
        val data = Gson().fromJson(response.toString(), LoginData::class.java)
        if (data.isSuccess) {
            localDataManger!!.putUserUUid(data.items[0].uuid)
            fireBaseManager?.sendUserPropertyUserid(data.items[0].uuid)
            localDataManger!!.putLoginType("google")
            getUserInfo()
        } else {
            if (data.code == "0002") {
                setToast("帳號密碼錯誤")
            } else {
                setToast("系統發生錯誤，請重新登入")
            }
            val code = data.code
            setLogin_failEven(code, "google", "${CwAppApi.cw_member}/oauth/member/login/google")
        }
    }

    private val getGoogleLoginErrorListener = Response.ErrorListener {
        hideProgressDialog()
        setToast(VolleyErrorHelper.getMessage(it, this))
    }

    // leaderCampusRegister callback
    private val leaderCampusRegisterListener = Response.Listener<JSONObject> { response ->
        try {
            hideProgressDialog()
            val data = Gson().fromJson(response?.toString(), LoginData::class.java)
            if (data.isSuccess) {
                val msg = data.msg
                sendRegisterAppDebug("0043", msg, account)
                localDataManger?.putUserUUid(data.items[0].uuid)
                fireBaseManager?.sendUserPropertyUserid(data.items[0].uuid)

                userUUidGetAccesssToken = "UserInfo"
                CwLog.d("123","leaderCampusBind註冊完成")
                getRegisterAccessToken()
            } else {
                if (data.code == "0003") {
                    setToast("密碼格式錯誤，請重新輸入")
                } else if (data.code == "0092") {
                    setToast("Email格式有誤")
                } else {
                    val bundle = Bundle()
                    bundle.putString("source", "mail")
                    bundle.putString("register_fail_code", data.code)
                    fireBaseEvent("register_fail", bundle)
                    setToast("系統發生錯誤，請重新登入")
                    val msg = data.msg
                    sendRegisterAppDebug("0044", msg, account)
                }
            }
        } catch (e: Exception) {
        } finally {
        }
    }
    private val leaderCampusRegisterErrorListener = Response.ErrorListener {
        hideProgressDialog()
        setToast(VolleyErrorHelper.getMessage(it, this))
        sendRegisterAppDebug("0044", it.networkResponse?.statusCode.toString(), account)
    }

    // info callback
    private val infoSuccessResponse = Response.Listener<JSONObject> { response ->
        try {
            val result = Gson().fromJson(response.toString(), LeaderCampusInfoData::class.java)
            if (result.success) {
                val message = result.message
                sendRegisterAppDebug("0049", message, account)
                localDataManger?.putFirstLogin(true)
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val outputSdf = SimpleDateFormat("yyyy/MM/dd")
                localDataManger!!.putLeaderCampusEndDate(outputSdf.format(sdf.parse(result.items[0].end_date)))

                // Both blocks run the same end-date check, so the W and E flags always get the
                // same value and the two access flags are written twice with it.
                if (Utility.isTodaybiggerLeaderCampusEndDate(result.items[0].end_date)) {
                    localDataManger!!.putCanReadW("Y")
                    localDataManger!!.putLeaderCampusHaveAccess("Y")
                    localDataManger!!.putWebAccessMember("Y")
                } else {
                    localDataManger!!.putCanReadW("N")
                    localDataManger!!.putLeaderCampusHaveAccess("N")
                    localDataManger!!.putWebAccessMember("N")
                }

                if (Utility.isTodaybiggerLeaderCampusEndDate(result.items[0].end_date)) {
                    localDataManger!!.putCanReadE("Y")
                    localDataManger!!.putLeaderCampusHaveAccess("Y")
                    localDataManger!!.putWebAccessMember("Y")
                } else {
                    localDataManger!!.putCanReadE("N")
                    localDataManger!!.putLeaderCampusHaveAccess("N")
                    localDataManger!!.putWebAccessMember("N")
                }

                if (result.items[0].end_date == null) {
                    localDataManger?.putWEndDate("1911/01/01")
                } else {
                    localDataManger?.putWEndDate(outputSdf.format(sdf.parse(result.items[0].end_date)))
                }
                if (result.items[0].end_date == null) {
                    localDataManger?.putEEndDate("1911/01/01")
                } else {
                    localDataManger?.putEEndDate(outputSdf.format(sdf.parse(result.items[0].end_date)))
                }

                // Fetches user info again; getLeaderInfo is false by now, so that response goes to
                // setInfoData.
                getUserInfo()
            } else {
                // Code 0097 refreshes the token the same way userInfoListener does; other failure
                // codes send debug code 0050 and a toast.
                if (result.code.equals("0097")) {
                    userUUidGetAccesssToken = "UserInfo"
                    getRegisterAccessToken()
                } else {
                    val message = result.message
                    sendRegisterAppDebug("0050", message, account)
                    setToast("系統發生錯誤,請重新登入")
                }
            }
        } finally {
        }
    }

    private val infoErrorResponse =  Response.ErrorListener {
        setToast(VolleyErrorHelper.getMessage(it, this))
        sendRegisterAppDebug("0050", it.networkResponse?.statusCode.toString(), account)
    }

    // login response callback
    private val loginSuccessResponse = Response.Listener<JSONObject> { response ->
        val result = Gson().fromJson(response.toString(), BaseResponses::class.java)
        if (result.isSuccess) {
            if (result.msg != null) {
                val msg = result.msg
                sendRegisterAppDebug("0047", msg, account)
            }
        } else {
            if (result.msg != null) {
                val msg = result.msg
                sendRegisterAppDebug("0048", msg, account)
            }
        }
    }

    private val loginErrorResponse =  Response.ErrorListener {
        setToast(VolleyErrorHelper.getMessage(it, this))
        sendRegisterAppDebug("0048", it.networkResponse?.statusCode.toString(), account)
    }

    private val debugSuccessListener = Response.Listener<JSONObject> { response ->
        try {
            val json = Gson()
            val result = json.fromJson(response.toString(), BaseResponses::class.java)
            result.code
        } catch (e: Exception) {
        } finally {
        }
    }

    // Failures of the debug report are ignored, as in RegistRepository.sendRegisterAppDebug.
    private val debugErrorListener = Response.ErrorListener { }

    /**
     * Reads the intent extras and the bind token, sets up the Facebook callback, binds the views
     * and logs register_view. localDataManger must be set first, since initView, setView and the
     * listeners read it. Html.fromHtml with flags 0 needs API 24, which the annotation covers.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("RegisterActivity oncreate")
        localDataManger = LocalDataManger.getInstance(this)
        EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, localDataManger!!)
        binding = ActivityRegisterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Extras are copied only when present, so a missing extra keeps the field's start value;
        // from and source therefore stay non-null, which the later !! uses rely on.
        if (intent.getStringExtra("registrationPop") != null) {
            registrationPop = intent.getStringExtra("registrationPop")
        }
        // Read once here; a change to the stored bind token after this point does not reach this
        // screen.
        leaderCampusAccessToken = localDataManger!!.leaderCampusAccessToken
        if (intent.getStringExtra("register_complete_by_audio") != null) {
            register_complete_by_audio = intent.getStringExtra("register_complete_by_audio") ?: ""
        }
        if (intent.getStringExtra("register_complete_by_audio_id") != null) {
            register_complete_by_audio_id = intent.getStringExtra("register_complete_by_audio_id")
        }
        if (intent.getStringExtra("register_complete_by_audio_title") != null) {
            register_complete_by_audio_title = intent.getStringExtra("register_complete_by_audio_title")
        }
        if (intent.getSerializableExtra("brand") != null) {
            currentBrand = intent.getSerializableExtra("brand") as Brand?
        }
        if (intent.getStringExtra("source") != null) {
            source = intent.getStringExtra("source")
        }
        // Ids arrive here and are only logged in onCreate; they are posted after a member token is
        // obtained.
        selectedSubChannelIds = intent.getStringArrayListExtra("selectedSubChannelIds")
        selectedSubNewsLetters = intent.getStringArrayListExtra("selectedSubNewsLetters")
        selectedSubChannelIds?.let {
            for (channelId in it) {
                Log.d("selectedSubChannelIds", channelId)
            }
        }
        intentId = intent.getStringExtra("id")
        playMode = intent.getStringExtra("playMode")
        album_id = intent.getStringExtra("album_id")
        if (intent.getStringExtra("from") != null) {
            from = intent.getStringExtra("from")
        }
        need_auto_play = intent.getStringExtra("need_auto_play")
        termCheckboxExplanation = Html.fromHtml(getString(R.string.member_term_checkbox_explanation), 0)


        facebookPermissionNeeds = Arrays.asList("email", "public_profile")
        callbackManager = CallbackManager.Factory.create()

        //fb
        faceBookData = FaceBookData()
        // NewInstanceFactory builds a plain instance that is not kept in a ViewModelStore, so it
        // lives only as long as this activity object.
        faceBookDataViewModel =  ViewModelProvider.NewInstanceFactory().create(FacebookViewModel::class.java)

        fireBaseManager = FirebaseManager.getInstance(this)
        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager, loginCallbackListener)


        // initView must come first, since setView attaches listeners to the views that initView
        // looks up.
        initView()
        setView()

        var bundle = Bundle()
        bundle.putString("source", eventSource(from))
        fireBaseEvent("register_view", bundle)


        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val curDate = Date(System.currentTimeMillis())

        try {
            // ParseException from a badly formatted first-open date is caught, leaving
            // daysSinceFirstOpen at 0.
            val firstOpen = formatter.parse(localDataManger?.firstOpenDate)
            daysSinceFirstOpen = Utility.daysBetween(firstOpen, curDate)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
    }//end oncreate


    /**
     * Builds sign-in options that request an id token and the email, then launches the sign-in
     * intent; the result returns through onActivityResult under RC_SIGN_IN.
     */
    private fun googleLogin() {
        this.googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
            .requestEmail()
            .build()

        mGoogleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions!!)
        val signInIntent = mGoogleSignInClient?.signInIntent
        startActivityForResult(signInIntent!!, RC_SIGN_IN!!)
    }


    /**
     * Every result is passed to the Facebook callbackManager first; the Google request code, the
     * LINE login code and the LINE registration code are then each checked on their own.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        callbackManager?.onActivityResult(requestCode, resultCode, data)
        if (RC_SIGN_IN != null) {
            if (requestCode == RC_SIGN_IN) {
                // The Task returned from this call is always completed, no need to attach
                // a listener.
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                handleSignInResult(task)
            }
        }
        // LINE login result
        if (requestCode == Constants.LINE_LOGIN_REQUEST_CODE) {
            val result: LineLoginResult = LineLoginApi.getLoginResultFromIntent(data)

            if (isLoginSuccess(result)) {
                // A missing id token or email gives an empty string for the debug report only.
                val email = result.lineIdToken?.email ?: ""
                sendRegisterAppDebug("0027", "line註冊資料取得成功", email)
                onLoginSuccess(result)
            } else {
                onLoginFailure(result)
            }

        }
        // LINE registration result
        if (requestCode == Constants.LINE_REGIST_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Log.d("linelogin", "-----> LINE_REGIST_REQUEST_CODE")
            Log.d("linelogin", "-----> uuid = ${data!!.getStringExtra("uuid")}")
            val userUUUD = data.getStringExtra("uuid")
            if (userUUUD != null && userUUUD.isNotEmpty()) {
                localDataManger!!.putUserUUid(userUUUD)
                fireBaseManager?.sendUserPropertyUserid(userUUUD)
            }
            val lineAccessToken = data.getStringExtra("access_token")
            if (lineAccessToken != null && lineAccessToken.isNotEmpty()) {
                localDataManger!!.putLoginType("line")
                getCwAccessTokenByLineAccessToken(lineAccessToken, null, null, null)
            }
        }
    }

    /**
     * Closes this screen whenever it resumes with firstLogin already true, for example after
     * returning from a LoginActivity that completed a login.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onResume() {
        super.onResume()
        if (localDataManger != null) {
            if (localDataManger!!.firstLogin) {
                finish()
            }
        }
    }


    /**
     * getResult with ApiException throws on a failed sign-in. On success the id token goes to
     * getGoogleAccessToken, and the token and login listeners continue the chain from there.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            this.googleAccount = completedTask.getResult(
                ApiException::class.java
            )
            // Signed in successfully.
            val idToken = googleAccount!!.idToken

            getGoogleAccessToken(idToken!!)

            sendRegisterAppDebug("0019", "google註冊資料取得成功", googleAccount!!.email)

        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w(
                "TAG",
                "signInResult:failed code=" + e.statusCode
            )

            val status: Status = e.status
            val statuscode: Int = status.statusCode
            Log.d("StatusCode", statuscode.toString())

            // Status code 12501 skips the debug report; every other failure status sends debug
            // code 0020.
            if (statuscode == 12501){
                //不要秀錯誤訊息
            }else{
                sendRegisterAppDebug("0020", "google註冊資料取得失敗", "")
            }

        }
    }

    /**
     * A null result gives a null response code, which is not SUCCESS, so it counts as a failure.
     */
    private fun isLoginSuccess(result: LineLoginResult?): Boolean {
        return result?.responseCode == LineApiResponseCode.SUCCESS
    }


    /**
     * Asserts the credential and id token are non-null, then sends the LINE access token with the
     * user's email, name and phone to the member token exchange.
     */
    private fun onLoginSuccess(result: LineLoginResult) {
        Log.d("linelogin", "-----> result = ${result.responseCode}")
        val lineAccessToken: String = result.getLineCredential()!!.getAccessToken().tokenString
        val email = result.lineIdToken!!.email
        val name = result.lineIdToken!!.name
        val phone = result.lineIdToken!!.phoneNumber
        Log.d("linelogin", "-----> email = ${email}, name = ${name}, phone = ${phone}")
        getCwAccessTokenByLineAccessToken(lineAccessToken, email, name, phone)
    }


    /**
     * Exchanges a LINE access token for a member token. This JsonObjectRequest constructor has no
     * method argument, and Volley sends it as POST because the body is non-null.
     */
    private fun getCwAccessTokenByLineAccessToken(
        lineAccessToken: String,
        email: String?,
        name: String?,
        phone: String?
    ) {
        setProgressDialog()
        val url = CwAppApi.cw_member+"/oauth/line/token"
        val jsonObject = JSONObject()
        try {
            jsonObject.put("access_token", lineAccessToken)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val jsonObjectRequest = object : JsonObjectRequest(url, jsonObject,
            Response.Listener { response: JSONObject ->
                hideProgressDialog()
                Log.d("linelogin", "-----> response received")
                val tokenResponse = Gson().fromJson<LineTokenResponse>(
                    response.toString(),
                    LineTokenResponse::class.java
                )
                // Code 0000 stores the access token, type and expiry and logs in; 0002 means no
                // member account yet and offers registration; any other code shows the error
                // dialog and logs login_fail.
                if (tokenResponse.code == "0000") {
                    val accessToken = tokenResponse.items[0].accessToken
                    localDataManger!!.putUserAccessToken(accessToken)
                    localDataManger!!.putTokenType(tokenResponse.items[0].tokenType)
                    localDataManger!!.putTokenExpires(tokenResponse.items[0].expiresIn)
                    callCwLineLoginApi(lineAccessToken, accessToken!!)


                    //新增訂閱頻道
                    addMemberSubChannels()
                    //訂閱電子報
                    postMemberSubNewsletters()

                } else if (tokenResponse.code == "0002") { //未補資料
                    showLineRegistDialog(lineAccessToken, email, name, phone)

                } else {
                    showErrorMsgDialog(tokenResponse.code!!)

                    setLogin_failEven(tokenResponse.code!!,"line",url)

                }
            },
            Response.ErrorListener { error: VolleyError? ->
                hideProgressDialog()
                setToast(VolleyErrorHelper.getMessage(error, this@RegisterActivity))
                if (error != null) {
                    error.networkResponse?.let {
                        // Volley errors without a networkResponse, such as timeouts, show the
                        // toast but log no login_fail event.
                        setLogin_failEven(it.statusCode.toString(),"line",url)
                    }

                }
            }) {}

        MySingleton.getInstance(this@RegisterActivity).addToRequestQueue(jsonObjectRequest)
    }

    /**
     * The positive button starts LoginActivity for a result under LINE_REGIST_REQUEST_CODE, and
     * onActivityResult picks up the uuid and access token it returns.
     */
    private fun showLineRegistDialog(lineAccessToken: String, email: String?, name: String?, phone: String?) {
        MaterialDialog.Builder(this)
            .title("繼續註冊成為會員")
            .content("您沒有會員帳號，點擊「確認」註冊成為範例月刊會員")
            .positiveText("確認")
            .negativeText("取消")
            .canceledOnTouchOutside(false)
            .onPositive { dialog, which ->
                val intent = Intent(this, LoginActivity::class.java)
                intent.putExtra("loginType", "line")
                intent.putExtra("lineAccessToken", lineAccessToken)
                intent.putExtra("email", email)
                intent.putExtra("name", name)
                intent.putExtra("phone", phone)
                intent.putExtra("id", intentId)
                intent.putExtra("playMode", playMode)
                intent.putExtra("album_id", album_id)
                intent.putExtra("from", from)
                intent.putExtra("need_auto_play", need_auto_play)
                intent.putStringArrayListExtra("selectedSubChannelIds", selectedSubChannelIds)
                intent.putStringArrayListExtra("selectedSubNewsLetters", selectedSubNewsLetters)
                startActivityForResult(intent, Constants.LINE_REGIST_REQUEST_CODE)
                dialog.dismiss()
            }
            .onNegative { dialog, which -> dialog.dismiss() }
            .build()
            .show()
    }

    // LINE 登入成功取到 lineAccessToken 後，呼叫這支 API 登入會員帳戶
    private fun callCwLineLoginApi(lineAccessToken: String, cw_access_token: String) {
        // Logs into the member account with the LINE token in the body and the member token as a
        // Bearer header; code 0000 stores the login type and uuid and continues with getUserInfo.
        setProgressDialog()
        val url = CwAppApi.cw_member + "/oauth/member/login/line"

        // 請求資料
        val postBody = JSONObject()
        try {
            postBody.put("access_token", lineAccessToken)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // 以 JsonObjectRequest 呼叫 API，並帶上帳戶 access token
        val callCwLineLoginApi = object : JsonObjectRequest(Request.Method.POST, url, postBody, Response.Listener { response ->
            hideProgressDialog()
            Log.d("linelogin", "-----> response " + response.toString())
            val loginData = Gson().fromJson(response.toString(), LoginData::class.java)

            if (loginData.code == "0000") {
                sendRegisterAppDebug("0033", loginData.msg, account)

                localDataManger!!.putLoginType("line")
                localDataManger!!.putUserUUid(loginData.items.get(0).uuid)
                fireBaseManager?.sendUserPropertyUserid(loginData.items.get(0).uuid)
                val bundle = Bundle().apply {
                    putString("sign_in_method", "line")
                    putString("source", eventSource(from))
                }

                fireBaseEvent("login_complete", bundle)
                getUserInfo()

            } else {
                showErrorMsgDialog(loginData.code)
                setLogin_failEven(loginData.code!!, "line", url)
                sendRegisterAppDebug("0034", loginData.msg, account)
            }

        }, Response.ErrorListener { error ->
            hideProgressDialog()
            setToast(VolleyErrorHelper.getMessage(error, this@RegisterActivity))

            // 無網路或逾時時沒有 networkResponse
            error?.networkResponse?.let {
                setLogin_failEven(it.statusCode.toString(), "line", url)
                sendRegisterAppDebug("0034", it.statusCode.toString(), account)
            }
        }) {
            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                headers["Authorization"] = "Bearer $cw_access_token"
                return headers
            }
        }

        // Access the RequestQueue through your singleton class.
        MySingleton.getInstance(this).addToRequestQueue(callCwLineLoginApi)
    }

    /**
     * NETWORK_ERROR, SERVER_ERROR and INTERNAL_ERROR map to dialog codes L0002, L0003 and L0004;
     * other codes show no dialog. Every code except CANCEL sends debug code 0028.
     */
    private fun onLoginFailure(result: LineLoginResult) {
        Log.d("----->","result = $result")
        when {
            result.responseCode === LineApiResponseCode.NETWORK_ERROR -> showErrorMsgDialog("L0002")
            result.responseCode === LineApiResponseCode.SERVER_ERROR -> showErrorMsgDialog("L0003")
            result.responseCode === LineApiResponseCode.INTERNAL_ERROR -> showErrorMsgDialog("L0004")
        }
        if (result.responseCode != LineApiResponseCode.CANCEL) sendRegisterAppDebug("0028", "line註冊資料取得失敗","")
    }

    /**
     * Shows a busy message with the code in brackets; any code string can be passed, including the
     * server's own failure codes.
     */
    private fun showErrorMsgDialog(errorCode: String) {
        MaterialDialog.Builder(this)
            .content("系統忙碌中，請稍候再試！ ($errorCode)")
            .positiveText("確認")
            .canceledOnTouchOutside(false)
            .build()
            .show()
    }

    /**
     * Looks up the form views and shows the Facebook, Google and LINE buttons only when the stored
     * bind uuid equals the empty string; otherwise they are hidden.
     */
    private fun initView() {
        close = findViewById(R.id.close)
        registerFacebookBtn = findViewById<View>(R.id.register_facebook_btn) as Button

        registerEmail = findViewById(R.id.register_email)
        registerEmailInputType = findViewById(R.id.register_email_inputType)
        registerName = findViewById(R.id.register_name)
        registerNameInputType = findViewById(R.id.register_name_inputType)
        registerMobile = findViewById(R.id.register_mobile)
        registerMobileInputType = findViewById(R.id.register_mobile_inputType)
        registerPassword = findViewById(R.id.register_password)
        registerPasswordInputType = findViewById(R.id.register_password_inputType)
        registerAgainPassword = findViewById(R.id.register_again_password)
        serviceText = findViewById(R.id.service_text)
        registerAgainPasswordInputType = findViewById(R.id.register_again_password_inputType)
        registerBtn = findViewById(R.id.bt_commit)
        registerBack = findViewById(R.id.register_back)
        registerGoogleBtn = findViewById(R.id.login_register_google_btn)

        if (localDataManger?.getLeaderCampusUserUUid().equals("")) {
            registerFacebookBtn!!.visibility = View.VISIBLE
            registerGoogleBtn!!.visibility = View.VISIBLE
            binding.lineLoginBtn.visibility = View.VISIBLE
            binding.registerText3.visibility = View.VISIBLE
        } else {
            registerFacebookBtn!!.visibility = View.GONE
            registerGoogleBtn!!.visibility = View.GONE
            binding.lineLoginBtn.visibility = View.GONE
            binding.registerText3.visibility = View.GONE
        }
    }

    private fun setView() {

        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = Date(System.currentTimeMillis()) //获取当前时间

        try {
            daysBetween(sdf.parse(localDataManger?.firstOpenDate)!!, date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
// The header text is replaced when a bind uuid is stored, which is the same condition initView
// uses to hide the social buttons.
binding.registerText2.text = "會員獨享，立即加入"
        if (localDataManger?.leaderCampusUserUUid!=""){
            binding.registerText2.text = "您未來可使用這組帳號密碼登入範例媒體集團"
        }
        if (close != null) {
            // A popup start or a stored bind uuid just closes the screen; otherwise it logs
            // login_view and opens LoginActivity with the navigation extras, marking the source as
            // onboarding when from is "onboarding".
            close!!.setOnClickListener {
                if (registrationPop.equals("registrationPop")){
                    finish()
                    return@setOnClickListener
                }
                if (localDataManger!!.leaderCampusUserUUid!=""){
                    finish()
                    return@setOnClickListener
                }

                val bundle = Bundle()
                bundle.putString("source","register")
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
        if (registerBack != null) {
            registerBack!!.setOnClickListener {

                val bundle = Bundle()
                // The event source comes from source while the intent's source comes from from, so
                // the two can differ.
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
        // Setting LinkMovementMethod makes TextView keep its text as a Spannable, which
        // setTextHyperLinkListener checks for; without this call the link replacement would do
        // nothing.
        if (serviceText != null) {
            serviceText!!.movementMethod = LinkMovementMethod.getInstance()
        }
        setTextHyperLinkListener(serviceText!!, termCheckboxExplanation!!)
        if (registerEmail != null) {
            // Leaving the field with text starts the async format check and sets the error
            // display; leaving or entering it empty shows the missing-email error. This listener
            // does not change account_email.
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
                    val text = registerEmail?.text
                    if (text != null && text.isEmpty()) {
                        registerEmailInputType?.error = "請輸入Email"
                        registerEmailInputType?.setErrorTextAppearance(R.style.Text1Label)
                    }
                }
            }
        }
        if (registerEmail != null) {
            // Every change sets account_email: false at once for empty text, otherwise from the
            // async format check. Whether the address is already taken is checked later by
            // checkEmail.
            registerEmail!!.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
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
            // Focusing any later field runs checkEmail while the email format is valid, so the
            // duplicate check happens once the user has moved past the email field.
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
                    // See isPhoneFormatCorrect for the accepted forms; the error text gives a
                    // local and an international example.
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
                    val isPasswordCorrect = isPasswordFormatCorrect(s.toString())
                    // Also updates againPassword, so editing the password after the confirmation
                    // can block the submit without touching the confirmation field, while that
                    // field's error text stays as it was.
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
                    val againPasswordFater = s.toString()
                    // This compares against the password field when the confirmation field
                    // changes. Editing the password also updates againPassword.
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
                    // Each flag must be exactly true; a failed check only leaves the field errors
                    // in place. The bind token chooses between the two register endpoints.
                    if (account_email == true && name == true && mobile == true && password == true && againPassword == true) {
                        account = registerEmail?.text.toString()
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
                // The register_click event is logged on every tap, even when the terms box is
                // unticked or a field is invalid.
                setLogin_Click_Even("mail")

            }
        }
        if (registerFacebookBtn != null) {
            registerFacebookBtn!!.setOnClickListener {
                // Logs out an existing Facebook session first, so the login asks for the email and
                // profile permissions again.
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
                googleLogin()
                setLogin_Click_Even("google")
            }
        }

        binding.lineLoginBtn.setOnClickListener {
            setLogin_Click_Even("line")
            try {
                // Requests profile, OpenID, email and phone scopes; onLoginSuccess reads the
                // email, name and phone from the returned id token.
                val loginIntent = LineLoginApi.getLoginIntent(
                    this,
                    CwAppApi.line_channel_id,
                    LineAuthenticationParams.Builder()
                        .scopes(listOf(Scope.PROFILE, Scope.OPENID_CONNECT, Scope.OC_EMAIL, Scope.OC_PHONE_NUMBER))
                        .build()
                )
                startActivityForResult(loginIntent, Constants.LINE_LOGIN_REQUEST_CODE)
            } catch (e: Exception) {
                Log.e("ERROR", e.toString())
            }
        }
    }

    /**
     * Accepts 09 followed by exactly 8 digits, 0 followed by 9 to 13 digits, or + followed by 9 to
     * 14 digits. "0912345678" matches the first form and "+886912345678" the third (12 digits),
     * while "091234567" fails since 0 is followed by only 8 digits.
     */
    private fun isPhoneFormatCorrect(inputNumber: String): Boolean {
        //check dailing number as well;
        val regExp = "^09\\d{8}$|^0\\d{9,13}$|^\\+\\d{9,14}$"
        val p = Pattern.compile(regExp)
        val m = p.matcher(inputNumber)
        return m.find()
    }

    /**
     * Accepts 8 to 20 letters or digits that are neither all digits nor all letters. "abcd1234"
     * passes, while "12345678", "abcdefgh" and "abc_1234" (underscore) fail.
     */
    fun isPasswordFormatCorrect(inputNumber: String): Boolean {
        val regExp = "^(?![0-9]+\$)(?![a-zA-Z]+\$)[0-9A-Za-z]{8,20}\$"
        val p = Pattern.compile(regExp)
        val m = p.matcher(inputNumber)
        return m.find()
    }

    /**
     * Runs the regex on a new thread and posts the result to the main looper, so the callback can
     * touch views; each call starts its own thread.
     */
    private fun validateEmailAsync(email: String, callback: (Boolean) -> Unit) {
        Thread {
            val result = isEmailFormatCorrect(email)
            Handler(Looper.getMainLooper()).post {
                callback(result)
            }
        }.start()
    }

    /**
     * matches() needs the whole string to fit. The local part needs at least two characters, since
     * the leading run and the final character class are both required; domain labels allow one
     * inner hyphen, and the last label must be two or more letters.
     */
    private fun isEmailFormatCorrect(email: String?):Boolean {
        return if (!email.isNullOrEmpty()) {
            val regExp = "^[a-zA-Z0-9]+([-_|.+][a-zA-Z0-9]+)*[-_|.+]?[a-zA-Z0-9-_|.+]@([a-zA-Z0-9]+(-[a-zA-Z0-9]+)?\\.)+[a-zA-Z]{2,}$"
            val p = Pattern.compile(regExp)
            val m = p.matcher(email)
            m.matches()
        } else {
            false
        }
    }

    /**
     * Posts the form fields to the register endpoint; getRegisterListener continues the chain. The
     * Editable values are written as their text when org.json serializes the body.
     */
    private fun getRegister() {
        setProgressDialog()
        val url = CwAppApi.cw_member + "/oauth/member/register"

        val body = JSONObject()
        try {
            body.put("name", registerName?.text)
            body.put("email", registerEmail?.text)
            body.put("mobile", registerMobile?.text)
            body.put("password", registerPassword?.text)
            body.put("register_from", "C_app_android")
            body.put("marketing_agreement", "1")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val jsonRequest = JsonObjectRequest(Request.Method.POST, url,
                body, getRegisterListener, getRegisterErrorListener)

        MySingleton.getInstance(this).addToRequestQueue(jsonRequest)
    }

    /**
     * Trades the stored uuid for an access token. No progress dialog is shown here, though
     * getRegisterTokenListener hides one.
     */
    private fun getRegisterAccessToken() {
        val url = CwAppApi.cw_member + "/oauth/uuid/token"

        val body = JSONObject()


        try {
            body.put("uuid", localDataManger?.getUserUUid());
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val jsonRequest = JsonObjectRequest(Request.Method.POST, url,
            body, getRegisterTokenListener, getRegisterTokenErrorListener)

        MySingleton.getInstance(this).addToRequestQueue(jsonRequest)


    }

    /**
     * Logs in with the typed email and password, sending the access token stored by
     * getRegisterTokenListener as a Bearer header; loginSuccessListener handles the reply.
     */
    private fun loginApi() {

        setProgressDialog()
        val url = CwAppApi.cw_member + "/oauth/member/login"


        val body = JSONObject()


        try {
            body.put("account",registerEmail?.getText().toString());
            body.put("password",registerPassword?.getText().toString());
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val jsonRequest: JsonObjectRequest = object : JsonObjectRequest(Request.Method.POST, url,
            body, loginSuccessListener, loginErrorListener) {
            // Sends the stored access token with the request
            override fun getHeaders(): MutableMap<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["Authorization"] = "Bearer " + localDataManger!!.userAccessToken
                return headers
            }
        }


        MySingleton.getInstance(this).addToRequestQueue(jsonRequest)


    }

    /**
     * Sends the Facebook access token in faceBookData to the token exchange;
     * facebookgetTokenSuccessListener handles the reply.
     */
    private fun getFacebookAccessToken() {
        val url = CwAppApi.cw_member + "/oauth/facebook/token"

        val body = JSONObject()


        try {
            body.put("access_token", faceBookData?.accessToken);
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val jsonRequest = JsonObjectRequest(Request.Method.POST, url,
            body, facebookgetTokenSuccessListener, facebookgetTokenErrorListener)

        MySingleton.getInstance(this).addToRequestQueue(jsonRequest)


    }

    private fun loadFacebookLoginApi() {

        // Member login with the Facebook token in the body and the member token, stored just
        // before by the token listener, in the Bearer header.
        val url = CwAppApi.cw_member + "/oauth/member/login/facebook"


        val body = JSONObject()


        try {
            body.put("access_token",faceBookData?.accessToken);
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val jsonRequest: JsonObjectRequest = object : JsonObjectRequest(Request.Method.POST, url,
            body, facebookLoginSuccessListener, facebookLoginErrorListener) {
            // Sends the stored access token with the request
            override fun getHeaders(): MutableMap<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["Authorization"] = "Bearer " + localDataManger!!.userAccessToken
                return headers
            }
        }

        MySingleton.getInstance(this).addToRequestQueue(jsonRequest)


    }

    /**
     * Posts the selected sub-channel ids as a JSON array under subchannel_ids. The response is
     * only logged, and with DefaultRetryPolicy(10000, 2, 1f) the timeout grows from 10000 to 20000
     * to 40000 ms over the two retries.
     */
    private fun addMemberSubChannels() {
        Timber.d("RegisterActivity addMemberSubChannels")

        if (selectedSubChannelIds != null && selectedSubChannelIds!!.size != 0) {
            Timber.d("RegisterActivity addMemberSubChannels+")
            val url = CwAppApi.cw_app+"/member/subchannels"
            val headers: MutableMap<String, String?> =
                HashMap()
            headers["Content-Type"] = "application/json"
            headers["Authorization"] = "Bearer "+localDataManger!!.userAccessToken
            try {
                val subArr = JSONArray()
                for (id in selectedSubChannelIds!!) {
                    subArr.put(id)
                }
                val body = JSONObject()
                body.put("subchannel_ids", subArr)
                val gsonRequest: GsonRequest<BaseSubchannelResponse> =
                    GsonRequest<BaseSubchannelResponse>(
                        Request.Method.POST,
                        url,
                        BaseSubchannelResponse::class.java,
                        headers,
                        body,
                        Response.Listener<BaseSubchannelResponse> { response ->
                            Timber.d("addMemberSubChannels: " + response)
                        },
                        Response.ErrorListener { error ->
                            Timber.d("addMemberSubChannels: " + error.message)
                        }
                    )
                gsonRequest.retryPolicy = DefaultRetryPolicy(10000, 2, 1f)
                MySingleton.getInstance(this).addToRequestQueue(gsonRequest)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    private fun postMemberSubNewsletters() {
        if (selectedSubNewsLetters != null && selectedSubNewsLetters!!.size != 0) {
            // The ids are joined with commas for the QG event, so ["a", "b"] is logged as "a,b",
            // while the request body sends them as an array under code.
            val epaperIdString = selectedSubNewsLetters!!.joinToString(",")
            val epaperEventProperty = JSONObject()
            try {
                epaperEventProperty.put(
                    "id",
                    epaperIdString
                )
            } catch (ignored: Exception) {
            }
            QG.getInstance(applicationContext).logEvent("epapers_subscribe", epaperEventProperty)
            val url = CwAppApi.cw_app+"/member/newsletters"
            val headers: MutableMap<String, String?> =
                HashMap()
            headers["Content-Type"] = "application/json"
            headers["Authorization"] = "Bearer "+localDataManger!!.userAccessToken
            try {
                val codeArr = JSONArray()
                for (code in selectedSubNewsLetters!!) {
                    codeArr.put(code)
                }
                val body = JSONObject()
                body.put("code", codeArr)
                val gsonRequest: GsonRequest<MemberNewsLettersResponse> =
                    GsonRequest<MemberNewsLettersResponse>(
                        Request.Method.POST,
                        url,
                        MemberNewsLettersResponse::class.java,
                        headers,
                        body,
                        Response.Listener<MemberNewsLettersResponse> { response ->
                            Timber.d(
                                "postMemberSubNewsletters: " + response
                            )
                        },
                        Response.ErrorListener { error ->
                            Timber.d(
                                "postMemberSubNewsletters: " + error.message
                            )
                        }
                    )
                gsonRequest.retryPolicy = DefaultRetryPolicy(10000, 2, 1f)
                MySingleton.getInstance(this).addToRequestQueue(gsonRequest)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
    /**
     * Requests profile fields for the stored uuid with the stored access token.
     * parseNetworkResponse runs on a Volley worker before userInfoListener and saves the signature
     * header that the listener checks.
     */
    private fun getUserInfo() {

        setProgressDialog();
        val url = CwAppApi.cw_member + "/oauth/member/related-info"

        val body = JSONObject()

        try {
            body.put("uuid", localDataManger?.getUserUUid());
            body.put("bu","cw");
            body.put("query_data","FNAME,EMAIL,USERID,VERIFYSTATUS,wEndDate,cEndDate,dEndDate,eEndDate,SUBNO");
        } catch (e: JSONException) {
            e.printStackTrace()
        }


        val jsonRequest: JsonObjectRequest = object : JsonObjectRequest(Request.Method.POST, url,
            body, userInfoListener, userInfoErrorListener) {
            // Sends the stored access token with the request
            override fun getHeaders(): MutableMap<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["Authorization"] = "Bearer " + localDataManger!!.userAccessToken
                return headers
            }

            // Keeps the response's signature for userInfoListener, which runs after this.
            override fun parseNetworkResponse(response: NetworkResponse?): Response<JSONObject> {
                response?.headers?.get("X-Digital-Signature")?.let { x_Digital_Signature = it }
                return super.parseNetworkResponse(response)
            }
        }


        MySingleton.getInstance(this).addToRequestQueue(jsonRequest)

    }

    /**
     * Saves the user-info response and closes the screen. The per-product reading flags and end
     * dates are written only when LeaderCampusHaveAccess is exactly "N", so values set by the bind
     * lookup are not overwritten.
     */
    private fun setInfoData(data: UserInfoData) {
        localDataManger!!.putWvalidDate(data.items[0].getwValidDate())
        localDataManger?.putFirstLogin(true)
        localDataManger?.putCwId(data.items[0].userid)
        data.items[0].subno?.let { localDataManger?.putCwSubno(it) }

        if (localDataManger?.getLeaderCampusHaveAccess() == "N") {
            // A missing subscribes block or web_access counts as "N"; the same value is used for
            // both the W and E reading flags.
            val webAcess = data.items[0].subscribes?.web_access ?: "N"
            localDataManger!!.putCanReadW(webAcess)
            localDataManger!!.putCanReadE(webAcess)


            if (Utility.isTodaybiggerEndDate(data.items[0].getcEndDate()))
                localDataManger!!.putCanReadC("Y")
            else
                localDataManger!!.putCanReadC("N")


            if (Utility.isTodaybiggerEndDate(data.items[0].getdEndDate()))
                localDataManger!!.putCanReadD("Y")
            else
                localDataManger!!.putCanReadD("N")


            if (data.items[0].getwEndDate() == null) localDataManger?.putWEndDate("1911/01/01")
            else localDataManger?.putWEndDate(data.items[0].getwEndDate())

            // The E end date is filled from the W end date, matching the shared W and E flag
            // above.
            if (data.items[0].getwEndDate() == null) localDataManger?.putEEndDate("1911/01/01")
            else localDataManger?.putEEndDate(data.items[0].getwEndDate())

            if (data.items[0].getcEndDate() == null) localDataManger?.putCEndDate("1911/01/01")
            else localDataManger?.putCEndDate(data.items[0].getcEndDate())

            if (data.items[0].getdEndDate() == null) localDataManger?.putDEndDate("1911/01/01")
            else localDataManger?.putDEndDate(data.items[0].getdEndDate())

            if (data.items[0].getwEndDate() == null) {
                localDataManger?.putExpiresDate(Utility.parsePublishDate("1911/01/01"))
            } else {
                localDataManger?.putExpiresDate(Utility.parsePublishDate(data.items[0].getwEndDate()))
            }

            if (data.items[0].email == null) localDataManger?.putFBUserEmail("")
            else localDataManger?.putFBUserEmail(data.items[0].email)

            if (data.items[0].fname == null) localDataManger?.putFBUserName("")
            else localDataManger?.putFBUserName(data.items[0].fname)


            localDataManger!!.putWebAccessMember(webAcess)
            // The magazine-member flag is only set to "Y" when web access is "Y"; it is never
            // cleared here.
            if (webAcess == "Y") {
                val magazine = data.items[0].subscribes?.magazine ?: "N"
                if (magazine == "Y") {
                    localDataManger!!.putWebAccessMagazineMember("Y")
                }
            }
            localDataManger!!.putGroupMember("Y")
            if (localDataManger?.loginType == "fb") {

                if (Profile.getCurrentProfile() != null) {

                    val imageUrl = Profile.getCurrentProfile()!!.getProfilePictureUri(300, 300)
                    localDataManger?.putFBUserPhtoto(imageUrl.toString())
                }

            }
        }


        // These writes run in every case; a missing subscribes block stores "" for the subscribe
        // and platform fields and "N" for the two member flags.
        localDataManger!!.putWebSubscribe(data.items[0].subscribes?.web_subscribe ?: "")
        localDataManger!!.putDailySubscribe(data.items[0].subscribes?.daily_subscribe ?: "")
        localDataManger!!.putPlatForm(data.items[0].subscribes?.platform ?: "")
        localDataManger!!.putMagazineMember(data.items[0].subscribes?.magazine ?: "N")
        localDataManger!!.putDailyAppMember(data.items[0].subscribes?.daily_news ?: "N")


        // Overwrites the email and name written above, using the raw values even when they are
        // null.
        localDataManger?.putFBUserEmail(data.items[0].email)
        localDataManger?.putFBUserName(data.items[0].fname)
        localDataManger?.putCwId(data.items[0].email)
        localDataManger?.putIsmember("Y")
        localDataManger!!.putVerifyStatus(data.items[0].verificationStatus)

        // Finishing here ends every social login chain and the bind chain once the profile is
        // saved.
        finish()
    }

    private fun sendEmail() {
        // Asks the server to send the verification mail for the stored uuid, with fixed redirect
        // targets; only a Content-Type header is sent, and the listener only logs a debug code.
        val url = CwAppApi.cw_member + "/oauth/member/verification-email/send"
        val jsonBodyObj = JSONObject()
        try {
            jsonBodyObj.put("uuid", localDataManger?.userUUid)
            jsonBodyObj.put("general_format", "1")
            jsonBodyObj.put("success_redirect_url", "https://www.publisher.example/")
            jsonBodyObj.put("error_redirect_url", "https://www.bookstore.example/member/mcntr/MemberHome!redirect.shtml")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val request =
            object : JsonObjectRequest(url, jsonBodyObj, sendEmailListener, sendEmailErrorListener) {
                override fun getHeaders(): MutableMap<String, String> {
                    val headers = HashMap<String, String>()
                    headers["Content-Type"] = "application/json"
                    return headers
                }
            }
        MySingleton.getInstance(this).addToRequestQueue(request)

    }

    private fun sendUserFirstOpenDate() {
        // Posts the stored first-open date and the current time, formatted as yyyy-MM-dd HH:mm:ss,
        // for the stored uuid.
        val url = CwAppApi.cw_app + "/activity/registration/first-open-date"
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = Date(System.currentTimeMillis())

        val jsonBodyObj = JSONObject()
        try {
            jsonBodyObj.put("uuid", localDataManger?.userUUid)
            jsonBodyObj.put("first_open_date", localDataManger?.firstOpenDate)
            jsonBodyObj.put("registration_date", simpleDateFormat.format(date))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val request = JsonObjectRequest(Request.Method.POST, url, jsonBodyObj,
                sendUserFirstOpenDateListener, sendUserFirstOpenDateErrorListener
        )
        MySingleton.getInstance(this).addToRequestQueue(request)

    }

    private fun checkEmail() {
        // Asks whether the typed email already has an account; checkEmailListener sets
        // account_email from the reply.
        val url = CwAppApi.cw_member + "/oauth/member/email/exist"
        val jsonBodyObj = JSONObject()
        try {
            jsonBodyObj.put("email", registerEmail?.text.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val request = JsonObjectRequest(Request.Method.POST, url, jsonBodyObj,
                checkEmailListener, checkEmailErrorListener
        )
        MySingleton.getInstance(this).addToRequestQueue(request)

    }


    /**
     * Replaces each URL span from termCheckboxExplanation with a CustomerTextClick over the same
     * text, widened by one character on each side. A span over 10..14 becomes 9..15. clearSpans
     * drops the original spans first, so only the custom spans handle clicks.
     */
    private fun setTextHyperLinkListener(textView: TextView, termCheckboxExplanation: Spanned) {
        val text = textView.text
        if (text is Spannable) {
            val urls = termCheckboxExplanation.getSpans(0, text.length, URLSpan::class.java)
            val s = SpannableStringBuilder(text)
            s.clearSpans()

            for (span in urls) {
                val convertedSpan = CustomerTextClick(span.url)
                s.setSpan(
                    convertedSpan, termCheckboxExplanation.getSpanStart(span) - 1,
                    termCheckboxExplanation.getSpanEnd(span) + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            textView.text = s
        }
    }


    private fun popupRegisterSuccessDialog() {
        // Any popup that is still showing is dismissed and dropped before a new one is created, so
        // only one register popup is shown at a time.
        if (popupDialog != null && popupDialog?.dialog != null) {
            val dialog = popupDialog?.dialog

            if (popupDialog == null || dialog == null || dialog.isShowing) {
                popupDialog?.dismiss()
                popupDialog = null
            }
        }

        popupDialog = PopupDialog.newInstanceDialog("register")
        popupDialog?.setRegisterListener {
            // While the paywall promotion is open, a notice with its end date comes first, and its
            // button records that the notice was shown before moving on.
            if (localDataManger?.paywallIsOpen!!) {
                MaterialDialog.Builder(this)
                        .title("您已享有免費無限暢讀")
                        .content("活動至${localDataManger?.paywallIsOpenEndDate}截止")
                        .positiveText("確定")
                        .onPositive { dialog, _ ->

                            localDataManger?.putForFreePopIsShowLogin("Y")
                            launchEmalValidator()
                            dialog.dismiss()
                        }
                        .build()
                        .show()
            } else launchEmalValidator()
        }?.show(
            supportFragmentManager,
            PopupDialog.TAG
        )
    }

    /**
     * Stores the typed email, passes the source and navigation extras on to the verification-mail
     * screen, and finishes this activity.
     */
    private fun launchEmalValidator() {
        localDataManger!!.putFBUserEmail(registerEmail!!.text.toString())
        val bundle = Bundle()
        bundle.putBoolean("isOnboardng", true)
        bundle.putString("source","register")
        bundle.putString("register_complete_by_audio",register_complete_by_audio);
        bundle.putString("register_complete_by_audio_id",register_complete_by_audio_id);
        bundle.putString("register_complete_by_audio_title",register_complete_by_audio_title);
        bundle.putString("id",intentId);
        bundle.putString("playMode",playMode);
        bundle.putString("album_id",album_id);
        bundle.putString("from",from);
        bundle.putString("need_auto_play",need_auto_play);

        val intent = Intent(this, SendVerificationMailActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
        finish()

    }


    private fun fireBaseEvent(eventName: String, bundle: Bundle) {
        if (fireBaseManager != null) {
            fireBaseManager!!.sendFirebaseLogEvent(eventName, bundle)
        }
    }

    /**
     * Maps "onboarding_v2_intro" to "intro"; every other value, including null, is returned
     * unchanged.
     */
    private fun eventSource(from: String?): String? {
        if (from == "onboarding_v2_intro") {
            return "intro"
        }
        return from
    }

    /**
     * Reports this screen as part of onboarding to BaseActivity.
     */
    override fun getIsOnboarding(): Boolean {
        return true;
    }

    override fun onBackPressed() {
        // login_view is logged after the default back handling has started closing this screen.
        super.onBackPressed()
        val bundle = Bundle()
        bundle.putString("source","register")
        fireBaseEvent("login_view",bundle)
    }

    override fun onDestroy() {
        // register_close is logged on every destroy, including the finish after a successful
        // registration.
        super.onDestroy()
        val bundle = Bundle()
        bundle.putString("source", eventSource(from))
        fireBaseEvent("register_close", bundle)
    }


    /**
     * Formats both dates to yyyy-MM-dd and parses them back to drop the time of day, then divides
     * the difference by 86400000 ms. A first open at 23:00 and a current time of 01:00 two
     * calendar days later gives 2.
     */
    @Throws(ParseException::class)
    fun daysBetween(smdate: Date, bdate: Date): Int {
        var betweenDays: Long = 0
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        var cal = Calendar.getInstance()
        val sdate = sdf.parse(sdf.format(smdate))
        val bedate = sdf.parse(sdf.format(bdate))

        //設置起始時間
        cal.time = sdate
        val time1 = cal.timeInMillis
        //設置結束時間
        cal.time = bedate
        val time2 = cal.timeInMillis
        betweenDays = (time2 - time1) / (1000 * 3600 * 24)
        val days = Integer.parseInt(betweenDays.toString() + "")
        return days
    }

    /**
     * Logs login_fail with the failure code, the login type and the request path; it is skipped
     * when fireBaseManager is null.
     */
    private fun setLogin_failEven(code: String?, type: String?, details: String?) {
        val bundle = Bundle()
        bundle.putString("code", code)
        bundle.putString("type", type)
        bundle.putString("url", details)
        if (fireBaseManager != null) {
            fireBaseManager!!.sendFirebaseLogEvent("login_fail", bundle)
        }
    }

    /**
     * Logs update_access_token_fail with the code and the account id read before storage was
     * cleared.
     */
    private fun setUuidGetTokenError(code: String?, details: String?) {
        val bundle = Bundle()
        bundle.putString("code", code)
        bundle.putString("account", details)
        if (fireBaseManager != null) {
            fireBaseManager!!.sendFirebaseLogEvent("update_access_token_fail", bundle)
        }
    }

    /**
     * Sends "false" for an empty login id and "true" otherwise; a null login id sends nothing.
     */
    private fun sendUserPropertyIsLogin() {
        if (localDataManger!!.loginId != null) {
            if (fireBaseManager != null) {
                fireBaseManager!!.sendUserProperty("login", if (localDataManger!!.loginId!!.length == 0) "false" else "true")
            }
        }
    }

    /**
     * An empty status, which analyzeUserStatus returns when a reading flag is null, sends no
     * member property.
     */
    private fun sendUserPropertyMember() {
        val status = analyzeUserStatus()
        if (status != "") {
            Log.e("status", status)
            if (fireBaseManager != null) {
                fireBaseManager!!.sendUserProperty("member", status)
            }
        }
    }

    private fun sendUserId(userId: String?) {
        if (fireBaseManager != null) {

            fireBaseManager!!.sendUserId(userId)
        }
    }

    /**
     * The first matching check wins. With firstLogin false it returns "unknown"; with
     * webAccessMember "Y", no magazine flag and platForm "1" it returns "cwApp_member", and with
     * platForm "3" it returns "webAccess_member".
     */
    private fun analyzeUserStatus(): String {
        val profile = localDataManger!!

        if (!localDataManger!!.firstLogin) {
            return "unknown"
        } else if (profile.canReadC == null) {
            return ""
        } else if (profile.canReadW == null) {
            return ""
        } else if (profile.canReadD == null) {
            return ""
        } else if (profile.canReadE == null) {
            return ""
        } else if ((profile.webAccessMagazineMember == "Y")) {
            return if (profile.platForm == "1" || profile.platForm == "2") "cwApp_magazine_member" else "webAccess_magazine_member"
        } else if (profile.webAccessMember == "Y") {
            return if (profile.platForm == "1" || profile.platForm == "2") "cwApp_member" else "webAccess_member"
        } else if (profile.dailyAppMember == "Y") {
            return "dailyApp_member"
        } else if (profile.magazineMember == "Y") {
            return "magazine_member"
        } else if (profile.canReadE == "Y" || profile.canReadW == "Y") {
            return "webAccess_member"
        } else return "general_member"
    }


    /**
     * Logs register_click with the chosen method: mail, fb, google or line.
     */
    private fun setLogin_Click_Even(type: String?) {
        val bundle = Bundle()
        bundle.putString("register_method", type)
        if (fireBaseManager != null) {
            fireBaseManager!!.sendFirebaseLogEvent("register_click", bundle)
        }
    }


    /**
     * Click span installed by setTextHyperLinkListener; the span's URL only chooses which page
     * WebViewActivity opens.
     */
    private inner class CustomerTextClick(private val mUrl: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            if (mUrl == "term://terms") {
                val intent = Intent(this@RegisterActivity, WebViewActivity::class.java)
                intent.putExtra("FROM","register")
                intent.putExtra("article_source","push");
                intent.putExtra("URL","https://member.example/register-rule")
                startActivity(intent)
            } else {
                val intent2 = Intent(this@RegisterActivity, WebViewActivity::class.java)
                intent2.putExtra("FROM","register")
                intent2.putExtra("article_source","push");
                intent2.putExtra("URL","https://member.example/privacy-policy")
                startActivity(intent2)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Links are drawn black and underlined instead of the default link color.
            ds.color = resources.getColor(R.color.black)    // 設置文件顏色
            ds.isUnderlineText = true      // 設置下劃線
        }

    }

    /**
     * google token
     */
    private fun getGoogleAccessToken(idToken: String?) {
        // Exchanges the Google id token for a member token; getGoogleAccessTokenSuccessListener
        // stores it and calls getGoogleLogin.
        val url = CwAppApi.cw_member + "/oauth/google/token"

        val json = JSONObject()

        try {
            json.put("id_token", idToken)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val request = JsonObjectRequest(Request.Method.POST, url, json, getGoogleAccessTokenSuccessListener, getGoogleAccessTokenErrorListener)
        MySingleton.getInstance(this).addToRequestQueue(request)
    }

    private fun getGoogleLogin(idToken: String?) {
        val url = CwAppApi.cw_member + "/oauth/member/login/google"

        val json = JSONObject()

        try {
            json.put("id_token", idToken)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        /**
         * 做個封裝將response返回header
         * volley沒有將header解析出來
         */
        val request = object : JsonObjectRequest(Request.Method.POST, url, json, getGoogleLoginSuccessListener, getGoogleLoginErrorListener) {
            override fun parseNetworkResponse(response: NetworkResponse?): Response<JSONObject>? {
                val parsed = super.parseNetworkResponse(response)
                // The response headers are added to the parsed JSON as a nested object under
                // headers before the listener sees it.
                parsed?.result?.put("headers", JSONObject(response?.headers))
                return parsed
            }
        }
        MySingleton.getInstance(this).addToRequestQueue(request)
    }

    private fun leaderCampusRegister() {
        setProgressDialog()
        // Same form fields as getRegister plus the stored bind access token, sent to the bind
        // register endpoint; leaderCampusRegisterListener continues the chain.
        val registerUrl = CwAppApi.cw_member + "/oauth/member/register/leadercampus"
        val json = JSONObject()
        try {
            json.put("access_token", localDataManger!!.leaderCampusAccessToken)
            json.put("name", registerName?.text)
            json.put("email", registerEmail?.text)
            json.put("mobile", registerMobile?.text)
            json.put("password", registerPassword?.text)
            json.put("register_from", "C_app_android")
            json.put("marketing_agreement", "1")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val request = JsonObjectRequest(Request.Method.POST, registerUrl, json, leaderCampusRegisterListener, leaderCampusRegisterErrorListener)
        MySingleton.getInstance(this).addToRequestQueue(request)
    }

    private fun leaderCampusUserInfo(USER_UUID: String?, LEADER_CAMPUS_UUID: String?) {
        // The arguments are only checked for null or empty values; the request body reads the uuid
        // and bind id from storage instead.
        if (USER_UUID == null || LEADER_CAMPUS_UUID == null || USER_UUID == "" || LEADER_CAMPUS_UUID == "") {
            return
        }
        val registerUrl = CwAppApi.cw_app + "/leadercampus/subscription"

        val json = JSONObject()
        try {
            json.put("uuid", localDataManger!!.userUUid)
            json.put("lc_user_id", localDataManger!!.leaderCampusUserUUid)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val request = object : JsonObjectRequest(Request.Method.POST, registerUrl, json, infoSuccessResponse, infoErrorResponse) {}
        MySingleton.getInstance(this).addToRequestQueue(request)
    }

    /**
     * leadercampus log in
     */

    private fun leaderCampusUserLogin() {
        // GET request with the stored bind user id as a query parameter; loginSuccessResponse only
        // sends a debug code.
        val registerUrl = CwAppApi.cw_app + "/leadercampus/login-at?lc_user_id=" + localDataManger!!.leaderCampusUserUUid
        val request = JsonObjectRequest(Request.Method.GET, registerUrl, null, loginSuccessResponse, loginErrorResponse)
        MySingleton.getInstance(this).addToRequestQueue(request)
    }

    /**
     * Posts a numbered report with the message. extra[] carries a JSON string with the stored uuid
     * when it is set, otherwise with the account argument, and is left out when both are empty;
     * for an empty uuid and account "x" it sends {"account":"x"}.
     */
    private fun sendRegisterAppDebug(code: String?, message: String?, account: String?) {
        val url = CwAppApi.cw_member + "/debug/APP02/02/log"
        val json = JSONObject()
        try {
            json.put("code", code)
            json.put("message", message)
            if (localDataManger!!.userUUid != "" && localDataManger!!.userUUid != null) {
                val uuidJson = JSONObject()
                uuidJson.put("uuid", localDataManger!!.userUUid)

                json.put("extra[]", uuidJson.toString())
            } else if (account != "" && account != null) {
                val accountJson = JSONObject()
                accountJson.put("account", account)
                json.put("extra[]", accountJson.toString())
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val request = JsonObjectRequest(Request.Method.POST, url, json, debugSuccessListener, debugErrorListener)
        MySingleton.getInstance(this).addToRequestQueue(request)
    }
}
