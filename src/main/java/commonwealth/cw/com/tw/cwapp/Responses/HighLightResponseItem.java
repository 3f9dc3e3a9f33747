/*
 * Models one highlight entry: a focus id, a list of object groups and a summary, each bound by
 * Gson to the JSON key named in its annotation. HighLightResponseItemObject carries the groups,
 * and each group holds its own list items.
 */
package commonwealth.cw.com.tw.cwapp.Responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HighLightResponseItem {

	@SerializedName("focus_id")
	private String focusId;

	@SerializedName("objects")
	private List<HighLightResponseItemObject> objects;

	@SerializedName("summary")
	private HighLightResponseItemSummary summary;

	public void setFocusId(String focusId){
		this.focusId = focusId;
	}

	public String getFocusId(){
		return focusId;
	}

	public void setObjects(List<HighLightResponseItemObject> objects){
		this.objects = objects;
	}

	public List<HighLightResponseItemObject> getObjects(){
		return objects;
	}

	public void setSummary(HighLightResponseItemSummary summary){
		this.summary = summary;
	}

	public HighLightResponseItemSummary getSummary(){
		return summary;
	}

	@Override
 	public String toString(){
		// The output begins "ItemsItem{" and labels fields by their JSON keys, for example
		// focus_id = 'x', not by their Java names.
		return 
			"ItemsItem{" +
			"focus_id = '" + focusId + '\'' + 
			",objects = '" + objects + '\'' + 
			",summary = '" + summary + '\'' + 
			"}";
		}
}
