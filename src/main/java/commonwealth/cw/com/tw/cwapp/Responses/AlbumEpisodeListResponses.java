/*
 * Carries the album episode entries that Gson reads from the JSON "items" array, plus the fields
 * inherited from BaseResponses. It has no toString of its own, and the list stays null if the key
 * is absent.
 */
package commonwealth.cw.com.tw.cwapp.Responses;

import com.google.gson.annotations.SerializedName;

import commonwealth.cw.com.tw.cwapp.Responses.data.AlbumEpisodeListData;

import java.util.List;

public class AlbumEpisodeListResponses extends BaseResponses {
    @SerializedName("items")
    private List<AlbumEpisodeListData> albumEpisodeListData;

    public List<AlbumEpisodeListData> getAlbumEpisodeListData() {
        return albumEpisodeListData;
    }

    public void setAlbumEpisodeListData(List<AlbumEpisodeListData> albumEpisodeListData) {
        this.albumEpisodeListData = albumEpisodeListData;
    }
}
