/*
 * Shows a paged list of articles for one sub-channel, named by the launching Intent's "channelId"
 * and "title" extras, and runs a small audio player bar on the same screen. loadData fetches
 * pages, appends the converted articles to the shared `articles` list and hands that list to
 * ChannelListAdapter; when a cwId is stored, it then asks checkArticleFavorite to refresh the
 * favorite flags. Scrolling to the last row requests the next page, with isLoading and isLastPage
 * preventing repeat or useless requests. Favorite taps go to addFavorite or deleteFavorite, or to
 * a login dialog when firstLogin is false, and each marks isFavorite ("1" favorited, "2" not) on
 * matching articles before redrawing. Playback callbacks from AudioActivity drive onUpdatePlayerUi
 * and updateProgress, which also pause subscriber-only episodes for users whose canReadW is "N".
 */
package commonwealth.cw.com.tw.cwapp.Channel.List

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.google.gson.Gson
import commonwealth.cw.com.tw.cwapp.Article.ArticleContentActivity
import commonwealth.cw.com.tw.cwapp.CustomHurlStack
import commonwealth.cw.com.tw.cwapp.Model.AddFavoriteResponse
import commonwealth.cw.com.tw.cwapp.Model.Article
import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.Responses.ApiResponse
import commonwealth.cw.com.tw.cwapp.Responses.IsFavoriteResponses
import commonwealth.cw.com.tw.cwapp.Responses.SubChannelsArticleResponse
import commonwealth.cw.com.tw.cwapp.Responses.SubChannelsArticleResponseItem
import commonwealth.cw.com.tw.cwapp.Responses.SubChannelsArticleResponseObject
import commonwealth.cw.com.tw.cwapp.Responses.data.TtsData
import commonwealth.cw.com.tw.cwapp.audio.music.MusicData
import commonwealth.cw.com.tw.cwapp.common.GsonRequest
import commonwealth.cw.com.tw.cwapp.common.Utils
import commonwealth.cw.com.tw.cwapp.databinding.ActivityChannelListBinding
import commonwealth.cw.com.tw.cwapp.focus.FocusFragment
import commonwealth.cw.com.tw.cwapp.home.Base.audio.AudioActivity
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.home.Subscription.SubscriptionActivity
import commonwealth.cw.com.tw.cwapp.home.Util.CustomerDialog
import commonwealth.cw.com.tw.cwapp.home.Util.CwLog
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.home.Util.Utility
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper
import commonwealth.cw.com.tw.cwapp.login.LoginActivity
import commonwealth.cw.com.tw.cwapp.tts.TtsListActivity
import commonwealth.cw.com.tw.cwapp.ui.SpacesItemDecoration
import java.io.Serializable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class ChannelListActivity : AudioActivity() {
    /**
     * Assigned in onCreate by DataBindingUtil; every view access in this class goes through it, so
     * nothing may touch it before onCreate runs.
     */
    lateinit var binding: ActivityChannelListBinding
    /**
     * Nullable, but it is created in onCreate before any listener or request can fire, which is
     * why later code dereferences it with !!.
     */
    private var channelListAdapter : ChannelListAdapter? = null

    /**
     * Page number of the latest request. It starts at 1, is incremented before each
     * scroll-triggered load, and is rolled back by the error listener so that a failed page is
     * asked for again on the next scroll.
     */
    var page = 1
    /**
     * True from the start of loadData until its response or error arrives. The scroll listener
     * checks it so that the many onScrolled calls near the bottom send only one page request at a
     * time.
     */
    private var isLoading = false
    /**
     * Set once a page comes back with no objects and never reset, so this screen stops paging for
     * the rest of its life.
     */
    private var isLastPage = false

    /**
     * All articles from every loaded page, in load order. Adapter positions index into this list,
     * and the same list is passed whole to ArticleContentActivity and TtsListActivity.
     */
    private val articles: ArrayList<Article> = ArrayList()

    private var localDataManger: LocalDataManger? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fetched first because the edge-to-edge inset call takes it as an argument.
        localDataManger = LocalDataManger.getInstance(this)
        EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, localDataManger)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_channel_list)

        binding.lifecycleOwner = this

        // A missing channelId leaves it null; then neither the first load nor any scroll load is
        // sent.
        val channelId =  intent.getStringExtra("channelId")
        // Calling toString() on a missing extra gives the text "null", which then becomes the
        // on-screen title and the name sent with events.
        sourceChannelName =  intent.getStringExtra("title").toString()
        binding.tvTitle.text = sourceChannelName


        Timber.d("$TAG onCreate channelId : $channelId")

        val spacesItemDecoration = SpacesItemDecoration(Utils.dpToPx(this, 16), Utils.dpToPx(this, 16), 0, 0, Utils.dpToPx(this, 8))

        binding.rvChannelList.addItemDecoration(spacesItemDecoration )

        channelListAdapter = ChannelListAdapter(this, true)
        binding.rvChannelList.adapter = channelListAdapter
        binding.rvChannelList.layoutManager = LinearLayoutManager(this)
        if (channelId != null) {
            // First page: 10 items per page, article type "1"; later pages use the same size and
            // type.
            loadData(channelId, page, 10, "1")
        }

        //點文章開內容
        channelListAdapter!!.setOnItemClickListener { view, position ->
            if(Utility.canPressed()){
                // Sends the full accumulated list together with the clicked position, which is an
                // index into that same list; the extra keys are spelled exactly as the receiving
                // screen reads them.
                val intent = Intent(this, ArticleContentActivity::class.java)
                intent.putExtra("articles", articles as Serializable)
                intent.putExtra("postition", position)
                intent.putExtra("magazineFrom", "")
                intent.putExtra("from", "channel")
                intent.putExtra("sourceChannelName", sourceChannelName)
                intent.putExtra("article_source", "subchannel");
                startActivity(intent)
            }
        }
        // The listener receives the tapped Article. Only an isFavorite of exactly "1" counts as
        // favorited, so any other value, including "2" or an unset one, leads to addFavorite.
        channelListAdapter!!.setOnFavoriteClickListener {
            Timber.d("$TAG setOnFavoriteClickListener")
            // Reads firstLogin from a fresh LocalDataManger instance on each tap, so the current
            // login state at tap time decides the path.
            if (LocalDataManger.getInstance(this).firstLogin) {
                if (it.isFavorite == "1") {
                    deleteFavorite(it)
                } else {
                    addFavorite(it)
                }
            }else{
                showLoginDialog()
            }
        }
        channelListAdapter!!.setTtsOnItemClickListener { view, position ->
            MusicData.continuous = false
            // Builds the playlist only from articles that have an audio_url, so playlist indices
            // can differ from adapter positions.
            val ttsData: ArrayList<TtsData> = ArrayList()
            for (article in articles) {
                if (article.audio_url != "") {
                    val data = TtsData()
                    data.id = article.id
                    data.title = article.title
                    data.channel = article.channel
                    data.audioURL = article.audio_url
                    data.duration = article.duration
                    data.publish_time = article.publishTime
                    data.share_url = article.shareUrl
                    data.imageURL = article.imageUrl
                    data.isPlay = article.isPlay
                    ttsData.add(data)
                }
            }
            // Maps the tapped row to its playlist index by matching titles. Example: articles A
            // (audio), B (no audio), C (audio); tapping C at position 2 gives ttsData [A, C] and
            // index 1. With no break, the last title match wins, and a tapped row without audio
            // leaves the index at 0.
            var focusTtsClickPos = 0
            for (i in ttsData.indices) {
                if (articles[position].title == ttsData[i].title) {
                    focusTtsClickPos = i
                }
            }
            val intent = Intent(this, TtsListActivity::class.java)
            intent.putExtra("focus_id", "")
            // The playlist goes as a JSON string and the index as a String, so the receiver has to
            // parse both.
            intent.putExtra("ttsData", Gson().toJson(ttsData))
            intent.putExtra("ttsPlaySource", "channel_list")
            intent.putExtra("focusTtsClickPos", focusTtsClickPos.toString())
            intent.putExtra("article_list", articles as Serializable)
            startActivity(intent)
            // Plays the bottom-to-top enter animation, with no exit animation for this screen.
            overridePendingTransition(R.anim.activity_open_bottom_to_top, 0)
        }
        binding.ivBack.setOnClickListener {
            // Sends the back event before finish(), while the activity is still a valid context.
            FirebaseManager.getInstance(this@ChannelListActivity).sendMyCwSubchannelBack(sourceChannelName, "")
            finish()
        }

        binding.rvChannelList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager

                // Loads when the last visible index reaches the final row. Example: with 10 rows,
                // index 9 triggers page 2; ++page writes the new number to the field before it is
                // passed on.
                if (!isLoading && !isLastPage && layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 1) {
                    channelId?.let {loadData(it,++page,10,"1")}
                }

                // Scrolling down hides the small player bar and scrolling up shows it again, but
                // only once audio is prepared; a dy of 0 changes nothing.
                if (dy > 0) {
                    if (hasAudioPrepare) {
                        if (binding.smallMedia.visibility == View.VISIBLE) {
                            binding.smallMedia.visibility = View.GONE
                        }
                    }
                } else if (dy < 0) {
                    if (hasAudioPrepare) {
                        if (binding.smallMedia.visibility == View.GONE) {
                            binding.smallMedia.visibility = View.VISIBLE
                        }
                    }
                }
            }
        })

        // for small Player Control ===================================================================

        binding.smallPlay.setOnClickListener(View.OnClickListener
        {
            // Channel List Small Media Play control Button
            if (MusicData.continuous) {
                MusicData.isContinuousPlayed = true
            }
            // Resetting to "0" lets updateProgress show the subscriber-only dialog again after
            // this tap.
            subPopShow = "0"

            // Toggles with the isPlaying flag kept by onUpdatePlayerUi; when no title has been
            // shown yet, no control call is sent.
            if (isPlaying && displayTitle != null) {
                smallMediaPlayControl(displayTitle!!, "pause")
            } else if (!isPlaying && displayTitle != null) {
                smallMediaPlayControl(displayTitle!!, "play")
            }
            MusicData.episodeViewType = "small"
            // The read list is stored as one comma-separated string; trailing empty entries are
            // dropped, so "a,b," counts as 2.
            var allTtsListRead = LocalDataManger.getInstance(this).ttsListRead
            val audioList = allTtsListRead.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            // For audioType "2", canReadW "Y" plays with no limit. Otherwise a list of more than 3
            // entries (4 or more) pauses any buffering or playing audio and shows the subscription
            // dialog instead of starting; 3 or fewer falls through to startMusic.
            if (MusicData.audioType == "2") {
                if (LocalDataManger.getInstance(this).canReadW == "Y") {
                    startMusic()
                    return@OnClickListener
                }
                if (audioList.size > 3) {
                    val playbackState = playbackState
                    if (playbackState.state == PlaybackStateCompat.STATE_BUFFERING || playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
                        transportControls.pause()
                    }
                    showTtsForSubOnly()
                    return@OnClickListener
                }
            }
            startMusic()
        })


        binding.smallClose.setOnClickListener(View.OnClickListener {
            if (MusicData.continuous) {
                // The stored audio record is cleared only in continuous mode; the MusicData stores
                // and the saved TTS list below are cleared on every close.
                LocalDataManger.getInstance(this).clearAudioRecord()
            }
            subPopShow = "0"
            MusicData.clear()
            MusicData.clearTtsData()
            MusicData.clearBackupAudioData()
            smallMediaPlayControl(displayTitle!!, "close")
            stopMusic()
            LocalDataManger.getInstance(this).putTTsListData("")
        })
    }

    /**
     * Rechecks favorites for every loaded article each time the screen comes back to the
     * foreground. On the first resume, before any page has arrived, the list is empty and the
     * request carries an empty article_ids value.
     */
    override fun onResume() {
        super.onResume()
        val checkArticleIdList = ArrayList<String>()
        articles.forEach { article ->

            if (article.type == "1") {
                // loadData sets type "1" on every article it adds, so in practice all loaded ids
                // are collected here.
                checkArticleIdList.add(article.id)
            }

        }
        checkArticleFavorite(checkArticleIdList)
    }

    override fun getIsOnboarding(): Boolean = false

    override fun isNeedCloseWhenExit(): Boolean = false

    /**
     * Subscription prompt for subscriber-only audio; updateProgress shows it only when it is
     * non-null and not already showing.
     */
    private var mDialog: Dialog? = null
    /**
     * "0" means the subscriber-only prompt may still be shown, and "1" means it was already shown.
     * Play and close taps set it back to "0".
     */
    private var subPopShow = "0"

    /**
     * Kept so that a second request while the dialog is visible returns early instead of stacking
     * another copy.
     */
    private var dialog: CustomerDialog? = null
    private fun showTtsForSubOnly() {
        if (dialog != null) {
            if (dialog!!.dialog != null && dialog!!.dialog!!.isShowing) {
                return
            }
        }
        dialog = CustomerDialog.setCustomerDialog()
        dialog!!.setTtsForGeneralOnClickListener(object :
            CustomerDialog.TtsForGeneralOnClickListener {
            override fun cancel() {}
            override fun toSub() {
                // The now-playing lookups use !!, so when nothing is playing an exception is
                // thrown and caught here, and no subscription screen opens.
                try {
                    val intent = Intent(this@ChannelListActivity, SubscriptionActivity::class.java)
                    intent.putExtra(
                        "id",
                        musicServiceConnection.nowPlaying.value!!.description.mediaId
                    )
                    intent.putExtra(
                        "reference",
                        musicServiceConnection.nowPlaying.value!!.description.description
                    )
                    intent.putExtra("channel", "")
                    intent.putExtra(
                        "title",
                        musicServiceConnection.nowPlaying.value!!.description.title
                    )
                    intent.putExtra("status", "pay")
                    intent.putExtra("source", "tts")
                    startActivity(intent)

                } catch (e: Exception) {

                }
            }
        })
        // Not cancelable, so the user has to dismiss it through its own buttons.
        dialog!!.isCancelable = false
        dialog!!.show(supportFragmentManager, "dialog")
    }


    private var isPlaying = false
    private var displayTitle: String? = null
    private var sourceChannelName = ""

    /**
     * Requests one page and appends it. Example: channel "12", page 2 builds
     * ".../subchannels/12/articles?page=2&per_page=10&type=1". The page parameter shadows the
     * field, which is why the error listener names the field explicitly.
     */
    fun loadData(channel_id: String, page: Int, perpage: Int, type: String) {
        isLoading = true
        var url = CwAppApi.cw_app + "/subchannels/" + channel_id + "/articles?page=" + page + "&per_page=" + perpage + "&type=" + type
        Timber.d("channel list load data url: $url")


        var loadRequest =
            GsonRequest<SubChannelsArticleResponse>(
                Request.Method.GET,
                url,
                SubChannelsArticleResponse::class.java,
                null,
                { response ->
                    Timber.d("channellist response: $response")
                    isLoading = false
                    hideProgressDialog()

                    // Both the success flag and code "0000" are required; otherwise the server's
                    // msg is shown and the paging flags stay unchanged.
                    if (response.success && response.code == "0000") {
                        // Only the first element of items is read, cast to
                        // SubChannelsArticleResponseItem, and its objects are the page's articles.
                        val items: List<SubChannelsArticleResponseObject> = (response.items[0] as SubChannelsArticleResponseItem).objects
                        if (items.isEmpty()) {
                            // An empty page marks the end of the list; the loop below then appends
                            // nothing.
                            isLastPage = true
                        }

                        for (item in items) {
                            val article = item.toArticle()
                            // A null publish_time is stored as an empty string so the publish time
                            // is never null.
                            if (item.publish_time == null) {
                                article.publishTime = ""
                            }
                            // Type "1" marks the article for the favorite checks in this class.
                            article.type = "1"
                            articles.add(article)
                        }
                        // The adapter gets the same growing list on every page, and
                        // notifyDataSetChanged redraws every row, not only the new ones.
                        channelListAdapter!!.setArticles(articles)
                        channelListAdapter!!.notifyDataSetChanged()
                        for(article in channelListAdapter!!.articles){
                            Timber.d("article: $article")
                        }
                        // The favorite check runs only when a cwId is stored.
                        if (LocalDataManger.getInstance(this@ChannelListActivity).cwId != "") {
                            val checkArticleIdList = ArrayList<String>()
                            articles.forEach { article ->
                                if (article.type == "1") {
                                    checkArticleIdList.add(article.id)
                                }
                            }
                            checkArticleFavorite(checkArticleIdList)
                        }

                    } else setToast(response.msg)

                },
                com.android.volley.Response.ErrorListener {
                    isLoading = false
                    // Rolls back the field increment made by the scroll listener. Example: the
                    // field becomes 3, the request fails, the field goes back to 2, and the next
                    // scroll asks for page 3 again.
                    this@ChannelListActivity.page = page - 1
                    hideProgressDialog()
                    setToast(VolleyErrorHelper.getMessage(it, this))
                }
            )

        MySingleton.getInstance(this).addToRequestQueue(loadRequest)
    }




// for Favorite ==============================================================================

    private fun checkArticleFavorite(ids : List<String>) {
        // A GET with a bearer token from stored data, sending the ids as one comma-joined param,
        // for example ["5","9"] becomes "5,9".
        val url: String = CwAppApi.cw_app + "/v2/member/favorite"
        val Headers: MutableMap<String, String> =
            java.util.HashMap()
        Headers["Content-Type"] = "application/json"
        Headers["Authorization"] = "Bearer " + LocalDataManger.getInstance(this).userAccessToken
        val params: MutableMap<String, String> =
            java.util.HashMap()
        params["article_ids"] = TextUtils.join(",", ids)


        var loadRequest =
            GsonRequest<IsFavoriteResponses>(
                Request.Method.GET,
                url,
                IsFavoriteResponses::class.java,
                Headers,
                params,
                { response ->
                    // get isFavorite for response and change channel list adapter
                    hideProgressDialog()

                    // Checked articles marked "1" are cleared first, then matching articles are
                    // set to "1". The response id is compared as a string.
                    if (response.code == "0000") {

                        for (article in channelListAdapter!!.articles) {
                            if (article.isFavorite == "1" && ids.contains(article.id)) {
                                article.isFavorite = "2"
                            }
                        }

                        // Example: ids ["5","9"], article 5 was "1" and the response lists only 9;
                        // article 5 becomes "2" and article 9 becomes "1".
                        for (checkedFavoriteResponseItem in response.items) {
                            for (article in channelListAdapter!!.articles) {
                                if (checkedFavoriteResponseItem.id.toString() == article.id) {
                                    article.isFavorite = "1"
                                }
                            }
                        }
                        channelListAdapter!!.notifyDataSetChanged()
                    }
                },
                com.android.volley.Response.ErrorListener {

                    hideProgressDialog()
                    setToast(VolleyErrorHelper.getMessage(it, this))
                }
            )
        // 10-second timeout, up to 2 retries, default backoff multiplier; deleteFavorite uses the
        // same policy.
        loadRequest.retryPolicy = DefaultRetryPolicy(
            10000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )

        MySingleton.getInstance(this).addToRequestQueue(loadRequest)
    }



    /**
     * Sends a POST whose body is a one-element JSON array, [{"id": <article id>, "type": 1}]. The
     * login check is repeated here, so a logged-out call sends nothing.
     */
    private fun addFavorite(article: Article) {
        if (LocalDataManger.getInstance(this).firstLogin) {

            val URL: String =  CwAppApi.cw_app + "/v2/member/favorite"
            val headers = HashMap<String, String>()
            headers["Content-Type"] = "application/json"
            headers["Authorization"] =
                "Bearer " + LocalDataManger.getInstance(this).userAccessToken
            val jsonBody = JSONArray()
            val obj = JSONObject()
            try {
                obj.put("id", article.id)
                obj.put("type", 1)
            } catch (e: JSONException) {
                // A failure to build the JSON is rethrown unchecked, so the request is never
                // queued.
                throw RuntimeException(e)
            }
            jsonBody.put(obj)
            Timber.d(FocusFragment.TAG + " addFavorite url=$URL, params=$jsonBody")
            val loadRequest =
                GsonRequest<AddFavoriteResponse>(
                    Request.Method.POST,
                    URL,
                    AddFavoriteResponse::class.java,
                    headers,
                    jsonBody,
                    { response ->
                        Timber.d(FocusFragment.TAG + " AddFavoriteResponse response = $response")
                        // On success, every loaded article with the same id is marked "1"; a false
                        // success flag only shows the failure toast and leaves the flags
                        // unchanged.
                        if (response.success) {
                            for (articleItem in articles) {
                                if (articleItem.id == article.id) {
                                    articleItem.isFavorite = "1"
                                }
                            }
                            channelListAdapter!!.notifyDataSetChanged()
                            Toast.makeText(this, "已收藏", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this, "收藏失敗", Toast.LENGTH_SHORT).show()
                        }
                    },
                    Response.ErrorListener { error ->
                        Toast.makeText(this,
                            VolleyErrorHelper.getMessage(error, this),
                            Toast.LENGTH_SHORT).show()
                    }
                )
            MySingleton.getInstance(this).addToRequestQueue(loadRequest)
        }
    }


    /**
     * Sends a DELETE whose JSON body carries the single id under "article_ids". Flags change to
     * "2" only when both success and code "0000" hold; any other response leaves the row unchanged
     * with no message.
     */
    private fun deleteFavorite(article: Article) {
        if (LocalDataManger.getInstance(this).firstLogin) {
            var url: String? = null
            url = CwAppApi.cw_app + "/v2/member/favorite"
            val headers = HashMap<String, String>()
            headers["Content-Type"] = "application/json"
            headers["Authorization"] = "Bearer " + LocalDataManger.getInstance(this)
                .userAccessToken
            val params = JSONObject()

            try {
                params.put("article_ids", article.id)
            } catch (e: JSONException) {
                // A JSON failure is only printed, and the request is still sent with whatever the
                // object holds.
                e.printStackTrace()
            }
            val stringRequest: GsonRequest<ApiResponse> = GsonRequest(
                Request.Method.DELETE,
                url,
                ApiResponse::class.java,
                headers,
                params,
                object : Response.Listener<ApiResponse> {
                    override fun onResponse(response: ApiResponse) {
                        Timber.d("deleteFavorite response : $response")
                        hideProgressDialog()
                        if (response.success) {
                            if (response.code == "0000") {
                                // mark the removed article as no longer favorited
                                val adapter = channelListAdapter!!
                                for (articleItem in adapter.articles) {
                                    if (articleItem.id == article.id) {
                                        articleItem.isFavorite = "2"
                                    }
                                }
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                },
                object : Response.ErrorListener {
                    override fun onErrorResponse(error: VolleyError?) {
                        hideProgressDialog()
                        setToast(
                            VolleyErrorHelper.getMessage(
                                error,
                                this@ChannelListActivity
                            )
                        )
                    }
                })
            stringRequest.retryPolicy = DefaultRetryPolicy(
                10000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
            // This request goes through MySingleton's queue built with CustomHurlStack, not its
            // default queue.
            MySingleton.getInstance(this).addToCustomStackQueue(stringRequest)

            // The removal event is sent right after queuing, before the server answers.
            FirebaseManager.getInstance(this)
                .sendArticleFavoriteEvent(article.id, article.title,article.channel, "channel", false )
        }
    }


    /**
     * Shown when a logged-out user taps favorite. The positive button opens LoginActivity with
     * source "my_cw"; the negative button stores putIsFavorite(false) and dismisses.
     */
    private fun showLoginDialog() {
        val activity: Activity = this@ChannelListActivity
        MaterialDialog.Builder(activity)
            .title("請先登入/註冊會員")
            .content("即可使用收藏功能")
            .positiveText("前往")
            .onPositive(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                    val intent = Intent(activity, LoginActivity::class.java)
                    intent.putExtra("source", "my_cw")
                    activity.startActivity(intent)
                }
            })
            .negativeText("取消")
            .onNegative(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                    LocalDataManger.getInstance(activity).putIsFavorite(false)
                    dialog.dismiss()
                }
            })
            .build()
            .show()
    }


    override fun onGetDuration() {
        // A duration callback starts the progress polling loop in updateProgress.
        updateProgress()
    }

    private fun updateProgress() {
        val playbackState = playbackState
        // While playing, the position is projected from the last update. Example: position 30000
        // ms, updated 500 ms ago, speed 1.0 gives 30500 ms.
        val currentPosition: Long = if (playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
            val timeDelta = SystemClock.elapsedRealtime() - playbackState.lastPositionUpdateTime
            (playbackState.position + timeDelta * playbackState.playbackSpeed).toLong()
        } else {
            playbackState.position
        }
        // Skipped when the duration is zero, which avoids dividing by zero. Example: 30500 of
        // 61000 ms gives 50.
        if (mediaDuration != 0L) {
            updateProgressBar((100 * currentPosition / mediaDuration).toInt())
        }
        // Each call posts one runnable, and while audio is prepared it calls updateProgress again,
        // so polling continues every 200 ms until hasAudioPrepare turns false. The runnable uses
        // the currentPosition captured when it was posted.
        val handler = Handler(Looper.getMainLooper())
        // poll playback every 200 ms; subscriber-only episodes are paused after two minutes for non-subscribers
        handler.postDelayed(object : Runnable {
            override fun run() {
                if (hasAudioPrepare) {
                    try {
                        // Stores a diagnostic string; any exception from the !! lookups is ignored
                        // so the check below still runs.
                        LocalDataManger.getInstance(this@ChannelListActivity).putTestString(
                            "Se,canRead =" + LocalDataManger.getInstance(this@ChannelListActivity).canReadW
                                    + ",musicServiceConnection.nowPlaying.id =" + musicServiceConnection.nowPlaying.value!!.description.mediaId
                                    + ",episodeDatas!![0].id =" + MusicData.episodeDatas!![0].id
                                    + ",status =" + MusicData.episodeDatas!![0].subscribe_only
                                    + ",current =" + currentPosition
                        )
                    } catch (e: Exception) {
                    }
                    // The two-minute limit applies only to users whose canReadW is "N".
                    if (LocalDataManger.getInstance(this@ChannelListActivity).canReadW == "N") {
                        try {
                            if (MusicData.episodeDatas != null && musicServiceConnection.nowPlaying.value != null) {
                                if (musicServiceConnection.nowPlaying.value!!.description != null) {
                                    if (musicServiceConnection.nowPlaying.value!!.description.mediaId != null) {
                                        if (MusicData.episodeDatas!![0].id != null) {
                                            // Each tick with a matching subscriber-only episode
                                            // past 120000 ms pauses again, but the dialog opens
                                            // only while subPopShow is "0", so it appears once
                                            // until a play or close tap resets the flag.
                                            for (episodeData in MusicData.episodeDatas!!) {
                                                if (musicServiceConnection.nowPlaying.value!!.description.mediaId == episodeData.id
                                                    && episodeData.subscribe_only == "1"
                                                    && currentPosition > 120000L
                                                ) {
                                                    transportControls.pause()
                                                    if (mDialog != null && !mDialog!!.isShowing && subPopShow == "0") {
                                                        if (musicServiceConnection.nowPlaying.value!!.description.mediaId == episodeData.id) {
                                                            mDialog!!.show()
                                                            subPopShow = "1"
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // Any exception from the lookups is logged, and polling continues
                            // through the updateProgress call below.
                            CwLog.d("sub_Only_service", e.toString())
                        }
                    }
                    updateProgress()
                    return
                }
                handler.removeCallbacks { run() }
            }
        }, 200L)
    }

    private fun updateProgressBar(progress: Int) {
        binding.smallProgress.progress = progress
    }

    override fun onUpdatePlayerUi(playbackState: PlaybackStateCompat, mediaMetadata: MediaMetadataCompat) {
        // Any state other than buffering, playing or paused, such as stopped or none, hides the
        // bar and resets the play icon.
        if (playbackState.state != PlaybackStateCompat.STATE_BUFFERING
            && playbackState.state != PlaybackStateCompat.STATE_PLAYING
            && playbackState.state != PlaybackStateCompat.STATE_PAUSED
        ) {
            Timber.d("--> onUpdatePlayerUi !isPlaying")
            binding.smallPlay.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.btn_audio_play))
            binding.smallMedia.visibility = View.GONE
            return
        }
        // The continuous label is hidden again below while playing, so in practice it stays
        // visible only while paused in continuous mode.
        if (MusicData.continuous) {
            binding.tvContinuous.visibility = View.VISIBLE
        } else {
            binding.tvContinuous.visibility = View.GONE
        }
        Timber.d("--> onUpdatePlayerUi isPlaying")
        if (playbackState.state == PlaybackStateCompat.STATE_PAUSED) {
            isPlaying = false
            binding.smallPlay.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.btn_audio_play))
        } else {
            isPlaying = true
            binding.smallPlay.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.btn_audio_pause))
            binding.tvContinuous.visibility = View.GONE
        }
        binding.smallMedia.visibility = View.VISIBLE
        // The cached title is what the small play and close buttons pass to smallMediaPlayControl.
        displayTitle = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)
        binding.smallTitle.text = displayTitle
        // A non-zero MusicData.duration acts as a pending seek target: each update seeks to it
        // until the position reaches it, then it is cleared. Example: target 45000 ms, position
        // 46000 ms, so it is reset to 0. transportControls is taken from the service connection if
        // it has not been set yet.
        if (MusicData.duration != 0L) {
            if (transportControls == null) {
                transportControls = musicServiceConnection.transportControls
            }
            transportControls.seekTo(MusicData.duration)
            val currentPosition: Long = if (playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
                val timeDelta = SystemClock.elapsedRealtime() - playbackState.lastPositionUpdateTime
                (playbackState.position + timeDelta * playbackState.playbackSpeed).toLong()
            } else {
                playbackState.position
            }
            if (currentPosition >= MusicData.duration) {
                MusicData.duration = 0L
            }
        }
    }


    companion object{
        /**
         * Prefix for this class's log messages.
         */
        val TAG = "ChannelListActivity"
    }
}
