/*
 * Wraps the episode records that Gson reads from the JSON "items" array, beside the fields
 * inherited from BaseResponses.
 */
package commonwealth.cw.com.tw.cwapp.Responses;

import com.google.gson.annotations.SerializedName;

import commonwealth.cw.com.tw.cwapp.Responses.data.EpisodeData;

import java.util.List;

public class EpisodeResponses extends BaseResponses{
    /**
     * Even a single episode arrives as a list. The list is null if the key is absent, and empty
     * for an empty array.
     */
    @SerializedName("items")
    private List<EpisodeData> episodeData;

    public List<EpisodeData> getEpisodeData() {
        return episodeData;
    }

    public void setEpisodeData(List<EpisodeData> episodeData) {
        this.episodeData = episodeData;
    }

    @Override
    public String toString() {
        return "EpisodeResponses{" +
                "episodeData=" + episodeData +
                '}';
    }
}
