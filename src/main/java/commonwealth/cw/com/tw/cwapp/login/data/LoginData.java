/*
 * Gson target for a login reply: success, code and msg give the outcome, and items lists entries
 * that each carry one uuid.
 */
package commonwealth.cw.com.tw.cwapp.login.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginData {

    @SerializedName("success")
    private boolean success;

    @SerializedName("code")
    private String code;

    @SerializedName("msg")
    private String msg;

    @SerializedName("items")
    private List<Item> items;

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Item> getItems() {
        return items;
    }

    /**
     * Only uuid is read from each entry, and Gson skips any other key in it.
     */
    public static class Item {

        @SerializedName("uuid")
        private String uuid;

        public String getUuid() {
            return uuid;
        }
    }
}
