/*
 * Handles the server replies for registering and signing in by e-mail, Facebook, Google and a
 * LeaderCampus bind, as Volley and Facebook callbacks that each advance a chain of requests. A
 * successful register stores the uuid and asks for an access token. The token listener then
 * branches on userUUidGetAccesssToken and leaderCampusAccessToken: it either sends the mail and
 * logs in, or fetches user info, or runs the LeaderCampus login and info. User info is accepted
 * only when an HMAC of the body matches x_Digital_Signature, and the one-shot getLeaderInfo flag
 * lets LeaderCampus info be fetched once before setInfoData. Every step writes its results to
 * localDataManger and reports a numbered debug code with the current account.
 */
package commonwealth.cw.com.tw.cwapp.login

import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog
import com.android.volley.Response
import com.facebook.AccessToken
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
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import commonwealth.cw.com.tw.cwapp.Model.FaceBookData
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.Repository.JsonUtility
import commonwealth.cw.com.tw.cwapp.Responses.BaseResponses
import commonwealth.cw.com.tw.cwapp.audio.Brand
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.home.Util.CwLog
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager
import commonwealth.cw.com.tw.cwapp.home.Util.HeaderHashForAPI
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.home.Util.Utility
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper
import commonwealth.cw.com.tw.cwapp.login.data.AccessTokenData
import commonwealth.cw.com.tw.cwapp.login.data.LeaderCampusInfoData
import commonwealth.cw.com.tw.cwapp.login.data.LoginData
import commonwealth.cw.com.tw.cwapp.login.data.UserInfoData
import commonwealth.cw.com.tw.cwapp.viewModel.FacebookViewModel
import java.text.SimpleDateFormat
import java.util.Arrays
import org.json.JSONObject

class RegisterActivity : BaseActivity() {

    private var source = ""
    /**
     * These five values, intentId, album_id, playMode, from and need_auto_play, are carried
     * unchanged into the LoginActivity intent when a Facebook or Google token request answers with
     * code 0002; from also feeds eventSource for analytics.
     */
    private var intentId: String? = null
    private var album_id: String? = null
    private var playMode: String? = null
    private var from = ""
    private var need_auto_play: String? = null
    /**
     * Persistent store that almost every listener writes tokens, uuid and flags into; several
     * listeners dereference it with !!, so it must be set before any request whose reply reaches
     * them.
     */
    var localDataManger: LocalDataManger? = null
    private var fireBaseManager: FirebaseManager? = null
    private var mGoogleSignInClient: GoogleSignInClient? = null
    private var gso: GoogleSignInOptions? = null
    private val RC_SIGN_IN: Int? = 1
    /**
     * Read by the Google token listener, which asserts both the account and its idToken are
     * non-null when the token reply arrives.
     */
    private var googleAccount: GoogleSignInAccount? = null
    /**
     * The e-mail, name and mobile fields are read back after the e-mail login succeeds, to store
     * the user's e-mail, name and cwId and to set a user property from the mobile text.
     */
    private var registerEmail: EditText? = null
    private var faceBookDataViewModel: FacebookViewModel? = null
    private var currentBrand: Brand? = null
    private var registerName: EditText? = null
    private var registerMobile: EditText? = null
    /**
     * Shows the duplicate-e-mail error set by checkEmailListener and is cleared when the e-mail
     * check passes.
     */
    private var registerEmailInputType: TextInputLayout? = null
    /**
     * Filled first by the Facebook login callback (token, app id) and then by the Graph callback
     * (email, name, tokens, user id); every write uses a safe call, so nothing is recorded on it
     * while it is null.
     */
    private var faceBookData: FaceBookData? = null
    private var accessTokenData: AccessTokenData? = null
    /**
     * The selected channel and newsletter lists are added to the LoginActivity intent only when
     * non-null.
     */
    private var selectedSubChannelIds: ArrayList<String>? = null
    private var selectedSubNewsLetters: ArrayList<String>? = null
    /**
     * Expected signature for the user-info reply; userInfoListener compares its own computed value
     * against this field, so it has to be set before that reply arrives.
     */
    var x_Digital_Signature = ""
    private var registerType = ""
    /**
     * Account label attached to every sendRegisterAppDebug report; the Graph callback sets it to
     * the Facebook e-mail.
     */
    private var account = ""
    /**
     * One-shot guard: the first user-info reply with a LeaderCampus bind clears it and fetches
     * LeaderCampus info, and the next user-info reply then goes straight to setInfoData.
     */
    private var getLeaderInfo = true
    /**
     * Mode read by the token listener: "register" leads to sendEmail and loginApi, any other value
     * (set to "UserInfo" by the LeaderCampus and 0097 paths) leads to user info or the
     * LeaderCampus calls.
     */
    private var userUUidGetAccesssToken = ""
    private var registrationPop = ""
    /**
     * Empty means the plain flow; any non-empty value switches the token listener to the
     * LeaderCampus login and makes failures report 0046 instead of 0004.
     */
    private var leaderCampusAccessToken = ""
    /**
     * Analytics source for a completed register; containing "focus_" picks the tts event, any
     * other non-empty value picks the audio event, and empty sends neither.
     */
    private var register_complete_by_audio = ""
    private var register_complete_by_audio_id = ""
    private var register_complete_by_audio_title = ""


    /**
     * E-mail register reply: on success it stores the uuid, fires analytics, then requests an
     * access token in "register" mode; failures map codes 0003 and 0092 to format toasts and
     * everything else to a register_fail event plus debug 0002. Any exception, for example from an
     * empty items list, ends the handler with no further effect.
     */
    private val getRegisterListener = Response.Listener<JSONObject> { response ->
        try {
            hideProgressDialog()
            val data = Gson().fromJson(response?.toString(), LoginData::class.java)
            if (data.isSuccess) {
                val msg = data.msg
                sendRegisterAppDebug("0001", msg, account)
                // The first item's uuid is stored before the token request because the following
                // token and login calls run as this user.
                localDataManger?.putUserUUid(data.items[0].uuid)
                fireBaseManager?.sendUserPropertyUserid(data.items[0].uuid)

                val bundle = Bundle()
                bundle.putString("register_method", "mail")
                bundle.putString("source", eventSource(from))
                fireBaseEvent("register_complete", bundle)
                // Example: "focus_12" gives register_complete_by_tts, "album" gives
                // register_complete_by_audio, and "" fires neither event.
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
                    // The brand key is added only when currentBrand is set; BRAND_CW_SECOND gets
                    // title_audio_second and every other brand gets title_audio.
                    currentBrand?.let {
                        var brand = getString(R.string.title_audio)
                        brand = if (currentBrand == Brand.BRAND_CW_SECOND) getString(R.string.title_audio_second) else brand
                        bundle1.putString("brand", brand)
                    }
                    fireBaseEvent("register_complete_by_audio", bundle1)
                }

                // The mode has to be set before the token request, because
                // getRegisterTokenListener reads it to choose between sendEmail/loginApi and the
                // user-info path.
                userUUidGetAccesssToken = "register"
                getRegisterAccessToken()
                // Elvis binds tighter than ==, so a null store compares null with "1" and skips
                // the block; the first-open date is sent only when registrationStatus is "1" and
                // registrationUse is false.
                if (localDataManger?.registrationStatus ?: null == "1") {
                    if (localDataManger != null) {
                        // registrationUse is asserted non-null; a null value throws and the outer
                        // catch ends the handler at this point.
                        if (localDataManger?.registrationUse!! == false) {
                            sendUserFirstOpenDate()
                        }
                    }
                }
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
                    sendRegisterAppDebug("0002", msg, account)
                }
            }
        } catch (e: Exception) {
        } finally {
        }
    }

    /**
     * With no HTTP response, networkResponse is null and the debug message becomes the text
     * "null".
     */
    private val getRegisterErrorListener = Response.ErrorListener { error ->
        hideProgressDialog()
        setToast(VolleyErrorHelper.getMessage(error, this))
        sendRegisterAppDebug("0002", error.networkResponse?.statusCode.toString(), account)
    }

    /**
     * Token reply shared by the register, LeaderCampus and 0097 retry paths; it stores the four
     * token values, branches on userUUidGetAccesssToken and leaderCampusAccessToken, and on every
     * success also posts channel and newsletter subscriptions.
     */
    private val getRegisterTokenListener = Response.Listener<JSONObject> { response ->
        try {
            hideProgressDialog()
            val data = Gson().fromJson(response.toString(), AccessTokenData::class.java)
            if (data.isSuccess) {
                val msg = data.msg
                sendRegisterAppDebug("0003", msg, account)

                // Tokens are stored before any follow-up call, since sendEmail, loginApi and
                // getUserInfo run after them with the stored tokens in place.
                localDataManger?.putTokenType(data.items[0].token_type)
                localDataManger?.putTokenExpires(data.items[0].expires_in)
                localDataManger?.putUserAccessToken(data.items[0].access_token)
                localDataManger?.putUserRefreshToken(data.items[0].refresh_token)

                // "register" goes to the mail and login calls; otherwise an empty
                // leaderCampusAccessToken fetches user info, and a non-empty one runs the
                // LeaderCampus login and info with the stored uuids.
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
                        leaderCampusUserInfo(localDataManger?.userUUid, localDataManger?.leaderCampusUserUUid ?: null)
                    }
                }

                addMemberSubChannels()
                postMemberSubNewsletters()

            }
            else {
                setToast("系統發生錯誤，請重新登入")
                // cwId is asserted non-null here; it is read before clearAll empties it.
                setUuidGetTokenError(data.code, localDataManger?.cwId!!)
                // Clearing the store logs the user out locally, so the failure event and debug
                // report below use only the response code, the endpoint path and account.
                localDataManger?.clearAll()
                setLogin_failEven(data.code, "mail", "${CwAppApi.cw_member}/oauth/uuid/token")
                // The debug code tells the two token flows apart: 0004 for the plain flow, 0046
                // for the LeaderCampus flow.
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

    /**
     * Network failure of the token request; it reports the same 0004/0046 split as a rejected
     * token reply.
     */
    private val getRegisterTokenErrorListener = Response.ErrorListener {
        hideProgressDialog()
        setToast(VolleyErrorHelper.getMessage(it, this))
        if (leaderCampusAccessToken == "") {
            sendRegisterAppDebug("0004", it.networkResponse?.statusCode.toString(), account)
        } else {
            sendRegisterAppDebug("0046", it.networkResponse?.statusCode.toString(), account)
        }

    }

    /**
     * Login reply after an e-mail register: stores uuid and login type, resets every read flag to
     * "N" and every end date to 1911/01/01, saves the form's e-mail and name, sets analytics user
     * properties, then shows the success dialog.
     */
    private val loginSuccessListener = Response.Listener<JSONObject> { response ->
        try {
            hideProgressDialog()
            val data = Gson().fromJson(response.toString(), LoginData::class.java)
            if (data.isSuccess) {
                val msg = data.msg
                sendRegisterAppDebug("0005", msg, account)

                localDataManger?.putUserUUid(data.items[0].uuid)
                fireBaseManager?.sendUserPropertyUserid(data.items[0].uuid)

                localDataManger?.putLoginType("mail")

                localDataManger?.putFirstLogin(true)

                localDataManger?.putCanReadE("N")
                localDataManger?.putCanReadW("N")
                localDataManger?.putCanReadC("N")
                localDataManger?.putCanReadD("N")
                localDataManger?.putWEndDate("1911/01/01")
                localDataManger?.putEEndDate("1911/01/01")
                localDataManger?.putCEndDate("1911/01/01")
                localDataManger?.putDEndDate("1911/01/01")

                localDataManger?.putFBUserEmail(registerEmail?.text.toString())
                localDataManger?.putFBUserName(registerName?.text.toString())
                localDataManger?.putIsmember("Y")
                // cwId must be written here, before sendUserId reads it back through
                // localDataManger!!.
                localDataManger?.putCwId(registerEmail?.text.toString())

                sendUserPropertyMember()
                sendUserPropertyIsLogin()
                sendUserId(localDataManger!!.cwId)

                val bundle = Bundle()
                bundle.putString("sign_in_method", "mail")
                bundle.putString("source", eventSource(from))
                fireBaseEvent("login_complete", bundle)

                // registerMobile is asserted non-null; if the view is not bound this throws and
                // the catch ends the handler before the success dialog.
                Log.d("RegisterActivity", "registerMobile!!.text.toString()=" + registerMobile!!.text);
                FirebaseManager.getInstance(this).setUserPropertyToMinevel(registerMobile!!.text.toString())

                popupRegisterSuccessDialog()

            } else {
                setToast("系統發生錯誤，請重新登入")
                // Failure events carry the login method and endpoint path so they can be grouped
                // in analytics.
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
     * Facebook login result: on success with a token it requires the e-mail permission, stores
     * token and app id, and starts a Graph "me" request whose reply goes to
     * graphRequestCallBackListener.
     */
    private val loginCallbackListener = object : FacebookCallback<LoginResult> {
        override fun onSuccess(result: LoginResult) {
            try {
                result.recentlyGrantedPermissions
                if (result.accessToken != null) {
                    // Email permission is required; ask for it again if it was denied
                    if (result.recentlyDeniedPermissions.contains("email")) {
                        setToast("E-mail為必要資料，請提供授權")
                        // Asking again restarts the Facebook login, and this callback runs again
                        // with the new result.
                        LoginManager.getInstance().logInWithReadPermissions(this@RegisterActivity, Arrays.asList("email"))
                        val bundle = Bundle()
                        bundle.putString("error_msg", "fb_authorize_error")
                        fireBaseEvent("fb_response_fail", bundle)
                        return
                    }

                    //get access token for business
                    faceBookData?.accessToken = AccessToken.getCurrentAccessToken()!!.token
                    // The current access token is asserted non-null after a successful login
                    // result; a null token throws and the catch stops the flow silently.
                    faceBookData?.appId =  AccessToken.getCurrentAccessToken()!!.applicationId
                    localDataManger?.putFbId(AccessToken.getCurrentAccessToken()!!.applicationId)
                    localDataManger?.putAccessToken(AccessToken.getCurrentAccessToken()!!.token)

                    val request = GraphRequest.newMeRequest(
                            AccessToken.getCurrentAccessToken(), graphRequestCallBackListener)
                    val parameters = Bundle()
                    // Requests only these five fields; the Graph callback reads email, name,
                    // token_for_business, link and id from the reply.
                    parameters.putString("fields", "id,name,link,token_for_business,email")
                    request.parameters = parameters
                    request.executeAsync()
                }
            } catch (e: Exception) {
            }
        }

        // Cancelling only writes a log line; no toast or analytics event is sent.
        override fun onCancel() {
            CwLog.d("123", "123")
        }

        // Facebook errors surface as a toast, an fb_system_error event and debug code 0012 with
        // the error text.
        override fun onError(error: FacebookException) {
            setToast(error.toString())
            val bundle = Bundle()
            bundle.putString("error_msg", "fb_system_error")
            fireBaseEvent("fb_response_fail", bundle)
            sendRegisterAppDebug("0012", "fb 取得資料失敗" + error, account)
        }
    }

    /**
     * Graph "me" reply: copies the profile into faceBookData and the store, saves a 300x300
     * profile picture URI when a profile exists, and continues to the Facebook token request only
     * when an e-mail came back.
     */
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
                val imageUri = profile.getProfilePictureUri(300, 300)
                localDataManger?.putFBUserPhtoto(imageUri.toString())
            }

            // Without a non-empty e-mail the flow stops here with no message, because account and
            // registerType stay unset.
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
     * Facebook token reply: on success it stores tokens, calls loadFacebookLoginApi and posts
     * subscriptions; code 0002 offers a dialog that continues registration in LoginActivity, and
     * any other code shows a toast, a login_fail event and debug 0014.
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
                if (data.code == "0002") {
                    MaterialDialog.Builder(this)
                            .title("繼續註冊成為會員")
                            .content("您沒有會員帳號，點擊「確認」註冊成為星河媒體會員")
                            .positiveText("確認")
                            .negativeText("取消")
                            .canceledOnTouchOutside(false)
                            .onPositive { dialog, _ ->
                                val intent = Intent(this, LoginActivity::class.java)
                                // loginType "fb" and the carried playback and source extras go to
                                // LoginActivity so it can finish the Facebook registration.
                                intent.putExtra("loginType", "fb")
                                intent.putExtra("id", intentId)
                                intent.putExtra("playMode", playMode)
                                intent.putExtra("album_id", album_id)
                                intent.putExtra("from", from)
                                intent.putExtra("need_auto_play", need_auto_play)
                                if (selectedSubChannelIds != null)
                                    intent.putStringArrayListExtra("selectedSubChannelIds", selectedSubChannelIds)
                                if (selectedSubNewsLetters != null)
                                    intent.putStringArrayListExtra("selectedSubNewsLetters", selectedSubNewsLetters)
                                startActivity(intent)
                                // The dialog is dismissed only after the new activity has been
                                // started.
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

    /**
     * Facebook login reply: stores uuid and login type "fb", marks a first login, then fetches
     * user info; failures only toast and log a login_fail event.
     */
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

    /**
     * User-info reply: the signature is checked before anything is stored, then a LeaderCampus
     * bind may trigger one LeaderCampus info fetch before setInfoData; code 0097 refreshes the
     * token and retries.
     */
    private val userInfoListener = Response.Listener<JSONObject> { response ->
        try {
            hideProgressDialog()
            // The response is accepted only if its HMAC matches the received signature
            val UserInfoPString = response
            // The hash is taken over the full-width-converted text, so both sides must use the
            // same conversion for the values to match.
            val fullWidthToUnicode = Utility.fullWidthToUnicode(UserInfoPString)
            val hashTextToCheck: String = HeaderHashForAPI.generateHashWithHmac256(fullWidthToUnicode!!)
            var x_Digital_Signature = Base64.encodeToString(hashTextToCheck.toByteArray(), Base64.DEFAULT)
            // Base64.DEFAULT inserts line breaks, so they are stripped before comparing with the
            // stored signature.
            x_Digital_Signature = x_Digital_Signature.replace("\n", "")
            val data = Gson().fromJson(response.toString(), UserInfoData::class.java)
            if (data.isSuccess) {
                // The local variable shadows the field of the same name, so this. is what reaches
                // the stored expected value; a mismatch only shows a toast.
                if (this.x_Digital_Signature == x_Digital_Signature){
                    if (leaderCampusAccessToken != "") {
                        val msg = data.msg
                        sendRegisterAppDebug("0051", msg, account)
                    }

                    // Trace: first reply with a bind flips getLeaderInfo and calls
                    // leaderCampusUserInfo; infoSuccessResponse then calls getUserInfo, and that
                    // second reply reaches setInfoData.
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
                // 0097 switches to "UserInfo" mode and requests a new token; the token listener
                // then calls getUserInfo again.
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

    /**
     * Besides the toast, a network failure here logs an api_crash event naming the related_info
     * API with the stored uuid and cwId.
     */
    private val userInfoErrorListener = Response.ErrorListener {
        val bundle = Bundle()
        bundle.putString("api_name", "related_info")
        bundle.putString("uuid", localDataManger?.userUUid)
        bundle.putString("account", localDataManger?.cwId)

        fireBaseManager?.sendFirebaseLogEvent("api_crash", bundle)
        hideProgressDialog()
        setToast(VolleyErrorHelper.getMessage(it, this))
        sendRegisterAppDebug("0052", it.networkResponse?.statusCode.toString(), account)
    }

    /**
     * Reply to the verification e-mail request; it only reports debug 0007 on success or 0008 on
     * failure and changes no state.
     */
    private val sendEmailListener = Response.Listener<JSONObject> { response ->
        hideProgressDialog()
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

    /**
     * Marks the registration as recorded and used, which makes the registrationUse check in the
     * register listener skip this call on later registers, and subscribes the device to the
     * registration_event topic.
     */
    private val sendUserFirstOpenDateListener = Response.Listener<JSONObject> {
        localDataManger?.putIsRegistration(true)
        localDataManger?.putRegistrationUse(true)
        FirebaseMessaging.getInstance().subscribeToTopic("registration_event")
    }

    private val sendUserFirstOpenDateErrorListener = Response.ErrorListener {
        setToast(VolleyErrorHelper.getMessage(it, this))
    }

    /**
     * account_email is the only one of these flags written in this code: true after the e-mail
     * check passes, false on code 0096.
     */
    private var account_email: Boolean? = false
    private var name: Boolean? = false
    private var mobile: Boolean? = false
    private var password: Boolean? = false
    private var againPassword: Boolean? = false

    /**
     * E-mail availability reply: success clears the field error, 0096 shows a duplicate error
     * under the field, and any other code shows a toast while account_email keeps its previous
     * value.
     */
    private val checkEmailListener = Response.Listener<JSONObject> { response ->
        try {
            hideProgressDialog()
            val dataresult = Gson().fromJson(response.toString(), BaseResponses::class.java)
            if (dataresult.isSuccess) {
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

    /**
     * Google token reply: on success stores the tokens, logs in with the account's idToken and
     * posts subscriptions; code 0002 offers to continue registration, and any other failure code
     * only hides the progress dialog.
     */
    private val getGoogleAccessTokenSuccessListener = Response.Listener<JSONObject> { response ->
        hideProgressDialog()
        accessTokenData = Gson().fromJson(response.toString(), AccessTokenData::class.java)
        if (accessTokenData!!.isSuccess) {
            localDataManger!!.putTokenType(accessTokenData!!.items[0].token_type)
            localDataManger!!.putTokenExpires(accessTokenData!!.items[0].expires_in)
            localDataManger!!.putUserAccessToken(accessTokenData!!.items[0].access_token)
            localDataManger!!.putUserRefreshToken(accessTokenData!!.items[0].refresh_token)
            // googleAccount and its idToken are asserted non-null; this handler has no catch, so a
            // null here throws out of the listener.
            getGoogleLogin(googleAccount!!.idToken!!)
            addMemberSubChannels()
            postMemberSubNewsletters()
        } else {
            if (accessTokenData!!.code == "0002") {
                MaterialDialog.Builder(this)
                        .title("繼續註冊成為會員")
                        .content("您沒有會員帳號，點擊「確認」註冊成為星河媒體會員")
                        .positiveText("確認")
                        .negativeText("取消")
                        .canceledOnTouchOutside(false)
                        .onPositive { dialog, _ ->
                            mGoogleSignInClient = GoogleSignIn.getClient(this, gso!!)
                            if (mGoogleSignInClient != null) {
                                mGoogleSignInClient!!.signOut()
                            }
                            val intent = Intent(this, LoginActivity::class.java)
                            // The googleLogin marker plus idToken, e-mail and name let
                            // LoginActivity continue the Google registration.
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
                            mGoogleSignInClient = GoogleSignIn.getClient(this, gso!!)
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

    /**
     * Google login reply: stores uuid and login type "google" then fetches user info; code 0002
     * gets its own toast, and every failure logs a login_fail event with the code.
     */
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

    /**
     * LeaderCampus register reply: like the e-mail register but in "UserInfo" mode, so the token
     * listener goes to user info or the LeaderCampus calls instead of sending mail; reports 0043
     * on success and 0044 on failure.
     */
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

    /**
     * LeaderCampus info reply: stores the end date, sets the W and E read flags from it, and
     * fetches user info again; code 0097 refreshes the token instead.
     */
    private val infoSuccessResponse = Response.Listener<JSONObject> { response ->
        try {
            val result = Gson().fromJson(response.toString(), LeaderCampusInfoData::class.java)
            if (result.success) {
                val message = result.message
                sendRegisterAppDebug("0049", message, account)
                localDataManger?.putFirstLogin(true)
                // end_date is parsed as yyyy-MM-dd HH:mm:ss and stored re-formatted as yyyy/MM/dd.
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val outputSdf = SimpleDateFormat("yyyy/MM/dd")
                localDataManger!!.putLeaderCampusEndDate(outputSdf.format(sdf.parse(result.items[0].end_date)))

                // The same check runs twice, once for W and once for E; when
                // isTodaybiggerLeaderCampusEndDate returns true both become "Y", and both blocks
                // write the same value to LeaderCampusHaveAccess and WebAccessMember.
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

                // A null end_date stores 1911/01/01 for both W and E; otherwise the formatted end
                // date is stored for both.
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

                // getLeaderInfo is already false by now, so the resulting user-info reply goes to
                // setInfoData.
                getUserInfo()
            } else {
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

    /**
     * LeaderCampus login reply; it only reports debug 0047 or 0048, and sends nothing when msg is
     * null.
     */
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

    /**
     * A network failure reports 0048 with the HTTP status, or "null" when there is no response.
     */
    private val loginErrorResponse =  Response.ErrorListener {
        setToast(VolleyErrorHelper.getMessage(it, this))
        sendRegisterAppDebug("0048", it.networkResponse?.statusCode.toString(), account)
    }

    /**
     * Reply to a debug report; it is parsed into BaseResponses and any parse error is caught, with
     * no effect on the activity.
     */
    private val debugSuccessListener = Response.Listener<JSONObject> { response ->
        try {
            val json = Gson()
            val result = json.fromJson(response.toString(), BaseResponses::class.java)
            result.code
        } catch (e: Exception) {
        } finally {
        }
    }

}
