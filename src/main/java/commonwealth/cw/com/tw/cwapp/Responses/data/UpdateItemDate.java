/*
 * Holds the string under the JSON key "android", or null if the response omits it.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import com.google.gson.annotations.SerializedName;

public class UpdateItemDate {

    @SerializedName("android")
    private String android;

    public String getAndroid() {
        return android;
    }
}
