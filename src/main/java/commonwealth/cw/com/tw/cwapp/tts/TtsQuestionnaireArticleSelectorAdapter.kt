/*
 * Shows a single-choice list of episodes, each row with a title and a Glide-loaded image and a
 * check view enabled only on the row at selectedIndex. A click first passes the episode and
 * position to onItemClickListener, then moves selectedIndex and rebinds every row. The first row
 * therefore looks selected before any click.
 */
package commonwealth.cw.com.tw.cwapp.tts

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.Responses.data.EpisodeData
import commonwealth.cw.com.tw.cwapp.databinding.ItemTtsQuestionnaireSelectorBinding

class TtsQuestionnaireArticleSelectorAdapter : RecyclerView.Adapter<TtsQuestionnaireArticleSelectorAdapter.ViewHolder>() {
    /**
     * Overwritten on every inflate, so it only holds the latest row's binding; each ViewHolder
     * keeps its own.
     */
    private lateinit var binding: ItemTtsQuestionnaireSelectorBinding
    var episodeDatas: List<EpisodeData> = mutableListOf()
    var selectedIndex = 0
    var onItemClickListener: OnItemClickListener? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        binding = ItemTtsQuestionnaireSelectorBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return episodeDatas.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with(holder) {
            bind(episodeDatas[position], selectedIndex == position)
            itemView.setOnClickListener {
                // The listener fires before selectedIndex moves, so a listener reading it still
                // sees the previous row.
                onItemClickListener?.onItemClick(episodeDatas[position], position)
                selectedIndex = position
                // A full rebind is needed because the previously checked row must also redraw to
                // clear its check.
                notifyDataSetChanged()
            }
        }
    }

    class ViewHolder(
        private val binding: ItemTtsQuestionnaireSelectorBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(episodeData: EpisodeData, isSelected: Boolean) {
            // Episodes whose id is the string "-1" show the string resource text and an empty
            // image instead of episode data.
            if (episodeData.id == "-1") {
                binding.tvQuestionnaireArticleSelector.text = binding.root.context.getString(R.string.text_tts_questionnaire_selector_unknown)
                binding.ivQuestionnaireArticleSelector.setImageDrawable(null)
            } else {
                binding.tvQuestionnaireArticleSelector.text = episodeData.title
                Glide.with(binding.root.context)
                    .load(episodeData.img_url)
                    .placeholder(R.mipmap.interest_picdefault)
                    .error(R.mipmap.interest_picdefault)
                    .centerCrop()
                    .into(binding.ivQuestionnaireArticleSelector)
            }
            binding.ivQuestionnaireArticleSelectorCheck.isEnabled = isSelected
        }
    }

    interface OnItemClickListener {
        fun onItemClick(episodeData: EpisodeData, position: Int)
    }
}
