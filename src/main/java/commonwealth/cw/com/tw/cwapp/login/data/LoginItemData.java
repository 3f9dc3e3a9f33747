/*
 * One token entry of AccessTokenData, read by Gson. The getter names keep the reply's snake_case
 * keys.
 */
package commonwealth.cw.com.tw.cwapp.login.data;

import com.google.gson.annotations.SerializedName;

public class LoginItemData {

    @SerializedName("token_type")
    private String token_type;
    /**
     * Stays 0 when expires_in is absent, because Gson keeps the int default.
     */
    @SerializedName("expires_in")
    private int expires_in;
    @SerializedName("access_token")
    private String access_token;
    @SerializedName("refresh_token")
    private String refresh_token;

    public String getToken_type() {
        return token_type;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}
