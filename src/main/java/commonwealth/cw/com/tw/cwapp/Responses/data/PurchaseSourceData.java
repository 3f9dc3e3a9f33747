/*
 * Holds one string read from the JSON key "platform", or null when that key is absent.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import com.google.gson.annotations.SerializedName;

public class PurchaseSourceData {

    @SerializedName("platform")
    private String platform;

    public String getPlatform() {
        return platform;
    }
}
