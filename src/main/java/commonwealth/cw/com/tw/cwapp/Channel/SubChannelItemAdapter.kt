/*
 * A RecyclerView adapter that shows ChannelsItemSubChannel items as chips using the same item
 * layout as the article sub-channel list. The select flag on each item chooses between the
 * selected and unselected background, text colour and icon. Taps go to an optional listener with
 * the item. The adapter never changes select itself, so the listener must update it and trigger a
 * rebind.
 */
package commonwealth.cw.com.tw.cwapp.Channel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import commonwealth.cw.com.tw.cwapp.Model.ChannelsItemSubChannel
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.databinding.ItemSubChannel2Binding

class SubChannelItemAdapter : RecyclerView.Adapter<SubChannelItemAdapter.SubChannelViewHolder>(){

    class SubChannelViewHolder(val binding : ItemSubChannel2Binding) : RecyclerView.ViewHolder(binding.root){
        fun bind(item : ChannelsItemSubChannel){
            binding.tvSubChannel.text = item.title
            // All three views are set in both branches so that a recycled holder never keeps the
            // previous item's style.
            if(item.select) {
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

    interface OnItemClickListener{
        fun onItemClick(view: View,podcastSubChannel : ChannelsItemSubChannel)
    }

    /**
     * Assigning a new list does not notify the adapter.
     */
    var subChannels : List<ChannelsItemSubChannel> = arrayListOf()
    var onItemClickListener : OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubChannelViewHolder {
        val binding = DataBindingUtil.inflate<ItemSubChannel2Binding>(LayoutInflater.from(parent.context),
                R.layout.item_sub_channel_2,parent,false)
        return SubChannelViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return subChannels.size
    }

    override fun onBindViewHolder(holder: SubChannelViewHolder, position: Int) {
        holder.bind(subChannels[position])
        // The position captured at bind time is used to read the current subChannels list when the
        // click happens.
        holder.itemView.setOnClickListener{
            onItemClickListener?.onItemClick(it,subChannels[position])
        }
    }

}
