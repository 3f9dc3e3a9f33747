/*
 * One newest-article entry read by Gson: id, title, image URL and publish time as strings, with an
 * int position beside them.
 */
package commonwealth.cw.com.tw.cwapp.Responses;

import com.google.gson.annotations.SerializedName;

public class TopArticlesNewestItem {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    /**
     * The Java name differs from the JSON key "image_url".
     */
    @SerializedName("image_url")
    private String imageURL;
    @SerializedName("publish_time")
    private String publish_time;
    private int position;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
