/*
 * Favorites reply: a code string and an "items" list of FavoriteArticleData. Unlike BaseResponses
 * it has no success or msg.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FavoriteInfoData {

    @SerializedName("code")
    private String code;

    @SerializedName("items")
    private List<FavoriteArticleData> items;

    public String getCode() {
        return code;
    }

    public List<FavoriteArticleData> getItems() {
        return items;
    }
}
