/*
 * Runs an onboarding step that lists newsletters, lets the user toggle them and then either saves
 * the choice to the member's account or passes it on to IndexActivity. onCreate loads the
 * catalogue through the view model. When the firstLogin flag is set, it also fetches the member's
 * current codes, marks those items, caches them in LocalDataManger and keeps them in
 * originalSubscribedNewsletters. Confirming on that path posts the selected codes and then deletes
 * the unselected ones. onStop compares the cached codes with that baseline and logs subscribe and
 * unsubscribe events to QG. A progress overlay covers the screen while requests run.
 */
package commonwealth.cw.com.tw.cwapp.welcome

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.content.res.AppCompatResources
import androidx.databinding.DataBindingUtil
import com.quantumgraph.sdk.QG
import commonwealth.cw.com.tw.cwapp.Index.IndexActivity
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.Responses.data.NewsLettersItem
import commonwealth.cw.com.tw.cwapp.databinding.ActivitySubNewslettersBinding
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.ui.NoLastDrawableItemDecorator
import org.json.JSONObject
import timber.log.Timber

/**
 * Tells BaseActivity through getIsOnboarding that it is an onboarding screen; every exit path ends
 * with finish, so back navigation does not return here.
 */
class SubNewslettersActivity: BaseActivity() {

    companion object{
        val TAG: String = SubNewslettersActivity::class.java.getSimpleName()
    }

    /**
     * Created lazily by SubNewslettersVMFactory on first access, which happens in onCreate when
     * the binding receives it.
     */
    private val viewModel: SubNewslettersViewModel by viewModels{
        SubNewslettersVMFactory
    }

    /**
     * Member's subscribed codes as loaded from the server, then as cached at the last stop. Until
     * the first stop it is empty unless the firstLogin fetch succeeds, so onStop then reports no
     * unsubscriptions.
     */
    private var originalSubscribedNewsletters = listOf<String>()

    /**
     * Assigned in onCreate before any listener or callback can run, so showProgressBar and the
     * click handlers may use it safely.
     */
    lateinit var binding: ActivitySubNewslettersBinding

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        var mLocalDataManger : LocalDataManger = LocalDataManger.getInstance(this)

        EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, mLocalDataManger)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_sub_newsletters)
        binding.lifecycleOwner = this
        binding.viewModel = viewModel

        // Either list may be null; they are forwarded to IndexActivity only on the paths where
        // firstLogin is false.
        val selectedSubChannelIds = intent.getStringArrayListExtra("selectedSubChannelIds")
        val albumIds = intent.getStringArrayListExtra("albumIds")

        // Sets the starting text colour of the confirm button: the popup background colour in dark
        // mode, white otherwise.
        if (isDarkMode()) {
            binding.btConfirm.setTextColor(resources.getColor(R.color.color_sub_channel_popup_background))
        } else {
            binding.btConfirm.setTextColor(Color.WHITE)
        }

        val adapter = SubNewslettersAdapter()
        binding.rvSubNewsLettersGuide.adapter = adapter
        adapter.onItemClickListener = object : SubNewslettersAdapter.OnItemClickListener{
            override fun onItemClick(itemView: View, newsLetter: NewsLettersItem) {
                // Flips the item in place and redraws the whole list, then re-checks all items, so
                // clearing the last selected item disables confirm and resets its colour.
                newsLetter.selected = !newsLetter.selected
                adapter.notifyDataSetChanged()
                val isSelectedAny = adapter.newsLetters.any { it.selected }
                binding.btConfirm.setTextColor(if (isSelectedAny) Color.WHITE else resources.getColor(R.color.color_sub_channel_popup_background))
                binding.btConfirm.isEnabled = isSelectedAny
            }
        }

        val itemDecorator = NoLastDrawableItemDecorator(AppCompatResources.getDrawable(this, R.drawable.divider_news_letters));
        binding.rvSubNewsLettersGuide.addItemDecoration(itemDecorator)

        // 讀取中攔截點擊，避免操作到下方畫面
        binding.layoutProgress.setOnClickListener {}

        // Skip sends the analytics event with an empty names string. With firstLogin set, it opens
        // IndexActivity with no extras; otherwise it forwards any non-empty id lists plus source
        // and shortCutType 5.
        binding.layoutSkip.setOnClickListener{
            FirebaseManager.getInstance(this).sendOnboardingNewsletterClick("skip", "")
            var firstLogin : Boolean = LocalDataManger.getInstance(this).getFirstLogin()
            var intent = Intent(this, IndexActivity::class.java)
            if (!firstLogin) {
                selectedSubChannelIds?.let {
                    if (it.isNotEmpty()) {
                        intent.putStringArrayListExtra("selectedSubChannelIds", it)
                    }
                }
                albumIds?.let {
                    if (it.size > 0) {
                        intent.putStringArrayListExtra("albumIds", it)
                    }
                }
                intent.putExtra("source", "onboarding")
                intent.putExtra("shortCutType", 5)
            }
            startActivity(intent)
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            finish()
        }

        // The overlay stays up until a callback hides it; on the firstLogin path, that happens
        // only after the second request finishes.
        showProgressBar(true)
        viewModel.getSubNewsletters(this,
            { response ->
                if (response.code == "0000") {
                    // Replaces the adapter's list with the catalogue, so any earlier selection
                    // state is dropped.
                    adapter.newsLetters = response.items.toMutableList()
                    adapter.notifyDataSetChanged()
                    var mLocalDataManger : LocalDataManger = LocalDataManger.getInstance(this)
                    if (mLocalDataManger.firstLogin) {
                        viewModel.getMemberSubNewsletters(this,
                            { response2 ->
                                showProgressBar(false)
                                // Reads only the first item's code list, so the response must
                                // carry at least one item.
                                val items: List<String> = response2.items.get(0).code
                                for (newsLetter: NewsLettersItem in adapter.newsLetters) {
                                    // For example, codes A and C against catalogue items A, B and
                                    // C select A and C and clear B.
                                    newsLetter.selected = items.contains(newsLetter.code)
                                }
                                val isSelectedAny = adapter.newsLetters.any { it.selected }
                                binding.btConfirm.isEnabled = isSelectedAny

                                // Cached as a comma-joined string such as "A,C", which onStop
                                // splits back into codes.
                                var newsLetters: String = items.joinToString(",")
                                LocalDataManger.getInstance(this).putMemberNewsLetters(newsLetters)
                                // This becomes the baseline that onStop compares against.
                                originalSubscribedNewsletters = items.toList()
                                adapter.notifyDataSetChanged()
                            },
                            { error ->
                                showProgressBar(false)
                                Toast.makeText(this, getString(R.string.text_error_msg), Toast.LENGTH_SHORT).show()
                            })
                    } else {
                        showProgressBar(false)
                    }
                } else {
                    showProgressBar(false)
                    Toast.makeText(this, getString(R.string.text_error_msg), Toast.LENGTH_SHORT).show()
                }
            },
            { error ->
                showProgressBar(false)
                Toast.makeText(this, getString(R.string.text_error_msg), Toast.LENGTH_SHORT).show()
            })

        binding.btConfirm.setOnClickListener {
            // Each catalogue item goes into exactly one of the two lists, depending on its
            // selected flag.
            val newsLetters: MutableList<String> = mutableListOf()
            val removeNewsLetters: MutableList<String> = mutableListOf()
            var epapersNames : String = ""
            for (newsLetter: NewsLettersItem in adapter.newsLetters) {
                if (newsLetter.selected) {
                    newsLetters.add(newsLetter.code)
                } else {
                    removeNewsLetters.add(newsLetter.code)
                }
            }
            // Joins the titles of the selected items for analytics; the result is an empty string
            // when none is selected.
            epapersNames = adapter.newsLetters.filter { it.selected }.joinToString(",") { it.title }
            FirebaseManager.getInstance(this).sendOnboardingNewsletterClick("submit", epapersNames)
            var firstLogin : Boolean = LocalDataManger.getInstance(this).getFirstLogin()

            if (firstLogin) {
                showProgressBar(true)
                // The delete runs only after the post succeeds. For example, with A selected and B
                // and C not, it posts [A] and then deletes [B, C]. Any failure hides the overlay,
                // shows a toast and leaves the user on this screen.
                viewModel.postMemberSubNewsletters(this, newsLetters,
                    { response ->
                        if (response.code == "0000") {
                            if (removeNewsLetters.isNotEmpty()) {
                                viewModel.deleteMemberSubNewsletters(this, removeNewsLetters,
                                    { response ->
                                        showProgressBar(false)
                                        if (response.code == "0000") {
                                            // Called without arguments, so the channel and album
                                            // ids from the intent are not forwarded on this path.
                                            navigateToIndex()
                                        } else {
                                            showErrorToast()
                                        }
                                    },
                                    { error -> showErrorToast() })
                            } else {
                                showProgressBar(false)
                                navigateToIndex()
                            }
                        } else {
                            showErrorToast()
                        }
                    },
                    { error -> showErrorToast() })
            } else {
                // Nothing is sent to the server here; the selected codes travel as the
                // "selectedSubNewsLetters" extra, and each list is copied into a new ArrayList.
                val intent = Intent(this, IndexActivity::class.java)
                selectedSubChannelIds?.let {
                    if (it.isNotEmpty()) {
                        intent.putStringArrayListExtra("selectedSubChannelIds", ArrayList(it))
                    }
                }
                albumIds?.let {
                    if (it.size > 0) {
                        intent.putStringArrayListExtra("albumIds", ArrayList(it))
                    }
                }
                val selectedNewsLetterIds = adapter.newsLetters.filter { it.selected }.map { it.code }
                if (selectedNewsLetterIds.isNotEmpty()) {
                    intent.putStringArrayListExtra("selectedSubNewsLetters", ArrayList(selectedNewsLetterIds))
                }
                intent.putExtra("source", "onboarding")
                intent.putExtra("shortCutType", 5)
                startActivity(intent)
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

                finish()
            }
        }

    }

    override fun onStop() {
        super.onStop()
        // Events are reported only on the firstLogin path.
        val firstLogin = LocalDataManger.getInstance(this).firstLogin
        
        if (firstLogin) {
            val currentNewsLetters = LocalDataManger.getInstance(this).memberNewsLetters!!
            // Empty pieces are dropped, so an empty cache gives an empty list instead of one blank
            // code.
            val currentList = currentNewsLetters.split(",").filter { it.isNotEmpty() }
            val currentSet = currentList.toSet()
            val originalSet = originalSubscribedNewsletters.toSet()

            // Set difference: an original {A, B, C} with current {A} yields {B, C}.
            val unsubscribedIds = originalSet - currentSet

            val qg = QG.getInstance(this.applicationContext)
            
            // The subscribe event carries the whole current list at every stop, not only newly
            // added codes.
            if (currentNewsLetters.isNotEmpty()) {
                // 使用目前訂閱列表作為新傳入的參數 ID
                Timber.d("Sending epapers_subscribe for IDs: $currentNewsLetters")
                logQGEvent(qg, "epapers_subscribe", currentNewsLetters)
                sendEpaper_clicked_Event(qg, currentNewsLetters, "訂閱")
            }
            
            if (unsubscribedIds.isNotEmpty()) {
                val unsubscribedIdsStr = unsubscribedIds.joinToString(",")
                Timber.d("Sending epapers_unsubscribe for IDs: $unsubscribedIdsStr")
                logQGEvent(qg, "epapers_unsubscribe", unsubscribedIdsStr)
                sendEpaper_clicked_Event(qg, unsubscribedIdsStr, "取消訂閱")
            }
            // Moving the baseline forward means a later stop reports only removals made after this
            // one.
            originalSubscribedNewsletters = currentList
        }
    }

    /**
     * Sends an event whose JSON payload holds the single key "id"; any exception is logged and not
     * rethrown, so onStop continues.
     */
    private fun logQGEvent(qg: QG, eventName: String, id: String) {
        try {
            val obj = JSONObject()
            obj.put("id", id)
            qg.logEvent(eventName, obj)
        } catch (e: Exception) {
            Timber.e("Failed to log QG event: $eventName, id: $id, error: $e")
        }
    }

    /**
     * Errors while building the payload are ignored, and the epaper_clicked event is still logged
     * with whatever fields were set.
     */
    private fun sendEpaper_clicked_Event(qg: QG, epaper_id: String, text: String) {
        val eventExtraAttr = JSONObject()
        try {
            eventExtraAttr.put("epaper_id", epaper_id)
            eventExtraAttr.put("text", text)
        } catch (e: Exception) {}
        qg.logEvent("epaper_clicked", eventExtraAttr)
    }

    /**
     * With the default null argument, the intent carries only source and shortCutType 5.
     */
    private fun navigateToIndex(selectedSubChannelIds: ArrayList<String>? = null) {
        val intent = Intent(this, IndexActivity::class.java)
        selectedSubChannelIds?.let {
            if (it.isNotEmpty()) {
                intent.putStringArrayListExtra("selectedSubChannelIds", it)
            }
        }
        intent.putExtra("source", "onboarding")
        intent.putExtra("shortCutType", 5)
        startActivity(intent)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        finish()
    }

    /**
     * Hides the overlay first so the user can retry after the toast.
     */
    private fun showErrorToast() {
        showProgressBar(false)
        Toast.makeText(this, getString(R.string.text_error_msg), Toast.LENGTH_SHORT).show()
    }

    /**
     * The overlay has an empty click listener, so while it is visible it absorbs taps.
     */
    fun showProgressBar(isShow : Boolean) {
        binding.layoutProgress.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * The manual setting "YES" wins outright. Otherwise the system night mode counts only when
     * canReadW or canReadE is "Y". For example, a night-mode system with both values set to "N"
     * gives false.
     */
    fun isDarkMode(): Boolean {
        val currentNightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val isSystemInDarkMode = currentNightMode == Configuration.UI_MODE_NIGHT_YES
        val isManualNightEnabled = LocalDataManger.getInstance(this).darkModeStatus == "YES"
        val isAutoDarkMode = LocalDataManger.getInstance(this).canReadW == "Y" || LocalDataManger.getInstance(this).canReadE == "Y"
        return isManualNightEnabled || (isAutoDarkMode && isSystemInDarkMode)
    }

    override fun getIsOnboarding(): Boolean = true
}
