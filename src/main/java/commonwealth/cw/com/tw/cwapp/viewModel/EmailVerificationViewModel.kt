/*
 * Builds the verification prompt text, checks and joins the code pieces the user typed, and posts
 * the joined code with the stored user uuid to the member email-verify endpoint through the shared
 * Volley queue. Results reach the screen only through onVerificationErrorListener: show and hide
 * progress, success, an error message, or the three-failure signal. The userVerifyCount field
 * links attempts, since each request raises it and the response handlers read it. Call init before
 * reading userEmailContent, or the text stays empty.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import android.content.Context
import android.util.Log
import android.view.View

import androidx.lifecycle.ViewModel

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.google.gson.Gson

import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.common.Utils
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.login.data.VerificationEmailSendResponse

import org.json.JSONException
import org.json.JSONObject

class EmailVerificationViewModel : ViewModel() {

    var onVerificationErrorListener: OnVerificationErrorListener? = null

    /**
     * Raised once per request before the reply arrives and never reset here. For example, failures
     * on attempts 1 and 2 give counts 1 and 2, which are below 3 and report an error; a failure on
     * attempt 3 gives 3 and calls onErrorThreeTimes instead.
     */
    var userVerifyCount: Short = 0
    var userEmailContent = ""

    fun init(context: Context) {
        userEmailContent = context.getString(
            R.string.verification_content_text,
            LocalDataManger.getInstance(context).getFBUserEmail()
        )
    }

    fun onClick(v: View) {
        when (v.id) {

            R.id.bt_back -> onVerificationErrorListener?.onClickBack()
        }
    }

    /**
     * Each vararg element is one piece of the code, joined in order, so "1", "2", "3" becomes
     * "123". If any piece is not numeric, no request is sent and the counter stays the same.
     */
    fun sendVerificationCode(context: Context, vararg value: String) {
        if (!isVerificationFormatCorrect(*value)) {
            onVerificationErrorListener?.onFormatError()
            return
        }

        val stringBuilder = StringBuilder()
        for (str in value) {
            stringBuilder.append(str)
        }
        val verifyCode = stringBuilder.toString()
        callVerifycationApi(context, verifyCode)
    }

    /**
     * Stops at the first piece that fails Utils.isNumber. An empty vararg passes, because the loop
     * never runs.
     */
    private fun isVerificationFormatCorrect(vararg value: String): Boolean {
        var result = true
        for (str in value) {
            if (!Utils.isNumber(str)) {
                result = false
                break
            }
        }
        return result
    }

    private fun callVerifycationApi(context: Context, verifyCode: String) {
        // Shown before the request is built; both the success and error listeners hide it again.
        onVerificationErrorListener?.onShowProgressDialog()

        userVerifyCount++
        val url = CwAppApi.cw_member + "/oauth/member/app/email/verify"
        val requestObject = JSONObject()
        try {
            // A JSONException is only printed, and the request is still sent with whichever fields
            // were added.
            requestObject.put("uuid", LocalDataManger.getInstance(context).getUserUUid())
            requestObject.put("code", verifyCode)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val request = object : JsonObjectRequest(Request.Method.POST, url, requestObject, Response.Listener { response ->
            Log.d("------->", "response = $response")
            val verifySendResponse = Gson().fromJson(response.toString(), VerificationEmailSendResponse::class.java)
            onVerificationErrorListener?.onHideProgressDialog()

            if (verifySendResponse.isSuccess()) {
                onVerificationErrorListener?.onVerificationSuccess()

            } else {
                // Used for any server code not matched below.
                var errorMessage = context.getString(R.string.error_msg_common)

                // Pick a specific message for known server error codes
                when (verifySendResponse.getCode()) {
                    "0002" -> {
                        errorMessage = context.getString(R.string.error_msg_0002)
                    }
                    "0101" -> {
                        errorMessage = context.getString(R.string.error_msg_0101)
                    }
                    "0102" -> {
                        errorMessage = context.getString(R.string.error_msg_0102)
                    }
                }
                // Reads the counter when the reply arrives, so the attempt that sent this request
                // decides between a retryable message and the three-failure path.
                if (userVerifyCount < 3) {
                    onVerificationErrorListener?.onVerificationError(errorMessage)
                } else {
                    onVerificationErrorListener?.onErrorThreeTimes()
                }
            }
        }, Response.ErrorListener { error ->
            onVerificationErrorListener?.onHideProgressDialog()
            // Network and HTTP failures follow the same three-attempt rule but always show the
            // common message.
            if (userVerifyCount < 3) {
                onVerificationErrorListener?.onVerificationError(
                    context.getString(R.string.error_msg_common)
                )
            } else {
                onVerificationErrorListener?.onErrorThreeTimes()
            }
        }) {

            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                // Called by Volley when it sends the request, so the access token is read at that
                // moment rather than when the request is built.
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json"
                headers["Authorization"] = "Bearer " + LocalDataManger.getInstance(context).getUserAccessToken()
                return headers
            }
        }
        // Callbacks run later on reply, after this method has returned.
        MySingleton.getInstance(context).addToRequestQueue(request)
    }
}
