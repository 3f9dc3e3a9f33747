/*
 * Wraps the album detail records that Gson parses from the JSON "items" array, beside the
 * inherited BaseResponses fields.
 */
package commonwealth.cw.com.tw.cwapp.Responses;

import com.google.gson.annotations.SerializedName;

import commonwealth.cw.com.tw.cwapp.Responses.data.AlbumInfoData;

import java.util.List;

public class AlbumInfoResponses extends BaseResponses {
    /**
     * The key is an array, so even a single album arrives as a list. The list is null when the key
     * is missing.
     */
    @SerializedName("items")
    private List<AlbumInfoData> albumInfoData;

    public List<AlbumInfoData> getAlbumInfoData() {
        return albumInfoData;
    }

    public void setAlbumInfoData(List<AlbumInfoData> albumInfoData) {
        this.albumInfoData = albumInfoData;
    }

    @Override
    public String toString() {
        return "AlbumInfoResponses{" +
                "albumInfoData=" + albumInfoData +
                '}';
    }
}
