/*
 * Pairs a name with an article id. The id comes from the snake-case JSON key "article_id" into the
 * camel-case field.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import com.google.gson.annotations.SerializedName;

public class StoryLineDataItem {

    @SerializedName("name")
    private String name;
    @SerializedName("article_id")
    private String articleId;

    public String getName() {
        return name;
    }

    public String getArticleId() {
        return articleId;
    }
}
