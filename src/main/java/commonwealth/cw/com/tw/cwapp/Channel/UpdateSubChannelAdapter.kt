/*
 * Lists channel groups, where each row shows the group title and a nested, wrapping grid of that
 * group's sub-channels drawn by SubChannelItemAdapter. Taps on a nested sub-channel pass up
 * through the row to this adapter's onItemClickListener, so one listener serves every group.
 * Selection is kept in each ChannelsItemSubChannel's select flag, and getSelectedSubChannelTitles
 * walks those flags across all groups.
 */
package commonwealth.cw.com.tw.cwapp.Channel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import commonwealth.cw.com.tw.cwapp.Model.ChannelsItem
import commonwealth.cw.com.tw.cwapp.Model.ChannelsItemSubChannel
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.databinding.ItemUpdateSubchannelBinding
import timber.log.Timber

class UpdateSubChannelAdapter : RecyclerView.Adapter<UpdateSubChannelAdapter.ViewHolder>() {

    var onItemClickListener: OnItemClickListener? = null

    /**
     * Groups in display order; the nested adapter copies each group's sub_channels list when the
     * row is bound.
     */
    var subChannels: MutableList<ChannelsItem> = mutableListOf()

    class ViewHolder(val binding: ItemUpdateSubchannelBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ChannelsItem, onItemClickListener: OnItemClickListener?) {
            binding.tvUpdateSubChannelTitle.text = item.title

            // A new nested adapter and FlexboxLayoutManager are made on every bind, so a recycled
            // row shows only the current group's sub-channels.
            val mSubChannelItemAdapter = SubChannelItemAdapter()
            val flexboxLayoutManager = FlexboxLayoutManager(binding.root.context)
            // Row direction with wrapping lets chips flow onto further lines instead of scrolling
            // sideways.
            flexboxLayoutManager.flexDirection = FlexDirection.ROW
            flexboxLayoutManager.flexWrap = FlexWrap.WRAP
            binding.rvUpdateSubChannel.layoutManager = flexboxLayoutManager
            binding.rvUpdateSubChannel.adapter = mSubChannelItemAdapter

            // Copies the list but keeps the same item objects, so select flags changed on them are
            // seen by getSelectedSubChannelTitles.
            mSubChannelItemAdapter.subChannels = item.sub_channels.toMutableList()
            mSubChannelItemAdapter.notifyDataSetChanged()

            // Forwards to the outer listener captured at bind time; a listener set on the outer
            // adapter later reaches a row only after that row binds again.
            mSubChannelItemAdapter.onItemClickListener = object : SubChannelItemAdapter.OnItemClickListener {
                override fun onItemClick(view: View, subChannel: ChannelsItemSubChannel) {
                    onItemClickListener?.onItemClick(view, subChannel)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DataBindingUtil.inflate<ItemUpdateSubchannelBinding>(
            LayoutInflater.from(parent.context),
            R.layout.item_update_subchannel,
            parent,
            false
        )

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(subChannels[position], onItemClickListener)
    }

    override fun getItemCount(): Int {
        return subChannels.size
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, subChannel: ChannelsItemSubChannel)
    }

    /**
     * Flattens the groups in order, e.g. group A [x selected, y] and group B [z selected] give [x,
     * z]; a title selected in two groups appears twice.
     */
    fun getSelectedSubChannelTitles(): List<String> {
        val selectedSubChannels = mutableListOf<String>()
        subChannels.forEach { channel ->
            channel.sub_channels.forEach { subChannel ->
                if (subChannel.select) {
                    selectedSubChannels.add(subChannel.title)
                }
            }
        }
        Timber.d("selectedSubChannels: $selectedSubChannels")
        return selectedSubChannels
    }
}
