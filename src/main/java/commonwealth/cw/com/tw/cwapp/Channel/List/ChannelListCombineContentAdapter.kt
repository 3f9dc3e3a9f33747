/*
 * Shows each subchannel as one card with its channel title, up to three fixed article slots and a
 * "more" button. setChannelList replaces the backing list and asks for a full rebind.
 * onBindViewHolder turns the subchannel's articles into Article objects, fills the first three
 * into the slots and hides the unused ones. It also wires the slot controls to four optional
 * listener interfaces. Item, TTS and favorite callbacks read their listener when clicked, but the
 * "more" listener is read when the row is bound, so set it before data is shown.
 */
package commonwealth.cw.com.tw.cwapp.Channel.List

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import commonwealth.cw.com.tw.cwapp.Model.Article
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.Responses.SubChannelArticleResponseItem
import commonwealth.cw.com.tw.cwapp.databinding.LayoutChannelCombineContentBinding
import commonwealth.cw.com.tw.cwapp.home.Util.Utility

class ChannelListCombineContentAdapter: RecyclerView.Adapter<ChannelListCombineContentAdapter.ChannelListCombineViewHolder>() {
    private var onItemCLickListener: OnItemCLickListener? = null
    private var onTtsClickListener: OnTtsClickListener? = null
    private var onFavoriteClickListener: OnFavoriteClickListener? = null
    private var onMoreClickListener: OnMoreClickListener? = null
    /**
     * The backing store is private; channelList below exposes the same list object read-only, so
     * readers see each replacement made by setChannelList.
     */
    private val mutableChannelList: MutableList<SubChannelArticleResponseItem> = mutableListOf()
    val channelList: List<SubChannelArticleResponseItem> = mutableChannelList

    fun setOnItemCLickListener(onItemCLickListener: OnItemCLickListener) {
        this.onItemCLickListener = onItemCLickListener
    }

    fun setOnTtsClickListener(onTtsClickListener: OnTtsClickListener) {
        this.onTtsClickListener = onTtsClickListener
    }

    fun setOnFavoriteClickListener(onFavoriteClickListener: OnFavoriteClickListener) {
        this.onFavoriteClickListener = onFavoriteClickListener
    }

    fun setOnMoreClickListener(onMoreClickListener: OnMoreClickListener) {
        this.onMoreClickListener = onMoreClickListener
    }

    //設定資料方法
    fun setChannelList(channelList: List<SubChannelArticleResponseItem>) {
        // The entries are copied rather than the reference kept, so later changes to the caller's
        // list do not reach the adapter until it calls this again.
        mutableChannelList.clear()
        mutableChannelList.addAll(channelList)
        // The whole list is replaced, so every row is rebound; there is no per-item diff.
        notifyDataSetChanged()
    }

    /**
     * The holder keeps the generated binding so that onBindViewHolder reaches each slot's views
     * directly on every rebind.
     */
    class ChannelListCombineViewHolder(val binding: LayoutChannelCombineContentBinding): RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelListCombineViewHolder {
        /**
         * attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
         * only for layout params.
         */
        val binding =
            DataBindingUtil.inflate<LayoutChannelCombineContentBinding>(LayoutInflater.from(parent.context),
                R.layout.layout_channel_combine_content, parent, false)
        return ChannelListCombineViewHolder(binding)
    }

    override fun getItemCount(): Int {
        // Counts subchannels, not articles: one row per subchannel, however many articles it has.
        return channelList.size
    }

    override fun onBindViewHolder(holder: ChannelListCombineViewHolder, position: Int) {
        holder.binding.tvChannelName.text = channelList[position].title
        if(channelList[position].articles != null) {
            // A new list is built on every bind, and the click lambdas capture it, so callbacks
            // receive the articles as converted at that bind.
            var list: MutableList<Article> = mutableListOf()
            channelList[position].articles?.forEach() {
                //publish_time 為 null 時改為空字串
                val article = it.toArticle()
                if (it.publish_time == null)
                    article.publishTime = ""
                // Every article gets type "1", so the favorite-icon check for each slot below
                // always shows the icon.
                article.type = "1"
                list.add(article)
            }

            //------------------------------ 訂閱組合頁列表項目1 ------------------------------
            if(list.size > 0) {
                // Visibility is set explicitly in both branches because recycled holders keep
                // whatever state the previous row left.
                holder.binding.layoutChannelListCombine.visibility = View.VISIBLE
                holder.binding.channelListTitle.text = list[0].title
                holder.binding.channelListDate.text =
                    Utility.parsePublishTime(list[0].publishTime)
                // Only the first slot loads a picture: it is decoded at 800x536 in RGB_565 with a
                // 10% thumbnail first, and the default image is used on error.
                Glide.with(holder.itemView.context)
                    .load(list[0].imageUrl)
                    .apply(RequestOptions()
                        .override(800, 536))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .skipMemoryCache(false)
                    .encodeQuality(90)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .thumbnail(0.1f)
                    .error(R.mipmap.interest_picdefault)
                    .centerCrop()
                    .into(holder.binding.channelListPicture)
                //---------- 文章有音檔顯示TTS播放圖示, 無音檔則不顯示 ----------
                if(list[0].audio_url == null || list[0].audio_url == "")
                    // INVISIBLE rather than GONE keeps the TTS icon's space, so titles line up
                    // whether or not an article has audio.
                    holder.binding.ttsPlay.visibility = View.INVISIBLE
                else
                    holder.binding.ttsPlay.visibility = View.VISIBLE
                //---------- 文章類型 type = 1 顯示收藏圖示, 其他類型不顯示 ----------
                if(list[0].type == "1")
                    // Since type is always "1" here, this slot's favorite icon is always visible.
                    holder.binding.channelListFavorite.visibility = View.VISIBLE
                else
                    holder.binding.channelListFavorite.visibility = View.GONE
                //---------- 文章isFavorite = 1 顯示已收藏圖示, 否則顯示未收藏圖示 ----------
                if(list[0].isFavorite == "1")
                    // isFavorite is compared as the string "1"; any other value, including null,
                    // shows the off icon.
                    holder.binding.channelListFavorite.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.mipmap.favorite_on))
                else
                    holder.binding.channelListFavorite.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.mipmap.favorite_off))

                //點選TTS按鈕
                holder.binding.ttsPlay.setOnClickListener() { view ->
                    onTtsClickListener?.onTtsClick(view, 0, list[0], list)
                }
                //點選收藏icon
                holder.binding.channelListFavorite.setOnClickListener() { view ->
                    onFavoriteClickListener?.onFavoriteClick(view, 0, list[0], list)
                }
                //點選訂閱組合頁第一項
                holder.binding.layoutChannelListCombine.setOnClickListener() { view ->
                    onItemCLickListener?.onItemClick(view, 0, list[0], list)
                }
            }
            else
                holder.binding.layoutChannelListCombine.visibility = View.GONE

            //------------------------------ 訂閱組合頁列表項目2 ------------------------------
            if (list.size > 1){
                // The second slot repeats the first without an image; it appears only when at
                // least two articles exist.
                holder.binding.layoutChannelListCombine2.visibility = View.VISIBLE
                holder.binding.channelListTitle2.text = list[1].title
                holder.binding.channelListDate2.text =
                    Utility.parsePublishTime(list[1].publishTime)
                if(list[1].audio_url == null || list[1].audio_url == "")
                    // Null and empty audio URLs are treated alike and hide the TTS icon.
                    holder.binding.ttsPlay2.visibility = View.INVISIBLE
                else
                    holder.binding.ttsPlay2.visibility = View.VISIBLE
                if(list[1].type == "1")
                    // As in slot one, the forced type "1" keeps this favorite icon visible.
                    holder.binding.channelListFavorite2.visibility = View.VISIBLE
                else
                    holder.binding.channelListFavorite2.visibility = View.GONE
                if(list[1].isFavorite == "1")
                    // Same string "1" check as the first slot picks the on or off icon.
                    holder.binding.channelListFavorite2.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.mipmap.favorite_on))
                else
                    holder.binding.channelListFavorite2.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.mipmap.favorite_off))

                //點選TTS按鈕
                holder.binding.ttsPlay2.setOnClickListener() { view ->
                    onTtsClickListener?.onTtsClick(view, 1, list[1], list)
                }
                //點選收藏icon
                holder.binding.channelListFavorite2.setOnClickListener() { view ->
                    onFavoriteClickListener?.onFavoriteClick(view, 1, list[1], list)
                }
                //點選訂閱組合頁第二項
                holder.binding.layoutChannelListCombine2.setOnClickListener() { view ->
                    onItemCLickListener?.onItemClick(view, 1, list[1], list)
                }
            }
            else
                holder.binding.layoutChannelListCombine2.visibility = View.GONE

            //------------------------------ 訂閱組合頁列表項目3 ------------------------------
            if (list.size > 2){
                // Articles past index 2 get no slot, but they stay in the list passed to
                // callbacks. For example, with 5 articles slots 0–2 show and each callback gets a
                // list of size 5.
                holder.binding.layoutChannelListCombine3.visibility = View.VISIBLE
                holder.binding.channelListTitle3.text = list[2].title
                holder.binding.channelListDate3.text =
                    Utility.parsePublishTime(list[2].publishTime)
                if(list[2].audio_url == null || list[2].audio_url == "")
                    // The third TTS icon follows the same null-or-empty audio rule.
                    holder.binding.ttsPlay3.visibility = View.INVISIBLE
                else
                    holder.binding.ttsPlay3.visibility = View.VISIBLE
                if(list[2].type == "1")
                    // The forced type "1" again keeps this favorite icon visible.
                    holder.binding.channelListFavorite3.visibility = View.VISIBLE
                else
                    holder.binding.channelListFavorite3.visibility = View.GONE
                if(list[2].isFavorite == "1")
                    // The third favorite icon uses the same "1" comparison.
                    holder.binding.channelListFavorite3.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.mipmap.favorite_on))
                else
                    holder.binding.channelListFavorite3.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.mipmap.favorite_off))

                //點選TTS按鈕
                holder.binding.ttsPlay3.setOnClickListener() { view ->
                    onTtsClickListener?.onTtsClick(view, 2, list[2], list)
                }
                //點選收藏icon
                holder.binding.channelListFavorite3.setOnClickListener() { view ->
                    onFavoriteClickListener?.onFavoriteClick(view, 2, list[2], list)
                }
                //點選訂閱組合頁第三項
                holder.binding.layoutChannelListCombine3.setOnClickListener() { view ->
                    onItemCLickListener?.onItemClick(view, 2, list[2], list)
                }
            }
            else
                holder.binding.layoutChannelListCombine3.visibility = View.GONE
        }
        else {
            // A null articles field hides all three slots. The channel title and the "more" button
            // still show.
            holder.binding.layoutChannelListCombine.visibility = View.GONE
            holder.binding.layoutChannelListCombine2.visibility = View.GONE
            holder.binding.layoutChannelListCombine3.visibility = View.GONE
        }

        //------------------------------ 訂閱組合頁"更多"按鈕 ------------------------------
        onMoreClickListener?.let {
            // 點選該頻道下方的"更多"按鈕
            holder.binding.layoutChannelListCombineMore.setOnClickListener() {
                // position is captured when the row is bound, and the callback gets the
                // subchannel's id and title read at click time.
                view -> it.onMoreClick(view, position,  channelList[position].id, channelList[position].title)
            }
        }
    }

    /**
     * position here is the slot index 0–2 inside the card, not the adapter position, and articles
     * is the whole converted list for that card.
     */
    interface OnItemCLickListener {
        fun onItemClick(view: View, position: Int, article: Article, articles: List<Article>)
    }

    /**
     * Called only from a visible TTS icon, which is shown only when the article has a non-empty
     * audio URL.
     */
    interface OnTtsClickListener {
        fun onTtsClick(view: View, position: Int, article: Article, articles: List<Article>)
    }

    /**
     * The listener gets the article as bound; the icon is not toggled here, so a change appears
     * only after a rebind.
     */
    interface OnFavoriteClickListener {
        fun onFavoriteClick(view: View, position: Int, article: Article, articles: List<Article>)
    }

    /**
     * Unlike the other callbacks, position is the adapter row, and id and title identify the
     * subchannel.
     */
    interface OnMoreClickListener {
        fun onMoreClick(view: View, position: Int, id: String, title: String)
    }
}
