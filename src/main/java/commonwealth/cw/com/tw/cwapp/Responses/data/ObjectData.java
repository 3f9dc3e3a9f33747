/*
 * Read-only holder for one content item that Gson fills from JSON. Each private field takes the
 * value under the key named in its SerializedName annotation, and a getter exposes it; there are
 * no setters. Every value is a string exactly as sent, durations and times included. A key missing
 * from the JSON leaves its field null.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import com.google.gson.annotations.SerializedName;

public class ObjectData {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("image_url")
    private String image_url;
    @SerializedName("preface")
    private String preface;
    @SerializedName("channel")
    private String channel;
    /**
     * A string, not a boolean: the getter hands back whatever text the JSON carried.
     */
    @SerializedName("isAttribute")
    private String isAttribute;
    /**
     * The key is "audioUrl", with a different case from the "audioURL" key that TtsData reads.
     */
    @SerializedName("audioUrl")
    private String audioUrl;
    /**
     * Nothing here parses this into a number, so callers convert it themselves.
     */
    @SerializedName("duration")
    private String duration;
    @SerializedName("share_url")
    private String share_url;
    @SerializedName("publish_time")
    private String publish_time;
    @SerializedName("type")
    private String type;
    @SerializedName("url")
    private String url;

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

    public String getChannel() {
        return channel;
    }

    public String getIsAttribute() {
        return isAttribute;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getDuration() {
        return duration;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
