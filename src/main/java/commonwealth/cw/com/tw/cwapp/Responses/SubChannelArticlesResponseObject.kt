/*
 * Holds one article's fields as received, every one typed as a string, and turns them into the
 * app's Article model.
 */
package commonwealth.cw.com.tw.cwapp.Responses

import commonwealth.cw.com.tw.cwapp.Model.Article

data class SubChannelArticlesResponseObject(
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
    fun toArticle(): Article{
        // Arguments go by position, so they must follow the order of Article's constructor;
        // because all nine values are strings, two swapped String parameters would still compile.
        return Article(id, sub_channel, title, image_url, preface, audioUrl, duration, publish_time, share_url)
    }
}
