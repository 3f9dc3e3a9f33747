/*
 * Wraps one page of saved-article results, holding the paging values as strings plus the
 * FavoriteArticleData list that Gson decodes from the objects key, with getters only.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemsObjectData {
    /**
     * The paging counts arrive as text, so they must be parsed before any arithmetic, and each is
     * null if its key is missing.
     */
    @SerializedName("total")
    private String total;
    @SerializedName("pre_page")
    private String pre_page;
    @SerializedName("page")
    private String page;
    @SerializedName("objects")
    private List<FavoriteArticleData> objects;

    public String getTotal() {
        return total;
    }

    public String getPre_page() {
        return pre_page;
    }

    public String getPage() {
        return page;
    }

    public List<FavoriteArticleData> getObjects() {
        return objects;
    }

    @Override
    public String toString() {
        return "ItemsObjectData{" +
                "total='" + total + '\'' +
                ", pre_page='" + pre_page + '\'' +
                ", page='" + page + '\'' +
                ", objects=" + objects +
                '}';
    }
}
