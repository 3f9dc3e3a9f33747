/*
 * Shows a feed of highlight blocks in a RecyclerView, picking one of four row layouts from each
 * block's type string: a subscription prompt, a single news entry, a paged carousel, or a titled
 * block holding a nested article list. setHighLightList replaces the backing list and refreshes
 * every row, and onBindViewHolder hands each block to the holder made for its view type. Every
 * holder forwards user actions to OnItemClickListener or OnSubscribeClickListener, adding the
 * block's adapter position and the entry's index inside that block. Assign both listeners before
 * any row is created, because each holder keeps the listener it was built with.
 */
package commonwealth.cw.com.tw.cwapp.focus

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.tabs.TabLayoutMediator

import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.Responses.HighLightResponseItemObject
import commonwealth.cw.com.tw.cwapp.Responses.HighLightResponseItemObjectListItem
import commonwealth.cw.com.tw.cwapp.common.Utils
import commonwealth.cw.com.tw.cwapp.databinding.ItemLayoutHightLighBinding
import commonwealth.cw.com.tw.cwapp.databinding.ItemLayoutHightLighCarouselBinding
import commonwealth.cw.com.tw.cwapp.databinding.ItemLayoutHightLighNewsBinding
import commonwealth.cw.com.tw.cwapp.databinding.LayoutHighlightSubscripbeBinding
import commonwealth.cw.com.tw.cwapp.ui.NoLastDrawableItemDecorator

import timber.log.Timber

class HighLightAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {



    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder; the three methods must stay in step.
     */
    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_SUBSCRIPTION_AD = 1
        const val TYPE_NEWS = 2
        const val TYPE_CAROUSEL = 3
    }

    /**
     * Backing data for getItemCount and every bind call; position in this list is the
     * blockPosition reported to listeners.
     */
    val highLightList = mutableListOf<HighLightResponseItemObject>()

    /**
     * Read only in onCreateViewHolder and passed into each holder's constructor, so replacing a
     * listener later does not reach holders that already exist.
     */
    var onItemClickListener: OnItemClickListener? = null
    var onSubscribeClickListener: OnSubscribeClickListener? = null
    fun setHighLightList(highLightList: List<HighLightResponseItemObject>) {
        this.highLightList.clear()
        for (highLightResponseItemObject in highLightList) {
            // Logs each incoming block at debug level before the copy.
            Timber.d("HighLightAdapter highLightResponseItemObject=$highLightResponseItemObject")
        }
        this.highLightList.addAll(highLightList)
        // Full refresh, so every visible row is rebound against the new list.
        notifyDataSetChanged()
    }

    /**
     * Inflates the binding that matches viewType; any value other than the three special codes
     * falls through to the normal titled-block layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            TYPE_SUBSCRIPTION_AD -> {
                val binding =
                    LayoutHighlightSubscripbeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return SubscribeViewHolder(binding, onSubscribeClickListener)
            }
            TYPE_NEWS -> {
                val binding =
                    ItemLayoutHightLighNewsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return HighLightNewsViewHolder(binding, onItemClickListener)
            }
            TYPE_CAROUSEL -> {
                val binding =
                    ItemLayoutHightLighCarouselBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return HighLightCarouselViewHolder(binding, onItemClickListener)
            }
            else -> {
                val binding = ItemLayoutHightLighBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return HighLightViewHolder(binding, onItemClickListener)
            }
        }


    }

    override fun getItemCount(): Int {
        return highLightList.size
    }

    /**
     * Maps the block's type string by equality, for example "-1" gives TYPE_SUBSCRIPTION_AD, "6"
     * gives TYPE_NEWS, "7" gives TYPE_CAROUSEL, and "5", any other string or null gives
     * TYPE_NORMAL.
     */
    override fun getItemViewType(position: Int): Int {
        return if (highLightList[position].type == "-1") TYPE_SUBSCRIPTION_AD
        else if (highLightList[position].type == "6") TYPE_NEWS
        else if (highLightList[position].type == "7") TYPE_CAROUSEL
        else TYPE_NORMAL
    }

    /**
     * holder.itemViewType is the code the holder was created for, so each cast matches the class
     * built in onCreateViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            TYPE_SUBSCRIPTION_AD -> {
                val subscribeHolder = holder as SubscribeViewHolder
                subscribeHolder.bind()
            }
            TYPE_NEWS -> {
                val newsHolder = holder as HighLightNewsViewHolder
                newsHolder.bind(highLightList[position], position)
            }

            TYPE_CAROUSEL -> {
                val carouselHolder = holder as HighLightCarouselViewHolder
                carouselHolder.bind(highLightList[position], position)
            }
            TYPE_NORMAL -> {
                val highLightHolder = holder as HighLightViewHolder
                highLightHolder.bind(highLightList[position], position)
            }
        }
    }

    class SubscribeViewHolder(
        private val binding: LayoutHighlightSubscripbeBinding,
        private val onSubscribeClickListener: OnSubscribeClickListener?
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Takes no block data; it only wires the read-more area to the subscribe listener, passing
         * the clicked view.
         */
        fun bind() {
            binding.apply {
                readMoreLin.setOnClickListener {
                    Timber.d("SubscribeViewHolder readMoreLin click")
                    onSubscribeClickListener?.onSubscribeClick(it)
                }
            }


        }
    }

    class HighLightViewHolder(
        private val binding: ItemLayoutHightLighBinding,
        private val onItemClickListener: OnItemClickListener? = null
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * blockPosition is the adapter position of this block and is forwarded unchanged with
         * every nested click.
         */
        fun bind(itemObject: HighLightResponseItemObject, blockPosition: Int) {
            (itemObject.title ?: "").let {
                // A null title is treated as empty, so the title row is hidden instead of showing
                // blank text.
                if (it.isNotEmpty()) {
                    binding.layoutHighLightTitle.visibility = View.VISIBLE
                    binding.tvHighLightTitle.text = it
                } else {
                    binding.layoutHighLightTitle.visibility = View.GONE
                }
            }

            // Type "5" is drawn edge to edge with no side margins and a 28dp title decoration
            // inset; every other type gets 16dp left and right margins and a 16dp inset. New
            // layout params are set on each bind, so a recycled holder never keeps the previous
            // block's spacing.
            if (itemObject.type == "5") {
                val params =
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.setMargins(0, 0, 0, 0)
                binding.layoutHighLight.layoutParams = params
                // Assumes the decoration view's parent gives it MarginLayoutParams; any other
                // params type makes this cast throw.
                binding.highLightTitleDecoration.layoutParams =
                    (binding.highLightTitleDecoration.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        marginStart = Utils.dpToPx(itemView.context, 28)
                    }

            } else {
                val params =
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.setMargins(
                    Utils.dpToPx(itemView.context, 16), 0,
                    Utils.dpToPx(itemView.context, 16), 0
                )
                binding.layoutHighLight.layoutParams = params
                binding.highLightTitleDecoration.layoutParams =
                    (binding.highLightTitleDecoration.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        marginStart = Utils.dpToPx(itemView.context, 16)
                    }
            }


            if (itemObject.list != null) {
                // A new inner adapter and layout manager are attached on every bind, so the nested
                // list always shows this block's entries.
                val contentAdapter = HighLightContentAdapter()
                binding.rvHighLightContent.layoutManager = LinearLayoutManager(itemView.context)
                binding.rvHighLightContent.adapter = contentAdapter
                contentAdapter.setItems(itemObject.list!!)
                val dividerDrawable =
                    AppCompatResources.getDrawable(itemView.context, R.drawable.divider_focus_list_content)
                val itemDecoration = NoLastDrawableItemDecorator(dividerDrawable)
                // The holder's RecyclerView survives recycling, so the divider is added only while
                // it has no decoration; adding it on every bind would stack dividers.
                if (binding.rvHighLightContent.itemDecorationCount == 0) binding.rvHighLightContent.addItemDecoration(itemDecoration)
                // Inner callbacks know only the entry's index inside the block; this wrapper adds
                // the block and its position. For example, tapping the third article of the block
                // at adapter position 4 calls onItemClick(v, block, article, 4, 2).
                contentAdapter.onItemClickListener = object : HighLightContentAdapter.OnItemClickListener {
                    override fun onItemClick(
                        v: View,
                        item: HighLightResponseItemObjectListItem,
                        position: Int
                    ) {
                        onItemClickListener?.onItemClick(v, itemObject, item, blockPosition, position)
                    }

                    override fun onFavoriteClick(
                        v: View,
                        item: HighLightResponseItemObjectListItem,
                        position: Int
                    ) {
                        onItemClickListener?.onFavoriteClick(v, itemObject, item, blockPosition, position)
                    }

                    override fun onTtsClick(
                        v: View,
                        item: HighLightResponseItemObjectListItem,
                        position: Int
                    ) {
                        onItemClickListener?.onTtsClick(v, itemObject, item, blockPosition, position)
                    }

                }
                // Stores the bound block on the container view so code holding the view can find
                // its data.
                binding.layoutHighLight.tag = itemObject


            }
        }
    }

    /**
     * Unlike the other holders, this one keeps state across binds: the pager adapter, page-change
     * callback and tab mediator are built once per holder, and later binds only push new items.
     */
    class HighLightCarouselViewHolder(
        private val binding: ItemLayoutHightLighCarouselBinding,
        private val onItemClickListener: OnItemClickListener? = null
    ) : RecyclerView.ViewHolder(binding.root) {
        private var carouselAdapter: HighLightCarouselPagerAdapter? = null
        /**
         * Last selected page, kept across rebinds; it restores the pager position and picks the
         * entry for the read-more click.
         */
        private var currentPagePosition = 0 // Store current page position
        private var tabLayoutMediator: TabLayoutMediator? = null
        /**
         * The page-change callback is registered once, so it reads the block and position from
         * these fields, which each bind refreshes.
         */
        private var currentItemObject: HighLightResponseItemObject? = null // Store for accessing in page change callback
        private var currentBlockPosition: Int = 0 // Store for accessing in page change callback

        fun bind(itemObject: HighLightResponseItemObject, blockPosition: Int) {
            currentItemObject = itemObject
            currentBlockPosition = blockPosition

            // Set title
            (itemObject.title ?: "").let {
                if (it.isNotEmpty()) {
                    binding.layoutHighLightTitle.visibility = View.VISIBLE
                    binding.tvHighLightTitle.text = it
                } else {
                    binding.layoutHighLightTitle.visibility = View.GONE
                }
            }

            // Setup ViewPager with adapter
            if (itemObject.list != null) {
                // Runs only on the first bind that has a list; later binds take the updateItems
                // branch.
                if (carouselAdapter == null) {
                    tabLayoutMediator?.detach()
                    tabLayoutMediator = null

                    // The row's context must be a FragmentActivity or this cast throws. The pager
                    // adapter is hosted by the first fragment in the activity's fragment manager,
                    // or by the fragment in android.R.id.content, and the !! below throws if
                    // neither exists.
                    val activity = itemView.context as FragmentActivity
                    val fragment = activity.supportFragmentManager.fragments.firstOrNull()
                        ?: activity.supportFragmentManager.findFragmentById(android.R.id.content)

                    // The block and blockPosition given here are the ones from this first bind;
                    // later binds pass only the list through updateItems.
                    carouselAdapter = HighLightCarouselPagerAdapter(
                        fragment!!,
                        itemObject.list!!.toMutableList(),
                        onItemClickListener,
                        itemObject,
                        blockPosition
                    )
                    binding.vpCarousel.adapter = carouselAdapter

                    // Keeps every page alive off screen, so the limit follows the item count.
                    binding.vpCarousel.offscreenPageLimit = itemObject.list!!.size

                    // Set up page change callback
                    binding.vpCarousel.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                        // Reports a page change only when the page differs from the stored one, so
                        // restoring the same page with setCurrentItem does not fire it. For
                        // example, with the stored page at 0, a swipe to page 2 reports position
                        // 2, then the stored page becomes 2.
                        override fun onPageSelected(position: Int) {
                            // Notify listener when page changes
                            if (currentPagePosition != position) {
                                val item = carouselAdapter?.getItem(position)
                                if (item != null && currentItemObject != null) {
                                    onItemClickListener?.onCarouselPageChanged(
                                        binding.vpCarousel,
                                        currentItemObject!!,
                                        item,
                                        currentBlockPosition,
                                        position
                                    )
                                }
                            }
                            currentPagePosition = position
                        }
                    })
                } else {
                    // Reuses the existing adapter and hands it this block's entries.
                    carouselAdapter?.updateItems(itemObject.list!!)
                }

                // Restore previous page position (do this after adapter is set)
                if (currentPagePosition < itemObject.list!!.size) {
                    binding.vpCarousel.setCurrentItem(currentPagePosition, false)
                }

                // Set up shared view listeners
                binding.layoutReadMore.setOnClickListener { v ->
                    val item = itemObject.list!![currentPagePosition]
                    onItemClickListener?.onItemClick(
                        v,
                        itemObject,
                        item,
                        blockPosition,
                        currentPagePosition
                    )
                }

                // Setup indicator
                if (itemObject.list!!.size > 1) {
                    binding.tabLayout.visibility = View.VISIBLE
                    // Setup TabLayout with ViewPager using TabLayoutMediator
                    // Associate the indicator TabLayout with the ViewPager to synchronize them.
                    if (tabLayoutMediator == null) {
                        tabLayoutMediator =
                            TabLayoutMediator(
                                binding.tabLayout,
                                binding.vpCarousel,
                                TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                                    // Set the text for each tab
                                    tab.text = "●"
                                }
                            ).apply {
                                attach()
                            }

                    }
                } else {
                    // With one page or none, the dots are hidden and cleared and the mediator is
                    // detached and dropped, so a later multi-page bind builds a fresh one.
                    binding.tabLayout.visibility = View.GONE
                    binding.tabLayout.removeAllTabs()
                    tabLayoutMediator?.detach()
                    tabLayoutMediator = null

                }
            }
            // Set even when the list is null, so the tag always points at the latest bound block.
            binding.layoutHighLight.tag = itemObject
        }

    }

    class HighLightNewsViewHolder(
        private val binding: ItemLayoutHightLighNewsBinding,
        private val onItemClickListener: OnItemClickListener? = null
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Shows only the first entry of the block; the list must be non-null and non-empty, since
         * every read uses !! and index 0. position is the adapter position and is reported as
         * blockPosition.
         */
        fun bind(itemObject: HighLightResponseItemObject, position: Int) {

            binding.tvHighLightNewsTitle.text = itemObject.list!![0].title
            binding.tvHighLightNewsChannel.text = itemObject.list!![0].news_title


            // The GIF goes to a custom target, so the code loops it without end, starts it and
            // sets it on the red-dot view itself; onLoadCleared does nothing, so the drawable
            // stays on the view.
            Glide.with(binding.tvHighLightNewsChannelRedDot.context)
                .asGif()
                .load(R.drawable.news)
                .into(object : CustomTarget<GifDrawable>() {
                    override fun onResourceReady(
                        resource: GifDrawable,
                        transition: Transition<in GifDrawable>?
                    ) {
                        resource.setLoopCount(GifDrawable.LOOP_FOREVER)
                        resource.start()
                        binding.tvHighLightNewsChannelRedDot.setImageDrawable(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })

            // Only the string "1" shows the filled favourite icon; any other value, including
            // null, shows the empty one.
            if (itemObject.list!![0].isFavorite == "1") {
                binding.ivIconFavorite.setImageDrawable(
                    ContextCompat.getDrawable(binding.ivIconFavorite.context, R.mipmap.favorite_on)
                )
            } else {
                binding.ivIconFavorite.setImageDrawable(
                    ContextCompat.getDrawable(binding.ivIconFavorite.context, R.mipmap.favorite_off)
                )
            }

            // The default picture shows while the image loads and stays if the load fails.
            Glide
                .with(binding.ivHighLightNewsLarge.context)
                .load(itemObject.list!![0].imageUrl)
                .placeholder(R.mipmap.interest_picdefault)
                .error(R.mipmap.interest_picdefault)
                .into(binding.ivHighLightNewsLarge)

            if (itemObject.list != null) {
                binding.ivHighLightNewsLayout.setOnClickListener {
                    // The bound position is passed as blockPosition. itemPosition is 0, the index
                    // of the shown entry.
                    onItemClickListener?.onItemClick(
                        it,
                        itemObject,
                        itemObject.list!![0],
                        position,
                        0
                    )
                }
                // TTS and favourite taps report the same block, first entry and positions as the
                // main tap.
                binding.ivIconTts.setOnClickListener {
                    onItemClickListener?.onTtsClick(
                        it,
                        itemObject,
                        itemObject.list!![0],
                        position,
                        0
                    )
                }
                binding.ivIconFavorite.setOnClickListener {
                    onItemClickListener?.onFavoriteClick(
                        it,
                        itemObject,
                        itemObject.list!![0],
                        position,
                        0
                    )
                }
            }
            // Tags the clickable layout with the bound block so handlers can read its data from
            // the view.
            binding.ivHighLightNewsLayout.tag = itemObject
        }
    }

    /**
     * Every callback receives the tapped view, the whole block, the entry acted on, the block's
     * adapter position and the entry's index inside the block.
     */
    interface OnItemClickListener {
        fun onTtsClick(
            v: View,
            itemObject: HighLightResponseItemObject,
            item: HighLightResponseItemObjectListItem,
            blockPosition: Int,
            itemPosition: Int
        )

        fun onFavoriteClick(
            v: View,
            itemObject: HighLightResponseItemObject,
            item: HighLightResponseItemObjectListItem,
            blockPosition: Int,
            itemPosition: Int
        )

        fun onItemClick(
            v: View,
            itemObject: HighLightResponseItemObject,
            item: HighLightResponseItemObjectListItem,
            blockPosition: Int,
            itemPosition: Int
        )

        fun onCarouselImageClick(
            v: View,
            itemObject: HighLightResponseItemObject,
            item: HighLightResponseItemObjectListItem,
            blockPosition: Int,
            itemPosition: Int
        )

        // For carousel (type 7) - called when carousel page changes
        // This is called when user swipes to a different carousel page
        fun onCarouselPageChanged(
            v: View,
            itemObject: HighLightResponseItemObject,
            item: HighLightResponseItemObjectListItem,
            blockPosition: Int,
            itemPosition: Int
        )
    }

    /**
     * Receives only the clicked view; the subscription row carries no block data.
     */
    interface OnSubscribeClickListener {
        fun onSubscribeClick(view: View)
    }
}
