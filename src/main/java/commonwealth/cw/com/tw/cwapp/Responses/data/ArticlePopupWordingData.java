/*
 * Wording for an article popup: its title, its body text, and the labels of its subscribe and
 * cancel buttons. Each is read by Gson under its own key.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import com.google.gson.annotations.SerializedName;

public class ArticlePopupWordingData {

    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    @SerializedName("subscribe_button")
    private String subscribe_button;
    @SerializedName("cancel_button")
    private String cancel_button;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSubscribe_button() {
        return subscribe_button;
    }

    public String getCancel_button() {
        return cancel_button;
    }
}
