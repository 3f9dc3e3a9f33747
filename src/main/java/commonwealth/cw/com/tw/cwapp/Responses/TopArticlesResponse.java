/*
 * Reply holding only an "items" list of TopArticlesItem. It carries no success, code or msg.
 */
package commonwealth.cw.com.tw.cwapp.Responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopArticlesResponse {

    @SerializedName("items")
    private List<TopArticlesItem> items;

    public List<TopArticlesItem> getItems() {
        return items;
    }
}
