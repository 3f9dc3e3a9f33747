/*
 * Search reply: the BaseResponses fields plus an "items" array of SearchItem, which is null when
 * the key is absent.
 */
package commonwealth.cw.com.tw.cwapp.Responses;

import com.google.gson.annotations.SerializedName;

import commonwealth.cw.com.tw.cwapp.Responses.data.SearchItem;

import java.util.List;

public class SearchResponses extends BaseResponses {

    @SerializedName("items")
    private List<SearchItem> items;

    public List<SearchItem> getItems() {
        return items;
    }
}
