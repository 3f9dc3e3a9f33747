/*
 * Sends member sign-in, token exchange, subscription and consent requests to the member and app
 * back ends with Volley, and reports each result through caller-supplied callbacks. Every method
 * builds a JSON body and sometimes headers, enqueues one request on the shared queue from
 * MySingleton, and parses the reply with Gson in the listener. The token-exchange calls split
 * outcomes on the parsed isSuccess flag. login and getUserInfo also check the reply against an
 * X-Digital-Signature header captured during parsing. Several calls read the stored access token
 * and uuid from LocalDataManger, and getMemberSubNewsletters writes newsletter codes back to it.
 */
package commonwealth.cw.com.tw.cwapp.Repository

import android.content.Context
import android.util.Base64
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.facebook.FacebookSdk
import com.google.gson.Gson
import com.quantumgraph.sdk.QG
import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.Responses.BaseSubchannelResponse
import commonwealth.cw.com.tw.cwapp.Responses.MemberNewsLettersResponse
import commonwealth.cw.com.tw.cwapp.Responses.MemberSubChannelResponse
import commonwealth.cw.com.tw.cwapp.common.GsonRequest
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.home.Util.HeaderHashForAPI
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.home.Util.Utility
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper
import commonwealth.cw.com.tw.cwapp.login.data.AccessTokenData
import commonwealth.cw.com.tw.cwapp.login.data.LineTokenResponse
import commonwealth.cw.com.tw.cwapp.login.data.LoginData
import commonwealth.cw.com.tw.cwapp.login.data.UserInfoData
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no per-request state, so one instance can issue any number of concurrent calls. Each
 * call's callbacks run from Volley's response delivery.
 */
class EnterRepository(private val context: Context) {

    /**
     * Shared local store that supplies the uuid and bearer token read by most requests and
     * receives the newsletter codes saved by getMemberSubNewsletters.
     */
    private val localDataManger: LocalDataManger = LocalDataManger.getInstance(context)


    /**
     * Exchanges an account and password for an access token. Failures reach onError in two shapes:
     * a parsed reply with isSuccess false arrives as (data, ""), and a transport or HTTP error
     * arrives as (null, message from VolleyErrorHelper). Callers tell the two apart by whether the
     * first argument is null.
     */
    fun getAccessToken(account: String, password: String, onSuccess: (AccessTokenData) -> Unit, onError: (AccessTokenData?,String) -> Unit) {
        val url = CwAppApi.cw_member + "/oauth/user/token"
        val json = JSONObject()
        try {
            json.put("account", account)
            json.put("password", password)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val request = JsonObjectRequest(
            Request.Method.POST, url, json,
            Response.Listener { response ->
                val userData = Gson().fromJson(response.toString(), AccessTokenData::class.java)
                // The reply is already parsed here, so a server-side rejection still carries its
                // fields to onError.
                if (userData.isSuccess) {
                    onSuccess(userData)
                    return@Listener
                }
                onError(userData,"")

            },
            Response.ErrorListener {
                val errorMessage = VolleyErrorHelper.getMessage(it, context)
                onError(null,errorMessage)
            })
        // Only enqueues the request; the method returns before any callback runs.
        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    /**
     * Signs a member in with account and password. A successful reply is accepted only if its body
     * HMAC matches the X-Digital-Signature header; otherwise onSignatureMismatch runs and
     * onSuccess does not. A reply with isSuccess false skips the check and still goes to
     * onSuccess, so onSuccess receivers must test isSuccess themselves.
     */
    fun login(account: String, password: String, onSuccess: (LoginData) -> Unit,  onSignatureMismatch: () -> Unit, onError: (String) -> Unit) {
        val url = CwAppApi.cw_member + "/oauth/member/login"
        val json = JSONObject()
        try {
            json.put("account", account)
            json.put("password", password)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Captured by both parseNetworkResponse and the listener. Volley parses the response
        // before delivering it, so the header value is stored before the listener compares it. It
        // stays empty when the header is absent.
        var lastDigitalSignature = ""

        val request = object : JsonObjectRequest(
            Method.POST, url, json,
            Response.Listener { response ->

                val decodeString = Utility.fullWidthToUnicode(response)
                // The body is passed through Utility.fullWidthToUnicode before hashing, so the
                // HMAC covers that converted text rather than the raw JSON string.
                val hash_mac = HeaderHashForAPI.generateHashWithHmac256(decodeString)
                // Base64.DEFAULT wraps output at 76 characters and appends a newline. The next
                // line removes every newline so the result can equal a single-line header value.
                val Base64Mac = Base64.encodeToString(hash_mac.toByteArray(), Base64.DEFAULT)
                val Replace = Base64Mac.replace("\n", "")
                val loginData = Gson().fromJson(response.toString(), LoginData::class.java)

                // Only replies reporting success are signature-checked.
                if (loginData.isSuccess) {
                    if (lastDigitalSignature == Replace) {
                        onSuccess(loginData)
                        return@Listener
                    }

                    // On a mismatch the parsed LoginData is dropped and the caller learns only
                    // that the check failed.
                    onSignatureMismatch.invoke()
                    return@Listener
                }

                // Reached only when isSuccess is false; the unverified failure reply is handed to
                // onSuccess.
                onSuccess(loginData)

            },
            Response.ErrorListener {
                val errorMessage = VolleyErrorHelper.getMessage(it, context)
                onError(errorMessage)
            }) {

            // Volley calls this when it sends the request, so the token is whatever
            // LocalDataManger holds at that moment, not when login was called.
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json"
                headers["Authorization"] = "Bearer ${localDataManger.getUserAccessToken()}"
                return headers
            }

            // Runs on Volley's network thread before delivery; it records the signature header,
            // then lets the base class parse the body into a JSONObject.
            override fun parseNetworkResponse(response: NetworkResponse?):
                    Response<JSONObject> {
                val headers = response?.headers
                if (headers != null) {
                    headers["X-Digital-Signature"]?.let {
                        lastDigitalSignature = it
                    }
                }
                return super.parseNetworkResponse(response)
            }

        }
        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    /**
     * Fetches profile and subscription fields for the stored uuid and applies the same signature
     * rule as login. Matching successful replies reach onSuccess, mismatches reach
     * onSignatureMismatch, and non-success replies reach onSuccess unchecked.
     */
    fun getUserInfo(onSuccess: (UserInfoData) -> Unit,  onSignatureMismatch: () -> Unit, onError: (String) -> Unit) {
        val url = CwAppApi.cw_member + "/oauth/member/related-info"
        val json = JSONObject()
        try {
            json.put("uuid", localDataManger.getUserUUid())
            json.put("bu", "cw")
            // The requested fields are sent as one comma-separated string, not as a JSON array.
            json.put("query_data","FNAME,EMAIL,USERID,VERIFYSTATUS,wEndDate,cEndDate,dEndDate,eEndDate,SUBNO")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Written in parseNetworkResponse and read in the listener, as in login.
        var lastDigitalSignature = ""

        val request = object : JsonObjectRequest(
            Method.POST, url, json,
            Response.Listener { response ->

                val decodeString = Utility.fullWidthToUnicode(response)
                val hash_mac = HeaderHashForAPI.generateHashWithHmac256(decodeString)
                val Base64Mac = Base64.encodeToString(hash_mac.toByteArray(), Base64.DEFAULT)
                val Replace = Base64Mac.replace("\n", "")
                // Parsed as UserInfoData even though the variable is named loginData.
                val loginData = Gson().fromJson(response.toString(), UserInfoData::class.java)

                if (loginData.isSuccess) {
                    if (lastDigitalSignature == Replace) {
                        onSuccess(loginData)
                        return@Listener
                    }

                    onSignatureMismatch.invoke()
                    return@Listener
                }

                onSuccess(loginData)

            },
            Response.ErrorListener {
                val errorMessage = VolleyErrorHelper.getMessage(it, context)
                onError(errorMessage)
            }) {

            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json"
                headers["Authorization"] = "Bearer ${localDataManger.getUserAccessToken()}"
                return headers
            }

            // Stores the signature header before the listener runs, in the same way as login.
            override fun parseNetworkResponse(response: NetworkResponse?):
                    Response<JSONObject> {
                val headers = response?.headers
                if (headers != null) {
                    headers["X-Digital-Signature"]?.let {
                        lastDigitalSignature = it
                    }
                }
                return super.parseNetworkResponse(response)
            }

        }
        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    /**
     * Exchanges a Facebook access token for a member access token. It uses the same (data, "")
     * versus (null, message) failure split as getAccessToken.
     */
    fun getFacebookAccessToken(fbAccessToken: String, onSuccess: (AccessTokenData) -> Unit, onError: (AccessTokenData?,String) -> Unit) {
        val url = CwAppApi.cw_member + "/oauth/facebook/token"
        val json = JSONObject()
        try {
            json.put("access_token", fbAccessToken)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val request = JsonObjectRequest(
            Request.Method.POST, url, json,
            Response.Listener { response ->
                val userData = Gson().fromJson(response.toString(), AccessTokenData::class.java)
                if (userData.isSuccess) {
                    onSuccess(userData)
                    return@Listener
                }
                onError(userData,"")

            },
            Response.ErrorListener {
                val errorMessage = VolleyErrorHelper.getMessage(it, context)
                onError(null,errorMessage)
            })
        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    /**
     * Signs in with a Facebook access token and a bearer token read from LocalDataManger. Every
     * parsed reply, successful or not, goes to onSuccess with no signature check. onError receives
     * only transport or HTTP failures.
     */
    fun facebookLogin(fbAccessToken: String, onSuccess: (LoginData) -> Unit, onError: (String) -> Unit) {
        val url = CwAppApi.cw_member + "/oauth/member/login/facebook"
        val json = JSONObject()
        try {
            json.put("access_token", fbAccessToken)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val request = object : JsonObjectRequest(
            Method.POST, url, json,
            Response.Listener { response ->
                val loginData = Gson().fromJson(response.toString(), LoginData::class.java)

                // The caller must inspect LoginData to detect a rejected sign-in.
                onSuccess(loginData)

            },
            Response.ErrorListener {
                val errorMessage = VolleyErrorHelper.getMessage(it, context)
                onError(errorMessage)
            }) {

            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json"
                headers["Authorization"] = "Bearer ${localDataManger.getUserAccessToken()}"
                return headers
            }

        }
        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    /**
     * Exchanges a Google ID token for a member access token. Like getAccessToken, it calls
     * onError(data, "") when isSuccess is false and onError(null, message) on transport failures.
     */
    fun getGoogleAccessToken(idToken: String, onSuccess: (AccessTokenData) -> Unit, onError: (AccessTokenData?,String) -> Unit) {
        val url = CwAppApi.cw_member + "/oauth/google/token"
        val json = JSONObject()
        try {
            json.put("id_token", idToken)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val request = JsonObjectRequest(
            Request.Method.POST, url, json,
            Response.Listener { response ->
                val userData = Gson().fromJson(response.toString(), AccessTokenData::class.java)
                if (userData.isSuccess) {
                    onSuccess(userData)
                    return@Listener
                }
                onError(userData,"")

            },
            Response.ErrorListener {
                val errorMessage = VolleyErrorHelper.getMessage(it, context)
                onError(null,errorMessage)
            })
        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    /**
     * Signs in with a Google ID token. As with facebookLogin, every parsed reply reaches onSuccess
     * unverified, and only Volley errors reach onError.
     */
    fun googleLogin(idToken: String, onSuccess: (LoginData) -> Unit, onError: (String) -> Unit) {
        val url = CwAppApi.cw_member + "/oauth/member/login/google"
        val json = JSONObject()
        try {
            json.put("id_token", idToken)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val request = object : JsonObjectRequest(
            Method.POST, url, json,
            Response.Listener { response ->
                val loginData = Gson().fromJson(response.toString(), LoginData::class.java)
                    onSuccess(loginData)
            },
            Response.ErrorListener {
                val errorMessage = VolleyErrorHelper.getMessage(it, context)
                onError(errorMessage)
            }) {

            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json"
                headers["Authorization"] = "Bearer ${localDataManger.getUserAccessToken()}"
                return headers
            }

        }
        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    /**
     * Exchanges a LINE access token for a member token. The parsed LineTokenResponse always goes
     * to onSuccess without checking any status field.
     */
    fun getCwAccessTokenByLineAccessToken(lineAccessToken: String,onSuccess: (LineTokenResponse) -> Unit, onError: (String) -> Unit) {
        val url = CwAppApi.cw_member + "/oauth/line/token"
        val json = JSONObject()
        try {
            json.put("access_token", lineAccessToken)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val request = object : JsonObjectRequest(
            Method.POST, url, json,
            Response.Listener { response ->
                val lineToken = Gson().fromJson(response.toString(), LineTokenResponse::class.java)
                onSuccess(lineToken)
            },
            Response.ErrorListener {
                // When the server replied with an HTTP error, onError receives the raw response
                // body decoded as UTF-8, for example a JSON error object, or "" if the body is
                // null. Only errors without a response, such as timeouts, are turned into a
                // message by VolleyErrorHelper.
                val errorMessage = if (it.networkResponse != null) {
                    val jsonString = String(
                        it.networkResponse.data ?: ByteArray(0),
                        Charset.forName(StandardCharsets.UTF_8.name())
                    )
                    jsonString
                } else {
                    VolleyErrorHelper.getMessage(it, context)
                }
                onError(errorMessage)
            }) {

            // Sends no Authorization header.
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json"
                return headers
            }

        }
        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    /**
     * Signs in with a LINE access token. The bearer token comes from the cwAccessToken argument
     * instead of LocalDataManger, so this call can use a token that has not been saved yet. Every
     * parsed reply goes to onSuccess.
     */
    fun lineLogin(lineAccessToken: String,cwAccessToken: String, onSuccess: (LoginData) -> Unit, onError: (String) -> Unit) {
        val url = CwAppApi.cw_member + "/oauth/member/login/line"
        val json = JSONObject()
        try {
            json.put("access_token", lineAccessToken)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val request = object : JsonObjectRequest(
            Method.POST, url, json,
            Response.Listener { response ->
                val loginData = Gson().fromJson(response.toString(), LoginData::class.java)
                onSuccess(loginData)
            },
            Response.ErrorListener {
                val errorMessage = VolleyErrorHelper.getMessage(it, context)
                onError(errorMessage)
            }) {

            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json"
                headers["Authorization"] = "Bearer $cwAccessToken"
                return headers
            }

        }
        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    /**
     * Requests an access token for the uuid stored in LocalDataManger, with the same failure split
     * as getAccessToken.
     */
    fun getRegisterAccessToken(onSuccess: (AccessTokenData) -> Unit, onError: (AccessTokenData?,String) -> Unit) {
        val url = CwAppApi.cw_member + "/oauth/uuid/token"
        val json = JSONObject()
        try {
            json.put("uuid", localDataManger.getUserUUid())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val request = JsonObjectRequest(
            Request.Method.POST, url, json,
            Response.Listener { response ->
                val userData = Gson().fromJson(response.toString(), AccessTokenData::class.java)
                if (userData.isSuccess) {
                    onSuccess(userData)
                    return@Listener
                }

                onError(userData,"")

            },
            Response.ErrorListener {
                val errorMessage = VolleyErrorHelper.getMessage(it, context)
                onError(null,errorMessage)
            })
        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    /**
     * Posts the chosen subchannel ids, for example ["a","b"] as {"subchannel_ids":["a","b"]}. The
     * call does nothing for a null or empty list or when no access token is stored. Both listeners
     * are empty, so the caller gets no result and failures are silent.
     */
    fun addMemberSubChannels(selectedSubChannelIds: List<String>?) {
        if (!selectedSubChannelIds.isNullOrEmpty()) {
            if (localDataManger.getUserAccessToken().isEmpty()) return

            val url = CwAppApi.cw_app + "/member/subchannels"
            val map = HashMap<String, String>()
            map["Content-Type"] = "application/json"
            map["Authorization"] = "Bearer ${localDataManger.getUserAccessToken()}"
            try {
                val jsonArray = JSONArray()
                for (subchannelsId in selectedSubChannelIds) {
                    jsonArray.put(subchannelsId)
                }

                val params = JSONObject()
                params.put("subchannel_ids", jsonArray)

                val request = GsonRequest(
                    Request.Method.POST,
                    url,
                    BaseSubchannelResponse::class.java,
                    map,
                    params,
                    Response.Listener { data ->
                    },
                    Response.ErrorListener {
                    }
                )
                // The timeout starts at 10 s with up to 2 retries. Volley grows the timeout by
                // timeout × 1 on each retry, giving 10 s, 20 s, then 40 s across at most three
                // attempts.
                request.retryPolicy = DefaultRetryPolicy(10000, 2, 1f)
                MySingleton.getInstance(context).addToRequestQueue(request)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Logs an "epapers_subscribe" analytics event, then posts the chosen newsletter codes as
     * {"code":[...]}. Nothing happens for a null or empty list or when no token is stored. The
     * event is logged before the request and regardless of its outcome, and the empty listeners
     * discard the server's reply.
     */
    fun postMemberSubNewsletters(selectedSubNewsLetters: List<String>?) {
        if (!selectedSubNewsLetters.isNullOrEmpty()) {
            // Check if the user is logged in
            if (localDataManger.getUserAccessToken().isEmpty()) return

            // Convert the list of items to a comma-separated string
            val idString = selectedSubNewsLetters.joinToString(",")

            // Log the subscribe event
            val eventData = JSONObject()
            try {
                // The event's id is the joined list, so ["A","B"] is logged as "A,B".
                eventData.put("id", idString)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The analytics client is obtained with FacebookSdk's application context, not the
            // context held by this repository.
            QG.getInstance(FacebookSdk.getApplicationContext()).logEvent("epapers_subscribe", eventData)

            val url = CwAppApi.cw_app + "/member/newsletters"
            val map = HashMap<String, String>()
            map["Content-Type"] = "application/json"
            map["Authorization"] = "Bearer ${localDataManger.getUserAccessToken()}"

            try {
                val jsonArray = JSONArray()
                for (code in selectedSubNewsLetters) {
                    jsonArray.put(code)
                }

                val params = JSONObject()
                params.put("code", jsonArray)

                val request = GsonRequest(
                    Request.Method.POST,
                    url,
                    MemberNewsLettersResponse::class.java,
                    map,
                    params,
                    Response.Listener { data -> },
                    Response.ErrorListener { }
                )
                // The timeouts run 10 s, 20 s, then 40 s, the same policy as addMemberSubChannels.
                request.retryPolicy = DefaultRetryPolicy(10000, 2, 1f)
                MySingleton.getInstance(context).addToRequestQueue(request)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Reports whether the member has any subchannel subscription. It returns true when at least
     * one item has a non-empty subchannel_ids, and false for an empty items list.
     */
    fun getMemberSubChannels(onSuccess: (Boolean) -> Unit, onError: (String?) -> Unit) {
        val url = CwAppApi.cw_app + "/member/subchannels"
        val map = HashMap<String, String>()
        map["Content-Type"] = "application/json"
        map["Authorization"] = "Bearer ${localDataManger.getUserAccessToken()}"

        val request = GsonRequest(
            Request.Method.GET,
            url,
            MemberSubChannelResponse::class.java,
            map,
            Response.Listener { response ->
                if (response.code == "0000") {
                    // any() is false for an empty items list, so "0000" with no items reports no
                    // subscription rather than an error.
                    val isHasSub = response.items.any { it.subchannel_ids.isNotEmpty() }
                    onSuccess.invoke(isHasSub)
                } else {
                    // A non-"0000" code yields onError(null), while a Volley failure yields a
                    // message, so a null argument means the server answered with an error code.
                    onError.invoke(null)
                }
            },
            Response.ErrorListener {
                val errorMessage = VolleyErrorHelper.getMessage(it, context)
                onError.invoke(errorMessage)
            }
        )
        request.retryPolicy = DefaultRetryPolicy(10000, 2, 1f)
        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    /**
     * Reports whether the member has newsletter subscriptions and caches the codes in
     * LocalDataManger. onError gets null for a non-"0000" code and a message for transport
     * failures.
     */
    fun getMemberSubNewsletters(onSuccess: (Boolean) -> Unit, onError: (String?) -> Unit) {
        val url = CwAppApi.cw_app + "/member/newsletters"
        val map = HashMap<String, String>()
        map["Content-Type"] = "application/json"
        map["Authorization"] = "Bearer ${localDataManger.getUserAccessToken()}"

        val request = GsonRequest(
            Request.Method.GET,
            url,
            MemberNewsLettersResponse::class.java,
            map,
            Response.Listener { response ->
                if (response.code == "0000") {
                    // An empty items list counts as no codes. Only the first item's codes are
                    // read.
                    val codes = response.items.firstOrNull()?.code
                    // A missing first item or null code list gives false rather than throwing.
                    val isHasSub = codes?.isNotEmpty() == true

                    // Every "0000" reply overwrites the cache: codes ["X","Y"] are stored as
                    // "X,Y", and no codes are stored as "".
                    localDataManger.putMemberNewsLetters(codes?.joinToString(",") ?: "")
                    onSuccess.invoke(isHasSub)
                } else {
                    onError.invoke(null)
                }
            },
            Response.ErrorListener {
                val errorMessage = VolleyErrorHelper.getMessage(it, context)
                onError.invoke(errorMessage)
            }
        )
        request.retryPolicy = DefaultRetryPolicy(10000, 2, 1f)
        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    /**
     * Records terms-of-service agreement for the member holding the stored token. The response
     * body is ignored, and onError receives no detail about the failure.
     */
    fun sendTos(onSuccess: () -> Unit, onError: () -> Unit) {
        val json = JSONObject()
        try {
            json.put("agree_from", "C_app_android")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val url = CwAppApi.cw_member + "/oauth/member/tos"
        val request = object :
            JsonObjectRequest(
                Request.Method.POST, url, json,
                Response.Listener {
                    onSuccess()
                },
                Response.ErrorListener {
                    onError()
                }) {

            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json"
                headers["Authorization"] = "Bearer ${localDataManger.getUserAccessToken()}"
                return headers
            }
        }

        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    /**
     * Posts a login debug record with a code and message. It is fire-and-forget: both listeners
     * are empty and nothing is reported back.
     */
    fun sendLoginAppDebug(code: String, message: String, account: String?) {
        val url = CwAppApi.cw_member + "/debug/APP02/01/log"
        val json = JSONObject()
        try {
            json.put("code", code)
            json.put("message", message)



            // The uuid takes priority. If one is stored, extra[] carries it; otherwise a non-empty
            // account is sent; if both are missing, extra[] is left out.
            if (localDataManger.getUserUUid() != null && localDataManger.getUserUUid() != "") {
                // The extra[] value is a JSON object serialized to a string, so the body holds an
                // escaped string such as "{\"uuid\":\"…\"}", not a nested object.
                json.put("extra[]", JSONObject().put("uuid", localDataManger.getUserUUid()).toString())
            } else if (account != null && account != "") {
                json.put("extra[]", JSONObject().put("account", account).toString())
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val request = JsonObjectRequest(
            Request.Method.POST, url, json,
            { _ ->
            }, {
                // Error
            })
        MySingleton.getInstance(context).addToRequestQueue(request)
    }


}
