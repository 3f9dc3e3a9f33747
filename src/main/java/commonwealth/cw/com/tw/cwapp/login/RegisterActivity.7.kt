/*
 * Handles registration network calls and caches the resulting membership state.
 * sendUserFirstOpenDate posts the open and registration dates. Its listener parses the reply into
 * UserInfoData and then either calls checkEmail or passes the data to setInfoData. setInfoData
 * writes subscription and access flags into localDataManger and closes the activity. Every request
 * goes through the shared MySingleton Volley queue, and every handler except the first-open-date
 * success listener re-enables btn_login. localDataManger is shared by all of these steps and must
 * be assigned before any response arrives, because several paths dereference it with !!.
 */
package commonwealth.cw.com.tw.cwapp.login

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.URLSpan
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.facebook.Profile
import com.google.gson.Gson
import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.home.Util.PopupDialog
import commonwealth.cw.com.tw.cwapp.home.Util.Utility
import commonwealth.cw.com.tw.cwapp.login.data.UserInfoData
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

class RegisterActivity : BaseActivity() {

    /**
     * Its text is the only value checkEmail sends to the server.
     */
    private var registerEmail: EditText? = null


    /**
     * Every handler reads and writes the cached member state through this object, and several
     * calls use !!, so it must be set before any request completes.
     */
    var localDataManger: LocalDataManger? = null


    /**
     * Holds the current register popup so popupRegisterSuccessDialog can dismiss a visible one
     * before creating another.
     */
    private var popupDialog: PopupDialog? = null


    /**
     * The response body is ignored; success only re-enables the button.
     */
    private val sendEmailListener = Response.Listener<JSONObject> { btn_login.isEnabled = true }

    private val sendEmailErrorListener = Response.ErrorListener {
        btn_login.isEnabled = true
        showError(applicationContext, it)
    }

    /**
     * A status of exactly "pending" triggers the email check. Any other status, including null, is
     * treated as a completed registration and its data is stored.
     */
    private val sendUserFirstOpenDateListener = Response.Listener<JSONObject> { response ->
        val gson = Gson()
        val infoData = gson.fromJson(response.toString(), UserInfoData::class.java)

        if (infoData.status == "pending") checkEmail() else setInfoData(infoData)
    }

    private val sendUserFirstOpenDateErrorListener = Response.ErrorListener {
        showError(applicationContext, it)
        btn_login.isEnabled = true
    }

    /**
     * The existence result is not read here; only the button state changes.
     */
    private val checkEmailListener = Response.Listener<JSONObject> { btn_login.isEnabled = true }

    private val checkEmailErrorListener = Response.ErrorListener {
        btn_login.isEnabled = true
        showError(applicationContext, it)
    }

    /**
     * Reads only items[0], so an empty items list throws before anything is written. Values are
     * stored in order, and the activity finishes at the end.
     */
    private fun setInfoData(data: UserInfoData) {
        localDataManger!!.putWvalidDate(data.items[0].getwValidDate())
        localDataManger?.putFirstLogin(true)
        localDataManger?.putCwId(data.items[0].userid)
        data.items[0].subno?.let { localDataManger?.putCwSubno(it) }

        // The access flags and end dates below are written only when this returns exactly "N". Any
        // other value skips the whole block.
        if (localDataManger?.getLeaderCampusHaveAccess() == "N") {
            // A missing subscribes object or field counts as "N". The same value becomes both the
            // W and the E read permission.
            val webAcess = data.items[0].subscribes?.web_access ?: "N"
            localDataManger!!.putCanReadW(webAcess)
            localDataManger!!.putCanReadE(webAcess)


            // The C and D permissions are "Y" or "N" depending on what isTodaybiggerEndDate
            // returns for each end date.
            if (Utility.isTodaybiggerEndDate(data.items[0].getcEndDate()))
                localDataManger!!.putCanReadC("Y")
            else
                localDataManger!!.putCanReadC("N")


            if (Utility.isTodaybiggerEndDate(data.items[0].getdEndDate()))
                localDataManger!!.putCanReadD("Y")
            else
                localDataManger!!.putCanReadD("N")



            // A null end date is stored as 1911/01/01, so the stored value is never null.
            if (data.items[0].getwEndDate() == null) localDataManger?.putWEndDate("1911/01/01")
            else localDataManger?.putWEndDate(data.items[0].getwEndDate())

            if (data.items[0].getwEndDate() == null) localDataManger?.putEEndDate("1911/01/01")
            else localDataManger?.putEEndDate(data.items[0].getwEndDate())

            if (data.items[0].getcEndDate() == null) localDataManger?.putCEndDate("1911/01/01")
            else localDataManger?.putCEndDate(data.items[0].getcEndDate())

            if (data.items[0].getdEndDate() == null) localDataManger?.putDEndDate("1911/01/01")
            else localDataManger?.putDEndDate(data.items[0].getdEndDate())

            // The expiry date is parsed from the same W end date, or from the fallback when that
            // date is null.
            if (data.items[0].getwEndDate() == null) {
                localDataManger?.putExpiresDate(Utility.parsePublishDate("1911/01/01"))
            } else {
                localDataManger?.putExpiresDate(Utility.parsePublishDate(data.items[0].getwEndDate()))
            }

            // A null email or name becomes an empty string here, but both fields are written again
            // unconditionally after this block.
            if (data.items[0].email == null) localDataManger?.putFBUserEmail("")
            else localDataManger?.putFBUserEmail(data.items[0].email)

            if (data.items[0].fname == null) localDataManger?.putFBUserName("")
            else localDataManger?.putFBUserName(data.items[0].fname)


            localDataManger!!.putWebAccessMember(webAcess)
            // The magazine member flag is set to "Y" only when web access and magazine are both
            // "Y". It is never set to "N" here, so an earlier value stays in place.
            if (webAcess == "Y") {
                val magazine = data.items[0].subscribes?.magazine ?: "N"
                if (magazine == "Y") {
                    localDataManger!!.putWebAccessMagazineMember("Y")
                }
            }
            localDataManger!!.putGroupMember("Y")
            // The 300x300 profile picture URI is stored only for Facebook logins that have a
            // current profile.
            if (localDataManger?.loginType == "fb") {

                if (Profile.getCurrentProfile() != null) {

                    val imageUrl = Profile.getCurrentProfile()!!.getProfilePictureUri(300, 300)
                    localDataManger?.putFBUserPhtoto(imageUrl.toString())
                }

            }
        }



        // These run whether or not the access block ran. Missing subscription fields fall back to
        // "" or "N".
        localDataManger!!.putWebSubscribe(data.items[0].subscribes?.web_subscribe ?: "")
        localDataManger!!.putDailySubscribe(data.items[0].subscribes?.daily_subscribe ?: "")
        localDataManger!!.putPlatForm(data.items[0].subscribes?.platform ?: "")
        localDataManger!!.putMagazineMember(data.items[0].subscribes?.magazine ?: "N")
        localDataManger!!.putDailyAppMember(data.items[0].subscribes?.daily_news ?: "N")



        // These writes replace the earlier email and name values. The CwId set from userid above
        // is replaced by the email here.
        localDataManger?.putFBUserEmail(data.items[0].email)
        localDataManger?.putFBUserName(data.items[0].fname)
        localDataManger?.putCwId(data.items[0].email)
        localDataManger?.putIsmember("Y")
        localDataManger!!.putVerifyStatus(data.items[0].verificationStatus)

        finish()
    }

    /**
     * A JSONException is only logged, so the request is still queued with whatever fields were
     * already added.
     */
    private fun sendEmail() {
        val url = CwAppApi.cw_member + "/oauth/member/verification-email/send"
        val jsonBodyObj = JSONObject()
        try {
            jsonBodyObj.put("uuid", localDataManger?.userUUid)
            jsonBodyObj.put("general_format", "1")
            jsonBodyObj.put("success_redirect_url", "https://www.publisher.example/")
            jsonBodyObj.put("error_redirect_url", "https://www.bookstore.example/member/mcntr/MemberHome!redirect.shtml")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val request =
            object : JsonObjectRequest(url, jsonBodyObj, sendEmailListener, sendEmailErrorListener) {
                // Returning a new map makes Content-Type the only header sent with this request.
                override fun getHeaders(): MutableMap<String, String> {
                    val headers = HashMap<String, String>()
                    headers["Content-Type"] = "application/json"
                    return headers
                }
            }
        MySingleton.getInstance(this).addToRequestQueue(request)

    }

    /**
     * The registration date is the device's current time in its default time zone, formatted as
     * yyyy-MM-dd HH:mm:ss. The reply goes to sendUserFirstOpenDateListener, which decides between
     * checkEmail and setInfoData.
     */
    private fun sendUserFirstOpenDate() {
        val url = CwAppApi.cw_app + "/activity/registration/first-open-date"
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = Date(System.currentTimeMillis())

        val jsonBodyObj = JSONObject()
        try {
            jsonBodyObj.put("uuid", localDataManger?.userUUid)
            jsonBodyObj.put("first_open_date", localDataManger?.firstOpenDate)
            jsonBodyObj.put("registration_date", simpleDateFormat.format(date))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val request = JsonObjectRequest(Request.Method.POST, url, jsonBodyObj,
                sendUserFirstOpenDateListener, sendUserFirstOpenDateErrorListener
        )
        MySingleton.getInstance(this).addToRequestQueue(request)

    }

    /**
     * Posts the entered email. Only the button state reacts to the result.
     */
    private fun checkEmail() {
        val url = CwAppApi.cw_member + "/oauth/member/email/exist"
        val jsonBodyObj = JSONObject()
        try {
            jsonBodyObj.put("email", registerEmail?.text.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val request = JsonObjectRequest(Request.Method.POST, url, jsonBodyObj,
                checkEmailListener, checkEmailErrorListener
        )
        MySingleton.getInstance(this).addToRequestQueue(request)

    }


    /**
     * Does nothing unless the view's text is Spannable. It copies the text and removes all of its
     * spans. For each URLSpan found in termCheckboxExplanation, it adds a CustomerTextClick span
     * at positions taken from termCheckboxExplanation, so that text must line up with the view's
     * text.
     */
    private fun setTextHyperLinkListener(textView: TextView, termCheckboxExplanation: Spanned) {
        val text = textView.text
        if (text is Spannable) {
            val urls = termCheckboxExplanation.getSpans(0, text.length, URLSpan::class.java)
            val s = SpannableStringBuilder(text)
            s.clearSpans()

            for (span in urls) {
                val convertedSpan = CustomerTextClick(span.url)
                s.setSpan(
                    convertedSpan, termCheckboxExplanation.getSpanStart(span) - 1,
                    termCheckboxExplanation.getSpanEnd(span) + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            textView.text = s
        }
    }


    private fun popupRegisterSuccessDialog() {
        // If an earlier popup exists and is showing, it is dismissed and cleared before a new one
        // is built.
        if (popupDialog != null && popupDialog?.dialog != null) {
            val dialog = popupDialog?.dialog

            if (popupDialog == null || dialog == null || dialog.isShowing) {
                popupDialog?.dismiss()
                popupDialog = null
            }
        }

        popupDialog = PopupDialog.newInstanceDialog("register")
        // The listener runs when the register popup reports back. When the paywall is open, it
        // first shows a dialog with the paywall end date. Confirming that dialog records "Y" via
        // putForFreePopIsShowLogin and then calls launchEmalValidator. When the paywall is closed,
        // launchEmalValidator is called directly.
        popupDialog?.setRegisterListener {
            // The !! throws if localDataManger or its paywallIsOpen value is null.
            if (localDataManger?.paywallIsOpen!!) {
                MaterialDialog.Builder(this)
                        .title("您已享有免費無限暢讀")
                        .content("活動至${localDataManger?.paywallIsOpenEndDate}截止")
                        .positiveText("確定")
                        .onPositive { dialog, _ ->

                            localDataManger?.putForFreePopIsShowLogin("Y")
                            launchEmalValidator()
                            dialog.dismiss()
                        }
                        .build()
                        .show()
            } else launchEmalValidator()
        }?.show(
            supportFragmentManager,
            PopupDialog.TAG
        )
    }
}
