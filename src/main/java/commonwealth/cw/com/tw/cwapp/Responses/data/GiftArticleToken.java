/*
 * Holds the single "token" string of a gift-article reply, read only.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import com.google.gson.annotations.SerializedName;

public class GiftArticleToken {

    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
