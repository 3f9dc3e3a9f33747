package commonwealth.cw.com.tw.cwapp.Responses

import com.google.gson.annotations.SerializedName

/**
 * A sub channel listed under an article ("sub_channels"). isSelected is screen state, not JSON.
 */
data class SubChannel(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String,
    var isSelected: Boolean = false
)
