package commonwealth.cw.com.tw.cwapp.audio.adapter

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.Responses.data.EpisodeListData

/**
 * The queue on the episode player. Rows show the album title, the title (with the red
 * subscribers-only prefix when subscribe_only is "1"), date and duration, and the row whose id is
 * [playingId] shows the pause icon. The adapter keeps its own list.
 */
class EpisodeListAdapter(
    private val recyclerView: RecyclerView,
    private val context: Context
) : RecyclerView.Adapter<EpisodeListAdapter.EpisodeViewHolder>() {

    private val data: MutableList<EpisodeListData> = ArrayList()

    /**
     * Rows change icon only when rebound, so notify the adapter after setting it.
     */
    var playingId: String? = null

    private var onItemClickListener: ((View?, Int, EpisodeListData) -> Unit)? = null
    private var onPlayClickListener: ((View?, Int, EpisodeListData) -> Unit)? = null

    /**
     * Replaces the rows with a copy of the given list; the caller notifies the adapter afterwards.
     */
    fun addEpisodeListDatas(list: List<EpisodeListData>) {
        val copy = ArrayList(list)
        data.clear()
        data.addAll(copy)
    }

    fun setOnItemClickListener(listener: (View?, Int, EpisodeListData) -> Unit) {
        onItemClickListener = listener
    }

    fun setPlayClickListener(listener: (View?, Int, EpisodeListData) -> Unit) {
        onPlayClickListener = listener
    }

    class EpisodeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val img: ImageView = view.findViewById(R.id.img_play)
        val content: TextView = view.findViewById(R.id.content)
        val channel: TextView = view.findViewById(R.id.channel)
        val duration: TextView = view.findViewById(R.id.duration)
        val donate: TextView = view.findViewById(R.id.donate)
        val time: TextView = view.findViewById(R.id.time)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.audio_episode_tmp, parent, false)
        return EpisodeViewHolder(view)
    }

    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
        val item = data[position]
        holder.img.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                if (playingId != null && playingId == item.id) R.mipmap.icon_list_audio_pause
                else R.mipmap.icon_list_audio_play
            )
        )
        holder.channel.text = item.album_title
        if (item.subscribe_only == "1") {
            val content = "<font color='#9b0505'>訂戶限定｜</font>" + item.title
            holder.content.text = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
        } else {
            holder.content.text = item.title
        }
        holder.duration.text = item.duration
        // Only the date part of "yyyy-MM-dd HH:mm:ss" is shown.
        holder.time.text = item.publish_time?.split(" ")?.get(0)
        holder.donate.visibility = if (item.type == "1") View.INVISIBLE else View.VISIBLE

        // The position is read at click time, so the listener gets the item now in this row.
        holder.img.setOnClickListener {
            val pos = holder.layoutPosition
            onPlayClickListener?.invoke(holder.itemView, pos, data[pos])
        }
        holder.itemView.setOnClickListener {
            val pos = holder.layoutPosition
            onItemClickListener?.invoke(holder.itemView, pos, data[pos])
        }
    }

    override fun getItemCount(): Int = data.size
}
