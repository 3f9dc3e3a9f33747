/*
 * Keyword reply: the JSON "items" array lands in the field item, read through getItem, as a list
 * of KeyWordItem.
 */
package commonwealth.cw.com.tw.cwapp.Responses;

import com.google.gson.annotations.SerializedName;

import commonwealth.cw.com.tw.cwapp.Responses.data.KeyWordItem;

import java.util.List;

public class KeyWordResponses extends BaseResponses {

    @SerializedName("items")
    private List<KeyWordItem> item;

    public List<KeyWordItem> getItem() {
        return item;
    }
}
