/*
 * Describes one highlight group parsed by Gson: its sort, title, type and version strings, plus
 * the list of entries it contains. The subscribe-ads flag is local state for the app and has no
 * SerializedName. The class is Serializable, so a group can travel through Java serialization
 * together with its HighLightResponseItemObjectListItem entries, which are Serializable as well.
 */
package commonwealth.cw.com.tw.cwapp.Responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HighLightResponseItemObject implements Serializable {

	@SerializedName("sort")
	private String sort;

	@SerializedName("title")
	private String title;

	@SerializedName("type")
	private String type;

	/**
	 * Each element is one entry of the group. The list is null if the JSON lacks "list".
	 */
	@SerializedName("list")
	private List<HighLightResponseItemObjectListItem> list;

	@SerializedName("version")
	private String version;

	/**
	 * With no SerializedName, Gson still matches this field by its Java name. It stays false
	 * unless the key is present or setSubscribeAds is called.
	 */
	private boolean isSubscribeAds = false;

	public void setSort(String sort){
		this.sort = sort;
	}

	public String getSort(){
		return sort;
	}

	public void setTitle(String title){
		this.title = title;
	}

	public String getTitle(){
		return title;
	}

	public void setType(String type){
		this.type = type;
	}

	public String getType(){
		return type;
	}

	public void setList(List<HighLightResponseItemObjectListItem> list){
		this.list = list;
	}

	public List<HighLightResponseItemObjectListItem> getList(){
		return list;
	}

	public void setVersion(String version){
		this.version = version;
	}

	public String getVersion(){
		return version;
	}

	public boolean isSubscribeAds() {
		return isSubscribeAds;
	}

	public void setSubscribeAds(boolean subscribeAds) {
		isSubscribeAds = subscribeAds;
	}

	@Override
 	public String toString(){
		return 
			"HighLightResponseItemObject{" + 
			"sort='" + sort + '\'' +
			", title='" + title + '\'' +
			", type='" + type + '\'' +
			", list=" + list +
			", version='" + version + '\'' +
			", isSubscribeAds=" + isSubscribeAds +
			'}';
		}
}
