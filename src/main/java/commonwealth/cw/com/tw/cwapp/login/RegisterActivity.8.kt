/*
 * Registration screen logic that sends sign-up and login requests through Volley to the member and
 * app endpoints, records analytics through FirebaseManager and, once registration is done, hands
 * off to the verification-mail screen. Each request method builds a JSONObject body, queues it on
 * MySingleton's request queue and returns at once. Responses arrive later on the listener fields,
 * which are lateinit and must be assigned before any request method runs. localDataManger supplies
 * stored tokens and profile flags and is dereferenced with !!, so it must be set first. Every
 * analytics helper does nothing while fireBaseManager is null.
 */
package commonwealth.cw.com.tw.cwapp.login

import android.content.Intent
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.EditText
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.home.WebViewActivity
import commonwealth.cw.com.tw.cwapp.ui.SendVerificationMailActivity
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

class RegisterActivity : BaseActivity() {

    /**
     * Source of stored tokens, UUIDs and membership flags. Most methods read it with !!, so they
     * throw if it is still null.
     */
    var localDataManger: LocalDataManger? = null
    private var registerEmail: EditText? = null
    private var registerName: EditText? = null
    private var registerMobile: EditText? = null
    private var registerPassword: EditText? = null
    /**
     * Playback context (from, playMode, album_id, intentId, need_auto_play) that
     * launchEmalValidator passes on to the verification screen; from also picks the source of the
     * close event.
     */
    private var from: String? = null
    private var playMode: String? = null
    private var album_id: String? = null
    private var intentId: String? = null
    private var need_auto_play: String? = null
    /**
     * When null, every analytics helper returns without sending anything.
     */
    private var fireBaseManager: FirebaseManager? = null
    /**
     * Volley callbacks for the requests below; a request method called before its listener is
     * assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var getGoogleAccessTokenSuccessListener: com.android.volley.Response.Listener<JSONObject>
    private lateinit var debugSuccessListener: com.android.volley.Response.Listener<JSONObject>
    private lateinit var debugErrorListener: com.android.volley.Response.ErrorListener
    private lateinit var leaderCampusRegisterListener: com.android.volley.Response.Listener<JSONObject>


    /**
     * Saves the typed email, then starts SendVerificationMailActivity with an onboarding flag, the
     * "register" source and the playback and audio context fields, so that screen can resume what
     * the user was doing.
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
        // Closes the registration screen so that going back from the verification screen does not
        // return here.
        finish()

    }


    private fun fireBaseEvent(eventName: String, bundle: Bundle) {
        if (fireBaseManager != null) {
            fireBaseManager!!.sendFirebaseLogEvent(eventName, bundle)
        }
    }

    /**
     * Maps the onboarding intro origin to the shorter "intro" label; any other value, including
     * null, passes through unchanged.
     */
    private fun eventSource(from: String?): String? {
        if (from == "onboarding_v2_intro") {
            return "intro"
        }
        return from
    }

    /**
     * Audio details forwarded to the verification screen; nothing here assigns them, so they stay
     * null unless set elsewhere.
     */
    private var register_complete_by_audio:String? = null
    private var register_complete_by_audio_id:String? = null
    private var register_complete_by_audio_title:String? = null

    override fun getIsOnboarding(): Boolean {
        return true;
    }

    /**
     * Logs login_view after the default back handling, recording that the user left registration
     * for the login view.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val bundle = Bundle()
        bundle.putString("source","register")
        fireBaseEvent("login_view",bundle)
    }

    /**
     * Fires register_close on every destroy, whether the screen was left by back, by finish after
     * launchEmalValidator or by the system.
     */
    override fun onDestroy() {
        super.onDestroy()
        val bundle = Bundle()
        bundle.putString("source", eventSource(from))
        fireBaseEvent("register_close", bundle)
    }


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
        // Divides the millisecond gap by 86,400,000, the milliseconds in one day; integer division
        // drops any remainder.
        betweenDays = (time2 - time1) / (1000 * 3600 * 24)
        // The Long goes through a String to reach Int, so a span too large for Int throws
        // NumberFormatException.
        val days = Integer.parseInt(betweenDays.toString() + "")
        return days
    }

    /**
     * Sends login_fail; details is logged under the key "url".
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
     * Sends update_access_token_fail with the account detail, for failures of the token refresh by
     * UUID.
     */
    private fun setUuidGetTokenError(code: String?, details: String?) {
        val bundle = Bundle()
        bundle.putString("code", code)
        bundle.putString("account", details)
        if (fireBaseManager != null) {
            fireBaseManager!!.sendFirebaseLogEvent("update_access_token_fail", bundle)
        }
    }

    private fun sendUserPropertyIsLogin() {
        // Sets nothing when loginId is null. An empty id reports "false" and any other value
        // reports "true".
        if (localDataManger!!.loginId != null) {
            if (fireBaseManager != null) {
                fireBaseManager!!.sendUserProperty("login", if (localDataManger!!.loginId!!.length == 0) "false" else "true")
            }
        }
    }

    private fun sendUserPropertyMember() {
        val status = analyzeUserStatus()
        // An empty status means a membership flag has not loaded, so no member property is sent.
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
     * Reduces stored profile flags to one member label, checked top down, so the first match wins.
     * firstLogin false gives "unknown". Any null canRead flag gives "". Otherwise, for example,
     * webAccessMagazineMember "Y" with platForm "2" gives "cwApp_magazine_member", and with
     * platForm "3" gives "webAccess_magazine_member".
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


    private fun setLogin_Click_Even(type: String?) {
        val bundle = Bundle()
        bundle.putString("register_method", type)
        if (fireBaseManager != null) {
            fireBaseManager!!.sendFirebaseLogEvent("register_click", bundle)
        }
    }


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
            // Draws the link black and underlined instead of the default link style.
            ds.color = resources.getColor(R.color.black)    // 設置文件顏色
            ds.isUnderlineText = true      // 設置下劃線
        }

    }


    private lateinit var getGoogleAccessTokenErrorListener: com.android.volley.Response.ErrorListener
    /**
     * google token
     */
    private fun getGoogleAccessToken(idToken: String?) {
        // Exchanges a Google id token for an access token; the result goes to
        // getGoogleAccessTokenSuccessListener or its error listener.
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

    private lateinit var getGoogleLoginSuccessListener: com.android.volley.Response.Listener<JSONObject>
    private lateinit var getGoogleLoginErrorListener: com.android.volley.Response.ErrorListener
    /**
     * Logs in with a Google id token; the subclassed request below lets the success listener read
     * the response headers as well as the body.
     */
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
                // Volley's JsonObjectRequest parses only the body, so the HTTP headers are copied
                // into the parsed JSON under "headers". If parsing fails, parsed.result is null
                // and nothing is added.
                val parsed = super.parseNetworkResponse(response)
                parsed?.result?.put("headers", JSONObject(response?.headers))
                return parsed
            }
        }
        MySingleton.getInstance(this).addToRequestQueue(request)
    }

    private lateinit var leaderCampusRegisterErrorListener: com.android.volley.Response.ErrorListener
    /**
     * Shows the progress dialog, then posts the stored LeaderCampus access token with the four
     * typed form fields to the LeaderCampus register endpoint; leaderCampusRegisterListener
     * receives the reply.
     */
    private fun leaderCampusRegister() {
        setProgressDialog()
        val registerUrl = CwAppApi.cw_member + "/oauth/member/register/leadercampus"
        val json = JSONObject()
        try {
            json.put("access_token", localDataManger!!.leaderCampusAccessToken)
            json.put("name", registerName?.text)
            json.put("email", registerEmail?.text)
            json.put("mobile", registerMobile?.text)
            json.put("password", registerPassword?.text)
            json.put("register_from", "C_app_android")
            // Marketing consent and the register_from tag are always sent as fixed values.
            json.put("marketing_agreement", "1")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val request = JsonObjectRequest(Request.Method.POST, registerUrl, json, leaderCampusRegisterListener, leaderCampusRegisterErrorListener)
        MySingleton.getInstance(this).addToRequestQueue(request)
    }

    private lateinit var infoSuccessResponse: Response.Listener<JSONObject>
    private lateinit var infoErrorResponse: Response.ErrorListener
    private fun leaderCampusUserInfo(USER_UUID: String?, LEADER_CAMPUS_UUID: String?) {
        // Returns without any request when either id is null or empty.
        if (USER_UUID == null || LEADER_CAMPUS_UUID == null || USER_UUID == "" || LEADER_CAMPUS_UUID == "") {
            return
        }
        val registerUrl = CwAppApi.cw_app + "/leadercampus/subscription"

        val json = JSONObject()
        try {
            // The body takes the ids from localDataManger, not from the parameters checked above.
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

    private lateinit var loginSuccessResponse: Response.Listener<JSONObject>
    private lateinit var loginErrorResponse: Response.ErrorListener
    private fun leaderCampusUserLogin() {
        // The LeaderCampus user id is appended to the query string as is; null becomes the text
        // "null".
        val registerUrl = CwAppApi.cw_app + "/leadercampus/login-at?lc_user_id=" + localDataManger!!.leaderCampusUserUUid
        val request = JsonObjectRequest(Request.Method.GET, registerUrl, null, loginSuccessResponse, loginErrorResponse)
        MySingleton.getInstance(this).addToRequestQueue(request)
    }

    /**
     * Posts a debug log with a code and message to the member debug endpoint; debugSuccessListener
     * and debugErrorListener receive the result.
     */
    private fun sendRegisterAppDebug(code: String?, message: String?, account: String?) {
        val url = CwAppApi.cw_member + "/debug/APP02/02/log"
        val json = JSONObject()
        try {
            json.put("code", code)
            json.put("message", message)
            // The stored user UUID takes precedence; the account is attached only when no UUID is
            // stored, and with neither no extra entry is sent.
            if (localDataManger!!.userUUid != "" && localDataManger!!.userUUid != null) {
                val uuidJson = JSONObject()
                uuidJson.put("uuid", localDataManger!!.userUUid)

                // The extra entry holds the JSON object as a string under the key "extra[]", not
                // as a nested object.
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
