/*
 * Shows one of two screens for the signed-in member: a picker for choosing sub-channels, or a
 * personal feed of articles grouped by sub-channel, together with the member's albums and an ad
 * banner. onResume works out which screen applies by fetching the member's saved sub-channels and,
 * if there are none, the member's albums. It posts one of the three mode constants to
 * viewModel.subChannelUiMode, and the observer set up in onViewCreated switches containers and
 * starts the matching loads. The first article group returned goes into
 * channelListCombineContentAdapter and the remaining groups go into
 * channelListCombineContentAdapter2, and every favorite call carries an isFirst flag that picks
 * which of the two adapters to update. Favorite state lives on each article as the string "1"
 * (favorite) or "2" (not favorite): checkArticleFavorite sets it after each load, and addFavorite
 * and deleteFavorite change it for one article.
 */
package commonwealth.cw.com.tw.cwapp.Channel

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.gson.Gson
import commonwealth.cw.com.tw.cwapp.Article.ArticleContentActivity
import commonwealth.cw.com.tw.cwapp.Channel.List.ChannelListAdapter
import commonwealth.cw.com.tw.cwapp.Channel.List.ChannelListCombineContentAdapter
import commonwealth.cw.com.tw.cwapp.CustomHurlStack
import commonwealth.cw.com.tw.cwapp.Index.IndexActivity
import commonwealth.cw.com.tw.cwapp.Model.AddFavoriteResponse
import commonwealth.cw.com.tw.cwapp.Model.Article
import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.Responses.ApiResponse
import commonwealth.cw.com.tw.cwapp.Responses.GetAlbumEpisodeResponseItem
import commonwealth.cw.com.tw.cwapp.Responses.IsFavoriteResponses
import commonwealth.cw.com.tw.cwapp.Responses.data.EpisodeListData
import commonwealth.cw.com.tw.cwapp.Responses.data.SubChannelsItem
import commonwealth.cw.com.tw.cwapp.Responses.data.TtsData
import commonwealth.cw.com.tw.cwapp.audio.Brand
import commonwealth.cw.com.tw.cwapp.audio.EpisodeListActivity
import commonwealth.cw.com.tw.cwapp.audio.music.MusicData
import commonwealth.cw.com.tw.cwapp.common.GsonRequest
import commonwealth.cw.com.tw.cwapp.common.Utils
import commonwealth.cw.com.tw.cwapp.databinding.FragmentSubChannelSelectBinding
import commonwealth.cw.com.tw.cwapp.focus.FocusFragment
import commonwealth.cw.com.tw.cwapp.home.Base.BaseFragment
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.home.Util.PopupDialog
import commonwealth.cw.com.tw.cwapp.home.Util.Utility
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper
import commonwealth.cw.com.tw.cwapp.login.LoginActivity
import commonwealth.cw.com.tw.cwapp.tts.TtsListActivity
import commonwealth.cw.com.tw.cwapp.ui.SpacesItemDecoration
import commonwealth.cw.com.tw.cwapp.welcome.SubChannelsAdapter
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * The member-album click casts requireActivity() to IndexActivity without a check, so that path
 * expects IndexActivity as the host. The other host calls use a safe cast or an is-check and are
 * simply skipped under any other host.
 */
class SubChannelSelectFragment : BaseFragment() {

    private lateinit var binding: FragmentSubChannelSelectBinding
    /**
     * Scoped to this fragment and built by SubChannelSelectVMFactory. It holds the
     * subChannelUiMode LiveData and the request methods used here, each of which reports back
     * through a listener and an errorListener callback.
     */
    private val viewModel: SubChannelSelectViewModel by viewModels { SubChannelSelectVMFactory }
    /**
     * Replaced by a new instance in initSubChannelSelectorView. The selected flag on each of its
     * items is the only record of which sub-channels the user has picked.
     */
    private var subChannelsAdapter: SubChannelsAdapter = SubChannelsAdapter()
    private var channelListAdapter: ChannelListAdapter? = null
    /**
     * Shows only the first group in the article response. Calls made with isFirst set to true read
     * and update this adapter.
     */
    internal var channelListCombineContentAdapter: ChannelListCombineContentAdapter? = null
    /**
     * Shows every group after the first. Calls made with isFirst set to false read and update this
     * adapter.
     */
    internal var channelListCombineContentAdapter2: ChannelListCombineContentAdapter? = null
    private var memberPodcastAdapter: MemberPodcastAdapter? = null
    /**
     * Flattened ids of all the member's saved sub-channels, gathered from every response item. It
     * is sent as the filter for getMemberSubChannelsArticle2 and is cleared before each refill.
     */
    private val subChannels: MutableList<String> = mutableListOf()
    /**
     * Reset to 1 whenever member sub-channels are re-read, then post-incremented by the
     * HAS_SUB_CHANNELS branch. For example, after a reset the observer calls
     * getSubChannelArticles(1) and page becomes 2. Inside getSubChannelArticles the value is only
     * logged.
     */
    private var page: Int = 1
    private var albumPage: Int = 1
    /**
     * Cleared together with page and subChannels each time the member's sub-channels are re-read.
     */
    private val totalArticles: ArrayList<Article> = ArrayList()
    private var isArticleLoading: Boolean = false
    private var popupDialog:PopupDialog? = null

    /**
     * The binding is lateinit, so any access to it before this method runs throws
     * UninitializedPropertyAccessException.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager attaches the returned root view
        // itself.
        binding = FragmentSubChannelSelectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Layout managers are set up first, then the adapters are created. The observer is
        // registered only after that, so any mode it handles finds the adapters already built.
        initView()
        initSubChannelSelectorView()
        initSubChannelArticleView()
        // Tied to viewLifecycleOwner, so it stops when the view is destroyed. onResume posts a
        // mode on every resume, so this runs again on each return and reloads articles, albums and
        // the ad for modes 2 and 3.
        viewModel.subChannelUiMode.observe(viewLifecycleOwner) { mode ->
            when (mode) {
                // The member has no sub-channels and no albums, or is a guest, or a request
                // failed: show the picker, hide the feed, and tell the host to hide its
                // sub-channel options.
                HAS_NO_SUB_CHANNELS -> {
                    binding.nsSubChannelSelect.visibility = View.VISIBLE
                    binding.nsLayoutSubChannelArticle.visibility = View.GONE
                    (activity as? IndexActivity)?.showSubChannelOptions(false)
                }

                // The member has saved sub-channels: show the feed with both article lists, and
                // start the article, album and ad requests one after another without waiting for
                // each other.
                HAS_SUB_CHANNELS -> {
                    binding.nsSubChannelSelect.visibility = View.GONE
                    binding.nsLayoutSubChannelArticle.visibility = View.VISIBLE
                    (activity as? IndexActivity)?.showSubChannelOptions(true)
                    binding.channelListFragmentRecycle.visibility = View.VISIBLE
                    binding.channelListFragmentRecycle2.visibility = View.VISIBLE
                    // page++ passes the current value and then increments the field.
                    getSubChannelArticles(page++)
                    getMemberAlbum()
                    getAdvertisement()
                }

                // The member has albums but no sub-channels: the feed is shown with both article
                // lists hidden, so only the album section and the ad can appear.
                HAS_ALBUMS_ONLY -> {
                    binding.nsSubChannelSelect.visibility = View.GONE
                    binding.nsLayoutSubChannelArticle.visibility = View.VISIBLE
                    binding.channelListFragmentRecycle.visibility = View.GONE
                    binding.channelListFragmentRecycle2.visibility = View.GONE
                    (activity as? IndexActivity)?.showSubChannelOptions(true)
                    getMemberAlbum()
                    getAdvertisement()
                }

                else -> {
                    binding.nsSubChannelSelect.visibility = View.GONE
                    binding.nsLayoutSubChannelArticle.visibility = View.GONE
                }
            }
        }

        // Placeholder shown when the member has no album ids. It sends the host to its album page
        // and logs an episode click with "false" and empty album fields, while a real episode
        // click further down logs "true" with album data.
        binding.layoutAlbumEmpty.setOnClickListener {
            if (activity != null && activity is IndexActivity) {
                (activity!! as IndexActivity).goAlbumPage()
                FirebaseManager.getInstance(requireContext()).sendMyCwEpisodeClick("false","","","")
            }
        }

        // Compares the new and old vertical offsets. Scrolling down asks the host to hide its
        // media control, scrolling up shows it again, and no movement does nothing. The same logic
        // is attached to the feed container below, because only one of the two containers is
        // visible at a time.
        binding.nsSubChannelSelect.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, oldY ->
            when {
                scrollY > oldY -> {
                    if (activity != null && activity is IndexActivity) {
                        (activity!! as IndexActivity).toCloseMediaControl()
                    }
                }

                scrollY < oldY -> {
                    if (activity != null && activity is IndexActivity) {
                        (activity!! as IndexActivity).toShowMediaControl()
                    }
                }

                else -> {}
            }
        })

        // Same show/hide rule as the picker container, applied while the feed is visible.
        binding.nsLayoutSubChannelArticle.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, oldY ->
            when {
                scrollY > oldY -> {
                    if (activity != null && activity is IndexActivity) {
                        (activity!! as IndexActivity).toCloseMediaControl()
                    }
                }

                scrollY < oldY -> {
                    if (activity != null && activity is IndexActivity) {
                        (activity!! as IndexActivity).toShowMediaControl()
                    }
                }

                else -> {}
            }
        })

        // Signed-in members go to UpdateSubChannelActivity with the ids currently picked in the
        // picker and mode 2. Guests go to LoginActivity with source "my_cw".
        binding.layoutMoreOption.setOnClickListener {
            if (LocalDataManger.getInstance(requireContext()).firstLogin) {
                val intent = Intent(activity, UpdateSubChannelActivity::class.java)
                val selectedSubChannels = arrayListOf<String>()
                subChannelsAdapter.subChannels.filter { it.selected }.forEach {
                    Timber.d("$TAG selected subChannelIds : $it")
                    selectedSubChannels.add(it.subchannel_id)
                }
                intent.putExtra("selectedSubChannelIds", selectedSubChannels)
                intent.putExtra("mode", 2)
                // Clears the picker selection and disables confirm before leaving, so the picker
                // starts empty when the user comes back.
                subChannelsAdapter.subChannels.forEach { it.selected = false }
                subChannelsAdapter.notifyDataSetChanged()
                binding.btConfirm.isEnabled = false
                // Disabled-confirm text colour: the popup background colour in dark mode,
                // otherwise white. The same pair is used wherever confirm is disabled.
                if (isDarkMode() ) {
                    binding.btConfirm.setTextColor(resources.getColor(R.color.color_sub_channel_popup_background))
                } else {
                    binding.btConfirm.setTextColor(Color.WHITE)
                }
                startActivity(intent)
            } else {
                val intent = Intent(requireContext(), LoginActivity::class.java)
                intent.putExtra("source", "my_cw")
                startActivity(intent)
            }
        }
    }

    /**
     * The picker uses a flexbox layout that wraps its items into centred rows. Both article lists
     * get their own vertical LinearLayoutManager, because a layout manager can belong to only one
     * RecyclerView.
     */
    private fun initView() {
        val flexboxLayoutManager = FlexboxLayoutManager(requireContext())
        flexboxLayoutManager.justifyContent = JustifyContent.CENTER
        flexboxLayoutManager.alignItems = AlignItems.CENTER
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        binding.rvSubChannel.layoutManager = flexboxLayoutManager

        val layoutManager = LinearLayoutManager(requireContext())
        // RecyclerView uses initialPrefetchItemCount when this list is nested inside another
        // scrolling list. It prefetches up to 10 rows ahead.
        layoutManager.initialPrefetchItemCount = 10
        layoutManager.isAutoMeasureEnabled = false
        binding.channelListFragmentRecycle.layoutManager = layoutManager
        binding.channelListFragmentRecycle.setHasFixedSize(true)
        // No item animator, so the frequent notifyDataSetChanged calls after favorite updates
        // redraw rows without change animations.
        binding.channelListFragmentRecycle.itemAnimator = null

        val layoutManager2 = LinearLayoutManager(requireContext())
        layoutManager2.initialPrefetchItemCount = 10
        layoutManager2.isAutoMeasureEnabled = false
        binding.channelListFragmentRecycle2.layoutManager = layoutManager2
        binding.channelListFragmentRecycle2.setHasFixedSize(true)
        binding.channelListFragmentRecycle2.itemAnimator = null


        // Only an 8dp top spacing goes on the first list. The second list gets its own, wider
        // decoration in initSubChannelArticleView.
        var spaceTop = Utils.dpToPx(requireContext(), 8)
        val offsetItemDecoration = SpacesItemDecoration(0, 0, 0, 0, spaceTop)

        binding.channelListFragmentRecycle.addItemDecoration(offsetItemDecoration)
    }

    /**
     * Decides the mode again on every resume, so changes made in UpdateSubChannelActivity or after
     * signing in take effect on return. Guests always get HAS_NO_SUB_CHANNELS.
     */
    override fun onResume() {
        super.onResume()
        Timber.d("$TAG onResume")
        if (LocalDataManger.getInstance(requireContext()).firstLogin) {
            // On success, subChannels, page and totalArticles are reset before the new ids are
            // added. For example, items [{subchannel_ids:[a,b]},{subchannel_ids:[c]}] give
            // subChannels [a,b,c] and HAS_SUB_CHANNELS.
            viewModel.getMemberSubChannels(requireContext(), listener = {
                subChannels.clear()
                page = 1
                totalArticles.clear()
                it.items?.forEach { item -> subChannels.addAll(item.subchannel_ids) }
                if (subChannels.isNotEmpty()) {
                    // postValue can be called from any thread. If several values are posted before
                    // the main thread dispatches, only the last one reaches the observer.
                    viewModel.subChannelUiMode.postValue(HAS_SUB_CHANNELS)
                } else {
                    // Only runs when there are no sub-channel ids. It decides between albums-only
                    // mode and the picker.
                    viewModel.getMemberAlbums(
                        requireContext(),
                        listener = {
                            if (it.success && it.code == "0000") {
                                // Only the first album item is checked. It must exist and have a
                                // non-empty ids list for HAS_ALBUMS_ONLY; anything else falls back
                                // to the picker.
                                val item = it.items.firstOrNull()
                                if (item == null || item.ids.isNullOrEmpty()
                                ) {
                                    viewModel.subChannelUiMode.postValue(HAS_NO_SUB_CHANNELS)
                                } else {
                                    viewModel.subChannelUiMode.postValue(HAS_ALBUMS_ONLY)
                                }
                            } else {
                                // Any response whose success is false or whose code is not "0000"
                                // is treated as having no albums.
                                viewModel.subChannelUiMode.postValue(HAS_NO_SUB_CHANNELS)
                            }
                        }, errorListener = {
                            viewModel.subChannelUiMode.postValue(HAS_NO_SUB_CHANNELS)
                        })
                }
            }, errorListener = {
                viewModel.subChannelUiMode.postValue(HAS_NO_SUB_CHANNELS)
            })
        } else {
            // Guests never reach the member requests.
            viewModel.subChannelUiMode.postValue(HAS_NO_SUB_CHANNELS)
        }
    }

    /**
     * Builds the picker: it loads the full sub-channel list into subChannelsAdapter, toggles items
     * on tap, enables confirm only while at least one item is selected, and wires what confirm
     * does.
     */
    private fun initSubChannelSelectorView() {
        subChannelsAdapter = SubChannelsAdapter()
        binding.rvSubChannel.adapter = subChannelsAdapter

        // Confirm starts disabled because nothing is selected after a fresh load.
        binding.btConfirm.isEnabled = false
        if (isDarkMode()) {
            binding.btConfirm.setTextColor(resources.getColor(R.color.color_sub_channel_popup_background))
        } else {
            binding.btConfirm.setTextColor(Color.WHITE)
        }
        subChannelsAdapter.onItemClickListener = object : SubChannelsAdapter.OnItemClickListener {
            override fun onItemClick(view: View, subChannel: SubChannelsItem) {
                Timber.d("$TAG onItemClick : $subChannel")
                // Flips the selected flag in place on the adapter's own item, then redraws the
                // whole list so the item's look follows the flag.
                subChannel.selected = !subChannel.selected

                subChannelsAdapter.notifyDataSetChanged()

                // Recounts the selection after every tap. For example, picking two items and then
                // unpicking one leaves one selected, so confirm stays enabled with white text.
                val selectedChannels = subChannelsAdapter.subChannels.filter { it.selected }
                if (selectedChannels.isNotEmpty() && selectedChannels.size > 0) {
                    binding.btConfirm.isEnabled = true
                    binding.btConfirm.setTextColor(Color.WHITE)
                } else {
                    if (isDarkMode()) {
                        binding.btConfirm.setTextColor(resources.getColor(R.color.color_sub_channel_popup_background))
                    } else {
                        binding.btConfirm.setTextColor(Color.WHITE)
                    }
                    binding.btConfirm.isEnabled = false
                }
            }
        }

        // The progress overlay stays visible until the sub-channel list request succeeds or fails.
        showProgressBar(true)
        viewModel.getSubChannels(requireContext(), listener = {
            Timber.d("$TAG getSubChannels : $it")
            showProgressBar(false)
            subChannelsAdapter.subChannels = it.items.toMutableList()
            subChannelsAdapter.notifyDataSetChanged()
        }, errorListener = {
            Timber.d("$TAG getSubChannels error : $it")
            showProgressBar(false)
        })

        // Signed-in members: the selected ids are saved through addMemberSubChannels, the member
        // sub-channels are re-read, and the new mode is posted. Guests: LoginActivity is opened
        // with the selection attached.
        binding.btConfirm.setOnClickListener {
            if (LocalDataManger.getInstance(requireContext()).firstLogin) {
                showProgressBar(true)

                // Despite the name, this holds the selected item objects. Their ids are copied
                // into selectedSubChannelIds.
                val subChannelIds = subChannelsAdapter.subChannels.filter { it.selected }
                val selectedSubChannelIds = ArrayList<String>()
                subChannelIds.forEach {
                    Timber.d("$TAG selected subChannelIds : $it")
                    selectedSubChannelIds.add(it.subchannel_id)
                }

                // Titles are joined with commas for the analytics event. For example, titles A and
                // B give "A,B".
                val subchannelTitles = subChannelIds.map { it.subchannel_title }.joinToString(",")
                FirebaseManager.getInstance(requireContext()).sendMyCwSubchannelGuideClick(subchannelTitles)

                // The progress overlay is hidden as soon as the save call answers. Only code
                // "0000" counts as saved; any other code shows the generic error toast and keeps
                // the picker on screen.
                viewModel.addMemberSubChannels(
                    requireContext(),
                    selectedSubChannelIds,
                    listener = {
                        showProgressBar(false)
                        if (it.code == "0000") {
                            Timber.d("$TAG addMemberSubChannels : $it")
                            // Re-reads the member sub-channels so the feed uses the saved list. A
                            // failure here is only logged, so the picker stays visible.
                            viewModel.getMemberSubChannels(requireContext(), listener = {
                                Timber.d("$TAG getMemberSubChannels : $it")
                                subChannels.clear()
                                page = 1
                                totalArticles.clear()
                                it.items?.forEach { item -> subChannels.addAll(item.subchannel_ids) }
                                if (subChannels.size > 0) {
                                    // Posting HAS_SUB_CHANNELS makes the observer switch to the
                                    // feed and start loading articles from page 1.
                                    viewModel.subChannelUiMode.postValue(HAS_SUB_CHANNELS)
                                } else {
                                    viewModel.subChannelUiMode.postValue(HAS_NO_SUB_CHANNELS)
                                }
                            }, errorListener = {
                                Timber.d("$TAG getMemberSubChannels error : $it")
                            })
                        } else {
                            Timber.d("$TAG addMemberSubChannels error : $it")
                            Toast.makeText(
                                requireContext(),
                                getString(R.string.text_error_msg),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    },
                    errorListener = {
                        Timber.d("$TAG addMemberSubChannels error : $it")
                        showProgressBar(false)
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.text_error_msg),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                )
            } else {
                // Guest path: LoginActivity receives source "my_cw" and the picked ids under
                // selectedSubChannelIds.
                val intent = Intent(requireContext(), LoginActivity::class.java)
                intent.putExtra("source", "my_cw")
                val selectedSubChannels = arrayListOf<String>()
                // Loops over every item and keeps the selected ones inside the loop, which gives
                // the same id list as the filter used in the signed-in path.
                subChannelsAdapter.subChannels.forEach {
                    Timber.d("$TAG selected subChannelIds : $it")
                    if (it.selected) {
                        selectedSubChannels.add(it.subchannel_id)
                    }
                }
                intent.putExtra("selectedSubChannelIds", selectedSubChannels)
                startActivity(intent)
                // The login-view analytics event is sent right after the login screen is started.
                FirebaseManager.getInstance(requireContext()).sendLoginViewEvent("my_cw");

            }
        }
    }

    /**
     * Creates the two article adapters and the member-podcast adapter and attaches all their click
     * handlers. The handlers for the two article adapters are the same, except for the isFirst
     * value passed on favorite clicks.
     */
    private fun initSubChannelArticleView() {
        subChannels.forEach {
            Timber.d("$TAG subChannels 1 : $it")
        }

        channelListCombineContentAdapter = ChannelListCombineContentAdapter()
        binding.channelListFragmentRecycle.adapter = channelListCombineContentAdapter
        // Keeps up to 20 off-screen item views ready for reuse before they go back to the shared
        // view pool.
        binding.channelListFragmentRecycle.setItemViewCacheSize(20)
        binding.channelListFragmentRecycle.isDrawingCacheEnabled = true;
        binding.channelListFragmentRecycle.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH;

        channelListCombineContentAdapter2 = ChannelListCombineContentAdapter()
        binding.channelListFragmentRecycle2.adapter = channelListCombineContentAdapter2
        binding.channelListFragmentRecycle2.setItemViewCacheSize(20)
        binding.channelListFragmentRecycle2.isDrawingCacheEnabled = true;
        binding.channelListFragmentRecycle2.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH;

        // Spacing values in dp are converted to pixels by Utils.dpToPx before being passed to
        // SpacesItemDecoration.
        var spaceHorizontal = Utils.dpToPx(requireContext(), 16)
        var spaceVertical = Utils.dpToPx(requireContext(), 16)
        var spaceTop = Utils.dpToPx(requireContext(), 8)

        val offsetItemDecoration =
            SpacesItemDecoration(spaceHorizontal, spaceVertical, 0, 0, spaceTop)
        binding.channelListFragmentRecycle2.addItemDecoration(offsetItemDecoration)

        // A group's more button opens ChannelListActivity for that channel, passing channelId and
        // title, and logs the title.
        channelListCombineContentAdapter!!.setOnMoreClickListener(object :
            ChannelListCombineContentAdapter.OnMoreClickListener {
            override fun onMoreClick(view: View, position: Int, channelId: String, title: String) {
                val intent = Intent(
                    requireContext(),
                    commonwealth.cw.com.tw.cwapp.Channel.List.ChannelListActivity::class.java
                )
                intent.putExtra("channelId", channelId)
                intent.putExtra("title", title)
                startActivity(intent)
                Timber.d("$TAG onMoreClick : $channelId, $title")
                FirebaseManager.getInstance(requireContext()).sendMyCwSubchannelMoreClick(title)
            }
        })

        channelListCombineContentAdapter2!!.setOnMoreClickListener(object :
            ChannelListCombineContentAdapter.OnMoreClickListener {
            override fun onMoreClick(view: View, position: Int, channelId: String, title: String) {
                val intent = Intent(
                    requireContext(),
                    commonwealth.cw.com.tw.cwapp.Channel.List.ChannelListActivity::class.java
                )
                intent.putExtra("channelId", channelId)
                intent.putExtra("title", title)
                startActivity(intent)
                Timber.d("$TAG onMoreClick : $channelId, $title")

                FirebaseManager.getInstance(requireContext()).sendMyCwSubchannelMoreClick(title)
            }
        })

        // Opens ArticleContentActivity with the tapped group's full article list and the tapped
        // position, but only when Utility.canPressed() returns true. The extra keys, including
        // "postition" as spelled, must match what ArticleContentActivity reads.
        channelListCombineContentAdapter!!.setOnItemCLickListener(object :
            ChannelListCombineContentAdapter.OnItemCLickListener {
            override fun onItemClick(
                view: View,
                position: Int,
                article: Article,
                articles: List<Article>
            ) {
                if (Utility.canPressed()) {
                    val intent = Intent(activity, ArticleContentActivity::class.java)
                    // Copied into an ArrayList because putExtra needs a concrete Serializable or
                    // Parcelable list, not a List interface.
                    intent.putExtra("articles",  ArrayList(articles))
                    intent.putExtra("postition", position)
                    intent.putExtra("magazineFrom", "")
                    intent.putExtra("from", "channel")
                    intent.putExtra("article_source","my_cw")
                    activity!!.startActivity(intent)
                }
            }
        })

        // Same handler for the second adapter. Its position refers to the tapped group in that
        // adapter.
        channelListCombineContentAdapter2!!.setOnItemCLickListener(object :
            ChannelListCombineContentAdapter.OnItemCLickListener {
            override fun onItemClick(
                view: View,
                position: Int,
                article: Article,
                articles: List<Article>
            ) {
                if (Utility.canPressed()) {
                    val intent = Intent(activity, ArticleContentActivity::class.java)
                    intent.putExtra("articles",  ArrayList(articles))
                    intent.putExtra("postition", position)
                    intent.putExtra("magazineFrom", "")
                    intent.putExtra("from", "channel")
                    intent.putExtra("article_source","my_cw")
                    activity!!.startActivity(intent)
                }
            }
        })

        // Signed-in members toggle the favorite: an article marked "1" is removed, and any other
        // value is added. isFirst set to true sends the result to the first adapter. Guests see
        // the login dialog.
        channelListCombineContentAdapter!!.setOnFavoriteClickListener(object :
            ChannelListCombineContentAdapter.OnFavoriteClickListener {
            override fun onFavoriteClick(
                view: View,
                position: Int,
                article: Article,
                articles: List<Article>
            ) {
                Timber.d("$TAG setOnFavoriteClickListener article : $article")
                if (LocalDataManger.getInstance(requireContext()).firstLogin) {
                    if (article.isFavorite == "1") deleteFavorite(article, true) else
                        addFavorite(article, true)
                } else {
                    showLoginDialog()
                }
            }
        })

        // Same toggle for the second adapter, with isFirst set to false so the update goes to
        // channelListCombineContentAdapter2.
        channelListCombineContentAdapter2!!.setOnFavoriteClickListener(object :
            ChannelListCombineContentAdapter.OnFavoriteClickListener {
            override fun onFavoriteClick(
                view: View,
                position: Int,
                article: Article,
                articles: List<Article>
            ) {
                Timber.d("$TAG setOnFavoriteClickListener article : $article")
                if (LocalDataManger.getInstance(requireContext()).firstLogin) {
                    if (article.isFavorite == "1") deleteFavorite(article, false) else
                        addFavorite(article, false)
                } else {
                    showLoginDialog()
                }
            }
        })


        // Builds a playlist from every article in both adapters, first group then the rest, and
        // keeps only articles with audio. It then finds the tapped article in that playlist and
        // opens TtsListActivity at that index.
        channelListCombineContentAdapter!!.setOnTtsClickListener(object :
            ChannelListCombineContentAdapter.OnTtsClickListener {
            override fun onTtsClick(
                view: View,
                position: Int,
                article: Article,
                articles: List<Article>
            ) {
                // Sets MusicData.continuous to false before the TTS list is opened.
                MusicData.continuous = false
                var focusTtsDatas = ArrayList<TtsData>()
                var tempList = ArrayList<Article>()
                // Each group's articles are converted with toArticle() so their audio fields can
                // be read through the Article getters.
                channelListCombineContentAdapter!!.channelList.forEach {
                    it.articles.forEach {
                        tempList.add(it.toArticle())
                    }
                }

                channelListCombineContentAdapter2!!.channelList.forEach {
                    it.articles.forEach {
                        tempList.add(it.toArticle())
                    }
                }


                for (i in 0 until tempList.size) {
                    // Articles whose audio URL equals the empty string are left out. For example,
                    // [A without audio, B with audio, C with audio] gives the playlist [B, C].
                    if (tempList.get(i).getAudio_url() != "") {
                        val data = TtsData()
                        data.setId(tempList.get(i).getId())
                        data.setTitle(tempList.get(i).getTitle())
                        data.setChannel(tempList.get(i).getChannel())
                        data.setAudioURL(tempList.get(i).getAudio_url())
                        data.setDuration(tempList.get(i).getDuration())
                        data.setPublish_time(tempList.get(i).getPublishTime())
                        data.setShare_url(tempList.get(i).getShareUrl())
                        data.setImageURL(tempList.get(i).getImageUrl())
                        data.setIsPlay(tempList.get(i).getIsPlay())
                        focusTtsDatas.add(data)
                    }
                }
                var focusTtsClickPos = 0
                // Matches by title with no break, so the last matching entry wins and 0 is kept
                // when nothing matches. In the [B, C] example, tapping C gives focusTtsClickPos 1.
                for (i in focusTtsDatas.indices) {
                    if (articles.get(position).getTitle() == focusTtsDatas.get(i).getTitle()) {
                        focusTtsClickPos = i
                    }
                }

                val intent = Intent(context, TtsListActivity::class.java)
                intent.putExtra("focus_id", "")
                // The playlist is sent as a Gson JSON string and the index as a string.
                // article_list holds only the tapped group's articles, not the whole playlist.
                intent.putExtra("ttsData", Gson().toJson(focusTtsDatas))
                intent.putExtra("ttsPlaySource", "channel_list")
                intent.putExtra("focusTtsClickPos", focusTtsClickPos.toString())
                intent.putExtra("article_list", ArrayList(articles))
                requireContext().startActivity(intent)
                // Slides the new screen up from the bottom and shows no exit animation for this
                // screen.
                activity!!.overridePendingTransition(R.anim.activity_open_bottom_to_top, 0)
            }

        })
        // Same as the first adapter's TTS handler. The playlist still spans both adapters, with
        // the first group's audio articles placed first, so the index takes them into account.
        channelListCombineContentAdapter2!!.setOnTtsClickListener(object :
            ChannelListCombineContentAdapter.OnTtsClickListener {
            override fun onTtsClick(
                view: View,
                position: Int,
                article: Article,
                articles: List<Article>
            ) {
                MusicData.continuous = false
                var focusTtsDatas = ArrayList<TtsData>()

                var tempList = ArrayList<Article>()
                channelListCombineContentAdapter!!.channelList.forEach {
                    it.articles.forEach {
                        tempList.add(it.toArticle())
                    }
                }

                channelListCombineContentAdapter2!!.channelList.forEach {
                    it.articles.forEach {
                        tempList.add(it.toArticle())
                    }
                }


                for (i in 0 until tempList.size) {
                    if (tempList.get(i).getAudio_url() != "") {
                        val data = TtsData()
                        data.setId(tempList.get(i).getId())
                        data.setTitle(tempList.get(i).getTitle())
                        data.setChannel(tempList.get(i).getChannel())
                        data.setAudioURL(tempList.get(i).getAudio_url())
                        data.setDuration(tempList.get(i).getDuration())
                        data.setPublish_time(tempList.get(i).getPublishTime())
                        data.setShare_url(tempList.get(i).getShareUrl())
                        data.setImageURL(tempList.get(i).getImageUrl())
                        data.setIsPlay(tempList.get(i).getIsPlay())
                        focusTtsDatas.add(data)
                    }
                }
                var focusTtsClickPos = 0
                for (i in focusTtsDatas.indices) {
                    if (articles.get(position).getTitle() == focusTtsDatas.get(i).getTitle()) {
                        focusTtsClickPos = i
                    }
                }

                val intent = Intent(context, TtsListActivity::class.java)
                intent.putExtra("focus_id", "")
                intent.putExtra("ttsData", Gson().toJson(focusTtsDatas))
                intent.putExtra("ttsPlaySource", "channel_list")
                intent.putExtra("focusTtsClickPos", focusTtsClickPos.toString())
                intent.putExtra("article_list", ArrayList(articles))
                requireContext().startActivity(intent)
                activity!!.overridePendingTransition(R.anim.activity_open_bottom_to_top, 0)
            }

        })

        // Tapping an episode resets the shared MusicData playback state, calls the host's
        // stopRun(), and opens EpisodeListActivity with auto play. The full episode list from the
        // adapter goes both to MusicData and into the intent.
        memberPodcastAdapter = MemberPodcastAdapter()
        binding.rvMemberAlbum.adapter = memberPodcastAdapter
        memberPodcastAdapter!!.setonItemClickListener(object :
            MemberPodcastAdapter.OnItemClickListener {
            override fun onItemClick(view: View, item: GetAlbumEpisodeResponseItem) {
                MusicData.continuous = false
                // audioType and the continuous flag are set before clear() and
                // clearBackupAudioData() run.
                MusicData.audioType = "1"
                MusicData.clear()
                MusicData.clearBackupAudioData()
                (requireActivity() as IndexActivity).stopRun()
                val intent = Intent(requireContext(), EpisodeListActivity::class.java)
                intent.putExtra("id", item.id)
                intent.putExtra("playMode", "1")
                intent.putExtra("album_id", "")
                intent.putExtra("from", "my_cw")
                intent.putExtra("need_auto_play", "true")
                intent.putExtra("isFromMyCw", true)
                // Album brand "1" maps to Brand.BRAND_CW, and every other value maps to
                // Brand.BRAND_CW_SECOND.
                if (item.album.brand == "1") {
                    intent.putExtra("brand", Brand.BRAND_CW)
                } else {
                    intent.putExtra("brand", Brand.BRAND_CW_SECOND)
                }

                val episodeListDatas = ArrayList<EpisodeListData>()
                // Copies every episode in the adapter, not just the tapped one, so the next screen
                // gets the whole list in the adapter's order.
                memberPodcastAdapter!!.albumEpisodes.forEach {
                    Timber.d("$TAG onItemClick albumEpisodes : $it")
                    val data = EpisodeListData()
                    data.setId(it.id)
                    data.setTitle(it.title)
                    data.setAlbum_brand(it.album.brand)
                    data.setAlbum_title(it.album.title)
                    data.setDuration(it.duration)
                    data.setPublish_time(it.publish_time)
                    data.setType(it.type)
                    episodeListDatas.add(data)
                }
                // The same list is stored in MusicData.cwEpisodeDatas and sent as JSON under
                // episodeListDatas.
                MusicData.cwEpisodeDatas = episodeListDatas
                val jsonEpisodeListDatas = Gson().toJson(episodeListDatas)
                Timber.d("$TAG onItemClick episodeListDatas : $jsonEpisodeListDatas")
                intent.putExtra("episodeListDatas", jsonEpisodeListDatas)
                startActivity(intent)
                activity!!.overridePendingTransition(R.anim.bottom_dialog_in, R.anim.bottom_dialog_out)
                // LocalDataManger.putLargeAutoOpen(false) is called after the episode screen is
                // started.
                LocalDataManger.getInstance(context).putLargeAutoOpen(false);
                FirebaseManager.getInstance(requireContext()).sendMyCwEpisodeClick("true",item.album.title,item.title,item.id)
            }
        })
    }

    /**
     * Requests articles for every id in subChannels. The first returned group goes to the first
     * adapter and all later groups go to the second, and each adapter then gets its own favorite
     * check. For example, 4 groups put group 0 in the first list and groups 1 to 3 in the second,
     * and trigger two checkArticleFavorite calls.
     */
    private fun getSubChannelArticles(page: Int) {
        showProgressBar(true)
        subChannels.forEach {
            Timber.d("$TAG subChannels 2 : $it")
        }
        Timber.d("$TAG getSubChannelArticles page=$page")
        viewModel.getMemberSubChannelsArticle2(
            requireContext(),
            subChannels,
            listener = {
                showProgressBar(false)
                Timber.d("$TAG getMemberSubChannelsArticle resp=$it")
                it.items.forEach {
                    Timber.d("$TAG getMemberSubChannelsArticle article : $it")
                }
                if (it.items.size > 0) {
                    // subList(0, 1) is a one-element view over the response list, so the first
                    // adapter holds exactly one group.
                    channelListCombineContentAdapter?.setChannelList(it.items.subList(0, 1))
                    val articleIds = arrayListOf<String>()
                    channelListCombineContentAdapter!!.channelList.forEach {
                        it.articles.forEach {
                            articleIds.add(it.id)
                        }
                    }
                    // The favorite check sets every article in the first adapter to "1" or "2" and
                    // hides the progress overlay when it succeeds.
                    checkArticleFavorite(articleIds, true)
                }


                if (it.items.size > 1) {
                    binding.channelListFragmentRecycle2.visibility = View.VISIBLE
                    channelListCombineContentAdapter2?.setChannelList(
                        it.items.subList(
                            1,
                            it.items.size
                        )
                    )
                    val articleIds = arrayListOf<String>()
                    channelListCombineContentAdapter2!!.channelList.forEach {
                        it.articles.forEach {
                            articleIds.add(it.id)
                        }
                    }
                    checkArticleFavorite(articleIds, false)
                } else {
                    binding.channelListFragmentRecycle2.visibility = View.GONE
                }

                isArticleLoading = false
            },
            errorListener = {
                showProgressBar(false)
                Timber.d("$TAG getMemberSubChannelsArticle error : $it")
                isArticleLoading = false
            }
        )
    }

    /**
     * On code "0000" the album section is shown. If the first item has album ids, their episodes
     * are fetched into memberPodcastAdapter; otherwise the empty placeholder is shown. Any other
     * code hides the whole album section.
     */
    private fun getMemberAlbum() {
        showProgressBar(true)
        viewModel.getMemberAlbums(requireContext(), listener = {
            Timber.d("$TAG getMemberAlbum : $it")
            showProgressBar(false)
            if (it.success && it.code == "0000") {
                binding.layoutMemberAlbum.visibility = View.VISIBLE
                val albumIds = it.items.firstOrNull()?.ids
                if (!albumIds.isNullOrEmpty()) {
                    // The episode request only uses the ids of the first album item.
                    viewModel.getAlbumEpisode(requireContext(), albumIds.toMutableList(),
                        listener = {
                            Timber.d("$TAG getAlbumEpisode : $it")
                            if (it.success && it.code == "0000") {
                                // The adapter gets a copy of the episodes, and the whole list is
                                // redrawn.
                                memberPodcastAdapter!!.albumEpisodes = it.items.toMutableList()
                                memberPodcastAdapter!!.notifyDataSetChanged()

                                Timber.d("$TAG getAlbumEpisode : $it")
                                if (it.items.size > 0) {
                                    memberPodcastAdapter!!.albumEpisodes = it.items.toMutableList()
                                    memberPodcastAdapter!!.notifyDataSetChanged()
                                }
                            } else {
                                Toast.makeText(
                                    requireContext(),
                                    getString(R.string.text_error_msg),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        },
                        errorListener = {
                            Toast.makeText(
                                requireContext(),
                                getString(R.string.text_error_msg),
                                Toast.LENGTH_SHORT
                            ).show()
                        })
                    // These visibility changes happen right after the episode request is sent, not
                    // when it answers. The list is shown while it may still be empty.
                    binding.layoutAlbumEmpty.visibility = View.GONE
                    binding.rvMemberAlbum.visibility = View.VISIBLE
                } else {
                    binding.layoutAlbumEmpty.visibility = View.VISIBLE
                    binding.rvMemberAlbum.visibility = View.GONE
                }
            } else {
                // A response whose success is false or whose code is not "0000" hides the whole
                // album section, placeholder included.
                binding.layoutMemberAlbum.visibility = View.GONE
            }
        }, errorListener = {
            Timber.d("$TAG getMemberAlbum error : $it")
            showProgressBar(false)
            Toast.makeText(requireContext(), getString(R.string.text_error_msg), Toast.LENGTH_SHORT)
                .show()
        })
    }

    /**
     * Fetches the "mvp_banner" placement and shows only its first item. Glide loads the image with
     * a centre crop, and the interest_picdefault image is shown while it loads and if it fails.
     * The banner is hidden on an empty list, a code other than "0000", or a request error.
     */
    private fun getAdvertisement() {
        showProgressBar(true)
        viewModel.getAdvertisement(requireContext(), "mvp_banner", listener = {
            Timber.d("$TAG getAdvertisement : $it")
            showProgressBar(false)
            if (it.success && it.code == "0000") {
                val item = it.items.firstOrNull();
                if (item != null) {
                    binding.layoutAd.visibility = View.VISIBLE

                    Glide.with(requireContext()).load(item.image)
                        .placeholder(R.mipmap.interest_picdefault)
                        .error(R.mipmap.interest_picdefault)
                        .centerCrop()
                        .into(binding.ivAd)
                    binding.tvAd.text = item.title
                    binding.tvAdGoto.text = item.button_text
                    // The click handler captures this item. A null url makes the click do nothing;
                    // otherwise the URL is opened with ACTION_VIEW and the ad click is logged with
                    // its title and URL.
                    binding.layoutAdGoto.setOnClickListener {
                        if (item.url != null) {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse(item.url)
                            startActivity(intent)
                            FirebaseManager.getInstance(requireContext()).sendMyCwAdClick(item.title, item.url)
                        }
                    }
                } else {
                    binding.layoutAd.visibility = View.GONE
                }
            } else {
                binding.layoutAd.visibility = View.GONE
            }
        }, errorListener = {
            Timber.d("$TAG getAdvertisement error : $it")
            showProgressBar(false)
            Toast.makeText(requireContext(), getString(R.string.text_error_msg), Toast.LENGTH_SHORT)
                .show()
            binding.layoutAd.visibility = View.GONE
        })
    }

    /**
     * Asks the favorite endpoint which of the given ids the member has saved. On code "0000" every
     * article in the chosen adapter is first set to "2", and then each returned id is set to "1".
     * For example, ids [10, 11, 12] with a response holding 11 give 10:"2", 11:"1", 12:"2".
     */
    private fun checkArticleFavorite(id: List<String>, isFirst: Boolean) {
        val fragment = this@SubChannelSelectFragment
        val context = fragment.context
        // Requests can answer after the fragment is detached. Without a context there is no token
        // store to read, so the check is skipped.
        if (context == null) {
            Timber.d("${TAG} checkArticleFavorite skipped: fragment detached")
            return
        }

        // One URL serves three operations: GET checks favorites, POST adds one, and DELETE removes
        // one.
        val url = CwAppApi.cw_app + "/v2/member/favorite"

        val headers: MutableMap<String, String> = HashMap()
        headers["Content-Type"] = "application/json"
        headers["Authorization"] =
            "Bearer " + LocalDataManger.getInstance(context).userAccessToken

        val params: MutableMap<String, String> = HashMap()
        // Ids are sent as one comma-separated value. An empty id list gives the empty string.
        params["article_ids"] = TextUtils.join(",", id)

        val request: GsonRequest<IsFavoriteResponses> = GsonRequest(
            Request.Method.GET,
            url,
            IsFavoriteResponses::class.java,
            headers,
            params,
            { response: IsFavoriteResponses ->
                Timber.d("${TAG} checkArticleFavorite response : $response")
                showProgressBar(false)
                if (response.code == "0000") {
                    // Everything is reset to "2" before marking, so an article that is no longer a
                    // favorite on the server does not keep a stale "1".
                    if (isFirst) {
                        channelListCombineContentAdapter!!.channelList.forEach {
                            it.articles.forEach {
                                it.isFavorite = "2"
                            }
                        }
                    } else {
                        channelListCombineContentAdapter2!!.channelList.forEach {
                            it.articles.forEach {
                                it.isFavorite = "2"
                            }
                        }
                    }
                    response.items.forEach { favoriteItem ->
                        if (isFirst) {
                            channelListCombineContentAdapter!!.channelList.forEach {
                                it.articles.forEach {
                                    // Returned ids are converted with toString() so they can be
                                    // compared with the article ids as strings.
                                    if (it.id == favoriteItem.id.toString()) {
                                        it.isFavorite = "1"
                                    }
                                }
                            }
                        } else {
                            channelListCombineContentAdapter2!!.channelList.forEach {
                                it.articles.forEach {
                                    if (it.id == favoriteItem.id.toString()) {
                                        it.isFavorite = "1"
                                    }
                                }
                            }
                        }
                    }
                    // Only the adapter chosen by isFirst is redrawn.
                    if (isFirst)
                        channelListCombineContentAdapter!!.notifyDataSetChanged()
                    else
                        channelListCombineContentAdapter2!!.notifyDataSetChanged()
                }

            },
            { error: VolleyError ->
                showProgressBar(false)
                // The error message comes from VolleyErrorHelper.getMessage and is shown through
                // setToast.
                setToast(VolleyErrorHelper.getMessage(error, activity))
            })

        // Each attempt times out after 10 seconds, with up to 2 retries. With a multiplier of 1,
        // Volley adds the current timeout to itself on each retry, so the attempts wait 10, 20 and
        // then 40 seconds.
        val retryPolicy: RetryPolicy = DefaultRetryPolicy(
            10000, // 10 seconds
            2, // maxNumRetries
            1.0f // backoffMultiplier
        )
        request.setRetryPolicy(retryPolicy)

        // Sent through the app-wide request queue held by MySingleton.
        MySingleton.getInstance(activity)!!.addToRequestQueue(request)
    }

    /**
     * Logs a favorite-added event with source "channel" and the flag set to true. addFavorite
     * calls it after a successful save.
     */
    internal fun sendArticleFavoriteEvent(id: String, title: String, channel: String) {
        FirebaseManager.getInstance(requireContext()).sendArticleFavoriteEvent(id, title, channel, "channel", true)
    }

    /**
     * Signed-in only. The body is a JSON array with one object holding the article id and type 1.
     * On code "0000", every matching article in the adapter chosen by isFirst is set to "1", that
     * adapter is redrawn, and the favorite event is logged.
     */
    private fun addFavorite(article: Article, isFirst: Boolean) {
        if (LocalDataManger.getInstance(requireContext()).firstLogin) {
            val url = CwAppApi.cw_app + "/v2/member/favorite"

            val headers: MutableMap<String, String?> = HashMap()
            headers["Content-Type"] = "application/json"
            headers["Authorization"] = "Bearer " + LocalDataManger.getInstance(
                requireContext()
            ).userAccessToken

            val array = JSONArray()

            val obj = JSONObject()
            try {
                obj.put("id", article.getId())
                obj.put("type", 1)
            } catch (e: JSONException) {
                // A failure while building the JSON is rethrown as an unchecked exception, so no
                // request is sent.
                throw java.lang.RuntimeException(e)
            }
            array.put(obj)
            Timber.d(FocusFragment.TAG + " addFavorite url=" + url + ", params=" + array)
            val request: GsonRequest<AddFavoriteResponse> = GsonRequest(
                Request.Method.POST,
                url,
                AddFavoriteResponse::class.java,
                headers,
                array,
                object : Response.Listener<AddFavoriteResponse> {
                    override fun onResponse(response: AddFavoriteResponse) {
                        Timber.d("addFavorite response : $response")
                        // Only code "0000" updates the list. Other codes leave the article as it
                        // was, with no message shown.
                        if (response.code == "0000") {
                            if (isFirst) {
                                channelListCombineContentAdapter!!.channelList.forEach {
                                    it.articles.forEach {
                                        // Every article with this id in the chosen adapter is
                                        // marked, so the same article repeated within that adapter
                                        // changes everywhere in it.
                                        if (it.id == article.getId()) {
                                            it.isFavorite = "1"
                                        }
                                    }
                                }
                                channelListCombineContentAdapter!!.notifyDataSetChanged()
                            } else {
                                channelListCombineContentAdapter2!!.channelList.forEach {
                                    it.articles.forEach {
                                        if (it.id == article.getId()) {
                                            it.isFavorite = "1"
                                        }
                                    }
                                }
                                channelListCombineContentAdapter2!!.notifyDataSetChanged()
                            }
                            sendArticleFavoriteEvent(article.getId(), article.getTitle(), article.getChannel())
                        }
                    }
                },
                { error: VolleyError ->
                    Toast.makeText(
                        context, VolleyErrorHelper.getMessage(error, context), Toast.LENGTH_SHORT
                    ).show()
                })

            // Uses the shared queue, unlike deleteFavorite, which builds its own.
            val requestQueue = MySingleton.getInstance(context)
            requestQueue!!.addToRequestQueue(request)
        }
    }


    /**
     * Signed-in only. Sends a DELETE with the JSON object {"article_ids": id}. The article is set
     * to "2" only when success is true and the code is "0000", which is stricter than
     * addFavorite's check of the code alone.
     */
    private fun deleteFavorite(article: Article, isFirst: Boolean) {
        if (LocalDataManger.getInstance(requireContext()).firstLogin) {
            val url = CwAppApi.cw_app + "/v2/member/favorite"

            val headers: MutableMap<String, String?> = HashMap()
            headers["Content-Type"] = "application/json"
            headers["Authorization"] = "Bearer " + LocalDataManger.getInstance(
                requireContext()
            ).userAccessToken


            val params = JSONObject()
            try {
                params.put("article_ids", article.getId())
            } catch (e: JSONException) {
                // A JSON failure is only printed, and the request is still sent with whatever
                // params holds at that point.
                e.printStackTrace()
            }

            Timber.d("deleteMemberAlbumList params : $params")
            val request: GsonRequest<ApiResponse> = GsonRequest(Request.Method.DELETE,
                url,
                ApiResponse::class.java,
                headers,
                params,
                { response: ApiResponse ->
                    Timber.d("deleteFavorite response : $response")
                    hideProgressDialog()
                    if (response.success && response.code == "0000") {
                        if (isFirst) {
                            channelListCombineContentAdapter!!.channelList.forEach {
                                it.articles.forEach {
                                    if (it.id == article.getId()) {
                                        it.isFavorite = "2"
                                    }
                                }
                            }
                            channelListCombineContentAdapter!!.notifyDataSetChanged()
                        } else {
                            channelListCombineContentAdapter2!!.channelList.forEach {
                                it.articles.forEach {
                                    if (it.id == article.getId()) {
                                        it.isFavorite = "2"
                                    }
                                }
                            }
                            channelListCombineContentAdapter2!!.notifyDataSetChanged()
                        }

                    }
                },
                { error: VolleyError ->
                    hideProgressDialog()
                    setToast(VolleyErrorHelper.getMessage(error, context))
                })

            // Same retry timing as the favorite check: attempts of 10, 20 and 40 seconds.
            request.setRetryPolicy(
                DefaultRetryPolicy(
                    10000,  // 10 seconds
                    2,  // maxNumRetries
                    1f // backoffMultiplier
                )
            )
            // A separate queue built on CustomHurlStack carries this DELETE request.
            val customHurlStack = CustomHurlStack()
            val requestQueue = Volley.newRequestQueue(requireContext(), customHurlStack)
            // Stops this one-off queue once its single request finishes, so its dispatcher threads
            // end instead of staying alive after each delete.
            requestQueue.addRequestFinishedListener<ApiResponse> { requestQueue.stop() }
            requestQueue.add(request)

            // The removal event, with the flag set to false, is logged as soon as the request is
            // queued, without waiting for the response.
            FirebaseManager.getInstance(requireContext()).sendArticleFavoriteEvent(article.getId(), article.getTitle(), article.getChannel(), "channel", false)
        }
    }

    /**
     * The positive button opens LoginActivity with source "my_cw". The negative button stores
     * false through putIsFavorite and closes the dialog.
     */
    private fun showLoginDialog() {
        // context!! throws if the fragment is detached when a favorite is tapped.
        MaterialDialog.Builder(context!!)
            .title("請先登入/註冊會員")
            .content("即可使用收藏功能")
            .positiveText("前往")
            .onPositive { dialog: MaterialDialog, which: DialogAction ->
                val intent = Intent(context, LoginActivity::class.java)
                intent.putExtra("source", "my_cw")
                startActivity(intent)
            }
            .negativeText("取消")
            .onNegative { dialog: MaterialDialog, which: DialogAction ->
                LocalDataManger.getInstance(requireContext()).putIsFavorite(false)
                dialog.dismiss()
            }
            .build().show()
    }

    /**
     * Passes the event name and bundle straight to FirebaseManager.
     */
    private fun firebaseEvent(eventName: String, bundle: Bundle?) {
        FirebaseManager.getInstance(requireContext()).sendFirebaseLogEvent(eventName,bundle)
    }

    /**
     * Returns true when the stored darkModeStatus is "YES", or when the system is in night mode
     * and either canReadW or canReadE is "Y". For example, system night mode with darkModeStatus
     * "NO", canReadW "N" and canReadE "Y" gives true, while system day mode with darkModeStatus
     * "NO" gives false whatever the read flags are.
     */
    fun isDarkMode(): Boolean {
        // Masking uiMode keeps only the night bits, so the comparison below ignores the other
        // uiMode flags.
        val nightModeFlags = resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK
        var oldMode = nightModeFlags == Configuration.UI_MODE_NIGHT_YES
        var newMode =
            LocalDataManger.getInstance(requireContext()).darkModeStatus.equals("YES")
        var inReadMode =
            LocalDataManger.getInstance(requireContext()).canReadW == "Y" || LocalDataManger.getInstance(
                requireContext()
            ).canReadE == "Y";
        var result = newMode || (oldMode && inReadMode)
        return result
    }

    /**
     * The three mode values posted to subChannelUiMode and handled by the observer in
     * onViewCreated. TAG is the prefix for every log line here.
     */
    companion object {
        val TAG = "SubChannelSelectFragment"
        const val HAS_NO_SUB_CHANNELS = 1;
        const val HAS_SUB_CHANNELS = 2;
        const val HAS_ALBUMS_ONLY = 3;
    }

    /**
     * One overlay is shared by every request in this fragment. Each caller shows it when starting
     * and hides it when its own callback runs.
     */
    fun showProgressBar(isShow: Boolean) {
        if (isShow) {
            binding.layoutProgress.visibility = View.VISIBLE
        } else {
            binding.layoutProgress.visibility = View.GONE
        }
    }
}
