/*
 * Holds the favorite-check results that Gson maps from the JSON "items" array.
 */
package commonwealth.cw.com.tw.cwapp.Responses;

import com.google.gson.annotations.SerializedName;

import commonwealth.cw.com.tw.cwapp.Responses.data.FavoriteCheckData;

import java.util.List;

public class FavoriteCheckResponses extends BaseResponses {
    /**
     * The field and its accessors are named item, singular, yet they bind the plural "items" key.
     */
    @SerializedName("items")
    private List<FavoriteCheckData> item;

    public List<FavoriteCheckData> getItem() {
        return item;
    }

    public void setItem(List<FavoriteCheckData> item) {
        this.item = item;
    }
}
