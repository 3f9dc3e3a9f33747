/*
 * Gson target for the reply's leadercampus value, which is null when that key is absent.
 */
package commonwealth.cw.com.tw.cwapp.login.data;

import com.google.gson.annotations.SerializedName;

public class SocialBinds {

    @SerializedName("leadercampus")
    private String leadercampus;

    public String getLeadercampus() {
        return leadercampus;
    }
}
