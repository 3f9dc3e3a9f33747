/*
 * Holds one magazine entry decoded by Gson, with flat string values such as period, duration and
 * audio link, plus a nested list of MagazineGroupItem entries. Field names are camelCase while the
 * annotated keys stay snake_case, and each value has a plain getter and setter with no checks.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MagazineContentItem {

	/**
	 * Total duration is text, not a number, so any sum or comparison needs parsing first.
	 */
	@SerializedName("total_duration")
	private String totalDuration;

	@SerializedName("publish_time")
	private String publishTime;

	@SerializedName("image_url")
	private String imageUrl;

	@SerializedName("magazine_period")
	private String magazinePeriod;

	@SerializedName("audio_url")
	private String audioUrl;

	@SerializedName("id")
	private String id;

	@SerializedName("title")
	private String title;

	/**
	 * This list is null when magazine_group is missing from the JSON, so callers must check it
	 * before iterating.
	 */
	@SerializedName("magazine_group")
	private List<MagazineGroupItem> magazineGroup;

	public void setTotalDuration(String totalDuration){
		this.totalDuration = totalDuration;
	}

	public String getTotalDuration(){
		return totalDuration;
	}

	public void setPublishTime(String publishTime){
		this.publishTime = publishTime;
	}

	public String getPublishTime(){
		return publishTime;
	}

	public void setImageUrl(String imageUrl){
		this.imageUrl = imageUrl;
	}

	public String getImageUrl(){
		return imageUrl;
	}

	public void setMagazinePeriod(String magazinePeriod){
		this.magazinePeriod = magazinePeriod;
	}

	public String getMagazinePeriod(){
		return magazinePeriod;
	}

	public void setAudioUrl(String audioUrl){
		this.audioUrl = audioUrl;
	}

	public String getAudioUrl(){
		return audioUrl;
	}

	public void setId(String id){
		this.id = id;
	}

	public String getId(){
		return id;
	}

	public void setTitle(String title){
		this.title = title;
	}

	public String getTitle(){
		return title;
	}

	public void setMagazineGroup(List<MagazineGroupItem> magazineGroup){
		this.magazineGroup = magazineGroup;
	}

	public List<MagazineGroupItem> getMagazineGroup(){
		return magazineGroup;
	}

	/**
	 * Prints each field under its JSON key name rather than its Java field name.
	 */
	@Override
	public String toString() {
		return "ItemsItem{" +
				"total_duration = '" + totalDuration + '\'' +
				",publish_time = '" + publishTime + '\'' +
				",image_url = '" + imageUrl + '\'' +
				",magazine_period = '" + magazinePeriod + '\'' +
				",audio_url = '" + audioUrl + '\'' +
				",id = '" + id + '\'' +
				",title = '" + title + '\'' +
				",magazine_group = '" + magazineGroup + '\'' +
				"}";
	}
}
