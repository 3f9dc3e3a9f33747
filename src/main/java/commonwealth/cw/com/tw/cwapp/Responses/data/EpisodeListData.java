/*
 * One episode row in a list: ids and titles of the episode and its album, album brand, duration,
 * publish time, type and subscribe-only flag, all strings. It is Serializable, so whole rows can
 * be passed through Java serialization, and each field has a getter and a setter.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EpisodeListData implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("album_id")
    private String album_id;
    @SerializedName("album_title")
    private String album_title;
    /**
     * Read under "album_brand", not the plain "brand" key used by the album classes.
     */
    @SerializedName("album_brand")
    private String album_brand;
    /**
     * Kept as the string sent. No unit or format is checked or converted here.
     */
    @SerializedName("duration")
    private String duration;
    @SerializedName("publish_time")
    private String publish_time;
    @SerializedName("type")
    private String type;
    /**
     * A flag held as a string, not turned into a boolean here.
     */
    @SerializedName("subscribe_only")
    private String subscribe_only;

    public String getId() {
        return id;
    }

    /**
     * Every field has a setter, so a row can be built or changed in code as well as by Gson.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getAlbum_title() {
        return album_title;
    }

    public void setAlbum_title(String album_title) {
        this.album_title = album_title;
    }

    public String getAlbum_brand() {
        return album_brand;
    }

    public void setAlbum_brand(String album_brand) {
        this.album_brand = album_brand;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubscribe_only() {
        return subscribe_only;
    }

    public void setSubscribe_only(String subscribe_only) {
        this.subscribe_only = subscribe_only;
    }
}
