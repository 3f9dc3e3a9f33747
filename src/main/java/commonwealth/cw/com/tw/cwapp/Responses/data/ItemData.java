/*
 * Holds one content entry decoded by Gson, mixing flat string fields with three nested lists of
 * other response types. Apart from setId, which rewrites the id, it is read-only: every value
 * comes from decoding, and any missing key leaves its field null.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemData {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("preface")
    private String preface;
    @SerializedName("image_url")
    private String image_url;
    @SerializedName("type")
    private String type;
    @SerializedName("channel")
    private String channel;
    @SerializedName("publish_time")
    private String publish_time;
    /**
     * Each of the three list fields below is null when its key is absent, and nothing here
     * requires any of them to be present, so check each one before iterating.
     */
    @SerializedName("special_area")
    private List<SpecialData> special_area;
    /**
     * The JSON key objects maps to a field and getter named objectData, so the getter name differs
     * from the key.
     */
    @SerializedName("objects")
    private List<ObjectData> objectData;
    @SerializedName("magazine_group")
    private List<MagazineGroupData> magazine_group;
    @SerializedName("magazine_period")
    private String magazine_period;
    @SerializedName("audio_url")
    private String audio_url;

    @SerializedName("total_duration")
    private String total_duration;

    public String getMagazine_period() {
        return magazine_period;
    }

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

    public String getType() {
        return type;
    }

    public String getChannel() {
        return channel;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public List<SpecialData> getSpecial_area() {
        return special_area;
    }

    public List<ObjectData> getObjectData() {
        return objectData;
    }

    public List<MagazineGroupData> getMagazine_group() {
        return magazine_group;
    }

    public String getAudio_url() {
        return audio_url;
    }

    /**
     * The only setter, which lets callers replace the decoded id after the object is built.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Lists every field, with strings in single quotes and lists printed through their elements'
     * own toString.
     */
    @Override
    public String toString() {
        return "ItemData{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", preface='" + preface + '\'' +
                ", image_url='" + image_url + '\'' +
                ", type='" + type + '\'' +
                ", channel='" + channel + '\'' +
                ", publish_time='" + publish_time + '\'' +
                ", special_area=" + special_area +
                ", objectData=" + objectData +
                ", magazine_group=" + magazine_group +
                ", magazine_period='" + magazine_period + '\'' +
                ", audio_url='" + audio_url + '\'' +
                ", total_duration='" + total_duration + '\'' +
                '}';
    }
}
