/*
 * A banner entry naming an episode and its album by id and title, plus an image URL and a brand,
 * all strings. Being Serializable, it can be passed whole through Java serialization, for example
 * as an Intent extra.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AlbumBannerData implements Serializable {

    @SerializedName("episode_id")
    private String episode_id;
    @SerializedName("episode_title")
    private String episode_title;
    @SerializedName("album_id")
    private String album_id;
    @SerializedName("album_title")
    private String album_title;
    @SerializedName("image_url")
    private String image_url;
    @SerializedName("brand")
    private String brand;

    public String getEpisode_id() {
        return episode_id;
    }

    public String getEpisode_title() {
        return episode_title;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public String getAlbum_title() {
        return album_title;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getBrand() {
        return brand;
    }
}
