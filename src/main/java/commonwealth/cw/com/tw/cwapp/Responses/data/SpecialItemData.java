/*
 * Wraps a list of ObjectData; without @SerializedName, Gson matches the field name itself.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import java.util.List;

public class SpecialItemData  {
    private List<ObjectData> objectData;

    public List<ObjectData> getObjectData() {
        return objectData;
    }
}
