/*
 * Gson target for a registration reply. On top of what BaseResponses reads, it adds a list of
 * items, each holding one uuid.
 */
package commonwealth.cw.com.tw.cwapp.login.data;

import com.google.gson.annotations.SerializedName;

import commonwealth.cw.com.tw.cwapp.Responses.BaseResponses;

import java.util.List;

public class LineRegistResponse extends BaseResponses {

    @SerializedName("items")
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public static class Item {

        @SerializedName("uuid")
        private String uuid;

        public String getUuid() {
            return uuid;
        }
    }
}
