package commonwealth.cw.com.tw.cwapp.Responses;

import com.google.gson.annotations.SerializedName;

/**
 * Common reply fields: success, code and msg. The *Responses classes add their "items".
 */
public class BaseResponses {

    @SerializedName("success")
    private boolean success;
    @SerializedName("code")
    private String code;
    @SerializedName("msg")
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
