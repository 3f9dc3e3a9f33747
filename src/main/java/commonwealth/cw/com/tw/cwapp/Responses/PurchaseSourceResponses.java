/*
 * Wraps the purchase-source records that Gson maps into a list. Unlike the sibling reply classes,
 * it binds the singular key "item".
 */
package commonwealth.cw.com.tw.cwapp.Responses;

import com.google.gson.annotations.SerializedName;

import commonwealth.cw.com.tw.cwapp.Responses.data.PurchaseSourceData;

import java.util.List;

public class PurchaseSourceResponses extends BaseResponses {

    @SerializedName("item")
    private List<PurchaseSourceData> items = null;

    public PurchaseSourceResponses() {
    }

    public List<PurchaseSourceData> getItems() {
        return items;
    }

    public void setItems(List<PurchaseSourceData> items) {
        this.items = items;
    }
}
