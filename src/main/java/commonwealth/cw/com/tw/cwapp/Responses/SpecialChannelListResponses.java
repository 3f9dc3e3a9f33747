/*
 * Special channel list reply: the BaseResponses fields plus an "items" array of ItemData, which is
 * null when absent.
 */
package commonwealth.cw.com.tw.cwapp.Responses;

import com.google.gson.annotations.SerializedName;

import commonwealth.cw.com.tw.cwapp.Responses.data.ItemData;

import java.util.List;

public class SpecialChannelListResponses extends BaseResponses {

    @SerializedName("items")
    private List<ItemData> items;

    public List<ItemData> getItems() {
        return items;
    }
}
