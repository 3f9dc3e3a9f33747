/*
 * A Volley listener for an add-favourite request. On success it marks the article as a favourite
 * in one of the fragment's two list adapters, refreshes that adapter, shows a toast and sends a
 * favourite event through the fragment. On failure it only shows a toast.
 */
package commonwealth.cw.com.tw.cwapp.Channel

import android.widget.Toast

import com.android.volley.Response

import commonwealth.cw.com.tw.cwapp.Model.AddFavoriteResponse
import commonwealth.cw.com.tw.cwapp.Model.Article
import commonwealth.cw.com.tw.cwapp.focus.FocusFragment

import timber.log.Timber

/**
 * isFirst picks channelListCombineContentAdapter when true and channelListCombineContentAdapter2
 * when false; the chosen adapter must be non-null.
 */
class AddFavoriteResponseListener internal constructor(private val isFirst: Boolean, private val fragment: SubChannelSelectFragment, private val article: Article) : Response.Listener<AddFavoriteResponse> {
    override fun onResponse(response: AddFavoriteResponse?) {
        Timber.d(FocusFragment.TAG + " AddFavoriteResponse response = " + response)
        // A null response throws here because of the !! operator.
        if (response!!.success) {
            if (isFirst) {
                for (item in fragment.channelListCombineContentAdapter!!.channelList) {
                    for (article_str in item.articles) {
                        // Every article with a matching id, in any channel, gets isFavorite set to
                        // the string "1", so copies of the same article all show as favourites.
                        if (article_str.id == article.id) article_str.isFavorite = "1"
                    }
                }
                //有將收藏id更新至channelListCombineContentAdapter.getChannelList()
                //所以不需要再add
                fragment.channelListCombineContentAdapter!!.notifyDataSetChanged()
                Toast.makeText(fragment.context, "已收藏", Toast.LENGTH_SHORT).show()
                fragment.sendArticleFavoriteEvent(article.id, article.title, article.channel)
            } else {
                for (item in fragment.channelListCombineContentAdapter2!!.channelList) {
                    for (article_str in item.articles) {
                        if (article_str.id == article.id) article_str.isFavorite = "1"
                    }
                }
                //有將收藏id更新至channelListCombineContentAdapter2.getChannelList()
                //所以不需要再add
                fragment.channelListCombineContentAdapter2!!.notifyDataSetChanged()
                Toast.makeText(fragment.context, "已收藏", Toast.LENGTH_SHORT).show()
                fragment.sendArticleFavoriteEvent(article.id, article.title, article.channel)
            }
        } else {
            Toast.makeText(fragment.context, "收藏失敗", Toast.LENGTH_SHORT).show()
        }
    }
}
