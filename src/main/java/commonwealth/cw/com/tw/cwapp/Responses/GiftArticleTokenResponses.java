/*
 * Holds the gift-article token entries that Gson parses from the JSON "items" array.
 */
package commonwealth.cw.com.tw.cwapp.Responses;

import com.google.gson.annotations.SerializedName;

import commonwealth.cw.com.tw.cwapp.Responses.data.GiftArticleToken;

import java.util.List;

public class GiftArticleTokenResponses extends BaseResponses {
    /**
     * The field reuses the name giftData although it holds GiftArticleToken elements. It has a
     * getter and no setter.
     */
    @SerializedName("items")
    private List<GiftArticleToken> giftData;

    public List<GiftArticleToken> getGiftData() {
        return giftData;
    }
}
