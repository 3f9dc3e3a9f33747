/*
 * Runs a web sign-in whose callback URL carries query parameters, then saves the identity, tokens,
 * end dates and read flags through LocalDataManger. init must run before any other call, because
 * it sets the repository, context and store that every other method uses. handleLoginCallback
 * picks a path from the result parameter, whether a uuid came back, and the two flags passed to
 * init. The paths either register an access token, bind, or report straight to the listener. The
 * token path and the bind path both run leaderCampusUserInfo, which chains into getUserInfo, and
 * getUserInfo ends with onLoginSuccess. Every outcome reaches the caller only through the nullable
 * listener, so nothing is reported while it is unset.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import android.content.Context
import android.net.Uri

import androidx.lifecycle.ViewModel

import commonwealth.cw.com.tw.cwapp.Repository.LeaderCampusRepository
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.home.Util.Utility

import java.text.ParseException
import java.text.SimpleDateFormat

//領航家登入
class LeaderCampusLoginViewModel : ViewModel() {

    /**
     * lateinit, so getLoginUrl, clearLeaderCampusData and the callback flows throw
     * UninitializedPropertyAccessException if init has not run.
     */
    private lateinit var repository: LeaderCampusRepository
    /**
     * Used only for FirebaseManager.getInstance through !!, so those calls throw if init has not
     * set it.
     */
    private var context: Context? = null
    private var localDataManger: LocalDataManger? = null

    /**
     * Both flags are only ever compared with "Y"; any other value, including the default, takes
     * the other branch.
     */
    private var isHaveLoginCw: String = ""
    private var needLeaderCampusAccount: String = ""

    /**
     * Receives progress, error and result events from the asynchronous repository callbacks; when
     * it is null, those events are silently dropped.
     */
    var onLeaderCampusLoginResponseListener: OnLeaderCampusLoginResponseListener? = null

    /**
     * Must be called before anything else; it builds a new LeaderCampusRepository each time, so
     * calling it again replaces the repository.
     */
    fun init(context: Context, isHaveLoginCw: String, needLeaderCampusAccount: String) {
        this.context = context
        this.isHaveLoginCw = isHaveLoginCw
        this.needLeaderCampusAccount = needLeaderCampusAccount

        localDataManger = LocalDataManger.getInstance(context)
        repository = LeaderCampusRepository(context)
    }

    fun getLoginUrl(): String {
        return repository.getLoginUrl()
    }

    /**
     * getQueryParameter yields null for a missing key. Any result other than "success", including
     * a missing one, ends here with no listener call.
     */
    fun handleLoginCallback(url: String) {
        val uri = Uri.parse(url)
        val value = uri.getQueryParameter("result")
        val uuid = uri.getQueryParameter("uuid")
        val token = uri.getQueryParameter("token")
        val lcUserId = uri.getQueryParameter("lc_user_id")
        val account = uri.getQueryParameter("account")

        if (value == "success") {
            // When the flag is not "Y", the callback's uuid becomes the stored user uuid and is
            // then read back from the store to set the Firebase user property.
            if (isHaveLoginCw != "Y") {
                localDataManger?.putUserUUid(uuid)
                FirebaseManager.getInstance(context!!).sendUserPropertyUserid(localDataManger!!.getUserUUid())
            }
            // Saved before branching because leaderCampusUserLogin, leaderCampusBind and
            // leaderCampusUserInfo read these values back from the store, not from this method.
            localDataManger?.putLeaderCampusUserUUid(lcUserId)
            localDataManger?.putLeaderCampusAccessToken(token)
            localDataManger?.putLeaderCampusAccount(account)

            // A null or empty uuid goes to the else branch. Example: result=success with uuid
            // empty and the flag "Y" leads to leaderCampusBind; with the flag "N" it leads to
            // onNeedRegistration.
            if (uuid?.isNotEmpty() == true) {
                if (isHaveLoginCw != "Y") {
                    getRegisterAccessToken()
                } else {
                    if (needLeaderCampusAccount == "Y") {
                        onLeaderCampusLoginResponseListener?.onLoginSuccess()
                    } else {
                        onLeaderCampusLoginResponseListener?.onAccountAlreadyLinked()
                    }
                }
            } else {
                if (isHaveLoginCw == "Y") {
                    leaderCampusBind()
                } else {
                    onLeaderCampusLoginResponseListener?.onNeedRegistration()
                }
            }
        }
    }

    /**
     * Shows the progress dialog, which the info callbacks later hide. On success it reads only
     * items[0], so the response must hold at least one item.
     */
    private fun getRegisterAccessToken() {
        onLeaderCampusLoginResponseListener?.onShowProgressDialog()
        repository.getRegisterAccessToken(
            { accessTokenData ->
                localDataManger?.putTokenType(accessTokenData.items[0].token_type)
                localDataManger?.putTokenExpires(accessTokenData.items[0].expires_in)
                localDataManger?.putUserAccessToken(accessTokenData.items[0].access_token)
                localDataManger?.putUserRefreshToken(accessTokenData.items[0].refresh_token)
                // The login call and the info call are both started here without waiting for each
                // other; the login result does not gate the info request.
                leaderCampusUserLogin()
                leaderCampusUserInfo(localDataManger!!.getUserUUid(), localDataManger!!.getLeaderCampusUserUUid())
            },
            { message ->
                onLeaderCampusLoginResponseListener?.onHideProgressDialog()
                onLeaderCampusLoginResponseListener?.onError(message)
                // Failure wipes the whole store, including the uuid and tokens that
                // handleLoginCallback just saved.
                localDataManger?.clearAll()
            }
        )
    }

    /**
     * A successful login response is ignored; only errors reach the listener.
     */
    private fun leaderCampusUserLogin() {
        repository.leaderCampusUserLogin(
            localDataManger!!.getLeaderCampusUserUUid(),
            { },
            { message -> onLeaderCampusLoginResponseListener?.onError(message) }
        )
    }

    /**
     * Hides the progress dialog on any response. When data.success is false, nothing is stored and
     * the listener gets no call.
     */
    private fun leaderCampusUserInfo(uuid: String, lc_user_id: String) {
        repository.leaderCampusUserInfo(
            uuid,
            lc_user_id,
            { data ->
                onLeaderCampusLoginResponseListener?.onHideProgressDialog()
                if (data.success) {
                    localDataManger!!.putFirstLogin(true)
                    // Converts "yyyy-MM-dd HH:mm:ss" text to "yyyy/MM/dd"; for example "2020-01-05
                    // 08:00:00" becomes "2020/01/05". On a ParseException only the stack trace is
                    // printed and the stored value is left as it was.
                    val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val dateFormat = SimpleDateFormat("yyyy/MM/dd")
                    try {
                        val dateString = formatter.parse(data.items[0].end_date)
                        localDataManger!!.putLeaderCampusEndDate(dateFormat.format(dateString))
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }

                    // When this check is true, the W flag, the web access member flag and the
                    // access flag are set to "Y". Otherwise the W and access flags become "N" and
                    // the web access member flag keeps its earlier value.
                    if (Utility.isTodaybiggerLeaderCampusEndDate(data.items[0].end_date)) {
                        localDataManger!!.putCanReadW("Y")
                        localDataManger!!.putWebAccessMember("Y")
                        // getUserInfo later reads the access flag, and only an "N" lets
                        // subscription data set the read flags.
                        localDataManger!!.putLeaderCampusHaveAccess("Y")
                    } else {
                        localDataManger!!.putCanReadW("N")
                        localDataManger!!.putLeaderCampusHaveAccess("N")
                    }

                    if (Utility.isTodaybiggerLeaderCampusEndDate(data.items[0].end_date)) {
                        localDataManger!!.putCanReadE("Y")
                        localDataManger!!.putWebAccessMember("Y")
                        localDataManger!!.putLeaderCampusHaveAccess("Y")
                    } else {
                        localDataManger!!.putCanReadE("N")
                        localDataManger!!.putLeaderCampusHaveAccess("N")
                    }

                    // A null end date stores the fixed string "1911/01/01"; otherwise the value is
                    // reformatted the same way as above.
                    if (data.items[0].end_date == null) {
                        localDataManger!!.putWEndDate("1911/01/01")
                    } else {
                        try {
                            val dateString = formatter.parse(data.items[0].end_date)
                            val endDate = dateFormat.format(dateString)
                            localDataManger!!.putWEndDate(endDate)
                        } catch (e: ParseException) {
                            e.printStackTrace()
                        }
                    }

                    if (data.items[0].end_date == null) {
                        localDataManger!!.putEEndDate("1911/01/01")
                    } else {
                        try {
                            val dateString = formatter.parse(data.items[0].end_date)
                            val endDate = dateFormat.format(dateString)
                            localDataManger!!.putEEndDate(endDate)
                        } catch (e: ParseException) {
                            e.printStackTrace()
                        }
                    }

                    // Runs only when data.success is true, so onLoginSuccess cannot fire from this
                    // path otherwise.
                    getUserInfo()
                }
            },
            { message ->
                onLeaderCampusLoginResponseListener?.onHideProgressDialog()
                onLeaderCampusLoginResponseListener?.onError(message)
            }
        )
    }

    /**
     * Hides the progress dialog on any successful response, but only isSuccess leads to the stores
     * and onLoginSuccess.
     */
    private fun getUserInfo() {
        repository.getUserInfo(
            { data, token -> 
                onLeaderCampusLoginResponseListener?.onHideProgressDialog()
                if (data.isSuccess) {
                    localDataManger!!.putWvalidDate(data.items[0].getwValidDate())
                    localDataManger?.putFirstLogin(true)
                    localDataManger?.putCwId(data.items[0].userid)
                    if (data.items[0].subno != null) {
                        localDataManger?.putCwSubno(data.items[0].subno)
                    }
                    // Only when the access flag is "N" do the subscription fields decide the W, E
                    // and web access flags, so access set to "Y" by leaderCampusUserInfo is kept.
                    if (localDataManger?.getLeaderCampusHaveAccess() == "N") {
                        // A missing subscribes object or a missing web_access value counts as "N".
                        val web_access = if (data.items[0].subscribes?.web_access != null) data.items[0].subscribes!!.web_access else "N"
                        localDataManger!!.putCanReadW(web_access)
                        localDataManger!!.putCanReadE(web_access)
                        localDataManger!!.putWebAccessMember(web_access)
                        // The C and D flags each come from Utility.isTodaybiggerEndDate on their
                        // own end date.
                        if (Utility.isTodaybiggerEndDate(data.items[0].getcEndDate())) {
                            localDataManger!!.putCanReadC("Y")
                        } else {
                            localDataManger!!.putCanReadC("N")
                        }
                        if (Utility.isTodaybiggerEndDate(data.items[0].getdEndDate())) {
                            localDataManger!!.putCanReadD("Y")
                        } else {
                            localDataManger!!.putCanReadD("N")
                        }
                        // A null end date is stored as "1911/01/01"; both the W and the E end
                        // dates take the W end date value.
                        if (data.items[0].getwEndDate() == null) {
                            localDataManger?.putWEndDate("1911/01/01")
                        } else {
                            localDataManger?.putWEndDate(data.items[0].getwEndDate())
                        }
                        if (data.items[0].getwEndDate() == null) {
                            localDataManger?.putEEndDate("1911/01/01")
                        } else {
                            localDataManger?.putEEndDate(data.items[0].getwEndDate())
                        }
                        if (data.items[0].getcEndDate() == null) {
                            localDataManger?.putCEndDate("1911/01/01")
                        } else {
                            localDataManger?.putCEndDate(data.items[0].getcEndDate())
                        }
                        if (data.items[0].getdEndDate() == null) {
                            localDataManger?.putDEndDate("1911/01/01")
                        } else {
                            localDataManger?.putDEndDate(data.items[0].getdEndDate())
                        }
                        if (data.items[0].getwEndDate() == null) {
                            // The expiry date is Utility.parsePublishDate of the W end date, or of
                            // "1911/01/01" when that date is null.
                            localDataManger?.putExpiresDate(Utility.parsePublishDate("1911/01/01"))
                        } else {
                            localDataManger?.putExpiresDate(Utility.parsePublishDate(data.items[0].getwEndDate()))
                        }

                        if (data.items[0].email == null) {
                            localDataManger?.putFBUserEmail("")
                        } else {
                            localDataManger?.putFBUserEmail(data.items[0].email)
                        }

                        if (data.items[0].fname == null) {
                            localDataManger?.putFBUserName("")
                        } else {
                            localDataManger?.putFBUserName(data.items[0].fname)
                        }

                        localDataManger!!.putWebAccessMember(web_access)
                        // The magazine web flag is only ever set to "Y" here, and only when both
                        // web_access and magazine are "Y"; it is never set to "N".
                        if (web_access == "Y") {
                            val magazine = if (data.items[0].subscribes?.magazine != null) data.items[0].subscribes!!.magazine else "N"
                            if (magazine == "Y") {
                                localDataManger!!.putWebAccessMagazineMember("Y")
                            }
                        }
                    }
                    // These run whatever the access flag is. A missing field stores "" for the
                    // first four and "N" for magazine and daily_news.
                    localDataManger!!.putWebSubscribe(if (data.items[0].subscribes?.web_subscribe != null) data.items[0].subscribes!!.web_subscribe else "")
                    localDataManger!!.putGroupMember(if (data.items[0].subscribes?.group != null) data.items[0].subscribes!!.group else "")
                    localDataManger!!.putDailySubscribe(if (data.items[0].subscribes?.daily_subscribe != null) data.items[0].subscribes!!.daily_subscribe else "")
                    localDataManger!!.putPlatForm(if (data.items[0].subscribes?.platform != null) data.items[0].subscribes!!.platform else "")
                    localDataManger!!.putMagazineMember(if (data.items[0].subscribes?.magazine != null) data.items[0].subscribes!!.magazine else "N")
                    localDataManger!!.putDailyAppMember(if (data.items[0].subscribes?.daily_news != null) data.items[0].subscribes!!.daily_news else "N")
                    localDataManger?.putFBUserEmail(data.items[0].email)
                    localDataManger?.putFBUserName(data.items[0].fname)
                    localDataManger?.putCwId(data.items[0].email)
                    localDataManger?.putIsmember("Y")
                    FirebaseManager.getInstance(context!!).setUserPropertyToMinevel()
                    localDataManger!!.putVerifyStatus(data.items[0].verificationStatus)
                    // Reached only after every store above has run.
                    onLeaderCampusLoginResponseListener?.onLoginSuccess()
                }
            },
            { message -> onLeaderCampusLoginResponseListener?.onError(message) }
        )
    }

    /**
     * Uses the stored uuid and token. When isSuccess is true it runs the same login and info pair
     * as the token path; when it is false, nothing is reported.
     */
    private fun leaderCampusBind() {
        repository.leaderCampusBind(
            localDataManger!!.getUserUUid(),
            localDataManger!!.getLeaderCampusAccessToken(),
            { responses ->
                if (responses.isSuccess) {
                    leaderCampusUserLogin()
                    leaderCampusUserInfo(localDataManger!!.getUserUUid(), localDataManger!!.getLeaderCampusUserUUid())
                }
            },
            { message -> onLeaderCampusLoginResponseListener?.onError(message) }
        )
    }

    fun clearLeaderCampusData() {
        repository.clearLeaderCampusData()
    }

    fun getDomain(url: String): String {
        var domain = url.replace("http://", "").replace("https://", "")
        if (domain.contains("/")) {
            domain = domain.substring(0, domain.indexOf('/'))
        }
        return domain
    }
}
