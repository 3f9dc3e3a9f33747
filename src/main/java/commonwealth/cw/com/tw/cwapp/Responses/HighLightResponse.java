/*
 * Highlight reply holding only a success flag and an "items" list of HighLightResponseItem. It
 * does not extend BaseResponses, so code and msg are not kept.
 */
package commonwealth.cw.com.tw.cwapp.Responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HighLightResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("items")
    private List<HighLightResponseItem> items;

    public boolean isSuccess() {
        return success;
    }

    public List<HighLightResponseItem> getItems() {
        return items;
    }
}
