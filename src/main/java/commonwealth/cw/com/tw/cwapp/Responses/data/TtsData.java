/*
 * Holds one audio item filled by Gson from JSON, with a setter for every field so callers can
 * build or change items by hand. It implements Serializable, and every field is a String, so Java
 * serialization can write the whole object.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TtsData implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    /**
     * The key is "audioURL", unlike the "audioUrl" key in ObjectData.
     */
    @SerializedName("audioURL")
    private String audioURL;
    @SerializedName("duration")
    private String duration;
    @SerializedName("publish_time")
    private String publish_time;
    @SerializedName("share_url")
    private String share_url;
    /**
     * The snake-case key "image_url" lands in the camel-case field imageURL.
     */
    @SerializedName("image_url")
    private String imageURL;
    @SerializedName("channel")
    private String channel;
    /**
     * This field has no annotation, so Gson reads it from a key named "isPlay". When that key is
     * absent it stays null until setIsPlay is called.
     */
    private String isPlay;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAudioURL() {
        return audioURL;
    }

    public void setAudioURL(String audioURL) {
        this.audioURL = audioURL;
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

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getIsPlay() {
        return isPlay;
    }

    public void setIsPlay(String isPlay) {
        this.isPlay = isPlay;
    }
}
