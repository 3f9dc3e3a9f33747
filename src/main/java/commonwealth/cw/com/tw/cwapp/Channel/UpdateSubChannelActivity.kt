/*
 * Lets the user pick sub-channels and podcast albums, loads both lists from the app API over
 * Volley, and saves the choices back, while also running the small audio player bar it inherits
 * from AudioActivity. onCreate wires the two RecyclerView adapters, then getChannelsHeader and
 * getPodcastAlbums fill them; each list is pre-marked from intent extras and, when firstLogin is
 * true, from the member's saved selections on the server. Selection state lives on the item
 * objects themselves (select, isCollected), and the adapters are redrawn after every change.
 * Submitting either hands the chosen ids back to the caller (onboarding with firstLogin false) or
 * chains two PUT requests, sub-channels first and albums second, and finishes only after both
 * succeed. The player bar is driven by onUpdatePlayerUi and a 200 ms polling loop in
 * updateProgress, which also pauses episodes whose subscribe_only is "1" after two minutes when
 * canReadW is "N".
 */
package commonwealth.cw.com.tw.cwapp.Channel

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager

import commonwealth.cw.com.tw.cwapp.Model.ChannelsItemSubChannel
import commonwealth.cw.com.tw.cwapp.Model.ChannelsResponse
import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.Responses.AlbumListResponses
import commonwealth.cw.com.tw.cwapp.Responses.BaseSubchannelResponse
import commonwealth.cw.com.tw.cwapp.Responses.GetMemberAlbumResponse
import commonwealth.cw.com.tw.cwapp.Responses.MemberSubChannelResponse
import commonwealth.cw.com.tw.cwapp.Responses.data.AlbumListData
import commonwealth.cw.com.tw.cwapp.audio.music.MusicData
import commonwealth.cw.com.tw.cwapp.common.GsonRequest
import commonwealth.cw.com.tw.cwapp.databinding.ActivityUpdateSubChannelBinding
import commonwealth.cw.com.tw.cwapp.home.Base.audio.AudioActivity
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.home.Subscription.SubscriptionActivity
import commonwealth.cw.com.tw.cwapp.home.Util.CustomerDialog
import commonwealth.cw.com.tw.cwapp.home.Util.CwLog
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper

import java.net.URLEncoder
import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

import timber.log.Timber

/**
 * mode decides what the confirm button does, and the fields below carry state between the click
 * handlers, the network callbacks and the progress loop.
 */
class UpdateSubChannelActivity : AudioActivity() {

    /**
     * Filled from the "isOnboarding" extra and returned by getIsOnboarding.
     */
    var isOnboarding: Boolean = false
    private lateinit var binding: ActivityUpdateSubChannelBinding
    private var updateSubChannelAdapter: UpdateSubChannelAdapter? = null
    private var updateCollectPodcastAdapter: UpdateCollectPodcastAdapter? = null
    /**
     * Ids passed in by the caller; matching sub-channels are marked selected once the channel list
     * arrives. Null when the extra is absent, which skips that pre-marking.
     */
    private var selectedSubChannelIds: ArrayList<String>? = null
    /**
     * Album ids passed in by the caller; matching albums get isCollected once every album page has
     * loaded. Null skips the marking.
     */
    private var albumIds: ArrayList<String>? = null
    private lateinit var localDataManger: LocalDataManger
    /**
     * One of the MODE_ constants, from the "mode" extra. Only MODE_ONBOARDING changes what submit
     * does; MODE_MORE only relabels the button, as onboarding also does.
     */
    var mode: Int = MODE_NORMAL
    private var mDialog: Dialog? = null
    /**
     * "0" lets the progress loop show its prompt; it becomes "1" once the prompt is shown, and the
     * play and close buttons reset it to "0".
     */
    private var subPopShow = "0"
    /**
     * The prompt created by showTtsForSubOnly, kept so a later call can see that it is already on
     * screen.
     */
    private var dialog: CustomerDialog? = null
    private val page = 1
    /**
     * Starts at page and counts up while getPodcastAlbums walks the album pages; it goes back to 1
     * after the last page.
     */
    var albumPage: Int = page
    /**
     * Collects albums from all fetched pages; it is handed to the album adapter as a whole only
     * after paging ends.
     */
    val totalAlbumListData: MutableList<AlbumListData> = mutableListOf()

    companion object {
        const val MODE_NORMAL = 0
        const val MODE_ONBOARDING = 1
        const val MODE_MORE = 2
        val TAG = "UpdateSubChannelActivity"
    }

    /**
     * Mirrors the last state seen in onUpdatePlayerUi: true for playing or buffering, false for
     * paused. The small play button sends "pause" or "play" based on it.
     */
    private var isPlaying = false
    /**
     * Display title from the latest media metadata; used as the key for every
     * smallMediaPlayControl call.
     */
    private var displayTitle: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so getIsOnboarding already returns the extra during the base
        // class's creation.
        isOnboarding = intent.getBooleanExtra("isOnboarding", false)
        super.onCreate(savedInstanceState)
        localDataManger = LocalDataManger.getInstance(this)
        EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, localDataManger)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_update_sub_channel)
        binding.lifecycleOwner = this
        mode = intent.getIntExtra("mode", MODE_NORMAL)
        selectedSubChannelIds = intent.getStringArrayListExtra("selectedSubChannelIds")
        albumIds = intent.getStringArrayListExtra("albumIds")
        selectedSubChannelIds?.forEach {
            Timber.d("selectedSubChannelIds = $it")
        }

        Timber.d("onCreate mode = $mode, isOnboarding = $isOnboarding")

        // Onboarding and MODE_MORE change the submit button label to text_confirm.
        if (mode == MODE_ONBOARDING || mode == MODE_MORE) {
            binding.tvUpdate.text = this.getString(R.string.text_confirm)
        }

        binding.rvUpdateChannelList.layoutManager = LinearLayoutManager(this)
        updateSubChannelAdapter = UpdateSubChannelAdapter()
        binding.rvUpdateChannelList.adapter = updateSubChannelAdapter
        // Toggling flips the flag on the adapter's own item object, so the submit handler later
        // reads the choice straight from the adapter's list. The whole list is redrawn.
        updateSubChannelAdapter!!.onItemClickListener = object : UpdateSubChannelAdapter.OnItemClickListener {
            override fun onItemClick(v: View, subChannels: ChannelsItemSubChannel) {
                Timber.d("onItemClick subChannel = $subChannels")
                subChannels.select = !subChannels.select
                updateSubChannelAdapter?.notifyDataSetChanged()
            }
        }

        // Album chips flow left to right and wrap onto new rows.
        val layoutManager = FlexboxLayoutManager(binding.root.context)
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.flexWrap = FlexWrap.WRAP
        binding.rvPodcastList.layoutManager = layoutManager

        updateCollectPodcastAdapter = UpdateCollectPodcastAdapter()
        binding.rvPodcastList.adapter = updateCollectPodcastAdapter
        // Same pattern as the sub-channels: isCollected is flipped on the shared album object that
        // submit reads.
        updateCollectPodcastAdapter?.onItemClickListener = object : UpdateCollectPodcastAdapter.OnItemClickListener {
            override fun onItemClick(v: View, album: AlbumListData) {
                Timber.d("onItemClick album = $album")
                album.isCollected = !album.isCollected
                updateCollectPodcastAdapter?.notifyDataSetChanged()
            }
        }

        // Closing leaves without saving anything and reports a "cancel" click with empty title
        // lists.
        binding.ivClose.setOnClickListener {
            finish()
            FirebaseManager.getInstance(this)
                .sendMyCwSubchannelPopupClick("cancel", "", "")
        }

        // Gathers every selected sub-channel id across all groups; for example, groups [a*, b] and
        // [c*] give [a, c].
        binding.tvUpdate.setOnClickListener {
            val mutableList = mutableListOf<String>()
            for (subChannel in updateSubChannelAdapter?.subChannels ?: emptyList()) {
                for (sub in subChannel.sub_channels) {
                    if (sub.select) {
                        mutableList.add(sub.id)
                    }
                }
            }
            Timber.d("tvUpdate onClick mutableList = $mutableList")
            val isLogged = LocalDataManger.getInstance(this).firstLogin
            // In onboarding with firstLogin false, nothing is sent to the server. The chosen
            // sub-channel and album ids go back to the caller as RESULT_OK extras, under the same
            // keys this screen reads on start.
            if (mode == MODE_ONBOARDING && !isLogged) {
                val intent = Intent()
                intent.putStringArrayListExtra("selectedSubChannelIds", ArrayList(mutableList))
                val albumIdsList = mutableListOf<String>()

                updateCollectPodcastAdapter?.albums?.forEach { album ->
                    if (album.isCollected) {
                        albumIdsList.add(album.id)
                    }
                }

                intent.putStringArrayListExtra("albumIds", ArrayList(albumIdsList))
                setResult(Activity.RESULT_OK, intent)
                finish()
                return@setOnClickListener
            }

            // Otherwise the selection is saved to the server. updateMemberSubChannels chains into
            // updatePodcastAlbums, and that second request is what finishes the screen.
            updateMemberSubChannels(mutableList)
        }

        // Both loads start together. Each list's pre-marking runs inside its own callback after
        // its adapter has data, so the order in which they finish doesn't matter.
        getChannelsHeader()
        getPodcastAlbums(albumPage)

        // Hides the mini player while scrolling down and shows it again on scroll up, but only
        // once hasAudioPrepare is true.
        binding.nestedScrollView.setOnScrollChangeListener(View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            //檢查是否向下滾動
            if (scrollY > oldScrollY) {
                if (hasAudioPrepare) {
                    if (binding.smallMedia.visibility == View.VISIBLE) {
                        binding.smallMedia.visibility = View.GONE
                    }
                }
            } else { //向上滾動
                if (hasAudioPrepare) {
                    if (binding.smallMedia.visibility == View.GONE) {
                        binding.smallMedia.visibility = View.VISIBLE
                    }
                }
            }
        })

        binding.smallPlay.setOnClickListener {
            if(MusicData.continuous){ // 表示由連續播放點選的
                MusicData.isContinuousPlayed = true
            }
            // Re-arms the progress loop's prompt for this play action.
            subPopShow = "0"
            // Sends the opposite of the current state, using the title last reported by
            // onUpdatePlayerUi; nothing is sent if no title has arrived yet.
            if (isPlaying) {
                displayTitle?.let { smallMediaPlayControl(it, "pause") }
            } else {
                displayTitle?.let { smallMediaPlayControl(it, "play") }
            }
            MusicData.episodeViewType = "small"

            // ttsListRead is split on commas with trailing empty pieces dropped, so "a,b,c,d,"
            // counts as 4 entries.
            val value: String =
                LocalDataManger.getInstance(this).ttsListRead
            val ss = value.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()


            // When audioType is "2" and canReadW is not "Y", more than 3 entries pauses any
            // playing or buffering audio and shows the prompt instead of starting playback; 3 or
            // fewer, such as "a,b,c", starts normally. Every other audio type always starts.
            if (MusicData.audioType == "2") {
                if (LocalDataManger.getInstance(this).canReadW == "Y") {
                    startMusic()
                } else {
                    if(ss.size > 3){
                        if (this.playbackState.state == PlaybackStateCompat.STATE_PLAYING || this.playbackState.state == PlaybackStateCompat.STATE_BUFFERING) {
                            this.transportControls.pause()
                        }
                        showTtsForSubOnly()
                    }else{
                        startMusic()
                    }
                }
            } else {
                startMusic()
            }
        }

        // Stops playback for good. The stored audio record is cleared only for continuous play;
        // then the MusicData state, the player bar and the stored TTS list are all reset.
        binding.smallClose.setOnClickListener {
            if(MusicData.continuous) LocalDataManger.getInstance(this).clearAudioRecord()  // 連續播放關閉直接清除記錄
            subPopShow = "0"
            MusicData.clear()
            MusicData.clearTtsData()
            MusicData.clearBackupAudioData()
            smallMediaPlayControl(displayTitle!!, "close")
            stopMusic()
            LocalDataManger.getInstance(this).putTTsListData("")
        }

        // Reports the popup view once per creation of this screen.
        FirebaseManager.getInstance(this)
            .sendMyCwSubchannelPopupView()
    }

    /**
     * Returns early if a prompt is already showing, so repeated taps don't stack dialogs. The
     * prompt is made non-cancelable before it is shown.
     */
    private fun  showTtsForSubOnly() {
        if (dialog != null) {
            if (dialog!!.dialog != null) {
                if (dialog!!.dialog!!.isShowing) {
                    return
                }
            }
        }
        dialog = CustomerDialog.setCustomerDialog()
        dialog!!.setTtsForGeneralOnClickListener(object : CustomerDialog.TtsForGeneralOnClickListener {
                // Opens SubscriptionActivity for the now-playing item, passing its media id,
                // description and title with fixed "pay" and "tts" markers. Any exception, such as
                // a missing current item hitting a !!, is swallowed and nothing opens.
                override fun toSub() {
                    try {
                        val intentSub = Intent(
                            this@UpdateSubChannelActivity,
                            SubscriptionActivity::class.java
                        )
                        intentSub.putExtra(
                            "id",
                            musicServiceConnection.nowPlaying.value!!.description.mediaId
                        )
                        intentSub.putExtra(
                            "reference",
                            musicServiceConnection.nowPlaying
                                .value!!.description.description
                        )
                        intentSub.putExtra("channel", "")
                        intentSub.putExtra(
                            "title",
                            musicServiceConnection.nowPlaying
                                .value!!.description.title
                        )
                        intentSub.putExtra("status", "pay")
                        intentSub.putExtra("source", "tts")
                        startActivity(intentSub)
                    } catch (e: Exception) {
                    }
                }

                override fun cancel() {}
            })

        dialog!!.setCancelable(false)
        dialog!!.show(supportFragmentManager, "dialog")
    }

    /**
     * Loads the channel groups behind a progress dialog, which is hidden on success and on error
     * alike.
     */
    private fun getChannelsHeader() {
        setProgressDialog()
        // 创建一个GsonRequest，用于发送GET请求
        val cwApp = CwAppApi.cw_app
        var url = "$cwApp/channels"
        Timber.d("getChannelsHeader url = $url")
        val gsonRequest = GsonRequest(
            Request.Method.GET,
            url,
            ChannelsResponse::class.java,
            Response.Listener { response ->
                hideProgressDialog()
                Timber.d("getChannelsHeader onResponse = $response")
                // The list is filled only when code is "0000" and there is at least one group.
                // Groups with no sub-channels are dropped; any other response shows the server
                // message as a toast.
                if (response.code == "0000" && response.items.size > 0) {
                    val subChannelFilterList = response.items.toMutableList().filter { it.sub_channels.size > 0 }
                    updateSubChannelAdapter?.subChannels = subChannelFilterList.toMutableList()
                    updateSubChannelAdapter?.notifyDataSetChanged()

                    if (LocalDataManger.getInstance(this).firstLogin) {
                        getMemberSubChannels()
                    }

                    // Marks the caller's ids. Marks are only ever set to true here and in
                    // getMemberSubChannels, so the final selection is the union of both sources.
                    selectedSubChannelIds?.let {
                        if (it.size > 0) {
                            it.forEach { id ->
                                updateSubChannelAdapter?.subChannels?.forEach { item ->
                                    item.sub_channels.forEach { subChannel ->
                                        if (subChannel.id == id) {
                                            subChannel.select = true
                                        }
                                    }
                                }
                            }
                            updateSubChannelAdapter?.notifyDataSetChanged()
                        }
                    }

                    val isLogged = LocalDataManger.getInstance(this).firstLogin
                    Timber.d("getChannelsHeader isLogged = $isLogged")
                    if (isLogged) {
                        getMemberSubChannels()
                    }
                } else {
                    setToast(response.message)
                }
            },
            Response.ErrorListener { error ->
                hideProgressDialog()
                Timber.d("getChannelsHeader onErrorResponse = $error")
                setToast(VolleyErrorHelper.getMessage(error, this))
            })

        // 重新定义超时时间
        gsonRequest.retryPolicy = DefaultRetryPolicy(
            10000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        MySingleton.getInstance(this)
            .addToRequestQueue(gsonRequest)
    }

    /**
     * Fetches the member's saved sub-channel ids with the bearer token and marks the matching
     * entries in the adapter's current list. It needs that list to be set already, which is why it
     * is called from the channel callback.
     */
    fun getMemberSubChannels() {
        val cwApp = CwAppApi.cw_app
        val url = "$cwApp/member/subchannels"

        val headers: MutableMap<String, String> = HashMap()
        headers["Content-Type"] = "application/json"
        headers["Authorization"] = "Bearer " + LocalDataManger.getInstance(this).userAccessToken

        // 创建GsonRequest对象
        val gsonRequest = GsonRequest(
            Request.Method.GET,
            url,
            MemberSubChannelResponse::class.java,
            headers,
            Response.Listener { response: MemberSubChannelResponse ->
                Timber.d("getMemberSubChannels onResponse = ${response}")
                // Ids from all returned items are flattened into one list; adapterIds is only
                // logged.
                if (response.success && response.code == "0000") {
                    val subChannelIds = mutableListOf<String>()
                    for (item in response.items) {
                        for (subChannelId in item.subchannel_ids) {
                            subChannelIds.add(subChannelId)
                        }
                    }
                    Timber.d("getMemberSubChannels subChannelIds = $subChannelIds")
                    val adapterIds = mutableListOf<String>()
                    for (item in updateSubChannelAdapter?.subChannels ?: emptyList()) {
                        for (subChannel in item.sub_channels) {
                            adapterIds.add(subChannel.id)

                            if (subChannelIds.contains(subChannel.id)) {
                                subChannel.select = true
                            }
                        }
                    }
                    Timber.d("getMemberSubChannels adapterIds = $adapterIds")
                    updateSubChannelAdapter?.notifyDataSetChanged()
                } else {
                    setToast(response.msg)
                }
            },
            Response.ErrorListener { error ->
                Timber.d("getMemberSubChannels onErrorResponse = $error")
                setToast(VolleyErrorHelper.getMessage(error, this))
            })
        // With Volley's DefaultRetryPolicy, the first timeout is 10 s and up to 2 retries follow.
        // Under the default backoff multiplier of 1, each retry doubles the timeout, so the
        // attempts wait 10, 20 and 40 s.
        gsonRequest.retryPolicy = DefaultRetryPolicy(
            10000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // 将请求添加到RequestQueue
        MySingleton.getInstance(this)
            .addToRequestQueue(gsonRequest)
    }

    /**
     * First save step: a PUT of {"subchannel_ids": [...]} that replaces the member's sub-channels;
     * an empty selection sends an empty array. Success moves on to the albums, while failure shows
     * a toast and keeps the screen open.
     */
    fun updateMemberSubChannels(mutableList: MutableList<String>) {
        val cwApp = CwAppApi.cw_app
        val url = "$cwApp/member/subchannels"

        val headers: MutableMap<String, String> = HashMap()
        headers["Content-Type"] = "application/json"
        headers["Authorization"] = "Bearer " + LocalDataManger.getInstance(this).userAccessToken

        val jsonArray = JSONArray()
        mutableList.forEach {
            jsonArray.put(it)
        }

        val params = JSONObject()
        params.put("subchannel_ids", jsonArray)
        Timber.d("updateMemberSubChannels params = $params")

        // 创建GsonRequest对象
        val gsonRequest = GsonRequest(
            Request.Method.PUT,
            url,
            BaseSubchannelResponse::class.java,
            headers,
            params,
            Response.Listener { response: BaseSubchannelResponse ->
                Timber.d("updateMemberSubChannels onResponse = ${response}")
                if (response.success && response.code == "0000") {
                    // Collected albums are read when the response arrives, so toggles made while
                    // this request was in flight are included.
                    val mutableList = mutableListOf<String>()
                    updateCollectPodcastAdapter?.albums?.forEach {
                        if (it.isCollected) {
                            mutableList.add(it.id)
                        }
                    }

                    Timber.d("updateMemberSubChannels mutableList = $mutableList")
                    updatePodcastAlbums(mutableList)
                } else {
                    setToast(response.msg)
                }
            },
            Response.ErrorListener { error ->
                Timber.d("updateMemberSubChannels onErrorResponse = $error")
                setToast(VolleyErrorHelper.getMessage(error, this))
            })
        gsonRequest.retryPolicy = DefaultRetryPolicy(
            10000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // 将请求添加到RequestQueue
        MySingleton.getInstance(this)
            .addToRequestQueue(gsonRequest)
    }

    /**
     * Fetches one page of type "2" albums and keeps asking for the next page until a page with
     * other than 10 items arrives.
     */
    fun getPodcastAlbums(page:Int) {
        val params = mutableMapOf("page" to page.toString(), "type" to "2")
        val cwApp = CwAppApi.cw_app
        val baseUrl = "$cwApp/audio/album/list"
        val url = buildUrlWithParams(baseUrl, params)
        // 创建GsonRequest对象
        val gsonRequest = GsonRequest(
            Request.Method.GET,
            url,
            AlbumListResponses::class.java,
            null,
            Response.Listener { response ->
                Timber.d("getPodcastAlbums onResponse = $response")
                if (response.isSuccess && response.code == "0000") {
                    // Each page is appended. With 23 albums, pages 1 and 2 return 10 each and page
                    // 3 returns 3, ending with 23 items; with exactly 20, page 3 returns 0 and
                    // ends the chain.
                    totalAlbumListData.addAll(response.items)

                    // 當次頁面的資料數量等於 10 時，繼續獲取下一頁
                    if (response.items.size == 10) {
                        albumPage++
                        getPodcastAlbums(albumPage)
                    } else {
                        Timber.d("getPodcastAlbums totalAlbumListData = $totalAlbumListData")
                        Timber.d("getPodcastAlbums totalAlbumListData size = ${totalAlbumListData.size}")

                        // Reset so that a later full load starts from page 1 again.
                        albumPage = 1

                        updateCollectPodcastAdapter?.albums = totalAlbumListData
                        // The caller's album ids are marked only after the full list is in place,
                        // so albums on later pages are matched too.
                        albumIds?.forEach inner@{ id ->
                            updateCollectPodcastAdapter?.albums?.forEach {
                                if (it.id == id) {
                                    it.isCollected = true
                                }
                            }
                        }
                        updateCollectPodcastAdapter?.notifyDataSetChanged()

                        // Server-side album marks are requested only now, so they apply to every
                        // page.
                        if (LocalDataManger.getInstance(this).firstLogin) {
                            getSelectMemberAlbumList()
                        }
                    }
                } else {
                    // A failed page ends the chain; pages already appended stay in
                    // totalAlbumListData but are not handed to the adapter.
                    Timber.d("getPodcastAlbums error = ${response.msg}")
                    setToast(response.msg)
                }
            },
            Response.ErrorListener { error ->
                Timber.d("getPodcastAlbums onErrorResponse = $error")
                setToast(VolleyErrorHelper.getMessage(error, this))
            })
        // 重新定义超时时间
        gsonRequest.retryPolicy = DefaultRetryPolicy(
            10000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        MySingleton.getInstance(this)
            .addToRequestQueue(gsonRequest)
    }

    /**
     * Joins URL-encoded key=value pairs with & in the map's iteration order. The mutableMapOf from
     * getPodcastAlbums keeps insertion order, so page 2 gives base?page=2&type=2. Spaces encode as
     * +, and an empty map leaves a trailing "?".
     */
    fun buildUrlWithParams(baseUrl: String, params: Map<String, String>): String {
        // 使用 ArrayList 來存綴後的键值对字符串
        val encodedParams = ArrayList<String>(params.size)

        params.forEach { (key, value) ->
            // 對键和值進行 URL 编码
            val encodedKey = URLEncoder.encode(key, "UTF-8")
            val encodedValue = URLEncoder.encode(value, "UTF-8")
            encodedParams.add("$encodedKey=$encodedValue")
        }

        // 將参数用 & 連接起來
        val queryString = encodedParams.joinToString("&")

        // 返回完整的 URL
        return "$baseUrl?$queryString"
    }

    /**
     * Fetches the member's saved album ids and sets isCollected on matching albums. It is called
     * only after paging has finished.
     */
    private fun getSelectMemberAlbumList() {

        val cwApp = CwAppApi.cw_app
        val url = "$cwApp/member/albums"

        val headers: MutableMap<String, String> = HashMap()
        headers["Content-Type"] = "application/json"
        headers["Authorization"] = "Bearer " + LocalDataManger.getInstance(this).userAccessToken
        Timber.d("getMemberAlbumList url : $url")

        val gsonRequest = GsonRequest(
            Request.Method.GET,
            url,
            GetMemberAlbumResponse::class.java,
            headers,
            Response.Listener { response: GetMemberAlbumResponse ->
                Timber.d("getMemberAlbumList response : $response")
                if (response.success && response.code == "0000") {
                    // Ids from every returned item are flattened into one list before matching.
                    var ids = mutableListOf<String>()
                    response.items.forEach {
                        it.ids.forEach { id ->
                            ids.add(id)
                        }
                    }

                    updateCollectPodcastAdapter?.albums?.forEach {
                        if (ids.contains(it.id)) {
                            it.isCollected = true
                        }
                    }

                    updateCollectPodcastAdapter?.notifyDataSetChanged()
                } else {
                    Timber.d("getMemberAlbumList error : ${response.msg}")
                    setToast(response.msg)
                }
            },
            Response.ErrorListener { error ->
                Timber.d("getMemberAlbumList error : ${error}")
                setToast(VolleyErrorHelper.getMessage(error, this))
            })

        gsonRequest.retryPolicy = DefaultRetryPolicy(
            10000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // 将请求添加到RequestQueue
        MySingleton.getInstance(this)
            .addToRequestQueue(gsonRequest)
    }

    /**
     * Second and last save step: a PUT of {"ids": [...]} for the collected albums. On success it
     * reports a "submit" click with comma-joined titles of the selected sub-channels and albums,
     * sets RESULT_OK in onboarding, and finishes. On failure the sub-channel save has already gone
     * through, and only a toast is shown.
     */
    fun updatePodcastAlbums(mutableList: MutableList<String>) {
        val cwApp = CwAppApi.cw_app
        val url = "$cwApp/member/albums"

        val headers: MutableMap<String, String> = HashMap()
        headers["Content-Type"] = "application/json"
        headers["Authorization"] = "Bearer " + LocalDataManger.getInstance(this).userAccessToken

        val jsonArray = JSONArray()
        mutableList.forEach {
            jsonArray.put(it)
        }

        val params = JSONObject()
        params.put("ids", jsonArray)

        val gsonRequest = GsonRequest(
            Request.Method.PUT,
            url,
            BaseSubchannelResponse::class.java,
            headers,
            params,
            Response.Listener { response: BaseSubchannelResponse ->
                Timber.d("updatePodcastAlbums onResponse = ${response}")
                if (response.success && response.code == "0000") {
                    val subChannelTitles = updateSubChannelAdapter!!.getSelectedSubChannelTitles().joinToString(",")
                    val albumTitles = updateCollectPodcastAdapter!!.getSelectedAlbumTitles().joinToString(",")
                    FirebaseManager.getInstance(this)
                        .sendMyCwSubchannelPopupClick(
                            "submit",
                            subChannelTitles,
                            albumTitles
                        )

                    if (mode == MODE_ONBOARDING) {
                        setResult(Activity.RESULT_OK)
                    }

                    finish()
                } else {
                    setToast(response.msg)
                }
            },
            Response.ErrorListener { error ->
                Timber.d("updatePodcastAlbums onErrorResponse = $error")
                setToast(VolleyErrorHelper.getMessage(error, this))
            })
        gsonRequest.retryPolicy = DefaultRetryPolicy(
            10000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // 将请求添加到RequestQueue
        MySingleton.getInstance(this)
            .addToRequestQueue(gsonRequest)
    }

    /**
     * Each call runs updateProgress, which starts a progress loop.
     */
    override fun onGetDuration() {
        updateProgress()
    }

    /**
     * While playing, the position is extrapolated from the last report; for example, 10000 ms
     * reported 500 ms ago at speed 1.0 gives 10500. The bar shows a whole percent, so 30000 of
     * 120000 ms gives 25. A zero duration skips the bar update so there is no division by zero.
     */
    private fun updateProgress() {
        val posObj = this.playbackState
        var currentPosition = posObj.position
        if (posObj.state == PlaybackStateCompat.STATE_PLAYING) {
            val timeDelta: Long = SystemClock.elapsedRealtime() - posObj.lastPositionUpdateTime
            currentPosition = (posObj.position + timeDelta * posObj.playbackSpeed).toLong()
        }
        if (this.mediaDuration != 0L) {
            val ratio = 100 * currentPosition / this.mediaDuration
            updateProgressBar(ratio.toInt())
        }
        // Schedules a check 200 ms later. That check calls updateProgress again, which recomputes
        // and schedules the next one, so the loop runs about five times a second while
        // hasAudioPrepare stays true.
        val mHandler = Handler(Looper.getMainLooper())
        val runnable: Runnable = object : Runnable {
            override fun run() {
                if (hasAudioPrepare) {
                    try {
                        // Stores a diagnostic string through putTestString. A missing now-playing
                        // item or empty episodeDatas throws here and is ignored.
                        LocalDataManger.getInstance(this@UpdateSubChannelActivity).putTestString(
                            "Se,canRead =" + LocalDataManger.getInstance(
                                this@UpdateSubChannelActivity
                            ).canReadW +
                                    ",musicServiceConnection.nowPlaying.id =" +
                                    musicServiceConnection.nowPlaying.value!!
                                        .description.mediaId +
                                    ",episodeDatas!![0].id =" +
                                    MusicData.episodeDatas!![0].id +
                                    ",status =" +
                                    MusicData.episodeDatas!![0]
                                        .subscribe_only +
                                    ",current =" + currentPosition
                        )
                    } catch (e: Exception) {
                    }
                    // When canReadW is "N", an episode matching the now-playing id with
                    // subscribe_only "1" is paused once past 2 * 60 * 1000 = 120000 ms. The null
                    // checks guard the !! chains, and any remaining exception is only logged.
                    if (LocalDataManger.getInstance(this@UpdateSubChannelActivity).canReadW == "N") {
                        try {
                            if (MusicData.episodeDatas != null &&
                                musicServiceConnection.nowPlaying.value != null &&
                                musicServiceConnection.nowPlaying.value!!
                                    .description != null &&
                                musicServiceConnection.nowPlaying.value!!
                                    .description.mediaId != null &&
                                MusicData.episodeDatas!![0].id != null
                            ) {
                                // The position used is the one computed before this run was
                                // scheduled, so it can lag by up to one 200 ms step.
                                for (data in MusicData.episodeDatas!!
                                ) {
                                    if (musicServiceConnection.nowPlaying.value!!.description.mediaId == data!!
                                            .id &&
                                        data.subscribe_only == "1" &&
                                        currentPosition > 2 * 60 * 1000.toLong()
                                    ) {
                                        transportControls.pause()
                                        // When mDialog is set, it is shown at most once until the
                                        // play or close button resets subPopShow to "0".
                                        if (mDialog != null) {
                                            if (!mDialog!!.isShowing &&
                                                subPopShow == "0"
                                            ) {
                                                if (musicServiceConnection.nowPlaying.value!!
                                                        .description.mediaId == data.id
                                                ) {
                                                    mDialog!!.show()
                                                    subPopShow = "1"
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            CwLog.d("sub_Only_service", e.toString())
                        }
                    }
                    updateProgress()
                } else {
                    mHandler.removeCallbacks(this::run)
                }
            }
        }
        mHandler.postDelayed(runnable, 200L)
    }

    private fun updateProgressBar(progress: Int) {
        binding.smallProgress.progress = progress
    }

    /**
     * Playing, buffering and paused keep the bar visible and update its icon, title and isPlaying;
     * any other state hides the bar and shows the play icon.
     */
    override fun onUpdatePlayerUi(
        playbackState: PlaybackStateCompat,
        mediaMetadata: MediaMetadataCompat
    ) {
        if (playbackState.state == PlaybackStateCompat.STATE_PLAYING ||
            playbackState.state == PlaybackStateCompat.STATE_BUFFERING ||
            playbackState.state == PlaybackStateCompat.STATE_PAUSED
        ) {
            // Net effect: tvContinuous is visible for continuous play only while paused, because
            // the playing and buffering branch hides it again.
            if (MusicData.continuous) {
                binding.tvContinuous.visibility = View.VISIBLE
            } else {
                binding.tvContinuous.visibility = View.GONE
            }
            Timber.d("--> onUpdatePlayerUi isPlaying")
            if (playbackState.state == PlaybackStateCompat.STATE_PAUSED) {
                isPlaying = false
                binding.smallPlay.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.mipmap.btn_audio_play
                    )
                )
            } else {
                isPlaying = true
                binding.smallPlay.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.mipmap.btn_audio_pause
                    )
                )
                if(MusicData.continuous){
                    binding.tvContinuous.visibility = View.GONE
                }
            }
            binding.smallMedia.visibility = View.VISIBLE
            displayTitle = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)
            binding.smallTitle.text = displayTitle

            // A nonzero MusicData.duration is a target position. Every update seeks there until
            // the extrapolated position reaches it, then it is cleared; for example, a target of
            // 60000 with position 60200 clears it, and later updates stop seeking.
            if (MusicData.duration != 0L) {
                // transportControls is taken from musicServiceConnection if it has not been set
                // yet, before the seek.
                if (this.transportControls == null) {
                    this.transportControls = musicServiceConnection.transportControls
                }
                this.transportControls.seekTo(MusicData.duration)
                var currentPosition = playbackState.position
                if (playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
                    val timeDelta: Long =
                        SystemClock.elapsedRealtime() - playbackState.lastPositionUpdateTime
                    currentPosition = (playbackState.position + timeDelta * playbackState.playbackSpeed).toLong()
                }
                if (currentPosition >= MusicData.duration) {
                    MusicData.duration = 0L
                }
            }
        } else {
            Timber.d("--> onUpdatePlayerUi !isPlaying")
            binding.smallPlay.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.mipmap.btn_audio_play
                )
            )
            binding.smallMedia.visibility = View.GONE
        }
    }

    /**
     * Returns the extra read at the very start of onCreate.
     */
    override fun getIsOnboarding(): Boolean {
        return isOnboarding
    }

    override fun isNeedCloseWhenExit(): Boolean {
        return false
    }
}
