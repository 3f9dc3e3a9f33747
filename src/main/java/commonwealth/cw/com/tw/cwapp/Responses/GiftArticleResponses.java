/*
 * Wraps the gift entries that Gson reads from the JSON "items" array.
 */
package commonwealth.cw.com.tw.cwapp.Responses;

import com.google.gson.annotations.SerializedName;

import commonwealth.cw.com.tw.cwapp.Responses.data.GiftData;

import java.util.List;

public class GiftArticleResponses extends BaseResponses {
    /**
     * There is no setter, so only Gson's reflective field access fills this list.
     */
    @SerializedName("items")
    private List<GiftData> giftData;

    public List<GiftData> getGiftData() {
        return giftData;
    }
}
