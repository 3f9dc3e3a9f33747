/*
 * Drives the send-verification-mail screen. init builds userEmailContent from the stored FB email
 * and stores today's midnight timestamp. onClick either posts a verification-email request or
 * forwards the later choice. The request sends the stored UUID with a bearer access token through
 * the MySingleton queue. Each outcome hides the progress dialog and then reports success or a
 * common error message through OnSendVerifyMailResponseListener, which must be set before the tap.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import android.content.Context
import android.util.Log
import android.view.View

import androidx.lifecycle.ViewModel

import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.Gson

import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.login.data.VerificationEmailSendResponse

import com.android.volley.toolbox.JsonObjectRequest

import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONException
import org.json.JSONObject

class SendVerificationMailViewModel() : ViewModel() {
    /**
     * init fills this from the send_verification_mail_content string with the email inserted; it
     * stays empty until init runs.
     */
    var userEmailContent: String = ""
    var onSendVerifyMailResponseListener: OnSendVerifyMailResponseListener? =
        null

    /**
     * Call this before the screen shows userEmailContent; each call overwrites the stored verify
     * date with the start of the current day.
     */
    fun init(context: Context) {
        val emailContent: String =
            LocalDataManger.getInstance(context).getFBUserEmail()
        userEmailContent = context.getString(R.string.send_verification_mail_content, emailContent)

        // 紀錄開始計時時間節點
        val sdf = SimpleDateFormat("yyyy/MM/dd")
        val currentDate: Date = Date(System.currentTimeMillis()) // 獲取當前時間
        // Formatting to yyyy/MM/dd and parsing back drops the time of day in the default time
        // zone, so a 14:35 timestamp becomes 00:00 of that same day.
        val midnightDate: Date = sdf.parse(sdf.format(currentDate)) // 將當前時分秒歸零
        LocalDataManger.getInstance(context).putVerifyDate(midnightDate.time)
    }

    fun onClick(v: View) {
        when (v.id) {
            R.id.bt_verification_now -> {
                sendVerificationEmail(v.context)
            }
            R.id.bt_verification_later -> {
                onSendVerifyMailResponseListener?.onVerifyMailLater()
            }
        }
    }

    /**
     * Shows the progress dialog and then queues an asynchronous POST; the dialog is hidden only
     * inside the success and error listeners, so each path must keep its hide call.
     */
    private fun sendVerificationEmail(context: Context) {
        // request api
        onSendVerifyMailResponseListener?.onShowProgressDialog()
        val urlSendVerificationEmail: String =
            CwAppApi.cw_member + "/oauth/member/app/verification-email/send"
        val jsonObject: JSONObject = JSONObject()
        // If put fails, the error is only printed and the request still goes out without a uuid
        // field.
        try {
            jsonObject.put("uuid", LocalDataManger.getInstance(context).getUserUUid())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Request a JSON object response from the provided URL.
        val jsonObjectRequest: JsonObjectRequest =
            object : JsonObjectRequest(Request.Method.POST,
                urlSendVerificationEmail,
                jsonObject,
                Response.Listener<JSONObject> { response ->
                    Log.d("------->", "response = $response")
                    // A successful HTTP response can still report failure in its body, so
                    // isSuccess on the parsed object decides which listener method runs.
                    val verificationMailResponse: VerificationEmailSendResponse =
                        Gson().fromJson(
                            response.toString(),
                            VerificationEmailSendResponse::class.java
                        )
                    onSendVerifyMailResponseListener?.onHideProgressDialog()
                    if (verificationMailResponse.isSuccess()) {
                        onSendVerifyMailResponseListener?.onSendVerificationSuccess()
                    } else {
                        onSendVerifyMailResponseListener?.onSendVerificationError(
                            context.getString(R.string.error_msg_common)
                        )
                    }
                },
                Response.ErrorListener { error ->
                    Log.d("------->", "error = " + error.message)
                    onSendVerifyMailResponseListener?.onHideProgressDialog()
                    onSendVerifyMailResponseListener?.onSendVerificationError(
                        context.getString(R.string.error_msg_common)
                    )
                }
            ) {
                // Replaces Volley's default headers so this request carries the JSON content type
                // and the stored access token as a bearer credential.
                override fun getHeaders(): MutableMap<String, String> {
                    val headers: HashMap<String, String> = HashMap<String, String>()
                    headers["Content-Type"] = "application/json"
                    headers["Authorization"] =
                        "Bearer " + LocalDataManger.getInstance(context).getUserAccessToken()
                    return headers
                }
            }
        // The callbacks read the listener field when the response arrives, not when the request is
        // queued, so a listener cleared in between receives nothing.
        MySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest)
    }
}
