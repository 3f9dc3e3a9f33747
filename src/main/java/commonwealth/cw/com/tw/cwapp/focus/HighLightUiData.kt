/*
 * Bundles highlight response items and their article list under one focus id.
 */
package commonwealth.cw.com.tw.cwapp.focus

import commonwealth.cw.com.tw.cwapp.Model.Article
import commonwealth.cw.com.tw.cwapp.Responses.HighLightResponseItem

data class HighLightUiData(
    val focusId: String,
    val items: List<HighLightResponseItem>,
    val articleList: ArrayList<Article>
)
