/*
 * Collects a text-to-speech feedback report for one episode and posts it as a URL-encoded form to
 * a fixed endpoint. At start, the playing id from the intent, or else the stored media-playing id,
 * is looked up first in the in-memory episode list and then in the cached local TTS list. The
 * result fills the article selector, and the selector screen can hand back another id through the
 * result launcher. Category clicks and message edits update the selected-category list, the shared
 * warning banner and the submit button colours, and submitting needs at least one category and a
 * non-empty message. Sending shows a loading overlay through the view model's LiveData and queues
 * a Volley request; either outcome hides the overlay and shows a dialog, and only the success
 * dialog closes the activity.
 */
package commonwealth.cw.com.tw.cwapp.tts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.Responses.data.EpisodeData
import commonwealth.cw.com.tw.cwapp.Responses.data.TtsData
import commonwealth.cw.com.tw.cwapp.audio.music.MusicData
import commonwealth.cw.com.tw.cwapp.databinding.ActivityTtsQuestionnaireBinding
import commonwealth.cw.com.tw.cwapp.enableScrollText
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.home.Util.Utility
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.text.SimpleDateFormat
import org.json.JSONObject
import timber.log.Timber

/**
 * TTS 回饋問卷。
 *
 * 「文章選擇器」會把選到的 episode id 回填到 [setPlayingInformation]，
 * 送出時依 Google Form 的 entry id 呼叫 formResponse。
 */
class TtsQuestionnaireActivity : BaseActivity() {

    /**
     * The endpoint and the form field keys. In sendQuestionnaire, each key is paired with exactly
     * one URL-encoded value in the request body.
     */
    companion object {
        const val FORM_URL =
            "https://docs.google.com/forms/d/e/1FAIpQLSdqbrrzhlVSiaf0BZtwMY7MpXMpsFmPiQOM3GrrTM99_RjESQ/formResponse"

        const val FORM_API_KEY_ID = "entry.1798837836"
        const val FORM_API_KEY_TITLE = "entry.282942883"
        const val FORM_API_KEY_CATEGORY = "entry.466288578"
        const val FORM_API_KEY_MESSAGE = "entry.532412401"
        const val FORM_API_KEY_PLATFORM = "entry.503046852"
        const val FORM_API_KEY_DEVICE = "entry.1517822430"
        const val FORM_API_KEY_LOCAL_DATA = "entry.1860869884"
    }

    val tag: String = TtsQuestionnaireActivity::class.java.simpleName
    private lateinit var binding: ActivityTtsQuestionnaireBinding
    private val viewModel: TtsQuestionnaireViewModel by viewModels()
    /**
     * Categories the user has selected, in click order. Their count drives the message box, the
     * warning banner and the validity check, and their names are joined with commas on submit. The
     * local list in setupQuestionnaireCategory is a separate object that only feeds the adapter.
     */
    private val categoryList: MutableList<TtsQuestionnaireCategory> = mutableListOf()
    /**
     * Episode shown in the selector. After setPlayingInformation it is never null, because a
     * failed lookup is replaced by a "-1" placeholder with the unknown title.
     */
    private var episodeData: EpisodeData? = null
    /**
     * An empty value makes resolveEpisodeData fall back to the stored media-playing id.
     */
    private var playingId: String = ""

    // 文章選擇器回傳目前想回報的文章 id。
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // The selector screen is read back under the same "playingId" key that
            // launchArticleSelector sends.
            val id = result.data?.getStringExtra("playingId")
            Timber.d("$tag playingId=$id")
            setPlayingInformation(id!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val localDataManger = LocalDataManger.getInstance(this)
        EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, localDataManger)
        // The binding must exist before setPlayingInformation and the listener setup below, since
        // they all write to bound views.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_tts_questionnaire)
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        // 初始哨兵：取不到文章時送出資料的 title 顯示「未知」。
        episodeData = EpisodeData(
            "-1",
            getString(R.string.text_tts_questionnaire_selector_unknown),
            "",
            "",
            "",
            "",
            "",
            ""
        )

        // Without an intent extra, playingId stays empty, so the lookup falls back to the stored
        // id.
        if (intent.getStringExtra("playingId") != null) {
            playingId = intent.getStringExtra("playingId")!!
        }

        // Overwrites the placeholder above with the resolved episode, or with a fresh placeholder
        // when nothing is found.
        setPlayingInformation(playingId)

        binding.ivBack.setOnClickListener { finish() }

        handleKeyboardVisibility()

        // 類別 FlexboxLayout
        setupQuestionnaireCategory()

        handleTextChange()

        // 文章選擇器
        binding.layoutQuestionnaireArticleSelector.setOnClickListener { launchArticleSelector(playingId) }

        // 送出
        binding.btQuestionnaireSubmit.setOnClickListener {
            Timber.d("$tag btQuestionnaireSubmit")
            // The colours are refreshed before validating, so a tap on a not-yet-valid form still
            // shows the current state and then the banner.
            updateSubmitButtonStatus()
            if (isQuestionnaireValid()) {
                sendQuestionnaire()
            } else {
                binding.layoutErrorWarning.visibility = View.VISIBLE
            }
        }

        // 吃掉點擊事件
        binding.layoutProgress.setOnClickListener { }

        val showLoading = viewModel.isShowLoading()
        // The overlay follows this LiveData. sendQuestionnaire posts true before queueing and
        // false in both the success and error callbacks.
        showLoading.observe(this) {
            if (it) {
                binding.layoutProgress.visibility = View.VISIBLE
            } else {
                binding.layoutProgress.visibility = View.GONE
            }
        }

    }

    private fun handleKeyboardVisibility() {
        var isKeyboardShowing = false
        // Runs on every layout pass. Keypad height is the root height minus the bottom of the
        // visible frame; for example, a root of 2000 px with a visible bottom of 1100 px gives
        // 900, which is above 300 (15%), so the keyboard counts as shown. The flag makes the
        // scroll-down and focus happen once per keyboard appearance, while the hidden branch
        // scrolls up on every such pass.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            binding.root.getWindowVisibleDisplayFrame(rect)

            val screenHeight = binding.root.height
            val keypadHeight = screenHeight - rect.bottom

            if (keypadHeight > screenHeight * 0.15) {
                if (!isKeyboardShowing) {
                    isKeyboardShowing = true
                    binding.nestedScrollView.fullScroll(View.FOCUS_DOWN)
                    binding.edQuestionnaireMessage.requestFocus()
                    binding.edQuestionnaireMessage.enableScrollText()
                }
            } else {
                isKeyboardShowing = false
                binding.nestedScrollView.fullScroll(View.FOCUS_UP)
            }
        }
    }

    private fun setupQuestionnaireCategory() {
        // 設定 FlexboxLayoutManager
        val flexboxLayoutManager = FlexboxLayoutManager(this).apply {
            flexWrap = FlexWrap.WRAP
            flexDirection = FlexDirection.ROW
            alignItems = AlignItems.STRETCH
        }
        binding.rvQuestionnaireCategory.layoutManager = flexboxLayoutManager

        // 設定 Adapter
        val adapter = TtsQuestionnaireCategoryAdapter()

        // Seeds the adapter with six unselected chips. Selections themselves are tracked in the
        // field list through handleCategoryItemClick.
        val categoryList = mutableListOf<TtsQuestionnaireCategory>()
        categoryList.add(TtsQuestionnaireCategory("破音字", false))
        categoryList.add(TtsQuestionnaireCategory("專有名詞", false))
        categoryList.add(TtsQuestionnaireCategory("咬字、語氣", false))
        categoryList.add(TtsQuestionnaireCategory("雜訊", false))
        categoryList.add(TtsQuestionnaireCategory("遺漏", false))
        categoryList.add(TtsQuestionnaireCategory("其他", false))
        adapter.categorys.addAll(categoryList)

        // 設定 RecyclerView 的 Adapter
        binding.rvQuestionnaireCategory.adapter = adapter

        // handleCategoryItemClick decides between adding and removing from the isSelected value of
        // the category passed here.
        adapter.onItemClickListener = object : TtsQuestionnaireCategoryAdapter.OnItemClickListener {
            override fun onItemClick(view: View, category: TtsQuestionnaireCategory) {
                handleCategoryItemClick(category)
            }
        }
    }

    private fun handleCategoryItemClick(category: TtsQuestionnaireCategory) {
        // Membership is tested by category name, so repeated callbacks with the same state never
        // add a name twice.
        var hasCategory = false
        categoryList.forEach {
            if (it.category == category.category) {
                hasCategory = true
            }
        }

        // Adds only when selected and absent, and removes only when deselected and present; any
        // other combination leaves the list unchanged. Removal goes through List.remove, so it
        // matches by TtsQuestionnaireCategory equality rather than by the name test above.
        if (category.isSelected && !hasCategory) {
            categoryList.add(category)
        } else if (!category.isSelected && hasCategory) {
            categoryList.remove(category)
        }

        // Both this call and showMessageWarningIfNeed write the same banner, so its visibility
        // reflects whichever check ran last.
        showCategoryWarningIfNeed()
        showEditMessageIfNeed()
        updateSubmitButtonStatus()

    }

    private fun handleTextChange() {
        binding.edQuestionnaireMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Each edit re-evaluates the banner from the message text alone and then recolours the
            // button.
            override fun afterTextChanged(s: Editable?) {
                showMessageWarningIfNeed()
                updateSubmitButtonStatus()
            }
        })
    }

    /**
     * Sends the current id under "playingId". The analytics event logs the episode currently
     * shown, which may be the "-1" placeholder.
     */
    private fun launchArticleSelector(playingId: String) {
        val intent = Intent(this, TtsQuestionnaireArticleSelectorActivity::class.java)
        val bundle = Bundle()
        bundle.putString("playingId", playingId)
        intent.putExtras(bundle)

        episodeData?.let {
            FirebaseManager.getInstance(this).sendTtsFeedbackSelectorEntryClick(it.id, it.title)
        }
        resultLauncher.launch(intent)
    }

    private fun showMessageWarningIfNeed() {
        // Typing any text hides the banner, even when no category is selected.
        if (binding.edQuestionnaireMessage.text.toString().isNotEmpty()) {
            binding.layoutErrorWarning.visibility = View.GONE
        } else {
            binding.layoutErrorWarning.visibility = View.VISIBLE
        }
    }

    private fun showEditMessageIfNeed() {
        // The message box only appears once at least one category is chosen, and it is hidden
        // again when the last one is deselected.
        if (categoryList.size > 0) {
            binding.layoutQuestionnaireMessage.visibility = View.VISIBLE
        } else {
            binding.layoutQuestionnaireMessage.visibility = View.GONE
        }
    }

    private fun showCategoryWarningIfNeed() {
        if (categoryList.size > 0) {
            binding.layoutErrorWarning.visibility = View.GONE
        } else {
            binding.layoutErrorWarning.visibility = View.VISIBLE
        }
    }

    /**
     * Changes colours only; the button stays clickable, and its click handler re-checks validity.
     */
    private fun updateSubmitButtonStatus() {
        val isEnable = isQuestionnaireValid()
        if (isEnable) {
            binding.btQuestionnaireSubmit.setBackgroundColor(resources.getColor(R.color.color_tts_questionnaire_button_background_enable))
            binding.btQuestionnaireSubmit.setTextColor(resources.getColor(R.color.color_tts_questionnaire_button_text_enable))
        } else {
            binding.btQuestionnaireSubmit.setBackgroundColor(resources.getColor(R.color.color_tts_questionnaire_button_background))
            binding.btQuestionnaireSubmit.setTextColor(resources.getColor(R.color.color_tts_questionnaire_button_text))
        }
    }

    private fun isQuestionnaireValid(): Boolean {
        // Any non-empty text passes, including whitespace only.
        return binding.edQuestionnaireMessage.text.toString().isNotEmpty() && categoryList.size > 0
    }

    // 依 playingId 在 MusicData 與本地 TtsListData 找出 episode；
    // 都找不到則回 null。
    private fun resolveEpisodeData(playingId: String): EpisodeData? {
        val localDataManger = LocalDataManger.getInstance(this)
        // An explicit id wins. An empty id falls back to the stored mediaPlayIngId, with null
        // treated as empty, while the playingId field itself stays empty.
        val id = playingId.ifEmpty { localDataManger.mediaPlayIngId ?: "" }
        if (id.isEmpty()) {
            Timber.w("$tag resolveEpisodeData: no playing id at all")
            return null
        }

        // 先從 MusicData 找
        val fromMusic = MusicData.episodeDatas?.findLast { it.id == id }
        if (fromMusic != null) {
            Timber.d("$tag resolveEpisodeData: hit MusicData, id=$id")
            return fromMusic
        }

        // 再找看看本地端有沒有這個音檔
        val fromLocal = findInLocalTtsList(localDataManger.tTsListData, id)
        if (fromLocal != null) {
            Timber.d("$tag resolveEpisodeData: hit local tts list, id=$id")
            return fromLocal
        }

        val size = MusicData.episodeDatas?.size
        Timber.w("$tag resolveEpisodeData: not found, id=$id, musicDataSize=$size")
        return null
    }

    private fun findInLocalTtsList(json: String?, id: String): EpisodeData? {
        // A null or empty cache skips parsing and counts as not found.
        if (json.isNullOrEmpty()) return null
        return try {
            // The TypeToken keeps the generic list type so Gson can build TtsData elements.
            val type = object : TypeToken<List<TtsData>>() {}.type
            val list: List<TtsData>? = Gson().fromJson(json, type)
            val data = list?.findLast { it.id == id } ?: return null
            // Missing optional fields become empty strings, and two constructor slots are always
            // left empty for cached entries.
            EpisodeData(data.id, data.title, data.audioURL ?: "", "", "", data.share_url ?: "", data.imageURL ?: "", data.channel ?: "")
        } catch (e: Exception) {
            // Any parse failure is logged and treated as not found instead of crashing the screen.
            Timber.e(e, "$tag findInLocalTtsList failed");
            null
        }
    }

    // 把選到的 episode 套到文章選擇器；找不到則顯示「未知」。
    private fun setPlayingInformation(id: String) {
        // Stored before the lookup, so a later launch of the selector passes this id even if it
        // did not resolve.
        playingId = id
        episodeData = resolveEpisodeData(id)

        val data = episodeData
        if (data != null) {
            binding.tvQuestionnaireArticleSelector.text = data.title
            Glide.with(this)
                .load(data.img_url)
                .placeholder(R.mipmap.interest_picdefault)
                .error(R.mipmap.interest_picdefault)
                .centerCrop()
                .into(binding.ivQuestionnaireArticleSelector)
        } else {
            // The placeholder keeps episodeData non-null for the non-null reads in
            // sendQuestionnaire and for the selector analytics event.
            episodeData = EpisodeData(
                "-1",
                getString(R.string.text_tts_questionnaire_selector_unknown),
                "",
                "",
                "",
                "",
                "",
                ""
            )
            binding.tvQuestionnaireArticleSelector.text =
                getString(R.string.text_tts_questionnaire_selector_unknown)
            // Clears any image left over from a previously resolved episode.
            binding.ivQuestionnaireArticleSelector.setImageDrawable(null)
        }
    }

    private fun sendQuestionnaire() {
        viewModel.isShowLoading().postValue(true)

        var httpResponseStatus = true
        val apiKeyId = episodeData!!.id
        val apiKeyTitle = episodeData!!.title
        var apiKeyCategory = ""
        // Joins names in selection order; for example, picking 雜訊 and then 其他 gives "雜訊,其他".
        for (category in categoryList) {
            if (apiKeyCategory.isNotEmpty()) {
                apiKeyCategory += ","
            }
            apiKeyCategory += category.category
        }
        val apiKeyMessage: String = binding.edQuestionnaireMessage.text.toString()
        var apiKeyDevice: String = getDeviceInfo()
        // The stored user data is posted as its string form, without further processing.
        var apiKeyLocalData: String = LocalDataManger.getInstance(this).userDataJson.toString()

        var postBody = ""
        // Each value is URL-encoded as UTF-8 and the keys are inserted raw. If encoding throws,
        // postBody keeps its empty initial value.
        try {
            // 把文字轉成 UTF-8 編碼，避免中文亂碼
            postBody = "$FORM_API_KEY_ID=" + URLEncoder.encode(apiKeyId, "UTF-8") +
                    "&$FORM_API_KEY_TITLE=" + URLEncoder.encode(apiKeyTitle, "UTF-8") +
                    "&$FORM_API_KEY_CATEGORY=" + URLEncoder.encode(apiKeyCategory, "UTF-8") +
                    "&$FORM_API_KEY_MESSAGE=" + URLEncoder.encode(apiKeyMessage, "UTF-8") +
                    "&$FORM_API_KEY_PLATFORM=" + URLEncoder.encode("Android", "UTF-8") +
                    "&$FORM_API_KEY_DEVICE=" + URLEncoder.encode(apiKeyDevice, "UTF-8") +
                    "&$FORM_API_KEY_LOCAL_DATA=" + URLEncoder.encode(apiKeyLocalData, "UTF-8")

        } catch (e: java.io.UnsupportedEncodingException) {
            httpResponseStatus = false
        }

        // 內容含存取權杖，只記錄長度
        Timber.d("$tag postBody length: ${postBody.length}")


        // The overrides send the pre-encoded string as the body with a form content type, instead
        // of Volley's parameter map.
        val stringRequest = object : StringRequest(
            Request.Method.POST,
            FORM_URL,
            Response.Listener { response ->
                Timber.d("$tag response: $response")
                // On success, hides the overlay, logs the episode id, title and joined categories,
                // and shows the success dialog, whose title later triggers finish().
                viewModel.isShowLoading().postValue(false)
                FirebaseManager.getInstance(this@TtsQuestionnaireActivity).sendTtsFeedbackSend(apiKeyId, apiKeyTitle, apiKeyCategory)
                val dialogTitle = getString(R.string.text_dialog_tts_questionnaire_title)
                val dialogMessage = getString(R.string.text_dialog_tts_questionnaire_message)
                showWarningDialog(dialogTitle, dialogMessage)
            },
            Response.ErrorListener { error ->
                httpResponseStatus = false
                // When there is no network response, the status reads null, giving a "(null)"
                // prefix. For example, a 500 error with a message yields "(500)" followed by that
                // message.
                var errorMsg = "(${error.networkResponse?.statusCode})"
                error.message?.let {
                    errorMsg += it
                }
                Timber.d("$tag errorMsg: $errorMsg")
                FirebaseManager.getInstance(this@TtsQuestionnaireActivity).sendTtsFeedbackError(errorMsg)
                viewModel.isShowLoading().postValue(false)
                val dialogTitle = getString(R.string.text_dialog_tts_questionnaire_error_title)
                val dialogMessage = getString(R.string.text_dialog_tts_questionnaire_error_message)
                showWarningDialog(dialogTitle, dialogMessage)
            }
        ) {
            override fun getBody(): ByteArray? {
                return try {
                    // 把 UTF-8 轉為位元組，否則中文會亂掉
                    postBody.toByteArray(charset("UTF-8")) // 直接將中文字串轉成 byte[]
                } catch (e: UnsupportedEncodingException) {
                    null
                }
            }

            // 設定 content type 為 application/x-www-form-urlencoded
            override fun getBodyContentType(): String {
                return "application/x-www-form-urlencoded; charset=UTF-8"
            }
        }

        // Goes on the shared request queue, so the callbacks may arrive after the activity is
        // finishing; showWarningDialog guards that case.
        MySingleton.getInstance(this).addToRequestQueue(stringRequest)
    }

    private fun getDeviceInfo(): String {
        // Builds the device and membership JSON that sendQuestionnaire URL-encodes into the device
        // field.
        var versionName = Utility.getVersion(this)
        var osVersion = Build.VERSION.RELEASE
        var deviceInfo = "${Build.BRAND} ${Build.MODEL}"

        var expiresDate = LocalDataManger.getInstance(this@TtsQuestionnaireActivity).expiresDate

        // 格式化为 yyyy/MM/dd 的方式解析成 Date 对象
        var wEndDate = LocalDataManger.getInstance(this@TtsQuestionnaireActivity).wEndDate
        var wvalidDate = LocalDataManger.getInstance(this@TtsQuestionnaireActivity).wvalidDate
        // Chooses one end date: whichever of the two is non-empty, or the strictly later one when
        // both are set. Equal dates pick wvalidDate, and both empty gives "".
        if (wEndDate.isNotEmpty() && wvalidDate.isEmpty()) {
            // wEndDate 有值 wvalidDate 沒值 -> 用 wEndDate
        } else if (wEndDate.isEmpty() && wvalidDate.isNotEmpty()) {
            // wEndDate 沒值 wvalidDate 有值 -> 用 wvalidDate
            wEndDate = wvalidDate!!
        } else if (wEndDate.isNotEmpty() && wvalidDate.isNotEmpty()) {
            // wEndDate 有值 wvalidDate 有值 -> 比較
            val dateFormat = SimpleDateFormat("yyyy/MM/dd")
            // Both strings are parsed with the yyyy/MM/dd pattern before being compared.
            val date1 = dateFormat.parse(wEndDate)
            val date2 = dateFormat.parse(wvalidDate)
            if (date1.after(date2)) {
                // 如果 date1 晚於 date2，用 wEndDate
            } else {
                // 如果 date1 早於或與 date2 相同，用 wvalidDate
                wEndDate = wvalidDate!!
            }
        } else {
            // wEndDate 沒值 wvalidDate 沒值 -> ""
            wEndDate = ""
        }

        var uuid = LocalDataManger.getInstance(this@TtsQuestionnaireActivity).userUUid
        var ismember = LocalDataManger.getInstance(this@TtsQuestionnaireActivity).ismember
        var leaderCampusUserUUid = LocalDataManger.getInstance(this@TtsQuestionnaireActivity).leaderCampusUserUUid

        // Each key holds one stored or device value, and the object is serialised to a single JSON
        // string.
        val jsonObject = JSONObject().apply {
            put("appVersion", versionName)
            put("mobileVersion", osVersion)
            put("mobileModule", deviceInfo)
            put("expiresDate", expiresDate)
            put("endDate", wEndDate)
            put("uuid", uuid)
            put("member", ismember)
            put("leaderCampusMember", leaderCampusUserUUid)
        }

        return jsonObject.toString()
    }

    private fun showWarningDialog(title: String, message: String) {
        // Skips the dialog when a late network callback lands on a finishing or destroyed
        // activity.
        if (isFinishing || isDestroyed) return
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_tts_questionnaire, null)
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setView(dialogView)
        val tvTitle = dialogView.findViewById<TextView>(R.id.tts_questionnaire_dialog_title)
        val tvMessage = dialogView.findViewById<TextView>(R.id.tts_questionnaire_dialog_message)
        val btCommit = dialogView.findViewById<Button>(R.id.bt_questionnaire_commit)

        tvTitle.text = title
        tvMessage.text = message
        val alert = dialogBuilder.create()
        alert.show()
        alert.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Sized after show() so the window exists. Its width is 85% of the display; for example,
        // 1080 px gives 918 px.
        alert.window?.setLayout((getWidth(this) * 0.85).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)

        btCommit.setOnClickListener {
            // Success and error are told apart by comparing the dialog title. Only the success
            // dialog logs the click and finishes the activity, and both dismiss.
            if (title == getString(R.string.text_dialog_tts_questionnaire_title)) {
                FirebaseManager.getInstance(this).sendTtsFeedbackSuccessClick()
                finish()
            }
            alert.dismiss()
        }
    }

    /**
     * Returns the pixel width of the default display, not of this activity's window.
     */
    private fun getWidth(context: Context): Int {
        val displayMetrics = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.widthPixels
    }

    override fun getIsOnboarding(): Boolean {
        return false
    }
}
