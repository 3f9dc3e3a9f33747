/*
 * Holds one article entry from a list response, decoded by Gson from the keys named in its
 * SerializedName annotations, with plain getters and setters for each value. Every value is kept
 * as a string, and isFavorite is the one field that starts with a preset value rather than null.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import com.google.gson.annotations.SerializedName;

public class ArticlesItem {
	@SerializedName("duration")
	private String duration;
	@SerializedName("preface")
	private String preface;
	/**
	 * The key here is audioUrl in camel case, while image_url and share_url use snake_case, so
	 * each annotation must match its key exactly.
	 */
	@SerializedName("audioUrl")
	private String audioUrl;
	@SerializedName("image_url")
	private String imageUrl;
	@SerializedName("publish_time")
	private String publishTime;
	@SerializedName("share_url")
	private String shareUrl;
	@SerializedName("channel")
	private String channel;
	@SerializedName("id")
	private String id;
	@SerializedName("title")
	private String title;
	@SerializedName("type")
	private String type;
	/**
	 * With no annotation, Gson reads this field under its own name, isFavorite. Because the class
	 * has the implicit no-argument constructor, Gson keeps the preset 2 when that key is absent,
	 * and a setIsFavorite call replaces it.
	 */
	private String isFavorite = "2";

	public void setDuration(String duration){
		this.duration = duration;
	}

	public String getDuration(){
		return duration;
	}

	public void setPreface(String preface){
		this.preface = preface;
	}

	public String getPreface(){
		return preface;
	}

	public void setAudioUrl(String audioUrl){
		this.audioUrl = audioUrl;
	}

	public String getAudioUrl(){
		return audioUrl;
	}

	public void setImageUrl(String imageUrl){
		this.imageUrl = imageUrl;
	}

	public String getImageUrl(){
		return imageUrl;
	}

	public void setPublishTime(String publishTime){
		this.publishTime = publishTime;
	}

	public String getPublishTime(){
		return publishTime;
	}

	public void setShareUrl(String shareUrl){
		this.shareUrl = shareUrl;
	}

	public String getShareUrl(){
		return shareUrl;
	}

	public void setChannel(String channel){
		this.channel = channel;
	}

	public String getChannel(){
		return channel;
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

	public String getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Prints all eleven fields, including the isFavorite value.
	 */
	@Override
	public String toString() {
		return "ArticlesItem{" +
				"duration='" + duration + '\'' +
				", preface='" + preface + '\'' +
				", audioUrl='" + audioUrl + '\'' +
				", imageUrl='" + imageUrl + '\'' +
				", publishTime='" + publishTime + '\'' +
				", shareUrl='" + shareUrl + '\'' +
				", channel='" + channel + '\'' +
				", id='" + id + '\'' +
				", title='" + title + '\'' +
				", type='" + type + '\'' +
				", isFavorite='" + isFavorite + '\'' +
				'}';
	}
}
