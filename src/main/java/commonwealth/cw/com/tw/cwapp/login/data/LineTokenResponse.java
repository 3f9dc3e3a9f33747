/*
 * Gson target that adds, on top of what BaseResponses reads, a list of LineTokenItem entries under
 * items.
 */
package commonwealth.cw.com.tw.cwapp.login.data;

import com.google.gson.annotations.SerializedName;

import commonwealth.cw.com.tw.cwapp.Responses.BaseResponses;

import java.util.List;

public class LineTokenResponse extends BaseResponses {

    @SerializedName("items")
    private List<LineTokenItem> items;

    public List<LineTokenItem> getItems() {
        return items;
    }
}
