/*
 * A RecyclerView adapter that shows a list of SubChannel items as chips and passes each tap to an
 * optional listener. Each chip's look comes only from the item's isSelected flag when it is bound.
 * The adapter never changes that flag itself: whoever handles the click must update the item and
 * ask for a rebind. getSelectedSubchannels reads the same flags back from the current list.
 */
package commonwealth.cw.com.tw.cwapp.Article

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.Responses.SubChannel
import commonwealth.cw.com.tw.cwapp.databinding.ItemSubChannel2Binding

class ArticleSubChannelAdapter : RecyclerView.Adapter<ArticleSubChannelAdapter.ArticleSubChannelViewHolder>() {
    interface OnItemClickListener {
        fun onItemClick(view : View,item :SubChannel)
    }

    /**
     * Assigning a new list does not notify the adapter, so the caller must also call
     * notifyDataSetChanged or a similar method.
     */
    var subChannels : List<SubChannel> = arrayListOf()
    var onItemClickListener : OnItemClickListener? = null

    /**
     * Returns a new list of the items whose isSelected is true, in list order, or an empty list if
     * none are selected.
     */
    fun getSelectedSubchannels(): List<SubChannel> {
        val selectedSubChannels = arrayListOf<SubChannel>()
        for(subChannel in subChannels){
            if(subChannel.isSelected){
                selectedSubChannels.add(subChannel)
            }
        }
        return selectedSubChannels
    }

    class ArticleSubChannelViewHolder(val binding : ItemSubChannel2Binding) : RecyclerView.ViewHolder(binding.root){

        fun bind(item : SubChannel){
            binding.tvSubChannel.text = item.title

            // Both branches set the background, text colour and icon, because a recycled holder
            // would otherwise keep the previous item's style.
            if(item.isSelected){
                binding.layoutSubChannel.setBackgroundResource(R.drawable.bg_sub_channel_item_selected)
                binding.tvSubChannel.setTextColor(itemView.context.resources.getColor(R.color.color_frame_sub_channel_selected))
                binding.ivSubChannelIcon.setImageDrawable(itemView.context.resources.getDrawable(R.drawable.sub_channel_icon_select_2))
            }else{
                binding.layoutSubChannel.setBackgroundResource(R.drawable.bg_sub_channel_item_unselect)
                binding.tvSubChannel.setTextColor(itemView.context.resources.getColor(R.color.color_frame_sub_channel_unselect))
                binding.ivSubChannelIcon.setImageDrawable(itemView.context.resources.getDrawable(R.drawable.sub_channel_icon_unselect_2))
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleSubChannelViewHolder {
        val binding = DataBindingUtil.inflate<ItemSubChannel2Binding>(LayoutInflater.from(parent.context),
                R.layout.item_sub_channel_2,parent,false)
        return ArticleSubChannelViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return subChannels.size
    }

    override fun onBindViewHolder(holder: ArticleSubChannelViewHolder, position: Int) {
        holder.bind(subChannels[position])
        // The position captured at bind time is looked up in whatever subChannels holds at the
        // moment of the click.
        holder.itemView.setOnClickListener{
            onItemClickListener?.onItemClick(it,subChannels[position])
        }
    }

}
