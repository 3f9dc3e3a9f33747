/*
 * Shows podcast albums as selectable chips, styles each one by its isCollected flag, and passes
 * taps to onItemClickListener. The adapter never changes isCollected itself. The listener's owner
 * must update the item in albums and notify the adapter before the new style shows.
 * getSelectedAlbumTitles later reads the same flags to report which albums are collected.
 */
package commonwealth.cw.com.tw.cwapp.Channel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.Responses.data.AlbumListData
import commonwealth.cw.com.tw.cwapp.databinding.ItemSubChannel2Binding
import timber.log.Timber

class UpdateCollectPodcastAdapter: RecyclerView.Adapter<UpdateCollectPodcastAdapter.ViewHolder>() {

    var onItemClickListener: OnItemClickListener? = null

    /**
     * Backing list, read by position; replacing or editing it needs a notify call so RecyclerView
     * binds the rows again.
     */
    var albums = mutableListOf<AlbumListData>()

    class ViewHolder(val binding: ItemSubChannel2Binding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: AlbumListData, onItemClickListener: OnItemClickListener?) {
            binding.tvSubChannel.text = item.title

            // Set on every bind, so a recycled holder reports the item it shows now and not one it
            // showed before.
            binding.root.setOnClickListener {
                onItemClickListener?.onItemClick(binding.root, item)
            }

            // Both branches set the background, text colour and icon, because a recycled view may
            // still carry the other state's look.
            if (item.isCollected) {
                binding.layoutSubChannel.setBackgroundResource(R.drawable.bg_sub_channel_item_selected)
                binding.tvSubChannel.setTextColor(itemView.context.resources.getColor(R.color.color_frame_sub_channel_selected))
                binding.ivSubChannelIcon.setImageDrawable(itemView.context.resources.getDrawable(R.drawable.sub_channel_icon_select_2))
            } else {
                binding.layoutSubChannel.setBackgroundResource(R.drawable.bg_sub_channel_item_unselect)
                binding.tvSubChannel.setTextColor(itemView.context.resources.getColor(R.color.color_frame_sub_channel_unselect))
                binding.ivSubChannelIcon.setImageDrawable(itemView.context.resources.getDrawable(R.drawable.sub_channel_icon_unselect_2))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DataBindingUtil.inflate<ItemSubChannel2Binding>(
            LayoutInflater.from(parent.context),
            R.layout.item_sub_channel_2,
            parent,
            false
        )

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(albums[position], onItemClickListener)
    }

    override fun getItemCount(): Int {
        return albums.size
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, albumListData: AlbumListData)
    }

    /**
     * Titles of the collected albums in list order; the list is empty when none are collected.
     */
    fun getSelectedAlbumTitles(): List<String> {
        val selectedAlbums = albums.filter { it.isCollected }.map { it.title }
        Timber.d("SelectedAlbums: $selectedAlbums")
        return selectedAlbums
    }
}
