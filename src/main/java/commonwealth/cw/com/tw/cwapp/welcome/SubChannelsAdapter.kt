/*
 * Displays a list of sub-channel items in a RecyclerView, each row showing the item's title and
 * either a selected or unselected style, and passes taps to an optional outside listener. Callers
 * fill or replace subChannels and set onItemClickListener. The adapter never issues notify calls
 * itself, so the caller must trigger a rebind after changing the list or an item's selected flag.
 */
package commonwealth.cw.com.tw.cwapp.welcome

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.Responses.data.SubChannelsItem

class SubChannelsAdapter : RecyclerView.Adapter<SubChannelsAdapter.SubChannelViewHolder>() {

    var onItemClickListener: OnItemClickListener? = null
    /**
     * Read directly by getItemCount and onBindViewHolder. Changes made from outside appear only
     * after the caller notifies the adapter.
     */
    var subChannels: MutableList<SubChannelsItem> = mutableListOf()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubChannelViewHolder {
        val convertView: View = LayoutInflater.from(parent.context).inflate(R.layout.item_sub_channel, parent, false)
        return SubChannelViewHolder(convertView)
    }

    override fun getItemCount(): Int {
        return subChannels.size
    }

    override fun onBindViewHolder(holder: SubChannelViewHolder, position: Int) {
        holder.tvSubChannel.text = subChannels[position].subchannel_title
        // The lambda captures this bind's position and looks up the item only when tapped. If no
        // listener is set, the tap does nothing.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(holder.itemView,subChannels[position])
        }
        // Both branches set the background, text colour and icon. A recycled holder would
        // otherwise keep the styling of the item it showed before.
        if (subChannels[position].selected)
        {
            holder.layoutSubChannel.setBackgroundResource(R.drawable.bg_sub_channel_item_selected)
            holder.tvSubChannel.setTextColor(holder.itemView.context.resources.getColor(R.color.color_frame_sub_channel_selected))
            holder.ivSubChannel.setImageDrawable(holder.itemView.context.resources.getDrawable(R.drawable.sub_channel_icon_select))
        }
        else {
            holder.layoutSubChannel.setBackgroundResource(R.drawable.bg_sub_channel_item_unselect)
            holder.tvSubChannel.setTextColor(holder.itemView.context.resources.getColor(R.color.color_frame_sub_channel_unselect))
            holder.ivSubChannel.setImageDrawable(holder.itemView.context.resources.getDrawable(R.drawable.sub_channel_icon_unselect))
        }

    }

    /**
     * Finds the row's views once per inflated layout, so binding does not repeat findViewById.
     */
    class SubChannelViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val tvSubChannel: AppCompatTextView = view.findViewById(R.id.tv_sub_channel)
        val layoutSubChannel:ConstraintLayout = view.findViewById(R.id.layout_sub_channel)
        val ivSubChannel:AppCompatImageView = view.findViewById(R.id.iv_sub_channel_icon)
    }
    interface OnItemClickListener {
        fun onItemClick(view: View, subChannel : SubChannelsItem)
    }
}
