/*
 * A related article listed under an episode's "external_articles": only its id and title.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import com.google.gson.annotations.SerializedName;

public class ExternalArticleData {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
