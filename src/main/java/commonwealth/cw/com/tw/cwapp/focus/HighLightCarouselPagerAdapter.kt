package commonwealth.cw.com.tw.cwapp.focus

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import commonwealth.cw.com.tw.cwapp.Responses.HighLightResponseItemObject
import commonwealth.cw.com.tw.cwapp.Responses.HighLightResponseItemObjectListItem

/**
 * Pages of a carousel block (type "7"), one HighLightCarouselFragment per entry, hosted by the
 * given fragment. A tap on a page's image is reported as onCarouselImageClick with the block and
 * blockPosition given here and the page's index.
 */
class HighLightCarouselPagerAdapter(
    fragment: Fragment,
    private val items: MutableList<HighLightResponseItemObjectListItem>,
    private val onItemClickListener: HighLightAdapter.OnItemClickListener?,
    private val itemObject: HighLightResponseItemObject,
    private val blockPosition: Int
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = items.size

    override fun createFragment(position: Int): Fragment {
        val item = items[position]
        return HighLightCarouselFragment.newInstance(item).apply {
            onImageClickListener = View.OnClickListener { v ->
                onItemClickListener?.onCarouselImageClick(v, itemObject, item, blockPosition, position)
            }
        }
    }

    /**
     * Pages are keyed by entry object, so entries that updateItems brings in get new pages and
     * the pages of entries no longer in the list are dropped.
     */
    override fun getItemId(position: Int): Long = System.identityHashCode(items[position]).toLong()

    override fun containsItem(itemId: Long): Boolean =
        items.any { System.identityHashCode(it).toLong() == itemId }

    fun getItem(position: Int): HighLightResponseItemObjectListItem? = items.getOrNull(position)

    /**
     * Copies the entries into the adapter's own list and redraws every page.
     */
    fun updateItems(newItems: List<HighLightResponseItemObjectListItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }
}
