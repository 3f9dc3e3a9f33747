/*
 * Holds the text-to-speech entries that Gson reads from the JSON "items" array, along with the
 * inherited BaseResponses fields.
 */
package commonwealth.cw.com.tw.cwapp.Responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import commonwealth.cw.com.tw.cwapp.Responses.data.TtsItemData;

import java.util.List;

public class TtsListResponses extends BaseResponses {

    /**
     * Expose only matters when the Gson instance is built to exclude unannotated fields. Otherwise
     * SerializedName alone binds the key, and a missing key leaves the list null.
     */
    @SerializedName("items")
    @Expose
    private List<TtsItemData> items = null;

    public List<TtsItemData> getItems() {
        return items;
    }

    public void setItems(List<TtsItemData> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "TtsListResponses{" +
                "items=" + items +
                '}';
    }

}
