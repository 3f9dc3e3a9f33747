/*
 * Signs a user in by mail and password, Facebook, Google or LINE, then loads the member's profile
 * and permissions into LocalDataManger and drives the screen through onEnterLoginResponseListener.
 * Mail and Facebook reuse a stored access token when one exists, while Google and LINE always
 * request one; a successful token response is stored before the matching login call runs. A
 * successful login stores the uuid and login type, then either goes straight to getUserInfo or,
 * when a leader campus uuid is stored, starts leader campus login and binding, whose info step
 * sets loginType to leadercampus and calls getUserInfo. handleUserInfoResponse writes permission
 * flags, reports analytics, sends subscription choices and picks a success dialog through
 * loginSuccessPop, recording loginStatus, which the dialog callbacks and sendTos later read to
 * choose the next screen. init must run before any login call, because the repositories are
 * lateinit.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import android.content.Context
import android.os.Bundle

import androidx.lifecycle.ViewModel

import com.facebook.Profile

import commonwealth.cw.com.tw.cwapp.Repository.EnterRepository
import commonwealth.cw.com.tw.cwapp.Repository.LeaderCampusRepository
import commonwealth.cw.com.tw.cwapp.audio.AudioService
import commonwealth.cw.com.tw.cwapp.audio.Brand
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.home.Util.Utility
import commonwealth.cw.com.tw.cwapp.login.data.LineTokenItem
import commonwealth.cw.com.tw.cwapp.login.data.LoginData
import commonwealth.cw.com.tw.cwapp.login.data.LoginItemData
import commonwealth.cw.com.tw.cwapp.login.data.UserInfoData
import commonwealth.cw.com.tw.cwapp.ui.SendVerificationMailActivity

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList

/**
 * Keeps the state of one login attempt between asynchronous repository callbacks. Fields such as
 * account, loginType, loginStatus and getLeaderInfo are written in one callback and read in a
 * later one, so the order in which the flows call each other matters.
 */
class EnterViewModel : ViewModel() {

    /**
     * Receives every UI reaction: progress dialogs, toasts, dialogs, navigation and finish. When
     * it is null the flows still run and still write to LocalDataManger, but nothing is shown.
     */
    var onEnterLoginResponseListener: OnEnterLoginResponseListener? = null

    /**
     * Copied from the "source" argument in init. Later compared against welcome,
     * onboarding_welcome, article, economic_forecast, onboarding_v2_intro, push, deeplink and
     * minevel to choose dialogs and navigation.
     */
    var source = ""
        private set
    private var context: Context? = null
    private var localDataManger: LocalDataManger? = null
    private var firebaseManager: FirebaseManager? = null
    /**
     * Both repositories are created only in init; calling login or any other flow first throws
     * UninitializedPropertyAccessException on first access.
     */
    private lateinit var repository: EnterRepository
    private lateinit var leaderCampusRepository: LeaderCampusRepository

    /**
     * Null when the argument is absent. handleUserInfoResponse passes these lists, null or not, to
     * addMemberSubChannels and postMemberSubNewsletters after a successful user info response.
     */
    private var selectedSubChannelIds: ArrayList<String>? = null
    private var selectedSubNewsLetters: ArrayList<String>? = null

    /**
     * loginSuccessPop only checks whether this equals the literal "isShowFreeRead"; any other
     * value, including the default empty string, leads to the free read dialog instead.
     */
    private var isShowFreeRead: String = ""
    private var currentBrand: Brand? = null
    /**
     * Passed into the onboarding steps; when true, chackChannelAndNewsLettersState skips the
     * subscription checks and goes straight to the channel guide.
     */
    private var isNeedShowGuide = false
    private var playMode: String? = null
    /**
     * Together with playMode, from and needAutoPlay, only tested for non-null in isFromAudio to
     * decide whether autoPlayAudio uses the argument-driven episode list.
     */
    private var id: String? = null
    private var albumId: String? = null
    private var from: String? = null
    private var needAutoPlay: String? = null
    private var episodeListDatas: String? = null
    private var channel: String? = ""

    /**
     * The account or email of the current attempt, attached to every sendLoginAppDebug report; a
     * LINE login without an email stores an empty string here.
     */
    private var account = ""
    /**
     * Set to general, fb, google, line or leadercampus just before getUserInfo runs, and read by
     * sendLoginAppDebugForType; the leader campus branches leave it unchanged until
     * leaderCampusUserInfo succeeds.
     */
    private var loginType = ""
    /**
     * Records which success path was taken: "1" welcome source, "2" paywall open and W or E
     * readable, "3" paywall open without access but free read flagged, "4" paywall closed, "5"
     * user chose the rules. Only the last value written counts, since handleUserInfoResponse can
     * set "1" and loginSuccessPop can then overwrite it.
     */
    private var loginStatus = ""
    /**
     * Prevents an endless loop: leaderCampusUserInfo calls getUserInfo, whose response may carry
     * the leader campus bind again. Trace: first response with a bind clears this flag and calls
     * leaderCampusUserInfo; its getUserInfo returns the same bind, and with the flag now false
     * loginSuccessPop runs instead.
     */
    private var getLeaderInfo = true

    /**
     * Must be called once before any login method. A null bundle leaves every argument field at
     * its default.
     */
    fun init(context: Context, arguments: Bundle?) {
        this.context = context
        localDataManger = LocalDataManger.getInstance(context)
        firebaseManager = FirebaseManager.getInstance(context)
        repository = EnterRepository(context)
        leaderCampusRepository = LeaderCampusRepository(context)

        arguments?.let {
            // The two-argument getString returns the given default when the key is missing, so
            // source stays non-null.
            source = it.getString("source", "")
            isShowFreeRead = it.getString("isShowFreeRead", "")
            (it.getSerializable("brand") as? Brand)?.let { brand ->
                currentBrand = brand
            }
            // getBoolean yields false when the key is missing.
            isNeedShowGuide = it.getBoolean("isNeedShowGuide")
            id = it.getString("id")
            playMode = it.getString("playMode")
            albumId = it.getString("album_id")
            from = it.getString("from")
            needAutoPlay = it.getString("need_auto_play")
            episodeListDatas = it.getString("episodeListDatas")
            channel = it.getString("channel", "")
            selectedSubChannelIds = it.getStringArrayList("selectedSubChannelIds")
            selectedSubNewsLetters = it.getStringArrayList("selectedSubNewsLetters")
        }
    }

    /**
     * Shows the progress dialog first; whichever callback ends the chain hides it. With a stored
     * access token the token request is skipped and doLogin runs directly.
     */
    fun login(account: String, password: String) {
        this.account = account
        onEnterLoginResponseListener?.onShowProgressDialog()

        val token = localDataManger?.getUserAccessToken()
        if (!token.isNullOrEmpty()) {
            doLogin(account, password)
        } else {
            getAccessToken(account, password)
        }
    }

    private fun getAccessToken(account: String, password: String) {
        // The first callback handles success and stores the token fields before doLogin; the
        // second receives either parsed loginData with a server code, or null plus an error string
        // when no usable response arrived.
        repository.getAccessToken(account, password, { responses ->
            sendLoginAppDebug("0001", responses.getMsg(), account)
            // Relies on the response carrying a LoginItemData as its first item; type, expiry,
            // access and refresh tokens are all stored before doLogin, which the repository call
            // is expected to use.
            localDataManger?.putTokenType((responses.getItems()[0] as LoginItemData).getToken_type())
            localDataManger?.putTokenExpires((responses.getItems()[0] as LoginItemData).getExpires_in())
            localDataManger?.putUserAccessToken((responses.getItems()[0] as LoginItemData).getAccess_token())
            localDataManger?.putUserRefreshToken((responses.getItems()[0] as LoginItemData).getRefresh_token())
            doLogin(account, password)
        }, { loginData, error ->
            onEnterLoginResponseListener?.onHideProgressDialog()
            if (loginData != null) {
                // Code "0006" gets the account and password toast; any other code gets the general
                // retry toast. Both cases still send a login_fail event with the token endpoint
                // path.
                if (loginData.getCode() == "0006") {
                    onEnterLoginResponseListener?.onToast("帳號密碼錯誤")
                    sendLoginAppDebug("0002", loginData.getMsg(), account)
                } else {
                    onEnterLoginResponseListener?.onToast("系統發生錯誤，請重新登入")
                    sendLoginAppDebug("0003", loginData.getMsg(), account)
                }
                setLoginFailEvent(loginData.getCode(), "mail", CwAppApi.cw_member + "/oauth/user/token")
            } else {
                // Without loginData only the raw error string is shown and logged; no login_fail
                // event is sent in this case.
                onEnterLoginResponseListener?.onToast(error)
                sendLoginAppDebug("0003", error, account)
            }
        })
    }

    /**
     * Takes three callbacks: a parsed response, a second one with no arguments that only hides
     * progress and shows a generic toast, and an error-string callback.
     */
    private fun doLogin(account: String, password: String) {
        repository.login(account, password, { responses ->
            onEnterLoginResponseListener?.onHideProgressDialog()
            if (responses.isSuccess()) {
                // The uuid is stored and sent to Firebase, and the login type set to mail, before
                // the leader campus check, so later steps such as leaderCampusBind can read the
                // stored uuid.
                localDataManger?.putUserUUid((responses.getItems()[0] as LoginData.Item).getUuid())
                firebaseManager?.sendUserPropertyUserid((responses.getItems()[0] as LoginData.Item).getUuid())
                localDataManger?.putLoginType("mail")
                val leaderCampusUserUUid = localDataManger?.getLeaderCampusUserUUid()
                // A stored leader campus uuid sends the flow into leaderCampusUserLogin and
                // leaderCampusBind, called one after the other without waiting; only the bind
                // leads on to user info. Otherwise loginType becomes general and getUserInfo runs
                // at once.
                if (!leaderCampusUserUUid.isNullOrEmpty()) {
                    sendLoginAppDebug("0040", responses.getMsg(), account)
                    leaderCampusUserLogin()
                    leaderCampusBind()
                } else {
                    loginType = "general"
                    getUserInfo()
                    sendLoginAppDebug("0004", responses.getMsg(), account)
                }
            } else {
                // Code "0002" gets the account and password toast; any other failing code gets the
                // generic retry toast.
                if (responses.getCode() == "0002") {
                    onEnterLoginResponseListener?.onToast("帳號密碼錯誤")
                } else {
                    onEnterLoginResponseListener?.onToast("系統錯誤，請稍後再試")
                }
                setLoginFailEvent(responses.getCode(), "mail", CwAppApi.cw_member + "/oauth/member/login")
                // The debug code depends on whether a leader campus uuid is stored: "0041" with a
                // prefixed message, else "0005". The same split recurs in each login callback
                // below.
                val leaderCampusUserUUid = localDataManger?.getLeaderCampusUserUUid()
                if (!leaderCampusUserUUid.isNullOrEmpty()) {
                    sendLoginAppDebug("0041", "一般" + responses.getMsg(), account)
                } else {
                    sendLoginAppDebug("0005", responses.getMsg(), account)
                }
            }
        }, {
            onEnterLoginResponseListener?.onHideProgressDialog()
            onEnterLoginResponseListener?.onToast("系統錯誤，請稍後再試")
        }, { error ->
            onEnterLoginResponseListener?.onHideProgressDialog()
            onEnterLoginResponseListener?.onToast(error)
            val leaderCampusUserUUid = localDataManger?.getLeaderCampusUserUUid()
            if (!leaderCampusUserUUid.isNullOrEmpty()) {
                sendLoginAppDebug("0041", "一般" + error, account)
            } else {
                sendLoginAppDebug("0005", error, account)
            }
        })
    }

    /**
     * Unlike login, this does not show the progress dialog itself; its callbacks still hide it. A
     * stored access token skips the Facebook token request.
     */
    fun loginWithFacebook(email: String, accessToken: String) {
        account = email
        val token = localDataManger?.getUserAccessToken()
        if (!token.isNullOrEmpty()) {
            facebookLogin(accessToken)
        } else {
            getFacebookAccessToken(accessToken)
        }
    }

    private fun getFacebookAccessToken(fbAccessToken: String) {
        repository.getFacebookAccessToken(fbAccessToken, { responses ->
            localDataManger?.putTokenType((responses.getItems()[0] as LoginItemData).getToken_type())
            localDataManger?.putTokenExpires((responses.getItems()[0] as LoginItemData).getExpires_in())
            localDataManger?.putUserAccessToken((responses.getItems()[0] as LoginItemData).getAccess_token())
            localDataManger?.putUserRefreshToken((responses.getItems()[0] as LoginItemData).getRefresh_token())
            sendLoginAppDebug("0010", responses.getMsg(), account)
            facebookLogin(fbAccessToken)
        }, { loginData, error ->
            onEnterLoginResponseListener?.onHideProgressDialog()
            if (loginData != null) {
                // Code "0002" routes to onNeedFacebookRegistration with no toast; other codes are
                // only logged and reported as login_fail, so the user sees no message.
                if (loginData.getCode() == "0002") {
                    onEnterLoginResponseListener?.onNeedFacebookRegistration()
                } else {
                    sendLoginAppDebug("0011", loginData.getMsg(), account)
                    setLoginFailEvent(loginData.getCode(), "fb", CwAppApi.cw_member + "/oauth/facebook/token")
                }
            } else {
                onEnterLoginResponseListener?.onToast(error)
                sendLoginAppDebug("0011", error, account)
            }
        })
    }

    private fun facebookLogin(fbAccessToken: String) {
        repository.facebookLogin(fbAccessToken, { responses ->
            onEnterLoginResponseListener?.onHideProgressDialog()
            if (responses.isSuccess()) {
                // Same success handling as doLogin but with login type fb; loginType is set to fb
                // only on the non leader campus branch.
                localDataManger?.putUserUUid((responses.getItems()[0] as LoginData.Item).getUuid())
                firebaseManager?.sendUserPropertyUserid((responses.getItems()[0] as LoginData.Item).getUuid())
                localDataManger?.putLoginType("fb")
                val leaderCampusUserUUid = localDataManger?.getLeaderCampusUserUUid()
                if (!leaderCampusUserUUid.isNullOrEmpty()) {
                    sendLoginAppDebug("0040", responses.getMsg(), account)
                    leaderCampusUserLogin()
                    leaderCampusBind()
                } else {
                    loginType = "fb"
                    sendLoginAppDebug("0012", responses.getMsg(), account)
                    getUserInfo()
                }
            } else {
                setLoginFailEvent(responses.getCode(), "fb", CwAppApi.cw_member + "/oauth/member/login/facebook")
                // Any failing code shows the same generic toast, after the login_fail event is
                // sent.
                onEnterLoginResponseListener?.onToast("系統發生錯誤，請重新登入")
                val leaderCampusUserUUid = localDataManger?.getLeaderCampusUserUUid()
                if (!leaderCampusUserUUid.isNullOrEmpty()) {
                    sendLoginAppDebug("0041", "fb" + responses.getMsg(), account)
                } else {
                    sendLoginAppDebug("0013", responses.getMsg(), account)
                }
            }
        }, { error ->
            onEnterLoginResponseListener?.onHideProgressDialog()
            onEnterLoginResponseListener?.onToast(error)
            val leaderCampusUserUUid = localDataManger?.getLeaderCampusUserUUid()
            if (!leaderCampusUserUUid.isNullOrEmpty()) {
                sendLoginAppDebug("0041", "fb" + error, account)
            } else {
                sendLoginAppDebug("0013", error, account)
            }
        })
    }

    /**
     * Always requests a fresh token from the Google id token, whether or not one is already
     * stored.
     */
    fun loginWithGoogle(idToken: String, email: String, displayName: String?) {
        account = email
        getGoogleAccessToken(idToken, email, displayName)
    }

    private fun getGoogleAccessToken(idToken: String, email: String, displayName: String?) {
        repository.getGoogleAccessToken(idToken, { responses ->
            localDataManger?.putTokenType((responses.getItems()[0] as LoginItemData).getToken_type())
            localDataManger?.putTokenExpires((responses.getItems()[0] as LoginItemData).getExpires_in())
            localDataManger?.putUserAccessToken((responses.getItems()[0] as LoginItemData).getAccess_token())
            localDataManger?.putUserRefreshToken((responses.getItems()[0] as LoginItemData).getRefresh_token())
            sendLoginAppDebug("0018", responses.getMsg(), email)
            googleLogin(idToken, email, displayName)
        }, { loginData, error ->
            onEnterLoginResponseListener?.onHideProgressDialog()
            if (loginData != null) {
                // Code "0002" forwards idToken, email and displayName to onNeedGoogleRegistration;
                // any other code signs the user out of Google so a later attempt can start clean.
                if (loginData.getCode() == "0002") {
                    onEnterLoginResponseListener?.onNeedGoogleRegistration(idToken, email, displayName)
                } else {
                    onEnterLoginResponseListener?.onGoogleSignOut()
                    sendLoginAppDebug("0019", loginData.getMsg(), email)
                }
            } else {
                onEnterLoginResponseListener?.onToast(error)
                sendLoginAppDebug("0019", error, email)
            }
        })
    }

    private fun googleLogin(idToken: String, email: String, displayName: String?) {
        repository.googleLogin(idToken, { responses ->
            onEnterLoginResponseListener?.onHideProgressDialog()
            if (responses.isSuccess()) {
                // Same success handling as the other flows with login type google.
                localDataManger?.putUserUUid((responses.getItems()[0] as LoginData.Item).getUuid())
                firebaseManager?.sendUserPropertyUserid((responses.getItems()[0] as LoginData.Item).getUuid())
                localDataManger?.putLoginType("google")
                val leaderCampusUserUUid = localDataManger?.getLeaderCampusUserUUid()
                if (!leaderCampusUserUUid.isNullOrEmpty()) {
                    sendLoginAppDebug("0040", responses.getMsg(), account)
                    leaderCampusUserLogin()
                    leaderCampusBind()
                } else {
                    loginType = "google"
                    getUserInfo()
                    sendLoginAppDebug("0020", responses.getMsg(), email)
                }
            } else {
                // A failed Google login also signs out of Google before the toast.
                onEnterLoginResponseListener?.onGoogleSignOut()
                onEnterLoginResponseListener?.onToast("系統發生錯誤，請重新登入")
                setLoginFailEvent(responses.getCode(), "google", CwAppApi.cw_member + "/oauth/member/login/google")
                val leaderCampusUserUUid = localDataManger?.getLeaderCampusUserUUid()
                if (!leaderCampusUserUUid.isNullOrEmpty()) {
                    sendLoginAppDebug("0041", "google" + responses.getMsg(), account)
                } else {
                    sendLoginAppDebug("0021", responses.getMsg(), email)
                }
            }
        }, { error ->
            onEnterLoginResponseListener?.onHideProgressDialog()
            onEnterLoginResponseListener?.onToast(error)
            val leaderCampusUserUUid = localDataManger?.getLeaderCampusUserUUid()
            if (!leaderCampusUserUUid.isNullOrEmpty()) {
                sendLoginAppDebug("0041", "google$error", account)
            } else {
                sendLoginAppDebug("0021", error, account)
            }
        })
    }

    /**
     * Sends debug code "0024" before any network call, then starts the token exchange.
     */
    fun loginWithLine(lineAccessToken: String, email: String?, name: String?, phone: String?) {
        account = email ?: ""
        sendLoginAppDebug("0024", "line登入資料取得成功", account)
        getCwAccessTokenByLineAccessToken(lineAccessToken, email, name, phone)
    }

    /**
     * Reruns the token exchange after registration with no email, name or phone; if the server
     * still answers "0002", the registration dialog is shown again with nulls.
     */
    fun continueLineLoginAfterRegistration(lineAccessToken: String) {
        getCwAccessTokenByLineAccessToken(lineAccessToken, null, null, null)
    }

    private fun getCwAccessTokenByLineAccessToken(lineAccessToken: String, email: String?, name: String?, phone: String?) {
        // Shows progress itself, since loginWithLine and continueLineLoginAfterRegistration do
        // not.
        onEnterLoginResponseListener?.onShowProgressDialog()
        repository.getCwAccessTokenByLineAccessToken(lineAccessToken, { response ->
            onEnterLoginResponseListener?.onHideProgressDialog()
            val code = response.getCode()
            // Only "0000" counts as success here. Unlike the other token flows, no refresh token
            // is stored, just access token, type and expiry.
            if (code == "0000") {
                val cwToken: String? = (response.getItems()[0] as LineTokenItem).getAccessToken()
                localDataManger?.putUserAccessToken(cwToken)
                localDataManger?.putTokenType((response.getItems()[0] as LineTokenItem).getTokenType())
                localDataManger?.putTokenExpires((response.getItems()[0] as LineTokenItem).getExpiresIn())
                sendLoginAppDebug("0026", response.getMsg(), account)
                // The non-null assertion throws NullPointerException if the item had no access
                // token.
                callCwLineLoginApi(lineAccessToken, cwToken!!)
            } else if (code == "0002") {
                // "0002" hands all LINE inputs to the registration dialog instead of failing.
                onEnterLoginResponseListener?.onShowLineRegistDialog(lineAccessToken, email, name, phone)
            } else {
                // The shown code is "0226" followed by the server code, so a server code "0099"
                // displays as "02260099".
                onEnterLoginResponseListener?.onShowErrorMsgDialog("0226" + response.getCode())
                setLoginFailEvent(response.getCode(), "line", CwAppApi.cw_member + "/oauth/line/token")
                sendLoginAppDebug("0027", response.getMsg(), account)
            }
        }, { error ->
            onEnterLoginResponseListener?.onHideProgressDialog()
            onEnterLoginResponseListener?.onToast(error)
            // With no server code available, the error string itself is sent as the login_fail
            // code.
            setLoginFailEvent(error, "line", CwAppApi.cw_member + "/oauth/line/token")
            sendLoginAppDebug("0027", error, account)
        })
    }

    /**
     * Shows and hides its own progress dialog. Unlike the other login calls it does not send the
     * uuid to Firebase here; handleUserInfoResponse sends it later.
     */
    private fun callCwLineLoginApi(lineAccessToken: String, cwAccessToken: String) {
        onEnterLoginResponseListener?.onShowProgressDialog()
        repository.lineLogin(lineAccessToken, cwAccessToken, { responses ->
            onEnterLoginResponseListener?.onHideProgressDialog()
            if (responses.isSuccess()) {
                localDataManger?.putLoginType("line")
                localDataManger?.putUserUUid((responses.getItems()[0] as LoginData.Item).getUuid())
                val leaderCampusUserUUid = localDataManger?.getLeaderCampusUserUUid()
                if (!leaderCampusUserUUid.isNullOrEmpty()) {
                    sendLoginAppDebug("0040", responses.getMsg(), account)
                    leaderCampusUserLogin()
                    leaderCampusBind()
                } else {
                    loginType = "line"
                    getUserInfo()
                    sendLoginAppDebug("0028", responses.getMsg(), account)
                }
            } else {
                // As with the token step, the error code shown is "0227" followed by the server
                // code.
                onEnterLoginResponseListener?.onShowErrorMsgDialog("0227" + responses.getCode())
                setLoginFailEvent(responses.getCode(), "line", CwAppApi.cw_member + "/oauth/member/login/line")
                val leaderCampusUserUUid = localDataManger?.getLeaderCampusUserUUid()
                if (!leaderCampusUserUUid.isNullOrEmpty()) {
                    sendLoginAppDebug("0041", "line" + responses.getMsg(), account)
                } else {
                    sendLoginAppDebug("0029", responses.getMsg(), account)
                }
            }
        }, { error ->
            onEnterLoginResponseListener?.onHideProgressDialog()
            onEnterLoginResponseListener?.onToast(error)
            val leaderCampusUserUUid = localDataManger?.getLeaderCampusUserUUid()
            if (!leaderCampusUserUUid.isNullOrEmpty()) {
                sendLoginAppDebug("0041", "line$error", account)
            } else {
                sendLoginAppDebug("0029", error, account)
            }
        })
    }

    /**
     * Runs alongside leaderCampusBind; its success result is ignored and only an error message
     * reaches the user.
     */
    private fun leaderCampusUserLogin() {
        leaderCampusRepository.leaderCampusUserLogin(localDataManger?.getLeaderCampusUserUUid(), {
        }, { errorMsg ->
            onEnterLoginResponseListener?.onToast(errorMsg)
        })
    }

    /**
     * Does nothing at all when either id is null or empty, not even hiding the progress dialog.
     */
    private fun leaderCampusUserInfo(user_id: String?, login_id: String?) {
        if (!user_id.isNullOrEmpty() && !login_id.isNullOrEmpty()) {
            leaderCampusRepository.leaderCampusUserInfo(user_id, login_id, { responses ->
                if (responses.getSuccess() == true) {
                    localDataManger?.putFirstLogin(true)
                    // Converts the server's yyyy-MM-dd HH:mm:ss end date into the yyyy/MM/dd form
                    // stored locally; a ParseException only prints its stack trace and leaves the
                    // stored date as it was.
                    val dateFormatFull = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val dateFormatSimple = SimpleDateFormat("yyyy/MM/dd")
                    val endDate = responses.getItems()[0].getEnd_date()
                    try {
                        localDataManger?.putLeaderCampusEndDate(dateFormatSimple.format(dateFormatFull.parse(endDate)))
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }

                    // The same end-date test decides both W and E access: Y for can-read, leader
                    // campus access and web access member when
                    // Utility.isTodaybiggerLeaderCampusEndDate returns true, otherwise N for all
                    // three.
                    if (Utility.isTodaybiggerLeaderCampusEndDate(endDate)) {
                        localDataManger?.putCanReadW("Y")
                        localDataManger?.putLeaderCampusHaveAccess("Y")
                        localDataManger?.putWebAccessMember("Y")
                    } else {
                        localDataManger?.putCanReadW("N")
                        localDataManger?.putLeaderCampusHaveAccess("N")
                        localDataManger?.putWebAccessMember("N")
                    }

                    if (Utility.isTodaybiggerLeaderCampusEndDate(endDate)) {
                        localDataManger?.putCanReadE("Y")
                        localDataManger?.putLeaderCampusHaveAccess("Y")
                        localDataManger?.putWebAccessMember("Y")
                    } else {
                        localDataManger?.putCanReadE("N")
                        localDataManger?.putLeaderCampusHaveAccess("N")
                        localDataManger?.putWebAccessMember("N")
                    }

                    // A null end date stores the fixed fallback string instead of parsing; the W
                    // and E end dates are filled the same way.
                    if (endDate == null) {
                        localDataManger?.putWEndDate("1911/01/01")
                    } else {
                        try {
                            localDataManger?.putWEndDate(dateFormatSimple.format(dateFormatFull.parse(endDate)))
                        } catch (e: ParseException) {
                            e.printStackTrace()
                        }
                    }

                    if (endDate == null) {
                        localDataManger?.putEEndDate("1911/01/01")
                    } else {
                        try {
                            localDataManger?.putEEndDate(dateFormatSimple.format(dateFormatFull.parse(endDate)))
                        } catch (e: ParseException) {
                            e.printStackTrace()
                        }
                    }
                    // Marks the attempt as leadercampus so later debug reports use "0047", then
                    // reloads user info; handleUserInfoResponse reads the access flags just
                    // written.
                    loginType = "leadercampus"
                    getUserInfo()
                    sendLoginAppDebug("0044", responses.getMessage(), account)
                } else {
                    // On an unsuccessful response only a debug report is sent; the progress dialog
                    // and the user see nothing.
                    sendLoginAppDebug("0045", responses.getMessage(), account)
                }
            }, { error ->
                onEnterLoginResponseListener?.onHideProgressDialog()
                onEnterLoginResponseListener?.onToast(error)
                sendLoginAppDebug("0045", error, account)
            })
        }
    }

    /**
     * Binds the member uuid stored by the login step to the stored leader campus access token.
     * Success moves on to leaderCampusUserInfo with the member uuid and the leader campus uuid.
     */
    private fun leaderCampusBind() {
        leaderCampusRepository.leaderCampusBind(
            localDataManger?.getUserUUid(),
            localDataManger?.getLeaderCampusAccessToken(),
            { responses ->
                if (responses.isSuccess()) {
                    leaderCampusUserInfo(localDataManger?.getUserUUid(), localDataManger?.getLeaderCampusUserUUid())
                    sendLoginAppDebug("0042", responses.getMsg(), account)
                } else {
                    sendLoginAppDebug("0043", responses.getMsg(), account)
                }
            }, { error ->
                onEnterLoginResponseListener?.onToast(error)
                sendLoginAppDebug("0043", error, account)
            }
        )
    }

    /**
     * Shows progress, then routes a parsed response to handleUserInfoResponse. The second callback
     * clears local data and the third logs an api_crash event before showing the error.
     */
    private fun getUserInfo() {
        onEnterLoginResponseListener?.onShowProgressDialog()
        repository.getUserInfo({ responses ->
            onEnterLoginResponseListener?.onHideProgressDialog()
            handleUserInfoResponse(responses)
        }, {
            onEnterLoginResponseListener?.onHideProgressDialog()
            // Local data is cleared first; the stored W end date read right after decides between
            // the retry toast and loginSuccessPop.
            localDataManger?.clearAll()
            if (localDataManger?.getWEndDate() == "") {
                onEnterLoginResponseListener?.onToast("系統發生錯誤，請重新登入")
            } else {
                loginSuccessPop()
            }
        }, { error ->
            val memuid = localDataManger?.getCwId()
            firebaseManager?.let {
                val subBundle = Bundle().apply {
                    putString("api_name", "related_info")
                    putString("uuid", localDataManger?.getUserUUid())
                    putString("account", memuid)
                }
                it.sendFirebaseLogEvent("api_crash", subBundle)
            }
            onEnterLoginResponseListener?.onHideProgressDialog()
            onEnterLoginResponseListener?.onToast(error)
            sendLoginAppDebugForType(error)
        })
    }

    /**
     * Maps loginType to its debug code; any other value, including the initial empty string, sends
     * nothing.
     */
    private fun sendLoginAppDebugForType(msg: String) {
        when (loginType) {
            "leadercampus" -> sendLoginAppDebug("0047", msg, account)
            "google" -> sendLoginAppDebug("0023", msg, account)
            "general" -> sendLoginAppDebug("0007", msg, account)
            "fb" -> sendLoginAppDebug("0015", msg, account)
            "line" -> sendLoginAppDebug("0031", msg, account)
        }
    }

    /**
     * Four outcomes: success with a USERID stores everything and finishes login; success without
     * USERID, or failure with a code other than "0097", signs out of Google when needed and shows
     * the retry toast; "0097" requests a new token and then retries getUserInfo.
     */
    private fun handleUserInfoResponse(responses: UserInfoData) {
        if (responses.isSuccess()) {
            if (responses.getItems()[0].getUSERID() != null) {
                localDataManger?.putWvalidDate(responses.getItems()[0].getwValidDate())
                localDataManger?.putFirstLogin(true)
                localDataManger?.putCwId(responses.getItems()[0].getUSERID())
                responses.getItems()[0].getSUBNO()?.let {
                    localDataManger?.putCwSubno(it)
                }
                val subscribes = responses.getItems()[0].getSubscribes()
                // Missing subscribes or web access counts as "N".
                val webAccess = subscribes?.getWeb_access() ?: "N"

                // Permissions from user info are only applied when leader campus access is "N"
                val isLeaderCampusHaveAccessNO = localDataManger?.getLeaderCampusHaveAccess() == "N"
                if (isLeaderCampusHaveAccessNO) {
                    localDataManger?.putCanReadW(webAccess)
                    localDataManger?.putCanReadE(webAccess)
                    // C and D become Y exactly when Utility.isTodaybiggerEndDate returns true for
                    // that end date; end dates fall back to the fixed default string when absent.
                    localDataManger?.putCanReadC(if (Utility.isTodaybiggerEndDate(responses.getItems()[0].getcEndDate())) "Y" else "N")
                    localDataManger?.putCanReadD(if (Utility.isTodaybiggerEndDate(responses.getItems()[0].getdEndDate())) "Y" else "N")
                    localDataManger?.putWEndDate(responses.getItems()[0].getwEndDate() ?: "1911/01/01")
                    localDataManger?.putEEndDate(responses.getItems()[0].getwEndDate() ?: "1911/01/01")
                    localDataManger?.putCEndDate(responses.getItems()[0].getcEndDate() ?: "1911/01/01")
                    localDataManger?.putDEndDate(responses.getItems()[0].getdEndDate() ?: "1911/01/01")
                    // The expiry date is derived from the W end date, or from the fallback when
                    // none is present.
                    localDataManger?.putExpiresDate(Utility.parsePublishDate(responses.getItems()[0].getwEndDate() ?: "1911/01/01"))
                    localDataManger?.putFBUserEmail(responses.getItems()[0].getEMAIL() ?: "")
                    localDataManger?.putFBUserName(responses.getItems()[0].getFNAME() ?: "")
                    localDataManger?.putWebAccessMember(webAccess)
                    // Only ever set to Y here, so a Y written by an earlier login is not cleared
                    // when the condition fails.
                    if (webAccess == "Y" && subscribes?.getMagazine() == "Y") {
                        localDataManger?.putWebAccessMagazineMember("Y")
                    }
                    localDataManger?.putGroupMember(subscribes?.getGroup() ?: "")
                    // Reads the stored login type, not loginType; for Facebook logins the 300 by
                    // 300 picture of the current profile is stored, and nothing when no profile is
                    // current.
                    if (localDataManger?.getLoginType() == "fb") {
                        val profile = Profile.getCurrentProfile()
                        profile?.let {
                            val imageUri = it.getProfilePictureUri(300, 300)
                            localDataManger?.putFBUserPhtoto(imageUri.toString())
                        }
                    }
                }
                // These writes happen whatever the leader campus flag is, so subscription and
                // member fields are always refreshed.
                localDataManger?.putWebSubscribe(subscribes?.getWeb_subscribe() ?: "")
                localDataManger?.putDailySubscribe(subscribes?.getDaily_subscribe() ?: "")
                localDataManger?.putIsmember("Y")
                localDataManger?.putPlatForm(subscribes?.getPlatform() ?: "")
                localDataManger?.putMagazineMember(subscribes?.getMagazine() ?: "N")
                localDataManger?.putDailyAppMember(subscribes?.getDaily_news() ?: "N")
                // Overwrites the email and name written inside the block above, this time without
                // the empty-string fallback.
                localDataManger?.putFBUserEmail(responses.getItems()[0].getEMAIL())
                localDataManger?.putFBUserName(responses.getItems()[0].getFNAME())
                localDataManger?.putVerifyStatus(responses.getItems()[0].getVerificationStatus())

                // Runs after all flags are stored, because analyzeUserStatus reads them to build
                // the member property.
                loginComplete(localDataManger?.getLoginType() ?: "")
                sendUserPropertyIsLogin()
                sendUserPropertyMember()

                // The cw id was just stored from USERID, so this normally sends it.
                if (localDataManger?.getCwId() != null) {
                    firebaseManager?.sendUserId(localDataManger?.getCwId()!!)
                }

                // Channel and newsletter choices passed in the arguments are sent once login
                // succeeds. The newsletter fetch then refreshes the Minevel user property, and a
                // failure is ignored.
                repository.addMemberSubChannels(selectedSubChannelIds)
                repository.postMemberSubNewsletters(selectedSubNewsLetters)
                repository.getMemberSubNewsletters({ _ ->
                    firebaseManager?.setUserPropertyToMinevel()
                }, {})

                // For LINE logins this is where the uuid first reaches Firebase.
                if (localDataManger?.getUserUUid() != null) {
                    firebaseManager?.sendUserPropertyUserid(localDataManger?.getUserUUid()!!)
                }

                // The welcome source shows the success dialog here; loginSuccessPop below can show
                // it again and overwrite loginStatus.
                if (source == "welcome") {
                    loginStatus = "1"
                    onEnterLoginResponseListener?.onShowLoginSuccessDialog()
                }

                // leader campus login flow
                val leadercampus = responses.getItems()[0].getSocial_binds()?.getLeadercampus()
                // A leader campus bind in the response triggers the leader campus info step once;
                // without one, or on the second pass, login ends in loginSuccessPop.
                if (!leadercampus.isNullOrEmpty()) {
                    if (getLeaderInfo) { // 執行登入本次後僅執行一次
                        getLeaderInfo = false
                        // Stores the bound leader campus uuid before fetching its info, so later
                        // logins take the leader campus branch.
                        localDataManger?.putLeaderCampusUserUUid(leadercampus)
                        leaderCampusUserInfo(localDataManger?.getUserUUid(), leadercampus)
                    } else {
                        loginSuccessPop()
                    }
                } else {
                    loginSuccessPop()
                }
                sendLoginAppDebugForType(responses.getMsg())
            } else {
                onGoogleSignOutIfNeeded()
                onEnterLoginResponseListener?.onToast("系統發生錯誤，請重新登入")
                sendLoginAppDebugForType(responses.getMsg())
            }
        } else {
            // "0097" requests a fresh access token; on success getRegisterAccessToken calls
            // getUserInfo again.
            if (responses.getCode() == "0097") {
                getRegisterAccessToken()
            } else {
                onGoogleSignOutIfNeeded()
                onEnterLoginResponseListener?.onToast("系統發生錯誤，請重新登入")
                sendLoginAppDebugForType(responses.getMsg())
            }
        }
    }

    /**
     * Uses the stored login type, so only Google logins trigger a Google sign-out on failure.
     */
    private fun onGoogleSignOutIfNeeded() {
        if (localDataManger?.getLoginType() == "google") {
            onEnterLoginResponseListener?.onGoogleSignOut()
        }
    }

    /**
     * Hides progress, stores the four token fields and retries getUserInfo. A failure with
     * loginData reports the code and stored cw id, then clears local data.
     */
    private fun getRegisterAccessToken() {
        repository.getRegisterAccessToken({ responses ->
            onEnterLoginResponseListener?.onHideProgressDialog()
            localDataManger?.putTokenType((responses.getItems()[0] as LoginItemData).getToken_type())
            localDataManger?.putTokenExpires((responses.getItems()[0] as LoginItemData).getExpires_in())
            localDataManger?.putUserAccessToken((responses.getItems()[0] as LoginItemData).getAccess_token())
            localDataManger?.putUserRefreshToken((responses.getItems()[0] as LoginItemData).getRefresh_token())
            getUserInfo()
        }, { loginData, error ->
            onEnterLoginResponseListener?.onHideProgressDialog()
            if (loginData != null) {
                setUuidGetTokenError(loginData.getCode(), localDataManger?.getCwId())
                localDataManger?.clearAll()
                onEnterLoginResponseListener?.onToast("系統發生錯誤，請稍後再試")
            } else {
                onEnterLoginResponseListener?.onToast(error)
            }
        })
    }

    /**
     * With the paywall open: W or E access gives status "2"; otherwise the free-read flag gives
     * "3" with autoplay, else the free read dialog with the paywall end date. With the paywall
     * closed, status "4" with autoplay.
     */
    private fun loginSuccessPop() {
        if (localDataManger?.getPaywallIsOpen() == true) {
            if (localDataManger?.getCanReadE() == "Y" || localDataManger?.getCanReadW() == "Y") {
                loginStatus = "2"
                onEnterLoginResponseListener?.onShowLoginSuccessDialog()
            } else {
                if (isShowFreeRead == "isShowFreeRead") {
                    loginStatus = "3"
                    onEnterLoginResponseListener?.onShowLoginSuccessDialog()
                    autoPlayAudio()
                } else {
                    onEnterLoginResponseListener?.onShowFreeReadDialog(localDataManger?.getPaywallIsOpenEndDate() ?: "")
                }
            }
        } else {
            loginStatus = "4"
            onEnterLoginResponseListener?.onShowLoginSuccessDialog()
            autoPlayAudio()
        }
    }

    /**
     * Records that the free pop was shown after login, then goes on to autoplay or verification.
     */
    fun onFreeReadDialogConfirmed() {
        localDataManger?.putForFreePopIsShowLogin("Y")
        autoPlayAudio()
    }

    /**
     * Verify status 3 or 1 sends the terms via sendTos first. Otherwise statuses "2" and "4" apply
     * the night-mode rule, then onboarding navigation or finish follows; userDarkOrNight may also
     * navigate to the index before onFinish.
     */
    fun onLoginSuccessDialogConfirmed() {
        localDataManger?.putIsShowedGuideAddFavorite(true)
        if (localDataManger?.getVerifyStatus() == 3 || localDataManger?.getVerifyStatus() == 1) {
            sendTos()
        } else {
            if (loginStatus == "2" || loginStatus == "4") {
                userDarkOrNight()
            }
            if (source == "onboarding_welcome") {
                completeOnboardingLoginNavigation()
            } else {
                onEnterLoginResponseListener?.onFinish()
            }
        }
    }

    /**
     * Status "5" makes sendTos end in the web register rules page instead of finishing.
     */
    fun onLoginSuccessDialogToRule() {
        loginStatus = "5"
        sendTos()
    }

    /**
     * After the terms call succeeds, the next screen depends on loginStatus and source; a status
     * outside "1" to "5", such as the empty default, does nothing. A failed call just finishes.
     */
    private fun sendTos() {
        repository.sendTos({
            when (loginStatus) {
                "1" -> {
                    if (source == "onboarding_welcome") {
                        completeOnboardingLoginNavigation()
                    } else {
                        onEnterLoginResponseListener?.onFinish()
                    }
                }
                "2" -> {
                    userDarkOrNight()
                    if (source == "onboarding_welcome") {
                        completeOnboardingLoginNavigation()
                    } else {
                        autoPlayAudio()
                        onEnterLoginResponseListener?.onFinish()
                    }
                }
                "3" -> {
                    if (source == "onboarding_welcome") {
                        completeOnboardingLoginNavigation()
                    } else {
                        onEnterLoginResponseListener?.onFinish()
                    }
                }
                "4" -> {
                    if (source == "onboarding_welcome") {
                        completeOnboardingLoginNavigation()
                    } else if (source == "article") {
                        onEnterLoginResponseListener?.onFinish()
                    } else {
                        userDarkOrNight()
                        onEnterLoginResponseListener?.onFinish()
                    }
                }
                "5" -> {
                    userDarkOrNight()
                    if (source == "onboarding_welcome") {
                        completeOnboardingLoginNavigation()
                    } else {
                        onEnterLoginResponseListener?.onNavigateWebRegisterRule()
                    }
                }
            }
        }, {
            onEnterLoginResponseListener?.onFinish()
        })
    }

    /**
     * Acts only for the onboarding_welcome source; every caller checks the same condition first.
     */
    private fun completeOnboardingLoginNavigation() {
        if (source == "onboarding_welcome") {
            chackChannelAndNewsLettersState(isNeedShowGuide)
        }
    }

    /**
     * With the guide requested, channel and newsletter checks are skipped.
     */
    private fun chackChannelAndNewsLettersState(isNeedShowGuide: Boolean) {
        if (isNeedShowGuide) {
            onEnterLoginResponseListener?.onNavigateSubChannelsGuide(isNeedShowGuide, false)
        } else {
            getMemberSubChannelsForOnboarding(isNeedShowGuide)
        }
    }

    /**
     * A failed channel fetch shows a toast and continues as if the member had no channels, so the
     * newsletter check still runs.
     */
    private fun getMemberSubChannelsForOnboarding(isNeedShowGuide: Boolean) {
        onEnterLoginResponseListener?.onShowProgressDialog()
        repository.getMemberSubChannels({ hasSubChannel ->
            getMemberSubNewslettersForOnboarding(isNeedShowGuide, hasSubChannel)
        }, { error ->
            onEnterLoginResponseListener?.onToast(error ?: defaultErrorMsg())
            getMemberSubNewslettersForOnboarding(isNeedShowGuide, false)
        })
    }

    /**
     * A failed newsletter fetch stops here with a toast and no navigation.
     */
    private fun getMemberSubNewslettersForOnboarding(isNeedShowGuide: Boolean, hasSubChannel: Boolean) {
        repository.getMemberSubNewsletters({ hasSubNewsLetter ->
            onEnterLoginResponseListener?.onHideProgressDialog()
            handleOnboardingFlow(isNeedShowGuide, hasSubChannel, hasSubNewsLetter)
        }, { error ->
            onEnterLoginResponseListener?.onHideProgressDialog()
            onEnterLoginResponseListener?.onToast(error ?: defaultErrorMsg())
        })
    }

    /**
     * Missing channels take priority over missing newsletters. Example: hasSubChannel true and
     * hasSubNewsLetter false leads to the newsletter screen; both true leads to the onboarding
     * index.
     */
    private fun handleOnboardingFlow(isNeedShowGuide: Boolean, hasSubChannel: Boolean, hasSubNewsLetter: Boolean) {
        when {
            !hasSubChannel -> {
                onEnterLoginResponseListener?.onNavigateSubChannelsGuide(isNeedShowGuide, hasSubNewsLetter)
            }
            !hasSubNewsLetter -> {
                onEnterLoginResponseListener?.onNavigateSubNewsletters(isNeedShowGuide)
            }
            else -> {
                onEnterLoginResponseListener?.onNavigateIndexForOnboarding()
            }
        }
    }

    private fun defaultErrorMsg(): String {
        return "系統發生錯誤，請重新再試！"
    }

    /**
     * Readers with E or W access, or when getRegistrationUse is true, follow the system night mode
     * and go to the index, except economic_forecast finishes and onboarding_v2_intro stays.
     * Everyone else has night mode disabled.
     */
    private fun userDarkOrNight() {
        if (localDataManger?.getCanReadE() == "Y" ||
            localDataManger?.getCanReadW() == "Y" ||
            localDataManger?.getRegistrationUse() == true
        ) {
            localDataManger?.putDarkModeStatus("")
            onEnterLoginResponseListener?.onFollowSystemNightMode()
            if (source == "economic_forecast") {
                onEnterLoginResponseListener?.onFinish()
            } else if (source != "onboarding_v2_intro") {
                onEnterLoginResponseListener?.onNavigateIndex()
            }
        } else {
            onEnterLoginResponseListener?.onDisableNightMode()
        }
    }

    private fun autoPlayAudio() {
        // A local copy lets the nullable field be smart-cast in the condition below.
        val context = context
        // Verify status 4 without a verification today sends the user to the verification mail
        // screen instead of any playback.
        if (localDataManger?.getVerifyStatus() == 4 && context != null && !SendVerificationMailActivity.isVerifiedToday(context)) {
            onEnterLoginResponseListener?.onNavigateVerificationMail()
        } else {
            // Argument-driven playback needs from to be push, deeplink or minevel, plus id,
            // playMode, from and needAutoPlay all present. Otherwise a push, deeplink or minevel
            // source falls back to whatever AudioService holds, provided its audio id is not
            // empty.
            if (from != null && (from == "push" || from == "deeplink" || from == "minevel") && isFromAudio()) {
                onEnterLoginResponseListener?.onNavigateEpisodeListFromArgs()
            } else if (source == "push" || source == "deeplink" || source == "minevel") {
                val audioService = AudioService.newInstance()
                if (audioService != null && audioService.getAudioId() != "") {
                    onEnterLoginResponseListener?.onNavigateEpisodeListFromAudioService()
                }
            }
        }
    }

    /**
     * Only checks presence; the values themselves are not validated here.
     */
    private fun isFromAudio(): Boolean {
        return id != null && playMode != null && from != null && needAutoPlay != null
    }

    /**
     * onboarding_v2_intro is reported as "intro"; any other source is sent unchanged.
     */
    private fun loginComplete(signInMethod: String) {
        val bundle = Bundle().apply {
            putString("sign_in_method", signInMethod)
            putString("source", if ("onboarding_v2_intro" == source) "intro" else source)
        }
        firebaseManager?.sendFirebaseLogEvent("login_complete", bundle)
    }

    private fun sendUserPropertyIsLogin() {
        // Sends "true" or "false"; a null manager or missing value counts as false.
        firebaseManager?.sendUserProperty("login", (localDataManger?.getFirstLogin() ?: false).toString())
    }

    /**
     * An empty status, from a null manager or any unset can-read flag, is not sent.
     */
    private fun sendUserPropertyMember() {
        val memberStatus = analyzeUserStatus()
        if (memberStatus.isEmpty()) return
        firebaseManager?.sendUserProperty("member", memberStatus)
    }

    /**
     * Checks in order: magazine web access, web access, daily app, magazine, then E or W access,
     * else general member. Example: web access magazine member Y with platform "3" gives
     * webAccess_magazine_member.
     */
    private fun analyzeUserStatus(): String {
        if (localDataManger == null) return ""
        if (localDataManger?.getFirstLogin() == false) {
            return "unknown"
        }
        if (localDataManger?.getCanReadC() != null && localDataManger?.getCanReadW() != null && localDataManger?.getCanReadD() != null && localDataManger?.getCanReadE() != null) {
            if (localDataManger?.getWebAccessMagazineMember() == "Y") {
                // Platforms "1" and "2" select the cwApp variant of the name.
                if (localDataManger?.getPlatForm() == "1" || localDataManger?.getPlatForm() == "2") {
                    return "cwApp_magazine_member"
                } else {
                    return "webAccess_magazine_member"
                }
            } else if (localDataManger?.getWebAccessMember() == "Y") {
                if (localDataManger?.getPlatForm() == "1" || localDataManger?.getPlatForm() == "2") {
                    return "cwApp_member"
                } else {
                    return "webAccess_member"
                }
            } else if (localDataManger?.getDailyAppMember() == "Y") {
                return "dailyApp_member"
            } else if (localDataManger?.getMagazineMember() == "Y") {
                return "magazine_member"
            } else if (localDataManger?.getCanReadE() == "Y" || localDataManger?.getCanReadW() == "Y") {
                return "webAccess_member"
            } else {
                return "general_member"
            }
        }
        return ""
    }

    /**
     * Reports which sign-in button was tapped, using the given type as sign_in_method.
     */
    fun setLoginClick(type: String) {
        val bundle = Bundle().apply {
            putString("sign_in_method", type)
        }
        firebaseManager?.sendFirebaseLogEvent("login_click", bundle)
    }

    fun fireBaseEvent(eventName: String, bundle: Bundle) {
        firebaseManager?.sendFirebaseLogEvent(eventName, bundle)
    }

    /**
     * Sends the server code, login type and endpoint path of a failed step as one login_fail
     * event.
     */
    private fun setLoginFailEvent(code: String, type: String, url: String) {
        val bundle = Bundle().apply {
            putString("code", code)
            putString("type", type)
            putString("url", url)
        }
        firebaseManager?.sendFirebaseLogEvent("login_fail", bundle)
    }

    /**
     * Used only when a token refresh after "0097" fails; the account sent is the stored cw id.
     */
    private fun setUuidGetTokenError(code: String, account: String?) {
        val bundle = Bundle().apply {
            putString("code", code)
            putString("account", account)
        }
        firebaseManager?.sendFirebaseLogEvent("update_access_token_fail", bundle)
    }

    /**
     * Every debug report goes through here, pairing a step code with its message and the current
     * account.
     */
    private fun sendLoginAppDebug(code: String, message: String, account: String) {
        repository.sendLoginAppDebug(code, message, account)
    }
}
