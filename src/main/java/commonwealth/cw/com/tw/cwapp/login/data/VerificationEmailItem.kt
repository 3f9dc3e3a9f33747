/*
 * Gson-mapped holder for one nullable token string read from the JSON field token.
 */
package commonwealth.cw.com.tw.cwapp.login.data

import com.google.gson.annotations.SerializedName

data class VerificationEmailItem(
        @SerializedName("token") val token: String?=null
)
{
        override fun toString(): String {
                return "LineTokenItem(token=$token)"
        }
}
