/*
 * Read-only holder for one search result filled by Gson from the annotated JSON keys. The one
 * exception is isFavorite, which callers can change afterwards.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import com.google.gson.annotations.SerializedName;

public class SearchItem {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("preface")
    private String preface;
    @SerializedName("image_url")
    private String image_url;
    @SerializedName("publish_time")
    private String publish_time;
    @SerializedName("type")
    private String type;
    @SerializedName("album_url")
    private String album_url;
    @SerializedName("channel")
    private String channel;
    /**
     * This field has no annotation, so Gson matches it by its own name "isFavorite". A class with
     * a default constructor keeps this initializer, so "2" stays when the key is absent;
     * setIsFavorite overwrites it later.
     */
    private String isFavorite = "2";

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPreface() {
        return preface;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public String getType() {
        return type;
    }

    public String getAlbum_url() {
        return album_url;
    }

    public String getChannel() {
        return channel;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }
}
