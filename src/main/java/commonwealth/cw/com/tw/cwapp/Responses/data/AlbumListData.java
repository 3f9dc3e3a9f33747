/*
 * One album in a list: id, title, image URL, preface, episode count, subscribe-only flag and
 * brand, all strings read by Gson. A boolean isCollected is held beside them.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import com.google.gson.annotations.SerializedName;

public class AlbumListData {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("image_url")
    private String image_url;
    @SerializedName("preface")
    private String preface;
    @SerializedName("episode_count")
    private String episode_count;
    /**
     * A flag held as a string, as sent, not turned into a boolean here.
     */
    @SerializedName("subscribe_only")
    private String subscribe_only;
    @SerializedName("brand")
    private String brand;
    private boolean isCollected;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getPreface() {
        return preface;
    }

    public String getEpisode_count() {
        return episode_count;
    }

    public String getSubscribe_only() {
        return subscribe_only;
    }

    public String getBrand() {
        return brand;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setCollected(boolean isCollected) {
        this.isCollected = isCollected;
    }
}
