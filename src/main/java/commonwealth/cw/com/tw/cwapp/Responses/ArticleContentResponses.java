/*
 * Reply whose "items" array Gson reads into ArticleContentItemData entries. It sits beside the
 * success, code and msg fields inherited from BaseResponses.
 */
package commonwealth.cw.com.tw.cwapp.Responses;

import com.google.gson.annotations.SerializedName;

import commonwealth.cw.com.tw.cwapp.Responses.data.ArticleContentItemData;

import java.util.List;

public class ArticleContentResponses extends BaseResponses {

    @SerializedName("items")
    private List<ArticleContentItemData> items;

    /**
     * Null when the reply has no "items" key.
     */
    public List<ArticleContentItemData> getItems() {
        return items;
    }
}
