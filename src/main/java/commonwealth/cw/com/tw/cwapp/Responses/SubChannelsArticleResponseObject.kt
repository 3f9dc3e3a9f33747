/*
 * Holds one article entry from a sub-channel response and converts it into the app's Article
 * model.
 */
package commonwealth.cw.com.tw.cwapp.Responses

import commonwealth.cw.com.tw.cwapp.Model.Article

data class SubChannelsArticleResponseObject (
        val audioUrl: String,
        val duration: String,
        val id: String,
        val image_url: String,
        val preface: String,
        val publish_time: String,
        val share_url: String,
        val sub_channel: String,
        val title: String
) {
    /**
     * Arguments are positional, so they must follow Article's parameter order, which differs from
     * the declaration order here: for example, audioUrl is passed sixth, after preface.
     */
    fun toArticle() = Article(id, sub_channel, title, image_url, preface, audioUrl, duration, publish_time, share_url)
}
