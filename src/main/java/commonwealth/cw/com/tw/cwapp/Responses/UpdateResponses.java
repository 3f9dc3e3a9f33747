/*
 * Update reply with a success flag and an "items" list of UpdateItemDate. The flag is read with
 * getSuccess, and the class does not extend BaseResponses.
 */
package commonwealth.cw.com.tw.cwapp.Responses;

import com.google.gson.annotations.SerializedName;

import commonwealth.cw.com.tw.cwapp.Responses.data.UpdateItemDate;

import java.util.List;

public class UpdateResponses {

    @SerializedName("success")
    private boolean success;
    @SerializedName("items")
    private List<UpdateItemDate> items;

    public boolean getSuccess() {
        return success;
    }

    public List<UpdateItemDate> getItems() {
        return items;
    }
}
