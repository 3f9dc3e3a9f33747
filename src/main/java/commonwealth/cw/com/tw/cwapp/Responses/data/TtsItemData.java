/*
 * Groups the text-to-speech entries under one focus id: Gson fills the id, a total_duration string
 * and a list of TtsData from the "objects" array. Because the class is Serializable, each TtsData
 * in that list must be serializable too for Java serialization to succeed.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TtsItemData implements Serializable {

    @SerializedName("focus_id")
    @Expose
    private String focusId;
   @SerializedName("total_duration")
    @Expose
    private String total_duration;
    /**
     * The explicit null matches the default, and Gson replaces it when the "objects" key is
     * present.
     */
    @SerializedName("objects")
    @Expose
    private List<TtsData> objects = null;

    public String getFocusId() {
        return focusId;
    }

    public void setFocusId(String focusId) {
        this.focusId = focusId;
    }

    public List<TtsData> getObjects() {
        return objects;
    }

    public void setObjects(List<TtsData> objects) {
        this.objects = objects;
    }

    public String getTotal_duration() {
        return total_duration;
    }
    public void setTotal_duration(String total_duration) {
        this.total_duration = total_duration;
    }

    /**
     * The list is printed through List.toString, which calls toString on each TtsData element, so
     * the length of the output grows with the number of entries.
     */
    @Override
    public String toString() {
        return "TtsItemData{" +
                "focusId='" + focusId + '\'' +
                ", total_duration='" + total_duration + '\'' +
                ", objects=" + objects +
                '}';
    }
}
