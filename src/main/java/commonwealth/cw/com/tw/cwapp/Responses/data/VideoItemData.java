/*
 * One video's details as read from JSON: id, title, image URL, channel, times, product info,
 * content, a list of keyword strings, a list of ExternalvideoData and a youtube_id. There are
 * getters only, so Gson's reflection is the only way these fields get set. Times stay as text, and
 * the lists are null when their keys are absent. Java serialization also requires every
 * ExternalvideoData in the list to be serializable.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VideoItemData implements Serializable {
    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("image_url")
    private String image_url;

    @SerializedName("channel")
    private String channel;

    @SerializedName("publish_time")
    private String publish_time;

    @SerializedName("video_time")
    private String video_time;

    @SerializedName("prodInfo")
    private String prodInfo;

    @SerializedName("content")
    private String content;
    @SerializedName("keywords")
    private List<String> keywords;
    /**
     * Gson builds one ExternalvideoData for each element of the "external_video" array; an empty
     * array gives an empty list, while a missing key leaves the field null.
     */
    @SerializedName("external_video")
    private List<ExternalvideoData> external_video;
    @SerializedName("youtube_id")
    private String youtube_id;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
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

    public String getVideo_time() {
        return video_time;
    }

    public String getProdInfo() {
        return prodInfo;
    }

    public String getContent() {
        return content;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public List<ExternalvideoData> getExternal_video() {
        return external_video;
    }

    public String getYoutube_id() {
        return youtube_id;
    }
}
