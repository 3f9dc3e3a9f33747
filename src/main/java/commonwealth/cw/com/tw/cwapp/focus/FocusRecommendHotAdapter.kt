/*
 * Pages a list of articles three at a time for a ViewPager. Each page is a RecyclerView backed by
 * a fresh FocusRecommendHotItemAdapter. setData copies the list and calls notifyDataSetChanged.
 * Because getItemPosition returns POSITION_NONE, every page is then rebuilt through
 * instantiateItem. That method slices out the page's items, writes each item's 1-based rank into
 * item.position and hands the slice to the item adapter. Row clicks travel from the item adapter
 * through this adapter's listener.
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

class FocusRecommendHotAdapter : PagerAdapter() {
    private var onItemClickListener: OnItemClickListener? = null

    private var focusRecommendList: List<TopArticlesNewestItem> = ArrayList()

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.onItemClickListener = listener
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context)
            .inflate(R.layout.layout_focus_recommand_hot, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_focus_recommend_hot)
        var focusRecommendHotItemAdapter = FocusRecommendHotItemAdapter()
        focusRecommendHotItemAdapter.setOnItemClickListener(object :
            FocusRecommendHotItemAdapter.OnItemClickListener {
            override fun onItemClick(item: TopArticlesNewestItem) {
                // The field is read at click time, so a listener set after the page was built is
                // still used.
                onItemClickListener?.onItemClick(item)
            }
        })
        recyclerView.adapter = focusRecommendHotItemAdapter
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
        // The end is clamped to the list size, so the last page may hold fewer than three items;
        // with 7 items, position 2 gives subIndex 6 and subEndIndex 7.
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

        focusRecommendHotItemAdapter.setData(list)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as ViewGroup)
    }

    override fun getCount(): Int {
        // Rounds up: 7 items give 2 + 1 = 3 pages, 6 items give 2 pages, and an empty list gives
        // 0.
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
        // ViewPager drops and re-creates every page after notifyDataSetChanged, so no page keeps
        // an old slice.
        return POSITION_NONE
    }

    override fun getPageWidth(position: Int): Float {
        // Each page takes 75% of the pager width, so part of the next page stays visible.
        return PAGE_WIDTH
    }

    fun setData(dataList: List<TopArticlesNewestItem>) {
        // The input is copied, so later changes to the caller's list do not change the paging.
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
