/*
 * Collects a free-text feedback message, checks that it is non-empty, and posts it as a
 * URL-encoded form. The form also carries the platform, device and subscription details, and the
 * stored user data JSON. The text watcher and the submit handler share one validity check, which
 * toggles the warning layout and the submit button colours. Submitting raises the view model's
 * loading flag and queues a Volley POST; the success and error listeners each clear the flag and
 * open a result dialog. Dismissing that dialog finishes the activity. Firebase events are sent on
 * submit, on failure and when the success dialog is closed.
 */
package commonwealth.cw.com.tw.cwapp.home.member

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.common.Utils
import commonwealth.cw.com.tw.cwapp.databinding.ActivityServiceQuestionnaireBinding
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.home.Util.Utility

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.Charset
import java.text.SimpleDateFormat

import org.json.JSONObject

import timber.log.Timber

class ServiceQuestionnaireActivity : BaseActivity() {

    /**
     * Prefix for every Timber log line written by this activity.
     */
    val tag = "ServiceQuestionnaireActivity"

    private lateinit var binding: ActivityServiceQuestionnaireBinding

    /**
     * Scoped by viewModels() to this activity, so the loading flag outlives configuration changes
     * and the observer in onCreate re-applies it.
     */
    private val viewModel: ServiceQuestionnaireViewModel by viewModels()

    companion object {
        // Target of the POST built in sendQuestionnaire, whose body is
        // application/x-www-form-urlencoded.
        const val FORM_URL =
            "https://docs.google.com/forms/d/e/YOUR_FORM_ID/formResponse"
        // Field names for the form; each is paired with one URL-encoded value in the post body, so
        // they must match the fields the endpoint expects.
        const val FORM_API_KEY_MESSAGE = "entry.380759387"
        const val FORM_API_KEY_PLATFORM = "entry.113207437"
        const val FORM_API_KEY_DEVICE = "entry.772076378"
        const val FORM_API_KEY_LOCAL_DATA = "entry.547661657"

        // Sent, after URL encoding, as the platform field value.
        const val PLATFORM = "Android"
    }

    /**
     * Always answers false for this screen; how BaseActivity uses the answer is decided there.
     */
    public override fun getIsOnboarding(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, LocalDataManger.getInstance(this))

        val context = this@ServiceQuestionnaireActivity

        // 第一步：初始化 Binding
        binding = DataBindingUtil.setContentView(this, R.layout.activity_service_questionnaire)

        // 第二步：設定 LifecycleOwner（確保資料繫結生效）
        binding.lifecycleOwner = this

        // 第三步：將 ViewModel 繫結到 Binding（關鍵！）
        binding.viewModel = viewModel

        binding.ivBack.setOnClickListener {
            finish()
        }

        Utils.dpToPx(context, 50)


        // The watcher is attached before any typing, so every later edit re-evaluates the warning
        // and the button colours.
        handleTextChange()

        // Loading is shown by toggling a layout overlay; postValue from the request code is
        // delivered here on the main thread.
        viewModel.isShowLoading().observe(this, { isShowLoading ->
            if (isShowLoading) {
                binding.layoutProgress.visibility = View.VISIBLE
            } else {
                binding.layoutProgress.visibility = View.GONE
            }
        })

        // The button is never disabled, only recoloured, so the click re-checks the message; empty
        // text shows the warning instead of sending.
        binding.btQuestionnaireSubmit.setOnClickListener {
            updateSubmitButtonState()
            if (isMessageValid(binding.edQuestionnaireMessage.text.toString())) {
                sendQuestionnaire()
            } else {
                // 無內容提示
                showMessageWarningIfNeed((binding.edQuestionnaireMessage.text.toString()))
            }
        }

    }

    private fun handleTextChange() {
        // 為 EditText 添加 TextWatcher
        binding.edQuestionnaireMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                message: CharSequence?, start: Int, before: Int, count: Int
            ) {
            }

            // Only afterTextChanged reacts. Deleting the last character gives length 0, which
            // shows the warning again and greys the button.
            override fun afterTextChanged(message: Editable?) {
                showMessageWarningIfNeed(message.toString())
                updateSubmitButtonState()
            }
        })
    }

    /**
     * Colours only reflect validity; the button stays clickable either way.
     */
    private fun updateSubmitButtonState() {
        if (isMessageValid(binding.edQuestionnaireMessage.text.toString())) {
            binding.btQuestionnaireSubmit.setBackgroundColor(resources.getColor(R.color.color_tts_questionnaire_button_background_enable))
            binding.btQuestionnaireSubmit.setTextColor(resources.getColor(R.color.color_tts_questionnaire_button_text_enable))
        } else {
            binding.btQuestionnaireSubmit.setBackgroundColor(resources.getColor(R.color.color_tts_questionnaire_button_background))
            binding.btQuestionnaireSubmit.setTextColor(resources.getColor(R.color.color_tts_questionnaire_button_text))
        }
    }

    private fun showMessageWarningIfNeed(message: String) {
        val isValid = isMessageValid(message)
        if (isValid) {
            binding.layoutErrorWarning.visibility = View.GONE
        } else {
            binding.layoutErrorWarning.visibility = View.VISIBLE
        }
    }

    /**
     * Only empty text is invalid. Whitespace counts, so a single space gives length 1 and passes.
     */
    private fun isMessageValid(message: String): Boolean {
        val length = message.length
        if (length > 0) {
            return true
        }
        return false
    }

    /**
     * Reads the message, device info and stored user data at click time, encodes them and enqueues
     * one POST. The listeners defined here handle the result after this method has returned.
     */
    private fun sendQuestionnaire() {

        // Set before the request is built, so the overlay stays visible until one of the listeners
        // posts false.
        viewModel.isShowLoading().postValue(true)

        // get
        val context: ServiceQuestionnaireActivity = this@ServiceQuestionnaireActivity
        val message: String = binding.edQuestionnaireMessage.text.toString()
        val deviceInfo = getDeviceInfo()
        val userDataJson: String =
            LocalDataManger.getInstance(context).getUserDataJson().toString()

        // set body
        var isNeedToSend = true
        var postBody = ""
        try {
            // URLEncoder turns spaces into '+' and non-ASCII characters into %XX UTF-8 bytes, e.g.
            // 'a b' becomes 'a+b', matching the form-urlencoded content type declared below.
            val eEncodingMessage: String = URLEncoder.encode(message, "UTF-8")
            val eEncodingPlatform: String = URLEncoder.encode(PLATFORM, "UTF-8")
            val eEncodingDeviceInfo: String = URLEncoder.encode(deviceInfo, "UTF-8")
            val eEncodingLocalData: String = URLEncoder.encode(userDataJson, "UTF-8")

            // Four key=value pairs joined by '&' in a fixed order.
            postBody =
                "${FORM_API_KEY_MESSAGE}=${eEncodingMessage}&${FORM_API_KEY_PLATFORM}=${eEncodingPlatform}&${FORM_API_KEY_DEVICE}=${eEncodingDeviceInfo}&${FORM_API_KEY_LOCAL_DATA}=${eEncodingLocalData}"
        } catch (e: UnsupportedEncodingException) {
            // This exception is unlikely to be thrown.
            isNeedToSend = false
        }

        // The body holds the access token, so only its length is logged
        Timber.d("${tag} postBody length=${postBody.length}")

        // Any successful HTTP response counts as success; the response text is logged but not
        // inspected.
        val responseListener = Response.Listener<String> { response ->

            Timber.d("${tag} response: ${response}")

            viewModel.isShowLoading().postValue(false)

            // 對話：問卷提交成功
            val title = getString(R.string.text_dialog_tts_questionnaire_title)
            val message = getString(R.string.text_dialog_tts_questionnaire_message)
            showWarningDialog(title, message)

        }

        // Volley calls this for timeouts, connection failures and non-2xx statuses.
        val errorListener = Response.ErrorListener { error ->

            isNeedToSend = false
            var errorMsg = ""
            // networkResponse is null when no response arrived, so the prefix reads '(null)'; a
            // 404 gives '(404)' followed by the message, if any.
            errorMsg = "(${error.networkResponse?.statusCode})"
            val msg = error.message
            if (msg != null) {
                errorMsg += msg
            }

            Timber.d("${tag} errorMsg: ${errorMsg}")


            // firebase - 回饋 失敗
            val firebaseManager: FirebaseManager = FirebaseManager.getInstance(context)
            // Reports the composed error text to Firebase before the error dialog is shown.
            firebaseManager.sendFeedbackFromError(errorMsg)


            viewModel.isShowLoading().postValue(false)

            // 對話：問卷提交失敗
            val title = getString(R.string.text_dialog_tts_questionnaire_error_title)
            val message = getString(R.string.text_dialog_tts_questionnaire_error_message)
            showWarningDialog(title, message)

        }

        // 使用 StringRequest
        val stringRequest: StringRequest =
            object : StringRequest(
                Method.POST,
                FORM_URL,
                responseListener,
                errorListener
            ) {
                // Volley sends whatever getBody returns; postBody is captured from the enclosing
                // method and is already built when the request is queued.
                override fun getBody(): ByteArray? {
                    return try {
                        postBody.toByteArray(Charset.forName("UTF-8"))
                    } catch (e: UnsupportedEncodingException) {
                        null
                    }
                }

                override fun getBodyContentType(): String {
                    return "application/x-www-form-urlencoded; charset=UTF-8"
                }
            }

        // Send queue
        MySingleton.getInstance(context).addToRequestQueue(stringRequest)

        // firebase - 回饋 點擊
        val firebaseManager: FirebaseManager = FirebaseManager.getInstance(context)
        // Sent right after the POST is queued, for every submit that passed validation, before any
        // result arrives.
        firebaseManager.sendFeedbackFromSend()


    }

    // 取得裝置資訊
    private fun getDeviceInfo(): String {

        val context: ServiceQuestionnaireActivity = this@ServiceQuestionnaireActivity

        // Builds a JSON string of app version, OS release, brand plus model, subscription dates
        // and member fields; it becomes the device field of the post body.
        val appVersion = Utility.getVersion(context)
        val osVersion = Build.VERSION.RELEASE
        // The elvis fallbacks keep 'null' out of the text. An empty brand leaves a leading space,
        // as in ' model'.
        val model = (Build.MODEL ?: "")
        val manu = (Build.BRAND ?: "")
        val modelName = "$manu $model"
        val expiresDate = LocalDataManger.getInstance(context).getExpiresDate()
        val wEndDate: String = LocalDataManger.getInstance(context).getWEndDate()
        val wvalidDate: String = LocalDataManger.getInstance(context).getWvalidDate()
        var endDate = ""
        // Picks whichever of the two dates is non-empty. If both are set, the later one wins, and
        // wvalidDate wins a tie because after() is false for equal dates. If both are empty,
        // endDate stays empty.
        if ((wEndDate.length != 0) && (wvalidDate.length == 0)) {
            endDate = wEndDate
        } else if ((wEndDate.length == 0) && (wvalidDate.length != 0)) {
            endDate = wvalidDate
        } else if ((wEndDate.length != 0) && (wvalidDate.length != 0)) {
            // Both strings are parsed as yyyy/MM/dd in the default locale and time zone.
            val sdf = SimpleDateFormat("yyyy/MM/dd")
            val wEndDate_date = sdf.parse(wEndDate)
            val wvalidDate_date = sdf.parse(wvalidDate)
            if (wEndDate_date.after(wvalidDate_date)) {
                endDate = wEndDate
            } else {
                endDate = wvalidDate
            }
        }


        val userUUid = LocalDataManger.getInstance(context).getUserUUid()
        val ismember = LocalDataManger.getInstance(context).getIsmember()
        val leaderCampusMember = LocalDataManger.getInstance(context).getLeaderCampusUserUUid()


        // Values are put in raw; JSONObject escapes them, and sendQuestionnaire URL-encodes the
        // whole string again.
        val jsonObject: JSONObject = JSONObject()
        jsonObject.put("appVersion", appVersion)
        jsonObject.put("mobileVersion", osVersion)
        jsonObject.put("mobileModule", modelName)
        jsonObject.put("expiresDate", expiresDate)
        jsonObject.put("endDate", endDate)

        jsonObject.put("uuid", userUUid)
        jsonObject.put("member", ismember)
        jsonObject.put("leaderCampusMember", leaderCampusMember)

        return jsonObject.toString()
    }

    private fun showWarningDialog(title: String, message: String) {
        // Listeners can fire after the user has left, and a dialog cannot be shown for a finishing
        // or destroyed activity, so nothing happens then.
        if (isFinishing || isDestroyed) return
        val context: ServiceQuestionnaireActivity = this@ServiceQuestionnaireActivity

        val inflater: LayoutInflater = LayoutInflater.from(context)
        // Inflated without a parent because setView attaches it to the dialog window.
        val view: View = inflater.inflate(R.layout.dialog_tts_questionnaire, null)
        val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(context)
        dialogBuilder.setView(view)

        // dialog 元件
        val tvDialogTitle: TextView = view.findViewById(R.id.tts_questionnaire_dialog_title)
        val tvDialogMessage: TextView = view.findViewById(R.id.tts_questionnaire_dialog_message)
        val btDialogCommit: Button = view.findViewById(R.id.bt_questionnaire_commit)
        // dialog set 值
        tvDialogTitle.text = title
        tvDialogMessage.text = message


        val alertDialog = dialogBuilder.create()
        alertDialog.show()
        // Window tweaks come after show(), once the dialog window exists; the transparent
        // background lets the layout's own shape show through.
        alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // 設置 Dialog 寬度為螢幕的 85%
        val width = getWidth(context) * 0.85
        // At 85% width, a 1080 px screen gives 918.0, which toInt truncates to 918 px; the height
        // wraps the content.
        alertDialog.window?.setLayout(
            width.toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // 點關閉
        btDialogCommit.setOnClickListener {
            alertDialog.dismiss()

            // firebase - 回饋 成功點擊
            if (title == getString(R.string.text_dialog_tts_questionnaire_title)) {
                // Success and error dialogs share this layout, so the title string tells them
                // apart; only the success dialog reports a click.
                val firebaseManager: FirebaseManager = FirebaseManager.getInstance(context)
                firebaseManager.sendFeedbackFromSuccessClick()
            }
        }

        // Any dismissal closes the activity, whether from the button, back or a touch outside, so
        // the screen ends after either result.
        alertDialog.setOnDismissListener {
            finish()
        }

    }

    private fun getWidth(context: Context): Int {
        val displayMetrics = DisplayMetrics()

        val windowManager: WindowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        // widthPixels reflects the current orientation.
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        val widht = displayMetrics.widthPixels

        return widht
    }


}
