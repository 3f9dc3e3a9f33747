/*
 * Wraps newsletter items, typed from the data subpackage, with code, message and success flag.
 */
package commonwealth.cw.com.tw.cwapp.Responses

import commonwealth.cw.com.tw.cwapp.Responses.data.NewsLettersItem

data class NewsLettersResponse(
        val code: String,
        val items: List<NewsLettersItem>,
        val msg: String,
        val success: Boolean
)
