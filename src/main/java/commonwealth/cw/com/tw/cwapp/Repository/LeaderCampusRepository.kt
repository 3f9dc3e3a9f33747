/*
 * Wraps the calls the app makes for LeaderCampus accounts and the member profile: it builds a
 * dated login URL, fetches an access token by device uuid, reports a login, queries a
 * subscription, loads member info and binds an account. Each network method fills a JSON body or a
 * query string, puts a Volley request on the shared MySingleton queue, and reports back only
 * through its onSuccess and onError lambdas from the Volley listeners. The stored uuid and bearer
 * token come from localDataManger, so their current values go out with each request.
 */
package commonwealth.cw.com.tw.cwapp.Repository

import android.content.Context
import android.util.Base64
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.google.gson.Gson
import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.Responses.BaseResponses
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.home.Util.HeaderHashForAPI
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.home.Util.Utility
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper
import commonwealth.cw.com.tw.cwapp.login.data.AccessTokenData
import commonwealth.cw.com.tw.cwapp.login.data.LeaderCampusInfoData
import commonwealth.cw.com.tw.cwapp.login.data.UserInfoData
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

class LeaderCampusRepository (private val context: Context){
    /**
     * Shared local store: it supplies the uuid and the bearer token used below, and
     * clearLeaderCampusData writes to it.
     */
    private val localDataManger = LocalDataManger.getInstance(context)

    fun getLoginUrl() : String {
        // The date uses the device's default time zone and comes out as eight digits (year, month,
        // day), appended directly to the login base URL.
        val date = SimpleDateFormat("yyyyMMdd").format(Date())
        return CwAppApi.leadercampus_login + date
    }

    fun getRegisterAccessToken(onSuccess: (AccessTokenData) -> Unit, onError: (String) -> Unit){
        // The body carries only the stored uuid. If put fails, the request is still sent with an
        // empty body.
        val url = CwAppApi.cw_member + "/oauth/uuid/token"
        var params : JSONObject = JSONObject()
        try {
            params.put("uuid", localDataManger.getUserUUid())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val getLeaderCampusAccessTokenRequest = JsonObjectRequest(Request.Method.POST, url, params, Response.Listener { response ->
            var responseData = Gson().fromJson(response.toString(), AccessTokenData::class.java)
            // A reply that parses but is not marked successful goes to onError with a fixed
            // message, not to onSuccess.
            if(responseData.isSuccess()){
                onSuccess(responseData)
            }
            else {
                onError("系統發生錯誤，請重新登入")
            }
        }, Response.ErrorListener { error ->
            var errorMessage = VolleyErrorHelper.getMessage(error, context)
            onError(errorMessage)
        })
        MySingleton.getInstance(context).addToRequestQueue(getLeaderCampusAccessTokenRequest)
    }

    fun leaderCampusUserLogin(lcUserId: String?, onSuccess: () -> Unit, onError: (String) -> Unit){
        // lcUserId is put into the query without encoding, and a null value becomes the text
        // "null". The response body is ignored, so any 2xx reply counts as success.
        val url = CwAppApi.cw_app + "/leadercampus/login-at?lc_user_id=${lcUserId}"
        val getLeaderCampusAccessTokenRequest = JsonObjectRequest(Request.Method.GET, url, null, Response.Listener { response ->
            onSuccess()
        }, Response.ErrorListener { error ->
            var errorMessage = VolleyErrorHelper.getMessage(error, context)
            onError(errorMessage)
        })
        MySingleton.getInstance(context).addToRequestQueue(getLeaderCampusAccessTokenRequest)
    }

    fun leaderCampusUserInfo(uuid: String?, lcUserId: String?, onSuccess: (LeaderCampusInfoData) -> Unit, onError: (String) -> Unit){
        // When either id is null or empty, this returns without sending anything and calls neither
        // callback, so the caller gets no reply at all.
        if(uuid.isNullOrEmpty() || lcUserId.isNullOrEmpty()) return
        val url = CwAppApi.cw_app + "/leadercampus/subscription"
        var params : JSONObject = JSONObject()
        try {
            params.put("uuid", uuid)
            params.put("lc_user_id", lcUserId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val getLeaderCampusUserInfoRequest =
            object : JsonObjectRequest(Request.Method.POST, url, params, Response.Listener { response ->
                var responseData = Gson().fromJson(response.toString(), LeaderCampusInfoData::class.java)
                onSuccess(responseData)
            }, Response.ErrorListener { error ->
                var errorMessage = VolleyErrorHelper.getMessage(error, context)
                onError(errorMessage)
            }) {
                // Volley calls this when the request is dispatched, so the token is the one stored
                // at that moment, not when the request was built.
                override fun getHeaders(): Map<String, String> {
                    val params = HashMap<String, String>()
                    params["Accept"] = "application/json"
                    params["Authorization"] = "Bearer " + localDataManger.getUserAccessToken()
                    return params
                }
            }
        MySingleton.getInstance(context).addToRequestQueue(getLeaderCampusUserInfoRequest)
    }

    fun getUserInfo(onSuccess: (userInfoData: UserInfoData, xdigitalSignature: String) -> Unit, onError: (String) -> Unit) {
        val url = CwAppApi.cw_member + "/oauth/member/related-info"
        var params : JSONObject = JSONObject()
        try {
            params.put("uuid", localDataManger.getUserUUid())
            params.put("bu", "cw")
            params.put("query_data", "FNAME,EMAIL,USERID,VERIFYSTATUS,wEndDate,cEndDate,dEndDate,eEndDate,SUBNO")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The header override below writes the X-Digital-Signature value into this variable.
        var xdigitalSignature = ""
        val getUserInfoRequest =
            object : JsonObjectRequest(Request.Method.POST, url, params, Response.Listener { response ->
                val jsonString = Utility.fullWidthToUnicode(response)
                // The response JSON is first passed through fullWidthToUnicode and then hashed
                // with HMAC-SHA256. The signature given to onSuccess comes from this body, not
                // from the header.
                var hashString = HeaderHashForAPI.generateHashWithHmac256(jsonString)
                // The hash string's bytes are Base64 encoded, and line breaks added by DEFAULT are
                // removed so that the value is a single line.
                var xdigitalSignature = Base64.encodeToString(hashString.toByteArray(),
                    Base64.DEFAULT
                ).replace("\n", "")
                var userInfoData = Gson().fromJson(response.toString(), UserInfoData::class.java)
                onSuccess(userInfoData, xdigitalSignature)
            }, Response.ErrorListener { error ->
                var errorMessage = VolleyErrorHelper.getMessage(error, context)
                onError(errorMessage)
            }) {
                override fun getHeaders(): Map<String, String> {
                    val params = HashMap<String, String>()
                    params["Content-Type"] = "application/json"
                    params["Authorization"] = "Bearer " + localDataManger.getUserAccessToken()
                    return params
                }

                // Volley runs this on a worker thread before the listener. It only reads the
                // header and then parses the reply in the usual way.
                override fun parseNetworkResponse(response: NetworkResponse?): Response<JSONObject> {
                    if (response?.headers == null)
                        return super.parseNetworkResponse(response)

                    response.headers?.get("X-Digital-Signature")?.let {
                        xdigitalSignature = it
                    }

                    return super.parseNetworkResponse(response)
                }
            }
        MySingleton.getInstance(context).addToRequestQueue(getUserInfoRequest)
    }

    fun leaderCampusBind(uuid: String?, accessToken: String?, onSuccess: (baseResponses: BaseResponses) -> Unit, onError: (String) -> Unit){
        val url = CwAppApi.cw_app + "/leadercampus/set-social-bind"
        var params : JSONObject = JSONObject()
        try {
            // org.json drops a key whose value is null, so a null uuid or token leaves that field
            // out of the body instead of sending null.
            params.put("uuid", uuid)
            params.put("access_token", accessToken)
            params.put("resource", "leadercampus")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val leaderCampusUserInfoRequest = object : JsonObjectRequest(Request.Method.POST, url, params, Response.Listener { response ->
            var Responses = Gson().fromJson(response.toString(), BaseResponses::class.java)
            onSuccess(Responses)
        }, Response.ErrorListener { error ->
            var errorMessage = VolleyErrorHelper.getMessage(error, context)
            onError(errorMessage)
        }) {
            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                params["Accept"] = "application/json"
                params["Authorization"] = "Bearer " + localDataManger.getUserAccessToken()
                return params
            }
        }

        MySingleton.getInstance(context).addToRequestQueue(leaderCampusUserInfoRequest)
    }

    /**
     * The three stored values are reset to empty strings rather than deleted, so later reads
     * return "" and not null.
     */
    fun clearLeaderCampusData(){
        localDataManger.putLeaderCampusUserUUid("")
        localDataManger.putLeaderCampusAccessToken("")
        localDataManger.putLeaderCampusAccount("")
    }
}
