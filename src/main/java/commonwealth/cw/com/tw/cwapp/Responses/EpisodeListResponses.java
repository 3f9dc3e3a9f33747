/*
 * Holds the episode entries that Gson parses from the JSON "items" array. Because it implements
 * Serializable, Java serialization can write it out, provided its list elements and inherited
 * state can be serialized too.
 */
package commonwealth.cw.com.tw.cwapp.Responses;

import com.google.gson.annotations.SerializedName;

import commonwealth.cw.com.tw.cwapp.Responses.data.EpisodeListData;

import java.io.Serializable;
import java.util.List;

public class EpisodeListResponses extends BaseResponses implements Serializable {
    /**
     * Null when the reply lacks "items". toString prints each element through its own toString.
     */
    @SerializedName("items")
    private List<EpisodeListData> episodeListData;

    public List<EpisodeListData> getEpisodeListData() {
        return episodeListData;
    }

    public void setEpisodeListData(List<EpisodeListData> episodeListData) {
        this.episodeListData = episodeListData;
    }

    @Override
    public String toString() {
        return "EpisodeListResponses{" +
                "episodeListData=" + episodeListData +
                '}';
    }
}
