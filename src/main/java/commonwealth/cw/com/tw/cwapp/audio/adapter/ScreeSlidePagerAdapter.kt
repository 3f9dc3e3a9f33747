/*
 * Supplies a ViewPager2 with one CarouselsFragment page per banner entry, and each page is built
 * with the adapter's current brand.
 */
package commonwealth.cw.com.tw.cwapp.audio.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import commonwealth.cw.com.tw.cwapp.Responses.data.AlbumBannerData
import commonwealth.cw.com.tw.cwapp.audio.Brand
import commonwealth.cw.com.tw.cwapp.audio.CarouselsFragment

class ScreeSlidePagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    private val bannerDataList = mutableListOf<AlbumBannerData>()
    /**
     * Brand is read only when a page is created, so changing it affects pages built later but not
     * pages that already exist.
     */
    var brand: Brand = Brand.BRAND_CW

    override fun getItemCount(): Int = bannerDataList.size

    override fun createFragment(position: Int): Fragment =
        CarouselsFragment.newInstance(bannerDataList[position], brand)

    fun addBannerDatas(bannerDatas: List<AlbumBannerData>?) {
        // Appends to the list, and a null argument throws, so clear the list first to replace it.
        bannerDataList.addAll(bannerDatas!!)
    }

    fun clearBannerDatas() {
        bannerDataList.clear()
    }
}
