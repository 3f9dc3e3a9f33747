/*
 * Wraps the registration status records that Gson parses from the JSON "items" array, together
 * with the inherited BaseResponses fields.
 */
package commonwealth.cw.com.tw.cwapp.Responses;

import com.google.gson.annotations.SerializedName;

import commonwealth.cw.com.tw.cwapp.Responses.data.RegistrationStatusData;

import java.util.List;

public class RegistrationStatusResponses extends BaseResponses {

    /**
     * Callers should check for null, since an absent key leaves the list unset.
     */
    @SerializedName("items")
    private List<RegistrationStatusData> items;

    public RegistrationStatusResponses() {
    }

    public List<RegistrationStatusData> getItems() {
        return items;
    }

    public void setItems(List<RegistrationStatusData> items) {
        this.items = items;
    }
}
