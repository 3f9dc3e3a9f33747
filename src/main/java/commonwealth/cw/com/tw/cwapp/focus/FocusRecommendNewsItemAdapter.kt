/*
 * Lists one page of articles in a RecyclerView with a title, an image and a relative publish time
 * computed from item.publish_time. Unlike the hot item adapter, setData appends to the rows
 * already held, so the list grows with each call. The pager adapter creates a new instance per
 * page and calls setData once. Clicks pass the row's item to the registered listener.
 */
package commonwealth.cw.com.tw.cwapp.focus

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.Responses.TopArticlesNewestItem
import commonwealth.cw.com.tw.cwapp.databinding.ItemFocusRecommandNewsBinding

import java.text.SimpleDateFormat
import java.util.Date

class FocusRecommendNewsItemAdapter :
    RecyclerView.Adapter<FocusRecommendNewsItemAdapter.ViewHolder>() {
    private var onItemClickListener: OnItemClickListener? = null

    private var focusRecommendHotList: MutableList<TopArticlesNewestItem> = mutableListOf()

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.onItemClickListener = listener
    }


    fun setData(dataList: List<TopArticlesNewestItem>) {
        // Appends without clearing: calling setData twice with three items yields six rows.
        focusRecommendHotList.addAll(dataList)
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onItemClick(item: TopArticlesNewestItem)
    }

    class ViewHolder(binding: ItemFocusRecommandNewsBinding) :
        RecyclerView.ViewHolder(binding.root) {
        private val binding: ItemFocusRecommandNewsBinding =
            binding

        fun bind(item: TopArticlesNewestItem) {
            binding.run {
                tvRecommendTitle.text = item.title
                // A null or empty publish_time skips setting the time text, so the view keeps
                // whatever text it last showed.
                item.publish_time?.let { publishTime ->
                    if (publishTime.isNotEmpty()) {
                        // The string is parsed in the device's default time zone and must match
                        // this pattern.
                        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        val date = simpleDateFormat.parse(publishTime)

                        val diffMillis = Date().time - date.time
                        // Integer division truncates: 2h59m gives 2, which shows the
                        // text_focus_news_3h string; a future time gives a negative count and
                        // takes the same branch.
                        val diffHours = diffMillis / (60 * 60 * 1000).toLong()
                        if (diffHours < 3L) {
                            tvRecommendTime.text = itemView.context.getString(R.string.text_focus_news_3h)
                        } else if (diffHours < 24L) {
                            tvRecommendTime.text = itemView.context.getString(R.string.text_focus_news_in_hours, diffHours.toString())
                        } else {
                            // Whole days, truncated: a difference of 50 hours shows 2.
                            tvRecommendTime.text = itemView.context.getString(R.string.text_focus_news_in_days, (diffMillis / (1000 * 60 * 60 * 24)).toString())
                        }
                    }
                }

                Glide.with(itemView.context)
                    .load(item.imageURL)
                    .placeholder(R.mipmap.interest_picdefault)
                    .error(R.mipmap.interest_picdefault)
                    .centerCrop()
                    .into(ivRecommendNews)
            }
        }
    }

    // Creates a new ViewHolder that inflates the item_focus_recommand_news layout
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FocusRecommendNewsItemAdapter.ViewHolder {
        return FocusRecommendNewsItemAdapter.ViewHolder(
            ItemFocusRecommandNewsBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun getItemCount() = focusRecommendHotList.size

    override fun onBindViewHolder(holder: FocusRecommendNewsItemAdapter.ViewHolder, position: Int) {
        holder.bind(focusRecommendHotList[position])
        holder.itemView.setOnClickListener {
            // Uses the position captured at bind time; every row is rebound after
            // notifyDataSetChanged.
            onItemClickListener?.onItemClick(focusRecommendHotList[position])
        }
    }
}
