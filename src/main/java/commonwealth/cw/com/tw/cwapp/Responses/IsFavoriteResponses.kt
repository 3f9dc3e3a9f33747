/*
 * Wraps favorite items with a result code, message, success flag and pagination.
 */
package commonwealth.cw.com.tw.cwapp.Responses

data class IsFavoriteResponses(
    val code: String,
    val items: List<IsFavoriteResponsesItem>,
    val msg: String,
    val pagination: Pagination,
    val success: Boolean
)
