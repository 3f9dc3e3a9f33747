/*
 * Shows a multi-select list of categories, each row's layout marked selected from the item's flag.
 * Callers fill categorys directly. A click flips that item's flag, rebinds all rows, then reports
 * the clicked row view and category to onItemClickListener. Any number of rows can be selected at
 * once.
 */
package commonwealth.cw.com.tw.cwapp.tts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import commonwealth.cw.com.tw.cwapp.databinding.ItemQuestionnaireCategoryBinding

class TtsQuestionnaireCategoryAdapter : RecyclerView.Adapter<TtsQuestionnaireCategoryAdapter.ViewHolder>() {
    /**
     * Callers fill this list directly and must notify the adapter themselves.
     */
    val categorys = mutableListOf<TtsQuestionnaireCategory>()
    private lateinit var binding: ItemQuestionnaireCategoryBinding
    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        binding = ItemQuestionnaireCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return categorys.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with(holder) {
            bind(categorys[position])
            itemView.setOnClickListener {
                // The flag is toggled on the shared object, so anyone holding the same instance
                // sees the change.
                categorys[position].isSelected = !categorys[position].isSelected
                notifyDataSetChanged()
                // Called after the toggle, so the listener receives the category's new selected
                // state.
                onItemClickListener?.onItemClick(holder.itemView, categorys[position])
            }
        }
    }

    class ViewHolder(
        private val binding: ItemQuestionnaireCategoryBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(category: TtsQuestionnaireCategory) {
            with(binding) {
                tvQuestionnaireCategory.text = category.category
                // The layout's selected state is what marks a chosen category visually.
                layoutQuestionnaireCategory.isSelected = category.isSelected
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(v: View, category: TtsQuestionnaireCategory)
    }
}
