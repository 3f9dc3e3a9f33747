/*
 * Envelope whose items list holds typed advertisement entries alongside code, message and success.
 */
package commonwealth.cw.com.tw.cwapp.Responses

data class GetAdvertisementResponse(
    val code: String,
    val items: List<GetAdvertisementResponseItem>,
    val message: String,
    val success: Boolean
)
