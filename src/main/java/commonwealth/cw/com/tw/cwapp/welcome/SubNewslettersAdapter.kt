/*
 * Binds a list of NewsLettersItem to rows of item_sub_news_letters. Each row shows the item's
 * title, a selected or unselected arrow drawable, and an image that Glide loads from the item's
 * img. The caller owns newsLetters and the selected flags inside it, and the adapter only reads
 * them, so the caller must notify the adapter after changing either for rows to redraw. Row taps
 * go to the optional onItemClickListener along with the row view and its item.
 */
package commonwealth.cw.com.tw.cwapp.welcome

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.Responses.data.NewsLettersItem

class SubNewslettersAdapter : RecyclerView.Adapter<SubNewslettersAdapter.SubNewslettersViewHolder>() {
    /**
     * getItemCount and every bind index straight into this list, so its size and order decide what
     * each row shows.
     */
    var newsLetters: MutableList<NewsLettersItem> = mutableListOf()
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(view: View, newsLetter: NewsLettersItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubNewslettersViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(R.layout.item_sub_news_letters, parent, false)
        return SubNewslettersViewHolder(view)
    }

    override fun getItemCount(): Int = newsLetters.size

    override fun onBindViewHolder(holder: SubNewslettersViewHolder, position: Int) {
        // The lambda captures the position from this bind, so a tap reports whatever newsLetters
        // holds at that index when the tap happens.
        holder.itemView.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener?.onItemClick(holder.itemView, newsLetters[position])
            }
        }

        // Set newsletter title
        holder.tvNewsLetterTitle.setText(newsLetters[position].title)

        // set icon
        if (newsLetters[position].selected) {
            // Every bind sets one of the two backgrounds, so a recycled row never keeps the
            // previous item's arrow state.
            holder.ivNewsLetterArrow.setBackgroundResource(R.drawable.ic_sub_news_letters_selected)
        } else {
            holder.ivNewsLetterArrow.setBackgroundResource(R.drawable.ic_sub_news_letters_unselect)
        }

        // Download and bind image
        Glide.with(holder.itemView.context)
            .load(newsLetters[position].img)
            .into(holder.ivNewsLetterIcon)
    }


    // ViewHolder
    class SubNewslettersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvNewsLetterTitle: AppCompatTextView = itemView.findViewById(R.id.tv_news_letter_title)
        val ivNewsLetterIcon: AppCompatImageView = itemView.findViewById(R.id.iv_news_letter_icon)
        val ivNewsLetterArrow: AppCompatImageView = itemView.findViewById(R.id.iv_news_letter_arrow)
    }
}
