/*
 * Holds the magazine content items that Gson parses from the JSON "items" array, beside the
 * inherited BaseResponses fields.
 */
package commonwealth.cw.com.tw.cwapp.Responses;

import com.google.gson.annotations.SerializedName;

import commonwealth.cw.com.tw.cwapp.Responses.data.MagazineContentItem;

import java.util.List;

public class MagazineContentResponse extends BaseResponses {
    /**
     * Null when the reply has no "items" key.
     */
    @SerializedName("items")
    private List<MagazineContentItem> items;

    /**
     * The explicit super() matches what Java inserts anyway. This no-argument constructor lets
     * Gson run field initializers.
     */
    public MagazineContentResponse() {
        super();
    }

    public void setItems(List<MagazineContentItem> items) {
        this.items = items;
    }

    public List<MagazineContentItem> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return "MagazineContentResponse{" +
                "items=" + items +
                '}';
    }
}
