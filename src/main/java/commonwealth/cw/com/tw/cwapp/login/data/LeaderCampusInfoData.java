/*
 * Gson target for an academy account reply: success, code and message give the outcome, and each
 * Item carries an end date as text.
 */
package commonwealth.cw.com.tw.cwapp.login.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LeaderCampusInfoData {

    @SerializedName("success")
    private boolean success;

    @SerializedName("code")
    private String code;

    @SerializedName("message")
    private String message;

    @SerializedName("items")
    private List<Item> items;

    /**
     * Named getSuccess, not isSuccess. It is false when the reply has no success key, because Gson
     * leaves the field at its default.
     */
    public boolean getSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<Item> getItems() {
        return items;
    }

    public static class Item {

        /**
         * Text in "yyyy-MM-dd HH:mm:ss"; null when the key is absent.
         */
        @SerializedName("end_date")
        private String end_date;

        public String getEnd_date() {
            return end_date;
        }
    }
}
