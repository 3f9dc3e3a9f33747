/*
 * Holds the registration screen's LINE sign-in follow-up and its view setup. A LINE access token
 * goes to callCwLineLoginApi, which posts it to the member service with a bearer token. On success
 * it stores the login type and uuid, logs analytics and then calls getUserInfo. On failure it
 * shows an error dialog carrying the server or HTTP code and sends a debug report.
 * showLineRegistDialog sends the LINE profile plus the navigation context fields to LoginActivity.
 * initView binds the form views and shows or hides the social sign-in buttons based on a stored
 * id.
 */
package commonwealth.cw.com.tw.cwapp.login

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.auth.LineLoginResult
import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.databinding.ActivityRegisterBinding
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper
import commonwealth.cw.com.tw.cwapp.login.data.LoginData
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

/**註冊頁面**/
class RegisterActivity : BaseActivity() {
    /**
     * View references stay null until initView fills them through findViewById.
     */
    private var iv_close: ImageView? = null
    private var btn_facebook_login: Button? = null
    private var et_register_email: EditText? = null
    private var register_email_inputType: TextInputLayout? = null
    private var et_register_name: EditText? = null
    private var register_name_inputType: TextInputLayout? = null
    private var et_register_mobile: EditText? = null
    private var register_mobile_inputType: TextInputLayout? = null
    private var et_register_password: EditText? = null
    private var register_password_inputType: TextInputLayout? = null
    private var et_register_again_password: EditText? = null
    private var tv_service_text: TextView? = null
    private var register_again_password_inputType: TextInputLayout? = null
    private var btn_commit: Button? = null
    private var btn_register_back: Button? = null
    private var btn_google_login: Button? = null

    /**
     * Navigation context, copied unchanged into the LoginActivity intent by showLineRegistDialog.
     */
    private var from: String? = null
    private var intentId: String? = null
    private var playMode: String? = null
    private var album_id: String? = null
    private var need_auto_play: String? = null
    private var selectedSubChannelIds: ArrayList<String>? = null
    private var selectedSubNewsLetters: ArrayList<String>? = null
    /**
     * Dereferenced with !! in the LINE success path, so it must be assigned before a login
     * response arrives.
     */
    var localDataManger: LocalDataManger? = null
    private var fireBaseManager: FirebaseManager? = null
    /**
     * initView reads binding.lineLoginBtn and binding.registerText3, so binding must be assigned
     * before initView runs, or access throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityRegisterBinding

    /**
     * Starts as an empty string and is passed as the account argument of every debug report in the
     * LINE flow.
     */
    private var account = ""

    /**
     * Outside touches cannot cancel the dialog, so the user must tap confirm or cancel; only
     * confirm leaves this screen.
     */
    private fun showLineRegistDialog(lineAccessToken: String, email: String, name: String, phone: String) {
        MaterialDialog.Builder(this)
            .title("繼續註冊成為會員")
            .content("您沒有會員帳號，點擊「確認」註冊成為範例月刊會員")
            .positiveText("確認")
            .negativeText("取消")
            .canceledOnTouchOutside(false)
            .onPositive { dialog, which ->
                val intent = Intent(this, LoginActivity::class.java)
                // Tags the forwarded data as LINE-sourced, next to the token and profile fields;
                // null context fields are put as null extras.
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
                // Request code 3001 identifies this launch when its result comes back to this
                // activity.
                startActivityForResult(intent, 3001)
                dialog.dismiss()
            }
            .onNegative { dialog, which -> dialog.dismiss() }
            .build()
            .show()
    }

    // LINE 登入成功取到 lineAccessToken 後，呼叫這支 API 登入會員帳戶
    private fun callCwLineLoginApi(lineAccessToken: String, cw_access_token: String) {
        // The progress dialog opens before the request, and both listeners hide it, so it closes
        // on success and on failure.
        setProgressDialog()
        val url = CwAppApi.cw_member + "/oauth/member/login/line"

        // 請求資料
        val postBody = JSONObject()
        // A JSONException is caught and printed, so the request is still built and queued.
        try {
            postBody.put("access_token", lineAccessToken)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // 以 JsonObjectRequest 呼叫 API，並帶上帳戶 access token
        val callCwLineLoginApi = object : JsonObjectRequest(Request.Method.POST, url, postBody, Response.Listener { response ->
            hideProgressDialog()
            Log.d("linelogin", "-----> response " + response.toString())
            // Gson maps the whole response into LoginData; only its code field chooses the branch.
            val loginData = Gson().fromJson(response.toString(), LoginData::class.java)

            // "0000" is the success code and leads to debug report "0033"; any other code leads to
            // "0034".
            if (loginData.code == "0000") {
                sendRegisterAppDebug("0033", loginData.msg, account)

                localDataManger!!.putLoginType("line")
                // Reads the first item, so a success response with an empty items list throws
                // IndexOutOfBoundsException here.
                localDataManger!!.putUserUUid(loginData.items.get(0).uuid)
                fireBaseManager?.sendUserPropertyUserid(loginData.items.get(0).uuid)
                val bundle = Bundle().apply {
                    putString("sign_in_method", "line")
                    putString("source", eventSource(from))
                }

                // The login_complete event carries sign_in_method "line" and a source derived from
                // from by eventSource.
                fireBaseEvent("login_complete", bundle)
                // Runs only after the uuid and login type are stored, so the user-info fetch can
                // read them.
                getUserInfo()

            } else {
                // The server code is shown in the dialog; for example, code 1001 displays "(1001)"
                // after the busy message.
                showErrorMsgDialog(loginData.code)
                setLogin_failEven(loginData.code!!, "line", url)
                sendRegisterAppDebug("0034", loginData.msg, account)
            }

        }, Response.ErrorListener { error ->
            hideProgressDialog()
            // The toast appears for every Volley error, including those that carry no HTTP
            // response.
            setToast(VolleyErrorHelper.getMessage(error, this@RegisterActivity))

            // 無網路或逾時時沒有 networkResponse
            error?.networkResponse?.let {
                // The failure event and debug report are sent only when an HTTP status exists;
                // timeouts and offline errors skip both.
                setLogin_failEven(it.statusCode.toString(), "line", url)
                sendRegisterAppDebug("0034", it.statusCode.toString(), account)
            }
        }) {
            // Replaces the default header map with one that holds only the bearer Authorization
            // header.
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
     * Maps three LINE failure codes to local dialog codes; any other code shows no dialog. For
     * example, NETWORK_ERROR shows "(L0002)" and sends debug report "0028".
     */
    private fun onLoginFailure(result: LineLoginResult) {
        Log.d("----->","result = $result")
        when {
            // === on enum constants gives the same result as ==, because each constant is a single
            // instance.
            result.responseCode === LineApiResponseCode.NETWORK_ERROR -> showErrorMsgDialog("L0002")
            result.responseCode === LineApiResponseCode.SERVER_ERROR -> showErrorMsgDialog("L0003")
            result.responseCode === LineApiResponseCode.INTERNAL_ERROR -> showErrorMsgDialog("L0004")
        }
        // Only a user cancel skips the debug report; every other failure code, including ones with
        // no dialog, sends it.
        if (result.responseCode != LineApiResponseCode.CANCEL) sendRegisterAppDebug("0028", "line註冊資料取得失敗","")
    }

    /**
     * Shows one generic busy message with the code appended; the dialog is closed through its
     * single button.
     */
    private fun showErrorMsgDialog(errorCode: String) {
        MaterialDialog.Builder(this)
            .content("系統忙碌中，請稍候再試！ ($errorCode)")
            .positiveText("確認")
            .canceledOnTouchOutside(false)
            .build()
            .show()
    }

    private fun initView() {
        iv_close = findViewById(R.id.close)
        // The explicit cast throws ClassCastException if the view with this id is not a Button.
        btn_facebook_login = findViewById<View>(R.id.register_facebook_btn) as Button

        et_register_email = findViewById(R.id.register_email)
        register_email_inputType = findViewById(R.id.register_email_inputType)
        et_register_name = findViewById(R.id.register_name)
        register_name_inputType = findViewById(R.id.register_name_inputType)
        et_register_mobile = findViewById(R.id.register_mobile)
        register_mobile_inputType = findViewById(R.id.register_mobile_inputType)
        et_register_password = findViewById(R.id.register_password)
        register_password_inputType = findViewById(R.id.register_password_inputType)
        et_register_again_password = findViewById(R.id.register_again_password)
        tv_service_text = findViewById(R.id.service_text)
        register_again_password_inputType = findViewById(R.id.register_again_password_inputType)
        btn_commit = findViewById(R.id.bt_commit)
        btn_register_back = findViewById(R.id.register_back)
        btn_google_login = findViewById(R.id.login_register_google_btn)

        // Social sign-in options appear only when the stored id is exactly ""; a non-empty id, or
        // a null localDataManger (the chain then yields null, which is not equal to ""), hides all
        // four.
        if (localDataManger?.getLeaderCampusUserUUid().equals("")) {
            btn_facebook_login!!.visibility = View.VISIBLE
            btn_google_login!!.visibility = View.VISIBLE
            binding.lineLoginBtn.visibility = View.VISIBLE
            binding.registerText3.visibility = View.VISIBLE
        } else {
            btn_facebook_login!!.visibility = View.GONE
            btn_google_login!!.visibility = View.GONE
            binding.lineLoginBtn.visibility = View.GONE
            binding.registerText3.visibility = View.GONE
        }
    }

}
