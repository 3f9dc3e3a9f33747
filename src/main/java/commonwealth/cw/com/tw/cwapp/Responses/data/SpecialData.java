/*
 * Pairs a title with a list of ArticlesItem entries read from "title" and "articles". The getter
 * returns the parsed list, which is null if absent.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpecialData {

    @SerializedName("title")
    private String title;
    @SerializedName("articles")
    private List<ArticlesItem> articles;

    public String getTitle() {
        return title;
    }

    public List<ArticlesItem> getArticles() {
        return articles;
    }
}
