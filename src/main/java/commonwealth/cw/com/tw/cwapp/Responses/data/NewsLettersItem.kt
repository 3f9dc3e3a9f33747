/*
 * A newsletter entry whose mutable selected flag starts as false and can be changed in place.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data

data class NewsLettersItem (
        val code: String,
        val img: String,
        val title: String,
        var selected: Boolean = false
)
