/*
 * Magazine info reply holding only an "items" list of ItemsObjectData, with no status fields.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MagazineInfoData {

    @SerializedName("items")
    private List<ItemsObjectData> items;

    public List<ItemsObjectData> getItems() {
        return items;
    }
}
