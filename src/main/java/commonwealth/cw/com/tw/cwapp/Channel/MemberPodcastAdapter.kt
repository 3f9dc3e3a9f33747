/*
 * A RecyclerView adapter for podcast episodes. Each row shows the album title, the album image,
 * the episode title, the publish date and the duration. A tap is passed to an optional listener
 * along with the episode. The list is a plain property, so replacing it does not refresh the view.
 */
package commonwealth.cw.com.tw.cwapp.Channel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.Responses.GetAlbumEpisodeResponseItem
import commonwealth.cw.com.tw.cwapp.databinding.ItemLayoutMemberPodcastBinding

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import timber.log.Timber

class MemberPodcastAdapter : RecyclerView.Adapter<MemberPodcastAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemLayoutMemberPodcastBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item : GetAlbumEpisodeResponseItem){
            binding.tvMemberPodcastAlbum.setText(item.album.title)
            binding.tvMemberPodcastContent.setText(item.title)
            // Glide loads the image asynchronously, so the view can briefly show an earlier image
            // while a recycled row reloads.
            Glide.with(binding.root.context).load(item.album.image_url).into(binding.ivMemberPodcast)

            Timber.d("item.album_image_url: " + item.album.image_url)
            // The date shown is publish_time parsed and formatted as yyyy-MM-dd; the raw
            // publish_time is used only in the catch branch.
            try {
                // The pattern uses the default locale and time zone. parse reads only a leading
                // date, so any trailing time part is dropped when the date is formatted again.
                val fmt = SimpleDateFormat("yyyy-MM-dd")
                val date: Date = fmt.parse(item.publish_time)
                binding.tvMemberPodcastDate.text = fmt.format(date)
            } catch (e: ParseException) {
                e.printStackTrace()
                binding.tvMemberPodcastDate.setText(item.publish_time)
            }
            // The duration is shown exactly as received, with no formatting.
            binding.tvMemberPodcastDuration.setText(item.duration)

        }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, item: GetAlbumEpisodeResponseItem)
    }

    /**
     * Reassigning this does not notify the adapter, so the caller must call a notify method
     * afterwards.
     */
    var albumEpisodes : List<GetAlbumEpisodeResponseItem> = mutableListOf()
    var onItemClickListener : OnItemClickListener? = null

    /**
     * Does the same as assigning onItemClickListener directly.
     */
    fun setonItemClickListener(listener : OnItemClickListener){
        this.onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DataBindingUtil.inflate<ItemLayoutMemberPodcastBinding>(LayoutInflater.from(parent.context),
            R.layout.item_layout_member_podcast,parent,false)

        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return albumEpisodes.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(albumEpisodes[position])

        // The position is the one captured at bind time, and it is looked up in albumEpisodes when
        // the row is clicked.
        holder.binding.root.setOnClickListener {
            onItemClickListener?.onItemClick(it,albumEpisodes[position])
        }
    }
}
