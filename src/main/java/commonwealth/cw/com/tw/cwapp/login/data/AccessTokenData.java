/*
 * Gson target for a token reply: success, code and msg give the outcome, and items holds the
 * LoginItemData entries that carry the tokens.
 */
package commonwealth.cw.com.tw.cwapp.login.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccessTokenData {

    @SerializedName("success")
    private boolean success;
    @SerializedName("code")
    private String code;
    @SerializedName("msg")
    private String msg;
    /**
     * Null when the reply has no items key.
     */
    @SerializedName("items")
    private List<LoginItemData> items;

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<LoginItemData> getItems() {
        return items;
    }
}
