/*
 * Holds the list of albums that Gson fills from the JSON "items" array of a BaseResponses-style
 * reply.
 */
package commonwealth.cw.com.tw.cwapp.Responses;

import com.google.gson.annotations.SerializedName;

import commonwealth.cw.com.tw.cwapp.Responses.data.AlbumListData;

import java.util.List;

public class AlbumListResponses extends BaseResponses{
    /**
     * The explicit null is the same as the default. A reply without "items" leaves the list null,
     * so callers must check before iterating.
     */
    @SerializedName("items")
    private List<AlbumListData> items = null;

    public AlbumListResponses() {
    }

    public List<AlbumListData> getItems() {
        return items;
    }

    public void setItems(List<AlbumListData> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "AlbumListResponses{" +
                "items=" + items +
                '}';
    }
}
