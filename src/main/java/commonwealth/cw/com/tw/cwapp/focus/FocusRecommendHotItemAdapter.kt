/*
 * Shows one page of ranked articles in a RecyclerView. Each row gets the rank number the pager
 * adapter wrote into item.position, the title, and an image loaded with Glide. setData swaps in
 * the given list and rebinds every row. A row click hands that row's item to the registered
 * listener.
 */
package commonwealth.cw.com.tw.cwapp.focus

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.Responses.TopArticlesNewestItem
import commonwealth.cw.com.tw.cwapp.databinding.ItemFocusRecommandHotBinding

class FocusRecommendHotItemAdapter :
    RecyclerView.Adapter<FocusRecommendHotItemAdapter.ViewHolder>() {
    private var onItemClickListener: OnItemClickListener? = null

    private var focusRecommendHotList: List<TopArticlesNewestItem> = ArrayList()

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.onItemClickListener = listener
    }

    fun setData(dataList: List<TopArticlesNewestItem>) {
        // Keeps the caller's list reference rather than a copy; the pager adapter passes a newly
        // built list for each page.
        focusRecommendHotList = dataList
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onItemClick(item: TopArticlesNewestItem)
    }

    class ViewHolder(binding: ItemFocusRecommandHotBinding) :
        RecyclerView.ViewHolder(binding.root) {
        private val binding: ItemFocusRecommandHotBinding =
            binding

        fun bind(item: TopArticlesNewestItem) {
            binding.run {
                tvNumberOfHot.text = item.position.toString()
                tvContentOfHot.text = item.title

                // The same default image is shown while loading and when loading fails.
                Glide.with(itemView.context)
                    .load(item.imageURL)
                    .placeholder(R.mipmap.interest_picdefault)
                    .error(R.mipmap.interest_picdefault)
                    .centerCrop()
                    .into(ivRecommendHot)
            }
        }
    }

    // Creates a new ViewHolder that inflates the item_focus_recommand_hot layout
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FocusRecommendHotItemAdapter.ViewHolder {
        return FocusRecommendHotItemAdapter.ViewHolder(
            ItemFocusRecommandHotBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun getItemCount() = focusRecommendHotList.size

    override fun onBindViewHolder(holder: FocusRecommendHotItemAdapter.ViewHolder, position: Int) {
        holder.bind(focusRecommendHotList[position])
        // A new click listener is set on each bind, so a recycled row reports the item it
        // currently shows.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(focusRecommendHotList[position])
        }
    }
}
