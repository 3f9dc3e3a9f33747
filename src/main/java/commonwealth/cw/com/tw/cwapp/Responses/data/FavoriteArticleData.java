/*
 * Holds one saved article, either decoded by Gson from the keys in its SerializedName annotations
 * or built directly through one of its constructors. The no-argument constructor leaves every
 * field null and serves reflection-based creation, while the two value constructors fill either
 * all eleven fields or only the first seven. Field and accessor names keep the snake_case of the
 * JSON keys, except audioUrl, and toString prints every field for logging.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import com.google.gson.annotations.SerializedName;

public class FavoriteArticleData {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("preface")
    private String preface;
    @SerializedName("image_url")
    private String image_url;
    @SerializedName("channel")
    private String channel;
    @SerializedName("publish_time")
    private String publish_time;
    @SerializedName("type")
    private String type;
    @SerializedName("magazine_period")
    private String magazine_period;
    @SerializedName("share_url")
    private String share_url;
    @SerializedName("duration")
    private String duration;
    @SerializedName("audioUrl")
    private String audioUrl;


    /**
     * Gson uses this no-argument constructor when decoding, then sets only the fields whose keys
     * appear in the JSON.
     */
    public FavoriteArticleData() {

    }

    /**
     * Takes all eleven values in the order the fields are declared. Every argument is a string, so
     * a swapped pair such as share_url and duration compiles without complaint.
     */
    public FavoriteArticleData(String id, String title, String preface, String image_url, String channel, String publish_time, String type, String magazine_period, String share_url, String duration, String audioUrl) {
        this.id = id;
        this.title = title;
        this.preface = preface;
        this.image_url = image_url;
        this.channel = channel;
        this.publish_time = publish_time;
        this.type = type;
        this.magazine_period = magazine_period;
        this.share_url = share_url;
        this.duration = duration;
        this.audioUrl = audioUrl;
    }

    /**
     * Fills only the first seven fields, so magazine_period, share_url, duration and audioUrl stay
     * null until their setters are called, and code reading them from an object built this way
     * must handle null.
     */
    public FavoriteArticleData(String id, String title, String preface, String image_url, String channel, String publish_time, String type) {
        this.id = id;
        this.title = title;
        this.preface = preface;
        this.image_url = image_url;
        this.channel = channel;
        this.publish_time = publish_time;
        this.type = type;
    }

    /**
     * Getters and setters are grouped separately here and only read or write the field, with no
     * validation or defaults.
     */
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

    public String getChannel() {
        return channel;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public String getType() {
        return type;
    }

    public String getMagazine_period() {
        return magazine_period;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPreface(String preface) {
        this.preface = preface;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMagazine_period(String magazine_period) {
        this.magazine_period = magazine_period;
    }

    /**
     * Share URL, duration and audio URL have paired getters and setters after the main block, and
     * these are the fields the seven-argument constructor leaves null.
     */
    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    @Override
    public String toString() {
        return "FavoriteArticleData{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", preface='" + preface + '\'' +
                ", image_url='" + image_url + '\'' +
                ", channel='" + channel + '\'' +
                ", publish_time='" + publish_time + '\'' +
                ", type='" + type + '\'' +
                ", magazine_period='" + magazine_period + '\'' +
                ", share_url='" + share_url + '\'' +
                ", duration='" + duration + '\'' +
                ", audioUrl='" + audioUrl + '\'' +
                '}';
    }
}
