/*
 * An entry of an episode's "external_links": title, link and type strings. No setters are
 * declared, so the values cannot be changed through this class.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import com.google.gson.annotations.SerializedName;

public class ExternalLinks {

    @SerializedName("title")
    private String title;
    @SerializedName("link")
    private String link;
    @SerializedName("type")
    private String type;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getType() {
        return type;
    }
}
