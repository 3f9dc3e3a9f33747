/*
 * Carries one page of channel articles and whether it is the first page.
 */
package commonwealth.cw.com.tw.cwapp.focus

import commonwealth.cw.com.tw.cwapp.Model.Article

data class ChannelListUiData(
    val articles: ArrayList<Article>,
    val isFirstPage: Boolean
)
