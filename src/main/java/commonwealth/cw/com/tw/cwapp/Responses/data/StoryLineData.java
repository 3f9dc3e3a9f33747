/*
 * Pairs a title with the StoryLineDataItem entries under "items". The getter returns that list
 * itself, or null when the key is missing.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoryLineData {

    @SerializedName("title")
    private String title;
    @SerializedName("items")
    private List<StoryLineDataItem> items;

    public String getTitle() {
        return title;
    }

    public List<StoryLineDataItem> getItems() {
        return items;
    }
}
