/*
 * Holds one playable item's identity, audio URL, texts, links and neighbours. The two constructors
 * set only the first seven or eight fields. Every other field is filled when Gson reads an API
 * reply or a saved queue, and album_title can also be set afterwards.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One playable item: a podcast episode from the API, or an article built by hand for text-to-speech
 * (type "2"). The queue is saved as Gson JSON and read back, so every field keeps its key.
 */
public class EpisodeData {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("audio_url")
    private String audio_url;
    @SerializedName("description")
    private String description;
    /**
     * A string; the value "2" marks a hand-built text-to-speech article.
     */
    @SerializedName("type")
    private String type;
    @SerializedName("share_url")
    private String share_url;
    @SerializedName("img_url")
    private String img_url;
    @SerializedName("channel")
    private String channel;
    @SerializedName("album_image_url")
    private String album_image_url;
    @SerializedName("subscribe_only")
    private String subscribe_only;
    /**
     * Ids of the neighbouring episodes as sent. Both stay null on items made with the
     * constructors.
     */
    @SerializedName("next_id")
    private String next_id;
    @SerializedName("previous_id")
    private String previous_id;
    @SerializedName("album_id")
    private String album_id;
    @SerializedName("album_title")
    private String album_title;
    @SerializedName("publish_time")
    private String publish_time;
    /**
     * Related links and articles, read only from JSON. The constructors leave both lists null.
     */
    @SerializedName("external_links")
    private List<ExternalLinks> external_links;
    @SerializedName("external_articles")
    private List<ExternalArticleData> external_articles;

    /**
     * Same as the eight-argument form with channel null.
     */
    public EpisodeData(String id, String title, String audio_url, String description, String type, String share_url, String img_url) {
        this(id, title, audio_url, description, type, share_url, img_url, null);
    }

    /**
     * Sets only these eight fields. album_image_url, subscribe_only, the next and previous ids,
     * album_id, album_title, publish_time and both lists stay null until Gson fills them or
     * setAlbum_title is called.
     */
    public EpisodeData(String id, String title, String audio_url, String description, String type, String share_url, String img_url, String channel) {
        this.id = id;
        this.title = title;
        this.audio_url = audio_url;
        this.description = description;
        this.type = type;
        this.share_url = share_url;
        this.img_url = img_url;
        this.channel = channel;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getChannel() {
        return channel;
    }

    public String getAlbum_image_url() {
        return album_image_url;
    }

    public String getSubscribe_only() {
        return subscribe_only;
    }

    public String getNext_id() {
        return next_id;
    }

    public String getPrevious_id() {
        return previous_id;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public String getAlbum_title() {
        return album_title;
    }

    /**
     * The only setter. It lets a caller add the album title to an item built by hand, which
     * neither constructor sets.
     */
    public void setAlbum_title(String album_title) {
        this.album_title = album_title;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public List<ExternalLinks> getExternal_links() {
        return external_links;
    }

    public List<ExternalArticleData> getExternal_articles() {
        return external_articles;
    }
}
