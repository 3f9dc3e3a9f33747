/*
 * Holds the remaining-time records that Gson reads from the JSON "items" array.
 */
package commonwealth.cw.com.tw.cwapp.Responses;

import com.google.gson.annotations.SerializedName;

import commonwealth.cw.com.tw.cwapp.Responses.data.RemainTimeData;

import java.util.List;

public class RegistrationRemainResponses extends BaseResponses {

    /**
     * The value arrives as an array even when one record is expected. The list is null if the key
     * is missing.
     */
    @SerializedName("items")
    private List<RemainTimeData> items;

    public RegistrationRemainResponses() {
    }
    public List<RemainTimeData> getItems() {
        return items;
    }

    public void setItems(List<RemainTimeData> items) {
        this.items = items;
    }
}
