/*
 * Album details read by Gson: title, cover image URL, episode count, update description,
 * description and brand. All six are strings with getters only.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import com.google.gson.annotations.SerializedName;

public class AlbumInfoData {

    @SerializedName("title")
    private String title;
    @SerializedName("image_url")
    private String image_url;
    /**
     * Kept as the text sent. No conversion to a number happens here, so callers that count with it
     * must parse it themselves.
     */
    @SerializedName("episode_count")
    private String episode_count;
    @SerializedName("update_description")
    private String update_description;
    @SerializedName("description")
    private String description;
    @SerializedName("brand")
    private String brand;

    public String getTitle() {
        return title;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getEpisode_count() {
        return episode_count;
    }

    public String getUpdate_description() {
        return update_description;
    }

    public String getDescription() {
        return description;
    }

    public String getBrand() {
        return brand;
    }
}
