/*
 * Pairs the hot and newest article item lists so they travel together.
 */
package commonwealth.cw.com.tw.cwapp.focus

import commonwealth.cw.com.tw.cwapp.Responses.TopArticlesNewestItem

data class TopArticlesUiData(
    val hot: List<TopArticlesNewestItem>,
    val newest: List<TopArticlesNewestItem>
)
