/*
 * Holds the banner entries that Gson reads from the JSON "items" array, on top of whatever this
 * class inherits from BaseResponses.
 */
package commonwealth.cw.com.tw.cwapp.Responses;

import com.google.gson.annotations.SerializedName;

import commonwealth.cw.com.tw.cwapp.Responses.data.AlbumBannerData;

import java.util.List;

public class AlbumBannerResponses extends BaseResponses{

    /**
     * Stays null when the reply has no "items" key. An empty array gives an empty list.
     */
    @SerializedName("items")
    private List<AlbumBannerData> albumBannerData;

    public List<AlbumBannerData> getAlbumBannerData() {
        return albumBannerData;
    }

    public void setAlbumBannerData(List<AlbumBannerData> albumBannerData) {
        this.albumBannerData = albumBannerData;
    }

    @Override
    public String toString() {
        return "AlbumBannerResponses{" +
                "albumBannerData=" + albumBannerData +
                '}';
    }
}
