/*
 * Sub-channel article record that converts into a Model Article through toArticle().
 */
package commonwealth.cw.com.tw.cwapp.Responses

import commonwealth.cw.com.tw.cwapp.Model.Article

data class SubChannelArticleResponseArticle(
    val audioUrl: String,
    val duration: String,
    val id: String,
    val image_url: String,
    val preface: String,
    val publish_time: String,
    val share_url: String,
    val sub_channel: String,
    val title: String,
    var isFavorite:String = "2",
    var type: String = "1"
){
        /**
         * Arguments are positional, so their order must follow Article's constructor; unless set,
         * isFavorite passes "2" and type passes "1".
         */
        fun toArticle(): Article{
            return Article(
                    id,sub_channel,title,image_url,preface,audioUrl,duration,publish_time,share_url,isFavorite,type
            )
        }
}
