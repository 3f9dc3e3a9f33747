package commonwealth.cw.com.tw.cwapp.home.member

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.quantumgraph.sdk.QG
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.Responses.data.NewsLettersItem
import commonwealth.cw.com.tw.cwapp.databinding.ActivityUpdateNewsLetterBinding
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.welcome.SubNewslettersAdapter
import org.json.JSONObject
import timber.log.Timber

/**
 * UpdateNewsLettersActivity - 電子報訂閱元件
 *
 * 功能描述：
 * 1. 提供用戶管理電子報訂閱的介面
 * 2. 顯示所有可用的電子報選項
 * 3. 支援用戶訂閱和取消訂閱操作
 * 4. 同步訂閱狀態到本地資料
 * 5. 追蹤訂閱狀態變化並發送分析事件
 * 6. 支援 Edge-to-Edge 面板適配
 *
 * 技術實現：
 * - 使用 ViewModel 發送電子報相關的網路請求
 * - 資料綁定 (Data Binding) 連結版面與 ViewModel
 * - RecyclerView 顯示可訂閱的電子報列表
 * - QuantumGraph 和 Firebase 進行訂閱事件分析
 *
 * @see UpdateNewsLettersViewModel 相關的 ViewModel 實現
 * @see NewsLettersItem 電子報資料模型
 * @see BaseActivity 基礎 Activity 功能
 */
class UpdateNewsLettersActivity : BaseActivity() {
  private lateinit var binding: ActivityUpdateNewsLetterBinding

  // ViewModel，負責電子報相關的網路請求
  private val viewModel: UpdateNewsLettersViewModel by viewModels { UpdateNewsLettersVMFactory }

  // 記錄進入頁面時的原始訂閱狀態，用於離開頁面時比較變化
  private var originalSubscribedNewsletters: List<String> = emptyList()

  companion object {
    /** 日誌標籤 */
    val TAG = "UpdateNewsLettersActivity"
  }

  override fun getIsOnboarding(): Boolean {
    return false
  }

  /**
   * Activity 建立時的初始化
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val localDataManger = LocalDataManger.getInstance(this)
    originalSubscribedNewsletters = localDataManger.getMemberNewsLetters()?.split(",")?.filter { it.isNotEmpty() } ?: emptyList()
    // Apply Edge-to-Edge panel adaptation
    EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, localDataManger)
    // 設置資料綁定
    binding = DataBindingUtil.setContentView(this, R.layout.activity_update_news_letter)
    // This lets bound expressions follow this activity's lifecycle.
    binding.lifecycleOwner = this
    binding.viewModel = viewModel

    // 設置返回按鈕點擊事件
    binding.ivBack.setOnClickListener {
      finish()
    }

    val adapter = SubNewslettersAdapter()

    // 設置 RecyclerView
    binding.rvSubNewsLettersGuide.adapter = adapter

    adapter.onItemClickListener = object : SubNewslettersAdapter.OnItemClickListener {
      override fun onItemClick(view: View, newsLetter: NewsLettersItem) {
        showProgressBar(true)
        // The API takes an array of codes, so one tap sends just this row's code.
        val codeList = mutableListOf(newsLetter.code)
        // An unselected row is subscribed via POST, and a selected row is unsubscribed via DELETE.
        if (!newsLetter.selected) {
          viewModel.postMemberSubNewsletters(this@UpdateNewsLettersActivity, codeList, Response.Listener { response ->
            showProgressBar(false)
            if (response.code == "0000") {
              // The flag is flipped only after the server returns "0000". Any other code or a
              // network error leaves the row unchanged.
              newsLetter.selected = !newsLetter.selected // 更新
              adapter.notifyDataSetChanged() // 通知適配器更新
              // This rewrites the stored list from every selected row, and onStop reads it back.
              updateLocalSubscribedNewsletters(adapter)
              // The analytics switch event is sent only for a confirmed change.
              FirebaseManager.getInstance(this@UpdateNewsLettersActivity).sendNewsletterSwitch("on", newsLetter.title)
            } else {
              showProgressBar(false)
              Toast.makeText(
                this@UpdateNewsLettersActivity,
                getString(R.string.text_error_msg),
                Toast.LENGTH_SHORT
              ).show()
            }
          }, Response.ErrorListener { error ->
            showProgressBar(false)
            Toast.makeText(
              this@UpdateNewsLettersActivity,
              getString(R.string.text_error_msg),
              Toast.LENGTH_SHORT
            ).show()
          })
        } else {
          viewModel.deleteMemberSubNewsletters(this@UpdateNewsLettersActivity, codeList, Response.Listener { response ->
            showProgressBar(false)
            if (response.code == "0000") {
              newsLetter.selected = !newsLetter.selected // 更新
              adapter.notifyDataSetChanged() // 通知適配器更新
              updateLocalSubscribedNewsletters(adapter)
              FirebaseManager.getInstance(this@UpdateNewsLettersActivity).sendNewsletterSwitch("off", newsLetter.title)
            } else {
              showProgressBar(false)
              Toast.makeText(
                this@UpdateNewsLettersActivity,
                getString(R.string.text_error_msg),
                Toast.LENGTH_SHORT
              ).show()
            }
          }, Response.ErrorListener { error ->
            showProgressBar(false)
            Toast.makeText(
              this@UpdateNewsLettersActivity,
              getString(R.string.text_error_msg),
              Toast.LENGTH_SHORT
            ).show()
          })
        }
      }
    }

    // 設置分隔線
    val dividerItemDecoration = DividerItemDecoration(this, RecyclerView.VERTICAL)
    binding.rvSubNewsLettersGuide.addItemDecoration(dividerItemDecoration)

    // Fetch the newsletters
    showProgressBar(true)
    viewModel.getSubNewsletters(this, Response.Listener { response ->
      Timber.d("${TAG} getSubNewsletters : ${response}")

      // toMutableList gives the adapter a list of its own, separate from the response.
      adapter.newsLetters = response.items.toMutableList()
      adapter.notifyDataSetChanged() // Notify the adapter that the data has changed

      // This request is made only after the full list is set on the adapter, so the selection
      // flags below have rows to apply to.
      viewModel.getMemberSubNewsletters(this@UpdateNewsLettersActivity, Response.Listener { response ->
        Timber.d("${TAG} getMemberSubNewsletters : ${response.items}")
        showProgressBar(false)
        // Only the first item's code list is read as the member's subscriptions. An empty items
        // list counts as no codes.
        val codes = response.items.firstOrNull()?.code ?: emptyList()  // Subscribed newsletter codes of the member
        for (newsLetter in adapter.newsLetters) {
          newsLetter.selected = codes.contains(newsLetter.code)
        }
        // Codes are stored comma-joined, the same format updateLocalSubscribedNewsletters writes
        // and onStop splits.
        val epaperList = codes.joinToString(",")
        LocalDataManger.getInstance(this@UpdateNewsLettersActivity).putMemberNewsLetters(epaperList)
        // This is the baseline onStop compares against. It holds the stored codes until this
        // response arrives.
        originalSubscribedNewsletters = codes.toList() // Save a copy of the current state
        adapter.notifyDataSetChanged() // Notify again with the member's selections
      }, Response.ErrorListener { error ->
        showProgressBar(false)
        Toast.makeText(this@UpdateNewsLettersActivity, getString(R.string.text_error_msg), Toast.LENGTH_SHORT).show()
      })
    }, Response.ErrorListener { error ->
      showProgressBar(false)
      Toast.makeText(this@UpdateNewsLettersActivity, getString(R.string.text_error_msg), Toast.LENGTH_SHORT).show()
    })

    binding.layoutProgress.setOnClickListener {
      // Swallow clicks while the progress layout is shown
    }

    // 添加日誌以跟踪頁面访問
    FirebaseManager.getInstance(this).sendNewsletterView()
  }

  /**
   * Compares the current subscriptions with those on entry and sends the subscribe/unsubscribe events.
   */
  override fun onStop() {
    // This runs on every stop, diffs against the baseline, then moves the baseline to the current codes.
    super.onStop()

    // 讀取目前的本地訂閱資料
    val newEpapper = LocalDataManger.getInstance(this).getMemberNewsLetters()!!
    // Blank entries are dropped, so an empty stored string yields no codes rather than one blank
    // code.
    val codesNow = newEpapper.split(",").filter { it.isNotEmpty() }

    val initialSet = originalSubscribedNewsletters.toSet()
    val currentSet = codesNow.toSet()

    // These are set differences against the baseline. For example, initial {A,B} and current {B,C}
    // give new {C} and removed {A}. Toggling back to the starting state sends nothing.
    val newSubscriptions = currentSet - initialSet
    val unsubscriptions = initialSet - currentSet

    val qg = QG.getInstance(this.getApplicationContext())
    if (newSubscriptions.isNotEmpty()) {
      val newIds = newSubscriptions.joinToString(",")
      Timber.d("Sending epapers_subscribe for IDs: $newIds")
      logQGEvent(qg, "epapers_subscribe", newIds)
      sendEpaper_clicked_Event(qg, newIds, "訂閱")
    }
    if (unsubscriptions.isNotEmpty()) {
      val removedIds = unsubscriptions.joinToString(",")
      Timber.d("Sending epapers_unsubscribe for IDs: $removedIds")
      logQGEvent(qg, "epapers_unsubscribe", removedIds)
      sendEpaper_clicked_Event(qg, removedIds, "取消訂閱")
    }
    originalSubscribedNewsletters = codesNow
  }

  /**
   * Errors from building or logging the event are caught and only logged, so onStop does not throw
   * from here.
   */
  private fun logQGEvent(qg: QG, eventName: String, id: String) {
    val data = JSONObject()
    try {
      data.put("id", id)
      qg.logEvent(eventName, data)
    }
    catch (e: Exception) {
      Timber.e("Failed to log QG event: $eventName, id: $id, error: $e")
    }
  }

  /**
   * Logs the epaper_clicked event to QG
   */
  private fun sendEpaper_clicked_Event(qg: QG, epaper_id: String, text: String) {
    // A failed put is ignored, and the event is still logged with whatever fields were set.
    val data = JSONObject()
    try {
      data.put("epaper_id", epaper_id)
      data.put("text", text)
    }
    catch (e: Exception) {

    }
    qg.logEvent("epaper_clicked", data)
  }

  public fun showProgressBar(isShow: Boolean) {
    if (isShow) {
      binding.layoutProgress.visibility = View.VISIBLE
    } else {
      binding.layoutProgress.visibility = View.GONE
    }
  }

  // Store the subscribed newsletters in LocalDataManger after each change
  private fun updateLocalSubscribedNewsletters(adapter: SubNewslettersAdapter) {
    // Collect the current selected newsletters
    val selectedEpapperList = adapter.newsLetters
      .filter { it.selected }  // Collect selected newsletters
      .map { it.code }  // Map to codes

    // Save the updated list back to LocalDataManger
    val codeString = selectedEpapperList.joinToString(",")
    // The order follows the adapter's list, not click order. Rows A, B, C with A and C selected
    // store "A,C".
    LocalDataManger.getInstance(this).putMemberNewsLetters(codeString)
    Timber.d("Updated LocalDataManger with new newsletters: $codeString")
  }
}
