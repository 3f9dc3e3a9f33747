/*
 * Paging metadata: current and last page, page size, item range and total.
 */
package commonwealth.cw.com.tw.cwapp.Responses

data class Pagination(
    val current_page: Int,
    val from: Int,
    val last_page: Int,
    val per_page: Int,
    val to: Int,
    val total: Int
)
