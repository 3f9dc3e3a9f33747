/*
 * Groups two article lists from one JSON object, "hot" and "newest", which Gson maps directly.
 * Both lists use the same element type, TopArticlesNewestItem.
 */
package commonwealth.cw.com.tw.cwapp.Responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopArticlesItem {

	/**
	 * Despite the element type's name, the hot list holds TopArticlesNewestItem objects too. It is
	 * null if the "hot" key is absent.
	 */
	@SerializedName("hot")
	private List<TopArticlesNewestItem> hot;

	@SerializedName("newest")
	private List<TopArticlesNewestItem> newest;

	public List<TopArticlesNewestItem> getHot(){
		return hot;
	}

	public List<TopArticlesNewestItem> getNewest(){
		return newest;
	}

	public void setHot(List<TopArticlesNewestItem> hot) {
		this.hot = hot;
	}

	public void setNewest(List<TopArticlesNewestItem> newest) {
		this.newest = newest;
	}

	@Override
	public String toString() {
		return "TopArticlesItem{" +
				"hot=" + hot +
				", newest=" + newest +
				'}';
	}
}
