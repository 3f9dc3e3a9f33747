/*
 * Reads a code and a message from the JSON keys "code" and "msg". Both are strings and both are
 * null when absent.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import com.google.gson.annotations.SerializedName;

public class PurchaseData {

    @SerializedName("code")
    private String code;
    @SerializedName("msg")
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
