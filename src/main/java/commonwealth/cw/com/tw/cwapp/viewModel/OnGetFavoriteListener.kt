/*
 * Both callbacks carry the article id with the result, so a listener handling several queries can
 * match each result to its article.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import com.android.volley.VolleyError

import commonwealth.cw.com.tw.cwapp.Responses.IsFavoriteResponses

/**
 * 查詢文章是否有在收藏回調
 */
interface OnGetFavoriteListener {
    fun onGetFavoriteSuccess(articleId: String, resp: IsFavoriteResponses)
    fun onGetFavoriteFailure(articleId: String, error: VolleyError)
}
