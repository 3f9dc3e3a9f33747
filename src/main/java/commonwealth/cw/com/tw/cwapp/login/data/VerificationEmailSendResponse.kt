/*
 * Gson-mapped response that extends BaseResponses with a nullable list of VerificationEmailItem
 * objects read from items; toString prints only that list.
 */
package commonwealth.cw.com.tw.cwapp.login.data

import com.google.gson.annotations.SerializedName

import commonwealth.cw.com.tw.cwapp.Responses.BaseResponses

class VerificationEmailSendResponse :BaseResponses() {
        @SerializedName("items")
        var items: List<VerificationEmailItem>? = null

        override fun toString(): String {
                return "VerificationEmailSendResponse(items=$items)"
        }
}
