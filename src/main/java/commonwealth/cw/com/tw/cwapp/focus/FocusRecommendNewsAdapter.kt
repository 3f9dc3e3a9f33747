/*
 * Pages a list of articles three per page for a ViewPager, in the same way as the hot pager, but
 * each page's RecyclerView is fed by a FocusRecommendNewsItemAdapter. It inflates the same page
 * layout and RecyclerView id as the hot pager. setData copies the list and notifies. POSITION_NONE
 * then forces every page to be rebuilt, and each rebuilt page receives its slice with 1-based
 * ranks written into item.position. Clicks on rows reach this adapter's listener.
 */
package commonwealth.cw.com.tw.cwapp.focus

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.Responses.TopArticlesNewestItem
import commonwealth.cw.com.tw.cwapp.ui.NoLastDrawableItemDecorator

class FocusRecommendNewsAdapter : PagerAdapter() {
    private var onItemClickListener: OnItemClickListener? = null

    private var focusRecommendList: List<TopArticlesNewestItem> = ArrayList()

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.onItemClickListener = listener
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context)
            .inflate(R.layout.layout_focus_recommand_hot, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_focus_recommend_hot)
        var focusRecommendNewsItemAdapter = FocusRecommendNewsItemAdapter()
        focusRecommendNewsItemAdapter.setOnItemClickListener(object :
            FocusRecommendNewsItemAdapter.OnItemClickListener {
            override fun onItemClick(item: TopArticlesNewestItem) {
                // The field is looked up when the click happens, not when the page is built.
                onItemClickListener?.onItemClick(item)
            }
        })
        recyclerView.adapter = focusRecommendNewsItemAdapter
        recyclerView.addItemDecoration(
            NoLastDrawableItemDecorator(
                AppCompatResources.getDrawable(
                    container.context,
                    R.drawable.divider_focus_list_content
                )
            )
        )

        //index, subIndex, subEndIndex
        val subIndex = position * ITEM_IN_PAGE
        // The last page ends at the list size; with 8 items, page 2 covers indices 6 and 7.
        val subEndIndex = if (subIndex + ITEM_IN_PAGE > focusRecommendList.size) {
            focusRecommendList.size
        } else {
            subIndex + ITEM_IN_PAGE
        }
        val list = focusRecommendList.subList(subIndex, subEndIndex)
            .mapIndexed { index, item ->
                item.position = subIndex + index + 1
                item
            }.toMutableList()

        focusRecommendNewsItemAdapter.setData(list)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as ViewGroup)
    }

    override fun getCount(): Int {
        // Ceiling of size divided by 3: 8 items give 3 pages, 9 items give 3, and 0 items give 0.
        return focusRecommendList.size / ITEM_IN_PAGE +
                if (focusRecommendList.size % ITEM_IN_PAGE != 0) {
                    1
                } else {
                    0
                }
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getItemPosition(`object`: Any): Int {
        // Without this, ViewPager would keep existing pages after setData and show outdated
        // slices.
        return POSITION_NONE
    }

    override fun getPageWidth(position: Int): Float {
        // A page covers three quarters of the pager width, so a neighbouring page peeks in.
        return PAGE_WIDTH
    }

    fun setData(dataList: List<TopArticlesNewestItem>) {
        // A copy is stored, so the caller's list can change without affecting the pages.
        focusRecommendList = dataList.toMutableList()
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onItemClick(item: TopArticlesNewestItem)
    }

    companion object {
        const val PAGE_WIDTH = 0.75f
        const val ITEM_IN_PAGE = 3
    }
}
