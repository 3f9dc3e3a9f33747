/*
 * Shows the signed-in member's favorite articles in a paged list, lets the user select and delete
 * them, and runs a small audio player bar with a prompt to subscribe. Loading runs from onResume
 * through requestFavorite to viewModel.getAllFavorites, whose listener hands each page to
 * handleFavoriteArticleList, which appends it to the list the adapter also holds. A scroll
 * listener asks for later pages, guarded by isLoading and isLastPage. Edit mode fills
 * didSelectedArticles, and a confirmed delete sends those ids in one DELETE request and then
 * reloads from page 1. Player callbacks update the bar, while updateProgress polls every 200 ms
 * and can pause subscriber-only episodes after two minutes.
 */
package commonwealth.cw.com.tw.cwapp.Favorite

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.view.WindowManager
import android.widget.Button

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley

import commonwealth.cw.com.tw.cwapp.Article.ArticleContentActivity
import commonwealth.cw.com.tw.cwapp.CustomHurlStack
import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.Model.Article
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.Repository.PaymentManager
import commonwealth.cw.com.tw.cwapp.Responses.ApiResponse
import commonwealth.cw.com.tw.cwapp.Responses.IsFavoriteResponses
import commonwealth.cw.com.tw.cwapp.Responses.IsFavoriteResponsesItem
import commonwealth.cw.com.tw.cwapp.Responses.data.EpisodeData
import commonwealth.cw.com.tw.cwapp.Responses.data.FavoriteArticleData
import commonwealth.cw.com.tw.cwapp.audio.Brand
import commonwealth.cw.com.tw.cwapp.audio.EpisodeListActivity
import commonwealth.cw.com.tw.cwapp.audio.music.MusicData
import commonwealth.cw.com.tw.cwapp.common.GsonRequest
import commonwealth.cw.com.tw.cwapp.databinding.ActivityFavoriteBinding
import commonwealth.cw.com.tw.cwapp.home.Base.audio.AudioActivity
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.home.Subscription.SubscriptionActivity
import commonwealth.cw.com.tw.cwapp.home.Util.CwLog
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.home.Util.Utility
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper
import commonwealth.cw.com.tw.cwapp.login.LoginActivity
import commonwealth.cw.com.tw.cwapp.tts.TtsListActivity
import commonwealth.cw.com.tw.cwapp.viewModel.FavoriteViewModel

import java.io.Serializable

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

class FavoriteActivity : AudioActivity() {
    private lateinit var binding: ActivityFavoriteBinding
    private lateinit var firebaseManager: FirebaseManager
    private lateinit var localDataManger: LocalDataManger
    private lateinit var viewModel: FavoriteViewModel
    private var favoriteAdapter: FavoriteAdapter? = null
    /**
     * The adapter is built with this same list instance, so every clear or add here followed by
     * notifyDataSetChanged is what the list shows.
     */
    private val favoriteArticleList = mutableListOf<FavoriteArticleData>()
    /**
     * Items ticked in edit mode; each click toggles membership, and the delete request sends the
     * ids of every entry held here.
     */
    private val didSelectedArticles = mutableListOf<FavoriteArticleData>()
    /**
     * Rebuilt from favoriteArticleList by handleArticle just before a tap opens an article, so its
     * indices match adapter positions.
     */
    private val articleList = ArrayList<Article>()

    private var isEditing = false
    private var isPlaying = false
    private var displayTitle: String? = null

    /**
     * "0" lets the subscriber-only dialog show; setSubOnlyLogic sets "1" after showing it, and the
     * play and close buttons put it back to "0".
     */
    private var subPopShow = "0" //限訂顯示"1"

    private lateinit var mDialog: Dialog
    private lateinit var sub_only_to_sub: Button
    private lateinit var sub_only_skip: Button

    /**
     * Paging state: page holds the next page to request, isLoading blocks a second request while
     * one is in flight, and isLastPage stops further scroll loads.
     */
    var isLoading = false
    var isLastPage = false
    var page = 1

    override fun getIsOnboarding(): Boolean {
        return false
    }

    override fun isNeedCloseWhenExit(): Boolean {
        return false
    }

    /**
     * Adapter click callback; outside edit mode it opens the tapped article, inside edit mode it
     * toggles the item's selection and checkbox icon.
     */
    private val itemClickListener =
        FavoriteAdapter.OnItemClickListener { v: View, position: Int, holder: FavoriteAdapter.FavoriteViewHolder ->

            val clickArticleData = favoriteArticleList[position]
            // Utility.canPressed gates the open path; when it returns false outside edit mode, the
            // tap falls through to the selection branch.
            if (!isEditing && Utility.canPressed()) {
                handleArticle()
                // Only the tapped Article is packed in the extra list, while its adapter position
                // goes along under the "postition" key.
                val intent = Intent(this, ArticleContentActivity::class.java)
                val mList: MutableList<Article> = java.util.ArrayList()
                mList.add(articleList[position])
                intent.putExtra("articles", mList as Serializable)
                intent.putExtra("article_source", "favorite")
                intent.putExtra("postition", position)
                intent.putExtra("magazineFrom", "")
                // Tapping the first item also stores "1" through putFavoriteToArticleScroll before
                // the article screen starts.
                if (position == 0) localDataManger.putFavoriteToArticleScroll("1")
                startActivity(intent)
            } else {
                if (!didSelectedArticles.contains(clickArticleData)) {
                    didSelectedArticles.add(clickArticleData)
                    holder.checkBox.setImageResource(R.mipmap.select)
                } else {
                    didSelectedArticles.remove(clickArticleData)
                    holder.checkBox.setImageResource(R.mipmap.check_box)
                }
                // Recolors the delete button so it is red while at least one item is selected.
                handleDeleteButtonClolor()
            }
        }

    /**
     * Called by the adapter for a holder to set its checkbox icon from the current selection; with
     * nothing selected, every row shows the empty box.
     */
    private val selectAllIconListener =
        FavoriteAdapter.SelectAllIconListener { holder: FavoriteAdapter.FavoriteViewHolder ->
            if (didSelectedArticles.size == 0) {
                holder.checkBox.setImageResource(R.mipmap.check_box)
            } else {
                if (didSelectedArticles.contains(favoriteArticleList[holder.adapterPosition])) {
                    holder.checkBox.setImageResource(R.mipmap.select)
                } else {
                    holder.checkBox.setImageResource(R.mipmap.check_box)
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = this.window
        // In night mode the light-status-bar flag is cleared with and/inv so other flags stay; in
        // day mode it is set with or.
        window.apply {
            statusBarColor = resources.getColor(R.color.grayeb, theme)
            decorView.systemUiVisibility = //白底黑字顯示狀態列
                if (AppCompatDelegate.MODE_NIGHT_YES == AppCompatDelegate.getDefaultNightMode()) {
                    decorView.systemUiVisibility and
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                } else {
                    decorView.systemUiVisibility or
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
        }
        // The binding must exist before findView and setUpRecyclerView wire views; showDial must
        // run before setSubOnlyLogic, which uses the lateinit mDialog.
        binding = ActivityFavoriteBinding.inflate(layoutInflater)
        viewModel = ViewModelProviders.of(this).get(FavoriteViewModel::class.java)
        binding.viewModel = viewModel
        setContentView(binding.root)
        localDataManger = LocalDataManger.getInstance(this)
        firebaseManager = FirebaseManager.getInstance(this)
        findView()
        setUpRecyclerView()
        showDial()

        // Set in onCreate, before onResume issues the first request, so page 1's reply always has
        // a listener.
        viewModel.onGetAllFavoriteListener = object : FavoriteViewModel.OnGetAllFavoriteListener {
            override fun onSuccess(resp: IsFavoriteResponses) {
                isLoading = false
                // Only code "0000" is treated as data; other codes just clear isLoading and leave
                // the list unchanged.
                if (resp.code == "0000") {
                    val favoriteItems = resp.items
                    handleFavoriteArticleList(favoriteItems)
                    // For example current_page 3 with last_page 3 sets isLastPage, and the scroll
                    // listener stops asking.
                    if (resp.pagination.current_page == resp.pagination.last_page) isLastPage = true
                }
            }

            override fun onFailure(error: VolleyError) {
                isLoading = false
                // getAllFavorites was called with page++, so decrementing here makes the next
                // scroll retry the page that failed.
                page--
                setToast(VolleyErrorHelper.getMessage(error, this@FavoriteActivity))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so the list and login state are reloaded each time,
        // for instance after logging in.
        requestFavorite()
    }

    private fun findView() {
        binding.back.setOnClickListener {
            finish()
        }
        editButtonClick()
        selectAllButtonClick()
        deleteButtonClick()
        loginButtonClick()
        binding.smallMedia.setOnClickListener {
            // audioType "2" opens the text-to-speech list with its focus data; any other value
            // opens the episode list.
            if (MusicData.audioType === "2") {
                val intent = Intent(this, TtsListActivity::class.java)
                intent.putExtra("focus_id", MusicData.focus_id)
                intent.putExtra("focusTtsClickPos", MusicData.focusTtsClickPos)
                intent.putExtra("ttsPlaySource", MusicData.ttsPlaySource)
                startActivity(intent)
                overridePendingTransition(
                    R.anim.activity_open_bottom_to_top,
                    R.anim.fake_anim
                )
            } else {
                val intent = Intent(this, EpisodeListActivity::class.java)

                intent.putExtra("id", localDataManger.mediaPlayIngId)
                intent.putExtra("playMode", MusicData.play_mode)
                intent.putExtra("album_id", MusicData.albumId)
                intent.putExtra("need_auto_play", "true")
                intent.putExtra("episodeListDatas", localDataManger.getEpisodeListData())

                // Brand "1" maps to BRAND_CW and any other non-null brand to BRAND_CW_SECOND; with
                // a null brand no brand extra is added.
                if(MusicData.brand != null && MusicData.brand == "1") {
                    intent.putExtra(
                        "brand",
                        Brand.BRAND_CW as Serializable
                    )
                } else if(MusicData.brand != null) {
                    intent.putExtra(
                        "brand",
                        Brand.BRAND_CW_SECOND as Serializable
                    )
                }
                startActivity(intent)
            }

            // This animation pair is applied after either branch starts its activity.
            overridePendingTransition(
                R.anim.bottom_dialog_in,
                R.anim.bottom_dialog_out
            )
        }

        binding.smallPlay.setOnClickListener {
            if (MusicData.continuous) {
                MusicData.isContinuousPlayed = true
            }
            // Resetting to "0" lets the subscriber-only dialog appear again on the next pass over
            // two minutes.
            subPopShow = "0"
            // With no display title yet, no play or pause control call is made, but startMusic
            // still runs.
            if (isPlaying && displayTitle != null) {
                smallMediaPlayControl(displayTitle!!, "pause")
            } else if (!isPlaying && displayTitle != null) {
                smallMediaPlayControl(displayTitle!!, "play")
            }
            startMusic()
        }

        binding.smallClose.setOnClickListener {
            if (MusicData.continuous) {
                localDataManger.clearAudioRecord()
            }
            subPopShow = "0"
            smallMediaPlayControl(displayTitle!!, "close")
            stopMusic()
        }
    }

    private fun setUpRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        binding.favoriteRecycleView.layoutManager = layoutManager
        // The adapter keeps a reference to favoriteArticleList, so later changes to that list show
        // after notifyDataSetChanged.
        favoriteAdapter = FavoriteAdapter(this, favoriteArticleList)
        favoriteAdapter!!.setOnItemClickListener(itemClickListener)
        favoriteAdapter?.setSelectAllIconListener(selectAllIconListener)
        binding.favoriteRecycleView.adapter = favoriteAdapter
        binding.favoriteRecycleView.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(
                rv: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                super.onScrolled(rv, dx, dy)
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                if (!isLoading && !isLastPage) {
                    // Loads when the last visible row reaches the end; for example 10 items, first
                    // visible 4 and 6 visible gives 10 >= 10, so the next page is requested.
                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                        Timber.d("--> load more favorite articles")
                        isLoading = true
                        // Passes the current page, then advances it; isLoading stays true until
                        // the view model listener answers.
                        viewModel.getAllFavorites(page++)
                    }
                }
            }
        })
    }

    /**
     * Signed out, only the login prompt is shown and no request is sent; signed in, selection,
     * edit mode and paging are reset and page 1 is fetched.
     */
    fun requestFavorite() {
        val isLogin: Boolean = LocalDataManger.getInstance(this).firstLogin
        // Login state is taken from the firstLogin flag of LocalDataManger.
        if (!isLogin) {
            binding.favoriteEditButton.isEnabled = false
            binding.haveNoFavoriteView.visibility = View.GONE
            binding.favoriteListView.visibility = View.GONE
            binding.favoriteDidntLogin.visibility = View.VISIBLE
            binding.favoriteEditButton.setTextColor(resources.getColor(R.color.gray18))
            return
        } else {
            binding.favoriteEditButton.isEnabled = true
            binding.favoriteListView.visibility = View.VISIBLE
            binding.favoriteDidntLogin.visibility = View.GONE
        }
        // Selection, edit mode and paging are reset together, so a reload never keeps ticks that
        // point at rows that are gone.
        didSelectedArticles.clear()
        favoriteAdapter?.isSelectAll = true
        favoriteAdapter?.notifyDataSetChanged()
        closeEditingMode()
        // Sets page to 1 and isLoading to true before the fetch, so the scroll listener cannot
        // start a parallel load; page++ then sends 1 and leaves page at 2.
        page = 1
        isLoading = true
        isLastPage = false
        favoriteArticleList.clear()
        favoriteAdapter?.notifyDataSetChanged()

        viewModel.getAllFavorites(page++)
    }

    private fun handleFavoriteArticleList(favoriteArticleDataList: List<IsFavoriteResponsesItem>) {
        val size = favoriteArticleDataList.size
        // An empty items list from any page hides the list, shows the empty view and disables
        // editing, and nothing is appended.
        if (size <= 0) {
            binding.favoriteEditButton.isEnabled = false
            binding.favoriteListView.visibility = View.GONE
            binding.haveNoFavoriteView.visibility = View.VISIBLE
            binding.favoriteEditButton.setTextColor(ContextCompat.getColor(this, R.color.gray18))
            return
        } else {
            binding.favoriteEditButton.isEnabled = true
            binding.favoriteListView.visibility = View.VISIBLE
            binding.haveNoFavoriteView.visibility = View.GONE
            binding.favoriteEditButton.setTextColor(ContextCompat.getColor(this, R.color.cw_red))
        }

        for (data in favoriteArticleDataList) {
            // Each response item becomes a FavoriteArticleData with its numeric id turned into a
            // string and the type fixed to "1", then is appended after the rows already loaded.
            val articleData = FavoriteArticleData(
                data.id.toString(),
                data.title,
                data.preface,
                data.image_url,
                data.channel,
                data.publish_time,
                "1"
            )
            favoriteArticleList.add(articleData)
        }
        favoriteAdapter?.notifyDataSetChanged()
    }

    private fun loginButtonClick() {
        binding.favoriteLoginButton.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("source", "favorite")
            // Logs a login_view event with source "favorite" before opening the login screen with
            // the same source.
            firebaseEvent("login_view", bundle)
            val intent = Intent(this@FavoriteActivity, LoginActivity::class.java)
            intent.putExtra("source", "favorite")
            startActivity(intent)
        }
    }

    private fun deleteButtonClick() {
        binding.deleteButton.setOnClickListener {
            // The confirm dialog opens only with a non-empty selection, which deleteArticle relies
            // on when it trims the trailing comma.
            if (didSelectedArticles.size > 0) {
                MaterialDialog.Builder(this@FavoriteActivity)
                    .title("刪除收藏文章?")
                    .positiveText("確認")
                    .onPositive { dialog, which -> deleteArticle() }
                    .negativeText("取消")
                    .negativeColor(resources.getColor(R.color.block37))
                    .onNegative { dialog, which ->
                    }
                    .canceledOnTouchOutside(false)
                    .build()
                    .show()
            }
        }
    }

    private fun deleteArticle() {
        val api =
            CwAppApi.cw_app + "/v2/member/favorite"
        val header: MutableMap<String, String> =
            HashMap()
        header["Content-Type"] = "application/json"
        header["Authorization"] = "Bearer " + LocalDataManger.getInstance(this).userAccessToken
        // Builds a comma-joined id list; for ids "12" and "34" the loop yields "12,34," and the
        // substring gives "12,34".
        var articleIds = ""
        for (data in didSelectedArticles) {
            articleIds += data.id.toString() + ","
        }

        articleIds = articleIds.substring(0, articleIds.length - 1)

        val deleteArticleParams = JSONObject()
        try {
            deleteArticleParams.put("article_ids", articleIds)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The ids go in a JSON body under article_ids, with the user's access token as a Bearer
        // Authorization header.
        val getFavoriteApi: GsonRequest<ApiResponse> =
            GsonRequest<ApiResponse>(
                Request.Method.DELETE,
                api,
                ApiResponse::class.java,
                header,
                deleteArticleParams,
                Response.Listener { response ->
                    Timber.d("deleteFavorite response : $response")
                    hideProgressDialog()
                    // requestFavorite already leaves edit mode; setting isEditing true first makes
                    // handleEditMode take its close branch, so the screen ends out of edit mode
                    // with no selection.
                    if (response.success && response.code == "0000") {
                        requestFavorite()
                        isEditing = true
                        handleEditMode()
                    }
                },
                Response.ErrorListener { error ->
                    hideProgressDialog()
                    setToast(VolleyErrorHelper.getMessage(error, this@FavoriteActivity))
                })
        // A 10000 ms timeout, up to 2 retries and a backoff multiplier of 1.0 keep each retry's
        // timeout at 10000 ms.
        getFavoriteApi.setRetryPolicy(
            DefaultRetryPolicy(10000, 2, 1.0f))

        MySingleton.getInstance(this@FavoriteActivity).addToCustomStackQueue(getFavoriteApi)
    }

    private fun creatParams(): String {
        val subStatus: String =
            if (PaymentManager(this@FavoriteActivity).isHaveReadAccess) "1" else "2"
        var params = ""
        for (articleRemoveData in didSelectedArticles) {
            val uuid: String = articleRemoveData.id
            val param = createSingleParam(uuid, subStatus)
            params += param
        }
        params = params.substring(0, params.length - 1)
        return params
    }

    private fun createSingleParam(
        article_id: String,
        subscriptStatus: String
    ): String {
        return "{\"article_id\" : \"" + article_id + "\"," +
                "\"subscriptStatus\":\"" + subscriptStatus + "\"},"
    }

    private fun selectAllButtonClick() {
        binding.selectAllButton.setOnClickListener {
            // Acts as a toggle: when every loaded item is already selected, the selection is
            // cleared; otherwise all missing items are added.
            if (didSelectedArticles.size == favoriteArticleList.size) {
                didSelectedArticles.clear()
                handleDeleteButtonClolor()
                favoriteAdapter?.notifyDataSetChanged()
            } else {

                // The contains check keeps items already ticked from being added twice.
                for (data in favoriteArticleList) {
                    if (!didSelectedArticles.contains(data)) {
                        didSelectedArticles.add(data)
                    }
                }
                handleDeleteButtonClolor()
                favoriteAdapter?.isSelectAll = true
                favoriteAdapter?.notifyDataSetChanged()
            }
        }
    }

    private fun editButtonClick() {
        binding.favoriteEditButton.setOnClickListener {
            handleEditMode()
        }
    }

    /**
     * Selection is cleared on every switch, both entering and leaving edit mode, and the delete
     * button goes gray.
     */
    private fun handleEditMode() {
        didSelectedArticles.clear()
        handleDeleteButtonClolor()
        if (isEditing) {
            closeEditingMode()
        } else {
            setEditingMode()
        }
    }

    private fun setEditingMode() {
        // The edit button's label doubles as the cancel control while the edit bar is visible.
        binding.favoriteEditButton.text = "取消"
        binding.favoriteEditModeView.visibility = View.VISIBLE
        isEditing = true
        favoriteAdapter?.isEditing = true
        favoriteAdapter?.notifyDataSetChanged()
    }

    private fun closeEditingMode() {
        binding.favoriteEditButton.text = "編輯"
        binding.favoriteEditModeView.visibility = View.GONE
        isEditing = false
        favoriteAdapter?.isEditing = false
        favoriteAdapter?.notifyDataSetChanged()
    }

    /**
     * Red when at least one item is selected, gray when none.
     */
    private fun handleDeleteButtonClolor() {
        val size = didSelectedArticles.size
        if (size > 0) {
            binding.deleteButton.setTextColor(ContextCompat.getColor(this, R.color.cw_red))
        } else {
            binding.deleteButton.setTextColor(ContextCompat.getColor(this, R.color.gray18))
        }
    }

    override fun onUpdatePlayerUi(playbackState: PlaybackStateCompat, mediaMetadata: MediaMetadataCompat) {

        // Playing, paused and buffering all keep the mini player visible; any other state hides it
        // and shows the play icon.
        if (playbackState.state == PlaybackStateCompat.STATE_PLAYING || playbackState.state == PlaybackStateCompat.STATE_PAUSED || playbackState.state == PlaybackStateCompat.STATE_BUFFERING) {
            Timber.d("--> onUpdatePlayerUi isPlaying")
            if (MusicData.continuous) binding.tvContinuous.visibility = View.VISIBLE
            else binding.tvContinuous.visibility = View.GONE
            // Paused shows the play icon and may show the continuous label; playing or buffering
            // shows pause and always hides that label.
            if(playbackState.state == PlaybackStateCompat.STATE_PAUSED) {
                isPlaying = false
                binding.smallPlay.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.btn_audio_play))
            } else {
                isPlaying = true
                binding.smallPlay.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.btn_audio_pause))
                binding.tvContinuous.visibility = View.GONE
            }
            binding.smallMedia.visibility = View.VISIBLE
            // The stored display title is what the play, pause and close buttons pass to
            // smallMediaPlayControl.
            displayTitle = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)
            binding.smallTitle.text = displayTitle

            // A non-zero MusicData.duration is seeked to on every update until the playback
            // position reaches it, and then it is reset to 0.
            if (MusicData.duration != 0L) {
                transportControls.seekTo(MusicData.duration)
                // For example position 10000 ms, 500 ms since the last update and speed 1.0 give
                // about 10500 ms.
                val currentPosition: Long = if (playbackState.state == PlaybackStateCompat.STATE_PLAYING) { // Calculate the elapsed time between the last position update and now and unless
                    // paused, we can assume (delta * speed) + current position is approximately the
                    // latest position.
                    val timeDelta = SystemClock.elapsedRealtime() - playbackState.lastPositionUpdateTime
                    (playbackState.position + timeDelta * playbackState.playbackSpeed).toLong()
                } else {
                    playbackState.position
                }

                if (currentPosition >= MusicData.duration) {
                    MusicData.duration = 0L
                }
            }
        } else {
            Timber.d("--> onUpdatePlayerUi !isPlaying")
            binding.smallPlay.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.btn_audio_play))
            binding.smallMedia.visibility = View.GONE
        }
    }

    override fun onGetDuration() {
        updateProgress()
    }

    /**
     * Computes the estimated position, updates the bar, then posts a runnable that repeats this
     * and calls updateProgress again, so it polls every 200 ms while hasAudioPrepare is true.
     */
    private fun updateProgress() { // Get the correct current item position for the player
        var currentPosition: Long
        val state = playbackState
        currentPosition = if (state.state == PlaybackStateCompat.STATE_PLAYING) { // Calculate the elapsed time between the last position update and now and unless
            // paused, we can assume (delta * speed) + current position is approximately the
            // latest position.
            val timeDelta = SystemClock.elapsedRealtime() - state.lastPositionUpdateTime
            (state.position + timeDelta * state.playbackSpeed).toLong()
        } else {
            state.position
        }
        // Progress is a percentage; 30000 ms played of a 120000 ms duration gives 25, and a zero
        // duration skips the update.
        if (mediaDuration != 0L) updateProgressBar((currentPosition * 100 / mediaDuration).toInt())

        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(
            object : Runnable {
                override fun run() { // Get the correct current item position for the player
                    var currentPosition: Long
                    val state = playbackState
                    currentPosition = if (state.state == PlaybackStateCompat.STATE_PLAYING) { // Calculate the elapsed time between the last position update and now and unless
                        // paused, we can assume (delta * speed) + current position is approximately the
                        // latest position.
                        val timeDelta = SystemClock.elapsedRealtime() - state.lastPositionUpdateTime
                        (state.position + timeDelta * state.playbackSpeed).toLong()
                    } else {
                        state.position
                    }
                    // Writes a text summary of canReadW, the now-playing id and the first
                    // episode's id and flag through putTestString; any exception, such as from a
                    // null, is ignored.
                    if (hasAudioPrepare) {
                        try {
                            localDataManger.putTestString("Fa," + "canRead =" + localDataManger.canReadW + ","
                                    + "musicServiceConnection.nowPlaying.id =" + (musicServiceConnection.nowPlaying.value!! as MediaMetadataCompat).getString(
                                MediaMetadataCompat.METADATA_KEY_MEDIA_ID
                            ) + ","
                                    + "episodeDatas!![0].id =" + MusicData.episodeDatas!![0].id + ","
                                    + "status =" + MusicData.episodeDatas!![0].subscribe_only + ","
                                    + "current =" + currentPosition)
                        } catch (e: Exception) {
                        }
                        // Only when canReadW is "N" is the now-playing id matched against the
                        // episode list; an episode with subscribe_only "1" gets the two-minute
                        // check.
                        if (localDataManger.canReadW == "N") {
                            try {
                                if (MusicData.episodeDatas != null
                                    && ((musicServiceConnection.nowPlaying.value) != null) && (((musicServiceConnection.nowPlaying.value) as MediaMetadataCompat).description != null)
                                    && ((musicServiceConnection.nowPlaying.value) as MediaMetadataCompat).getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != null
                                    && MusicData.episodeDatas!![0].id != null) {
                                    // Every episode in the list is compared, so each match with
                                    // subscribe_only "1" runs setSubOnlyLogic.
                                    for (d in MusicData.episodeDatas!!) {
                                        if (((musicServiceConnection.nowPlaying.value) as MediaMetadataCompat).getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID).toString() == d.id && d.subscribe_only == "1") {
                                            setSubOnlyLogic(currentPosition, d)
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                CwLog.d("sub_Only_service", e.toString())
                            }
                        }
                        updateProgress()
                    } else {
                        handler.removeCallbacks { run() } //移除延遲代碼
                    }
                }
            }, 200
        )
    }

    /**
     * Past 120000 ms (2 × 60 × 1000) playback is paused on every poll, but the dialog shows only
     * if it is not open, subPopShow is "0" and the playing id still equals d.id.
     */
    private fun setSubOnlyLogic(currentPosition: Long, d: EpisodeData) {
        if (currentPosition > 2 * 60 * 1000) { //大於兩分鐘
            transportControls.pause()
            if (!mDialog.isShowing && subPopShow == "0") {
                if (((musicServiceConnection.nowPlaying.value) as MediaMetadataCompat).getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID).toString() == d.id) {
                    mDialog.show()
                    subPopShow = "1"
                }
            }
        }
    }

    private fun updateProgressBar(progress: Int) {
        binding.smallProgress.progress = progress
    }

    private fun firebaseEvent(eventName: String, bundle: Bundle) {
        firebaseManager!!.sendFirebaseLogEvent(eventName, bundle)
    }

    /**
     * Copies every favorite into an Article in the same order, with share URL, duration and audio
     * URL set to empty strings.
     */
    private fun handleArticle() {
        articleList.clear()
        for (data in favoriteArticleList) {
            val article = Article()
            article.id = data.id
            article.title = data.title
            article.preface = data.preface
            article.channel = data.channel
            article.publishTime = data.publish_time
            article.imageUrl = data.image_url
            article.type = data.getType()
            article.shareUrl = ""
            article.duration = ""
            article.audio_url = ""
            articleList.add(article)
        }
    }

    /**
     * Builds the subscriber-only dialog once; both buttons dismiss it, and tapping outside or back
     * also cancels it.
     */
    private fun showDial() {
        mDialog = Dialog(this)
        mDialog.setContentView(R.layout.dialog_sub_only)
        mDialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        mDialog.setCancelable(true)
        mDialog.setCanceledOnTouchOutside(true)
        sub_only_to_sub = mDialog.findViewById<View>(R.id.sub_only_to_sub) as Button
        sub_only_skip = mDialog.findViewById<View>(R.id.sub_only_skip) as Button
        sub_only_to_sub.setOnClickListener {
            var intent = Intent(this, SubscriptionActivity::class.java)
            try {
                // Fills the subscription intent from the first episode with status "pay" and
                // source "podcast"; if that fails, such as with no episode data, the plain intent
                // is still started.
                intent = prepareIntent(MusicData.episodeDatas!![0].id, MusicData.episodeDatas!![0].description, "", MusicData.episodeDatas!![0].title, "pay", intent, "podcast")
            } catch (e: Exception) {
            }
            startActivity(intent)
            mDialog.dismiss()
        }
        sub_only_skip.setOnClickListener { mDialog.dismiss() }
    }

    /**
     * Writes the six values as string extras onto the intent passed in and returns that same
     * intent.
     */
    private fun prepareIntent(id: String, reference: String, channel: String, title: String, status: String, intent: Intent, source: String): Intent {
        intent.putExtra("source", source)
        intent.putExtra("id", id)
        intent.putExtra("reference", reference)
        intent.putExtra("channel", channel)
        intent.putExtra("title", title)
        intent.putExtra("status", status)
        return intent
    }
}
