/*
 * Response envelope whose Gson annotations bind each property to the JSON key of the same name;
 * items stays untyped and may be null.
 */
package commonwealth.cw.com.tw.cwapp.Responses

import com.google.gson.annotations.SerializedName

data class ApiResponse(
  @SerializedName("success") val success: Boolean,
  @SerializedName("code") val code: String,
  @SerializedName("message") val message: String,
  @SerializedName("items") val items: List<Any>? = null
)
