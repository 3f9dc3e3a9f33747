package commonwealth.cw.com.tw.cwapp.Responses

/**
 * One entry of MemberNewsLettersResponse: the codes of the newsletters the member subscribes to.
 */
data class Item(
    val code: List<String>
)
