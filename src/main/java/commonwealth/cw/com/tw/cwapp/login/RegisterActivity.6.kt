/*
 * Handles the registration and login screen: it validates form input with regular expressions,
 * builds JSON bodies and posts them through the shared Volley queue from MySingleton. Every reply
 * arrives asynchronously in one of the lateinit listener fields, so those listeners must be
 * assigned before any request method runs. Login, Facebook login, user info, subchannel and
 * newsletter calls send localDataManger's userAccessToken as a Bearer header, so a token must
 * already be stored there before they are sent. Email checking can run off the main thread, with
 * the result handed back on the main looper.
 */
package commonwealth.cw.com.tw.cwapp.login

import android.os.Handler
import android.os.Looper
import android.widget.EditText
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.quantumgraph.sdk.QG
import commonwealth.cw.com.tw.cwapp.Model.FaceBookData
import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.Responses.BaseSubchannelResponse
import commonwealth.cw.com.tw.cwapp.Responses.MemberNewsLettersResponse
import commonwealth.cw.com.tw.cwapp.common.GsonRequest
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import java.util.regex.Pattern
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class RegisterActivity : BaseActivity() {
    /**
     * Each request method passes one of these listener pairs to Volley; reading one before it is
     * assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var loginErrorListener: Response.ErrorListener
    private lateinit var loginSuccessListener: Response.Listener<JSONObject>
    private lateinit var getRegisterListener: Response.Listener<JSONObject>
    private lateinit var getRegisterErrorListener: Response.ErrorListener
    private lateinit var getRegisterTokenListener: Response.Listener<JSONObject>
    /**
     * Supplies the uuid and access token; the body puts use a safe call, but every Authorization
     * header uses !! and throws if this is still null.
     */
    var localDataManger: LocalDataManger? = null
    private lateinit var getRegisterTokenErrorListener: Response.ErrorListener

    /**
     * Its accessToken is the body of both Facebook calls; if this is null the access_token key is
     * dropped, because JSONObject.put with a null value removes the key.
     */
    private var faceBookData: FaceBookData? = null
    private lateinit var facebookgetTokenSuccessListener: Response.Listener<JSONObject>
    private lateinit var facebookgetTokenErrorListener: Response.ErrorListener
    private lateinit var facebookLoginSuccessListener: Response.Listener<JSONObject>
    private lateinit var facebookLoginErrorListener: Response.ErrorListener

    private var registerEmail: EditText? = null
    private var registerMobile: EditText? = null
    private var registerName: EditText? = null
    private var registerPassword: EditText? = null

    /**
     * A null or empty list makes the matching post method send nothing.
     */
    private var selectedSubChannelIds: ArrayList<String>? = null
    private var selectedSubNewsLetters: ArrayList<String>? = null

    private lateinit var userInfoListener : Response.Listener<JSONObject>
    private lateinit var userInfoErrorListener : Response.ErrorListener

    /**
     * The three anchored alternatives accept "09" plus 8 digits (for example 0912345678), "0" plus
     * 9 to 13 digits, or "+" plus 9 to 14 digits; with ^ and $ in each branch, find only succeeds
     * on a whole-string match.
     */
    private fun isPhoneFormatCorrect(inputNumber: String): Boolean {
        //check dailing number as well;
        val regExp = "^09\\d{8}$|^0\\d{9,13}$|^\\+\\d{9,14}$"
        val p = Pattern.compile(regExp)
        val m = p.matcher(inputNumber)
        return m.find()
    }

    /**
     * Accepts 8 to 20 ASCII letters and digits; the two lookaheads reject strings made only of
     * digits or only of letters, so "abcd1234" passes while "12345678" and "abcdefgh" fail.
     */
    fun isPasswordFormatCorrect(inputNumber: String): Boolean {
        val regExp = "^(?![0-9]+\$)(?![a-zA-Z]+\$)[0-9A-Za-z]{8,20}\$"
        val p = Pattern.compile(regExp)
        val m = p.matcher(inputNumber)
        return m.find()
    }

    /**
     * Each call starts a new thread; posting to the main looper lets the callback touch views
     * safely.
     */
    private fun validateEmailAsync(email: String, callback: (Boolean) -> Unit) {
        Thread {
            val result = isEmailFormatCorrect(email)
            Handler(Looper.getMainLooper()).post {
                callback(result)
            }
        }.start()
    }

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

    private fun getRegister() {
        setProgressDialog()
        val url = CwAppApi.cw_member + "/oauth/member/register"

        val body = JSONObject()
        try {
            // Puts the EditText contents as given; if a view is null, the value is null and the
            // key is left out of the body.
            body.put("name", registerName?.text)
            body.put("email", registerEmail?.text)
            body.put("mobile", registerMobile?.text)
            body.put("password", registerPassword?.text)
            // These two values are constants; they do not depend on the form.
            body.put("register_from", "C_app_android")
            body.put("marketing_agreement", "1")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Unlike login, registration sends no Authorization header, so it does not need a stored
        // token.
        val jsonRequest = JsonObjectRequest(Request.Method.POST, url,
                body, getRegisterListener, getRegisterErrorListener)

        MySingleton.getInstance(this).addToRequestQueue(jsonRequest)
    }

    private fun getRegisterAccessToken() {
        val url = CwAppApi.cw_member + "/oauth/uuid/token"

        val body = JSONObject()


        try {
            // Exchanges the locally stored uuid for a token; the reply goes to
            // getRegisterTokenListener.
            body.put("uuid", localDataManger?.getUserUUid());
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val jsonRequest = JsonObjectRequest(Request.Method.POST, url,
            body, getRegisterTokenListener, getRegisterTokenErrorListener)

        MySingleton.getInstance(this).addToRequestQueue(jsonRequest)



    }

    private fun loginApi() {

        setProgressDialog()
        val url = CwAppApi.cw_member + "/oauth/member/login"



        val body = JSONObject()


        try {
            // Uses the email field as the account. If the view were null, ?.getText() would give
            // null, and Kotlin's toString on null sends the text "null".
            body.put("account",registerEmail?.getText().toString());
            body.put("password",registerPassword?.getText().toString());
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val jsonRequest: JsonObjectRequest = object : JsonObjectRequest(Request.Method.POST, url,
            body, loginSuccessListener, loginErrorListener) {
            // Sends the stored access token with the request
            override fun getHeaders(): MutableMap<String, String> {
                // Volley reads the headers when it dispatches the request, so the token is read at
                // send time, not when the request is built.
                val headers: MutableMap<String, String> = HashMap()
                headers["Authorization"] = "Bearer " + localDataManger!!.userAccessToken
                return headers
            }
        }


        MySingleton.getInstance(this).addToRequestQueue(jsonRequest)


    }

    /**
     * Trades the Facebook access token for a member token; there is no Authorization header on
     * this call.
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

        // Sends the same Facebook access token, with the stored bearer token in the header.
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

    private fun addMemberSubChannels() {
        Timber.d("RegisterActivity addMemberSubChannels")

        // The request is built only for a non-null, non-empty selection; for example ["3","7"]
        // becomes {"subchannel_ids":["3","7"]}.
        if (selectedSubChannelIds != null && selectedSubChannelIds!!.size != 0) {
            Timber.d("RegisterActivity addMemberSubChannels+")
            val url = CwAppApi.cw_app+"/member/subchannels"
            val headers: MutableMap<String, String?> =
                HashMap()
            headers["Content-Type"] = "application/json"
            // The headers map is built up front and passed into GsonRequest, so the token is read
            // here, at build time.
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
                // A 10000 ms timeout with 2 retries and a backoff multiplier of 1 allows up to
                // three attempts of 10 s each.
                gsonRequest.retryPolicy = DefaultRetryPolicy(10000, 2, 1f)
                MySingleton.getInstance(this).addToRequestQueue(gsonRequest)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    private fun postMemberSubNewsletters() {
        if (selectedSubNewsLetters != null && selectedSubNewsLetters!!.size != 0) {
            // For example ["a","b"] becomes "a,b" as the event's "id" property. The event is
            // logged before the request is queued, so it is recorded even if the post later fails.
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
                // The codes are sent as a JSON array under "code", one element per selected
                // newsletter.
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
    private fun getUserInfo() {

        setProgressDialog();
        val url = CwAppApi.cw_member + "/oauth/member/related-info"

        val body = JSONObject()

        try {
            body.put("uuid", localDataManger?.getUserUUid());
            body.put("bu","cw");
            // query_data is one comma-separated string naming the fields to return, not a JSON
            // array; bu is fixed to "cw".
            body.put("query_data","FNAME,EMAIL,USERID,VERIFYSTATUS,wEndDate,cEndDate,dEndDate,eEndDate,SUBNO");
        } catch (e: JSONException) {
            e.printStackTrace()
        }


        // The reply is handled by userInfoListener or userInfoErrorListener, and the token is
        // again read when the request is sent.
        val jsonRequest: JsonObjectRequest = object : JsonObjectRequest(Request.Method.POST, url,
            body, userInfoListener, userInfoErrorListener) {
            // Sends the stored access token with the request
            override fun getHeaders(): MutableMap<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["Authorization"] = "Bearer " + localDataManger!!.userAccessToken
                return headers
            }
        }


        MySingleton.getInstance(this).addToRequestQueue(jsonRequest)

    }


}
