/*
 * Feeds a RecyclerView with highlight items of mixed kinds and picks one of six row layouts for
 * each item. getItemViewType reads each item's type string, and for types "1" to "3" also its
 * layout string, and returns a view-type code. onCreateViewHolder inflates the layout and holder
 * for that code. onBindViewHolder branches on the same code, casts the holder back and fills its
 * views from the item. The adapter owns the item list and replaces it only as a whole through
 * setItems, and every tap goes to the single onItemClickListener, which may be null.
 */
package commonwealth.cw.com.tw.cwapp.focus

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.Responses.HighLightResponseItemObjectListItem
import commonwealth.cw.com.tw.cwapp.common.Utils
import java.text.SimpleDateFormat

/**
 * Keeps no per-row state of its own: each bind reads everything from the current item, so any view
 * property that depends on the item has to be set on every bind.
 */
class HighLightContentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A private copy of the data. Callers change it only through setItems, so later edits to the
     * list they passed in do not change the rows.
     */
    private val items = mutableListOf<HighLightResponseItemObjectListItem>()

    /**
     * Assigned from outside. While it is null, taps on rows and icons do nothing, because each
     * callback is invoked through ?.
     */
    var onItemClickListener: OnItemClickListener? = null

    /**
     * Clears and refills the list, then notifyDataSetChanged makes every visible row rebind and
     * recompute its view type. An empty list leaves getItemCount at 0.
     */
    fun setItems(items: List<HighLightResponseItemObjectListItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // The codes come from getItemViewType. View type 0, which getItemViewType returns through
        // super for unrecognised items, reaches the else branch and gets the large-image layout.
        return when(viewType) {
            LAYOUT_TYPE_ARTICLE_WITH_NO_IMAGE -> {
                // Inflates against the parent with attachToRoot false, so layout params come from
                // the RecyclerView while the RecyclerView attaches the row itself.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_layout_high_light_article_no_image, parent, false)
                HighLightNoImageArticleViewHolder(view)
            }

            LAYOUT_TYPE_ARTICLE_WITH_LARGE_IMAGE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_layout_high_light_article_large, parent, false)
                HighLightLargeImageArticleViewHolder(view)
            }

            LAYOUT_TYPE_ARTICLE_WITH_MEDIUM_IMAGE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_layout_high_light_article_medium, parent, false)
                HighLightMediumImageArticleViewHolder(view)
            }

            LAYOUT_TYPE_MAGAZINE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_layout_high_light_magazine, parent, false)
                HighLightMagazineViewHolder(view)
            }

            LAYOUT_TYPE_VIDEO -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_layout_high_light_video, parent, false)
                HighLightVideoViewHolder(view)
            }

            LAYOUT_TYPE_AUDIO -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_layout_high_light_audio, parent, false)
                HighLightAudioViewHolder(view)
            }

            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_layout_high_light_article_large, parent, false)
                HighLightLargeImageArticleViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Branches on holder.itemViewType, the code the holder was created for, so each cast below
        // matches the class onCreateViewHolder built for that code.
        when(holder.itemViewType) {
            LAYOUT_TYPE_ARTICLE_WITH_NO_IMAGE -> {
                (holder as HighLightNoImageArticleViewHolder).apply {
                    tvHighLightArticleCategory.text = items[position].channel
                    setTitleWithTag(items[position], tvHighLightArticleTitle)
                    tvHighLightArticleContent.text = items[position].preface
                    // Only type "1" rows show the TTS and favourite icons. Types "2" and "3" hide
                    // both icons and put 12dp of bottom padding under the preface instead.
                    if (items[position].type != "1") {
                        ivIconTts.visibility = View.GONE
                        ivIconFavorite.visibility = View.GONE
                        tvHighLightArticleContent.setPadding(0, 0, 0, Utils.dpToPx(holder.itemView.context, 12))
                    } else {
                        // Padding, visibility and icon are set in both branches because holders
                        // are recycled across items. A row last bound to a type "2" item would
                        // otherwise keep its 12dp padding and hidden icons.
                        tvHighLightArticleContent.setPadding(0, 0, 0, 0)
                        ivIconFavorite.visibility = View.VISIBLE
                        // isFavorite is compared as a string, and any value other than "1" shows
                        // the off icon.
                        if (items[position].isFavorite == "1") {
                            ivIconFavorite.setImageDrawable(
                                ContextCompat.getDrawable(holder.itemView.context, R.mipmap.favorite_on))
                        } else {
                            ivIconFavorite.setImageDrawable(
                                ContextCompat.getDrawable(holder.itemView.context, R.mipmap.favorite_off))
                        }

                        if (items[position].isAudioExist == true) {
                            ivIconTts.visibility = View.VISIBLE
                        } else {
                            // INVISIBLE rather than GONE keeps the TTS icon's space in the layout
                            // when the item has no audio.
                            ivIconTts.visibility = View.INVISIBLE
                        }
                        // The listeners capture the position from this bind and read
                        // items[position] when tapped.
                        ivIconTts.setOnClickListener {
                            onItemClickListener?.onTtsClick(it, items[position], position)
                        }
                        ivIconFavorite.setOnClickListener {
                            onItemClickListener?.onFavoriteClick(it, items[position], position)
                        }
                    }
                }
            }

            LAYOUT_TYPE_ARTICLE_WITH_LARGE_IMAGE -> {
                (holder as HighLightLargeImageArticleViewHolder).apply {
                    // Glide replaces any earlier request on this recycled ImageView, so an old
                    // picture is not left behind. The default picture shows while loading and when
                    // the load fails.
                    Glide.with(holder.itemView.context)
                        .load(items[position].imageUrl)
                        .placeholder(R.mipmap.interest_picdefault)
                        .error(R.mipmap.interest_picdefault)
                        .centerCrop()
                        .into(holder.ivHighLightArticleLarge)

                    tvHighLightArticleCategory.text = items[position].channel
                    setTitleWithTag(items[position], tvHighLightArticleTitle)
                    tvHighLightArticleContent.text = items[position].preface

                    // Same icon and padding rules as the no-image row, so the same recycling
                    // reasons apply.
                    if (items[position].type != "1") {
                        ivIconTts.visibility = View.GONE
                        ivIconFavorite.visibility = View.GONE
                        tvHighLightArticleContent.setPadding(0, 0, 0, Utils.dpToPx(holder.itemView.context, 12))
                    } else {
                        tvHighLightArticleContent.setPadding(0, 0, 0, 0)
                        ivIconFavorite.visibility = View.VISIBLE
                        if (items[position].isFavorite == "1") {
                            ivIconFavorite.setImageDrawable(
                                ContextCompat.getDrawable(holder.itemView.context, R.mipmap.favorite_on))
                        } else {
                            ivIconFavorite.setImageDrawable(
                                ContextCompat.getDrawable(holder.itemView.context, R.mipmap.favorite_off))
                        }

                        if (items[position].isAudioExist == true) {
                            ivIconTts.visibility = View.VISIBLE
                        } else {
                            ivIconTts.visibility = View.INVISIBLE
                        }
                        ivIconTts.setOnClickListener {
                            onItemClickListener?.onTtsClick(it, items[position], position)
                        }
                        ivIconFavorite.setOnClickListener {
                            onItemClickListener?.onFavoriteClick(it, items[position], position)
                        }
                    }
                }
            }

            LAYOUT_TYPE_ARTICLE_WITH_MEDIUM_IMAGE -> {
                (holder as HighLightMediumImageArticleViewHolder).apply {
                    tvHighLightArticleCategory.text = items[position].channel
                    setTitleWithTag(items[position], tvHighLightArticleTitle)
                    // Unlike the large row, the picture goes into the medium image view and is
                    // loaded after the title is set.
                    Glide.with(holder.itemView.context)
                        .load(items[position].imageUrl)
                        .placeholder(R.mipmap.interest_picdefault)
                        .error(R.mipmap.interest_picdefault)
                        .centerCrop()
                        .into(ivHighLightArticleMedium)

                    tvHighLightArticleContent.text = items[position].preface

                    if (items[position].type != "1") {
                        ivIconTts.visibility = View.GONE
                        ivIconFavorite.visibility = View.GONE
                        tvHighLightArticleContent.setPadding(0, 0, 0, Utils.dpToPx(holder.itemView.context, 12))
                    } else {
                        tvHighLightArticleContent.setPadding(0, 0, 0, 0)
                        ivIconFavorite.visibility = View.VISIBLE
                        if (items[position].isFavorite == "1") {
                            ivIconFavorite.setImageDrawable(
                                ContextCompat.getDrawable(holder.itemView.context, R.mipmap.favorite_on))
                        } else {
                            ivIconFavorite.setImageDrawable(
                                ContextCompat.getDrawable(holder.itemView.context, R.mipmap.favorite_off))
                        }

                        if (items[position].isAudioExist == true) {
                            ivIconTts.visibility = View.VISIBLE
                        } else {
                            ivIconTts.visibility = View.INVISIBLE
                        }

                        ivIconTts.setOnClickListener {
                            onItemClickListener?.onTtsClick(it, items[position], position)
                        }
                        ivIconFavorite.setOnClickListener {
                            onItemClickListener?.onFavoriteClick(it, items[position], position)
                        }
                    }
                }
            }

            // Video rows have no TTS or favourite icons. Besides category, title, picture and
            // preface they only show videoTime as given.
            LAYOUT_TYPE_VIDEO -> {
                (holder as HighLightVideoViewHolder).apply {
                    tvHighLightArticleCategory.text = items[position].channel
                    setTitleWithTag(items[position], tvHighLightArticleTitle)

                    Glide.with(holder.itemView.context)
                        .load(items[position].imageUrl)
                        .placeholder(R.mipmap.interest_picdefault)
                        .error(R.mipmap.interest_picdefault)
                        .centerCrop()
                        .into(ivHighLightArticleMedium)

                    tvHighLightArticleContent.text = items[position].preface
                    tvVideoTime.text = items[position].videoTime
                }

            }
            LAYOUT_TYPE_AUDIO -> {
                (holder as HighLightAudioViewHolder).apply {
                    when {
                        // A null or empty channel falls back to the title_audio string resource,
                        // so the category line is never blank.
                        items[position].channel != null && items[position].channel.isNotEmpty() -> {
                            tvHighLightArticleCategory.text = items[position].channel
                        }
                        else -> {
                            tvHighLightArticleCategory.text = holder.itemView.context.getString(R.string.title_audio)
                        }
                    }

                    setTitleWithTag(items[position], tvHighLightArticleTitle)
                    // Audio rows load albumUrl rather than imageUrl, with their own album
                    // placeholder for loading and failure.
                    Glide.with(holder.itemView.context)
                        .load(items[position].albumUrl)
                        .centerCrop()
                        .placeholder(R.mipmap.album_cover_audio_loog)
                        .error(R.mipmap.album_cover_audio_loog)
                        .into(ivHighLightAlbum)

                    tvHighLightAudioTime.text = items[position].episodeTime
                }
            }
            LAYOUT_TYPE_MAGAZINE -> {
                (holder as HighLightMagazineViewHolder).apply {
                    Glide.with(holder.itemView.context)
                        .load(items[position].imageUrl)
                        .placeholder(R.mipmap.interest_picdefault)
                        .error(R.mipmap.interest_picdefault)
                        .centerCrop()
                        .into(ivMagazineCover)

                    // The period text is magazinePeriod followed by the text_period string
                    // resource.
                    tvHighLightMagazinePeriod.text = items[position].magazinePeriod + holder.itemView.context.getString(R.string.text_period)
                    // Parsing and reformatting with the same pattern keeps only the leading
                    // year-month-day part of publishTime, because parse stops once the pattern is
                    // matched and ignores any trailing text such as a time. publishTime must begin
                    // in this form, since parse throws ParseException otherwise.
                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                    val date = sdf.parse(items[position].publishTime)
                    tvHighLightMagazineDate.text = sdf.format(date)
                    setTitleWithTag(items[position], tvHighLightMagazineTitle)
                    tvHighLightMagazineContent.text = items[position].preface
                }
            }

            else -> {

            }
        }
        // Set after the when for every view type, including view type 0 whose else branch binds
        // nothing else, so the whole row always forwards taps with the position from this bind.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(holder.itemView, items[position], position)
        }
    }

    /**
     * With tag "AB" and title "Hello" the text is "AB｜Hello", 8 characters long. The first span
     * covers indices 0 to 3, the tag plus the one-character full-width bar, and the second covers
     * 3 to 8. A null or empty tag shows the title alone.
     */
    fun setTitleWithTag(item: HighLightResponseItemObjectListItem, textView: AppCompatTextView) {
        if (!item.tag.isNullOrEmpty()) {
            // Tag and separator in the accent colour, title in black
            val title = item.tag + '｜' + item.title
            val titleWithTag = SpannableString(title)
            // tag.length + 1 is the exclusive end of the first span and the start of the second,
            // so the two spans meet without overlapping.
            titleWithTag.setSpan(ForegroundColorSpan(textView.context.resources.getColor(R.color.focus_period_color)), 0, item.tag.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            titleWithTag.setSpan(ForegroundColorSpan(textView.context.resources.getColor(R.color.black)), item.tag.length + 1, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.text = titleWithTag
        } else {
            textView.text = item.title
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Reads the type as a string. Types "1", "2" and "3" are all articles and share the three
        // article layouts, while "4", "5" and "6" each have a fixed layout.
        return when(items[position].type) {
            // Article types pick their layout from the item's layout field
            "1", "2", "3" -> {
                // Layout "2" yields code 3 and layout "3" yields code 2, because the companion
                // constants number large and medium that way. Only the constants matter, not the
                // digits.
                when (items[position].layout) {
                    "1" -> {
                        LAYOUT_TYPE_ARTICLE_WITH_NO_IMAGE
                    }

                    "2" -> {
                        LAYOUT_TYPE_ARTICLE_WITH_LARGE_IMAGE
                    }

                    "3" -> {
                        LAYOUT_TYPE_ARTICLE_WITH_MEDIUM_IMAGE
                    }

                    else -> {
                        // super returns 0, which matches no constant. onCreateViewHolder then
                        // builds a large-image row, and onBindViewHolder sets nothing on it except
                        // the row click.
                        super.getItemViewType(position)
                    }
                }
            }

            "4" -> {
                LAYOUT_TYPE_MAGAZINE
            }

            "5" -> {
                LAYOUT_TYPE_VIDEO
            }

            "6" -> {
                LAYOUT_TYPE_AUDIO
            }

            else -> super.getItemViewType(position)
        }
    }

    /**
     * The article, video and audio holders look up category and title under the shared
     * tv_high_light_magazine_* ids, so each of those layouts must define views with those ids.
     */
    class HighLightNoImageArticleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvHighLightArticleCategory = itemView.findViewById<AppCompatTextView>(R.id.tv_high_light_magazine_period)
        val tvHighLightArticleTitle = itemView.findViewById<AppCompatTextView>(R.id.tv_high_light_magazine_title)
        val tvHighLightArticleContent = itemView.findViewById<AppCompatTextView>(R.id.tv_high_light_magazine_content)
        /**
         * The TTS and favourite icons exist only in the three article holders, which is why only
         * the article branches touch them.
         */
        val ivIconTts = itemView.findViewById<AppCompatImageView>(R.id.iv_icon_tts)
        val ivIconFavorite = itemView.findViewById<AppCompatImageView>(R.id.iv_icon_favorite)
    }

    class HighLightLargeImageArticleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivHighLightArticleLarge = itemView.findViewById<AppCompatImageView>(R.id.iv_high_light_article_large)
        val tvHighLightArticleCategory = itemView.findViewById<AppCompatTextView>(R.id.tv_high_light_magazine_period)
        val tvHighLightArticleTitle = itemView.findViewById<AppCompatTextView>(R.id.tv_high_light_magazine_title)
        val tvHighLightArticleContent = itemView.findViewById<AppCompatTextView>(R.id.tv_high_light_magazine_content)
        val ivIconTts = itemView.findViewById<AppCompatImageView>(R.id.iv_icon_tts)
        val ivIconFavorite = itemView.findViewById<AppCompatImageView>(R.id.iv_icon_favorite)
    }

    class HighLightMediumImageArticleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvHighLightArticleCategory = itemView.findViewById<AppCompatTextView>(R.id.tv_high_light_magazine_period)
        val tvHighLightArticleTitle = itemView.findViewById<AppCompatTextView>(R.id.tv_high_light_magazine_title)
        val ivHighLightArticleMedium = itemView.findViewById<AppCompatImageView>(R.id.iv_high_light_article_medium)
        val tvHighLightArticleContent = itemView.findViewById<AppCompatTextView>(R.id.tv_high_light_magazine_content)
        val ivIconTts = itemView.findViewById<AppCompatImageView>(R.id.iv_icon_tts)
        val ivIconFavorite = itemView.findViewById<AppCompatImageView>(R.id.iv_icon_favorite)
    }

    /**
     * Used only for type "4". It reads the same period, title and content ids as the other
     * holders, plus a cover and a date view.
     */
    class HighLightMagazineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivMagazineCover = itemView.findViewById<AppCompatImageView>(R.id.iv_magazine_cover)
        val tvHighLightMagazinePeriod = itemView.findViewById<AppCompatTextView>(R.id.tv_high_light_magazine_period)
        val tvHighLightMagazineDate = itemView.findViewById<AppCompatTextView>(R.id.tv_high_light_magazine_date)
        val tvHighLightMagazineTitle = itemView.findViewById<AppCompatTextView>(R.id.tv_high_light_magazine_title)
        val tvHighLightMagazineContent = itemView.findViewById<AppCompatTextView>(R.id.tv_high_light_magazine_content)
    }

    class HighLightVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvHighLightArticleCategory = itemView.findViewById<AppCompatTextView>(R.id.tv_high_light_magazine_period)
        val tvHighLightArticleTitle = itemView.findViewById<AppCompatTextView>(R.id.tv_high_light_magazine_title)
        val ivHighLightArticleMedium = itemView.findViewById<AppCompatImageView>(R.id.iv_high_light_article_medium)
        val tvHighLightArticleContent = itemView.findViewById<AppCompatTextView>(R.id.tv_high_light_magazine_content)
        val tvVideoTime = itemView.findViewById<AppCompatTextView>(R.id.tv_high_light_video_time)
    }

    /**
     * Has no content or picture view of its own. It shows the album cover and the episode length
     * instead.
     */
    class HighLightAudioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvHighLightArticleCategory = itemView.findViewById<AppCompatTextView>(R.id.tv_high_light_magazine_period)
        val ivHighLightAlbum = itemView.findViewById<AppCompatImageView>(R.id.iv_high_light_album)
        val tvHighLightArticleTitle = itemView.findViewById<AppCompatTextView>(R.id.tv_high_light_magazine_title)
        val tvHighLightAudioTime = itemView.findViewById<AppCompatTextView>(R.id.tv_high_light_audio_time)
    }

    /**
     * Each callback receives the tapped view, the item and the position captured at bind time.
     * onItemClick receives the whole row view, while the other two receive the icon.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, item: HighLightResponseItemObjectListItem, position: Int)
        fun onTtsClick(view: View, item: HighLightResponseItemObjectListItem, position: Int)
        fun onFavoriteClick(view: View, item: HighLightResponseItemObjectListItem, position: Int)
    }

    /**
     * View-type codes. None of them is 0, so 0 only ever comes from the super fallback in
     * getItemViewType.
     */
    companion object {
        const val LAYOUT_TYPE_ARTICLE_WITH_NO_IMAGE = 1
        const val LAYOUT_TYPE_ARTICLE_WITH_LARGE_IMAGE = 3
        const val LAYOUT_TYPE_ARTICLE_WITH_MEDIUM_IMAGE = 2
        const val LAYOUT_TYPE_MAGAZINE = 4
        const val LAYOUT_TYPE_VIDEO = 5
        const val LAYOUT_TYPE_AUDIO = 6
    }
}
