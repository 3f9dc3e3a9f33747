/*
 * Represents one highlighted item: an article, video or audio episode whose string fields Gson
 * fills from the JSON keys named in the annotations. The fourteen-argument constructor builds an
 * item by hand. toArticle turns an item into an Article with the same fourteen values, and this
 * conversion drops createdAt, updatedAt, isFavorite, news_title, cardImageUrl and articleIndex.
 * Every field is a String except isAudioExist, so any dates, times and sort values stay unparsed
 * text.
 */
package commonwealth.cw.com.tw.cwapp.Responses;

import com.google.gson.annotations.SerializedName;

import commonwealth.cw.com.tw.cwapp.Model.Article;

import java.io.Serializable;

public class HighLightResponseItemObjectListItem implements Serializable {

	@SerializedName("video_time")
	private String videoTime;

	@SerializedName("preface")
	private String preface;

	@SerializedName("image_url")
	private String imageUrl;

	@SerializedName("magazine_period")
	private String magazinePeriod;

	@SerializedName("channel")
	private String channel;

	@SerializedName("created_at")
	private String createdAt;

	@SerializedName("title")
	private String title;

	@SerializedName("type")
	private String type;

	@SerializedName("episode_time")
	private String episodeTime;

	@SerializedName("layout")
	private String layout;

	@SerializedName("updated_at")
	private String updatedAt;

	@SerializedName("publish_time")
	private String publishTime;

	@SerializedName("id")
	private String id;

	@SerializedName("tag")
	private String tag;

	@SerializedName("album_url")
	private String albumUrl;

	/**
	 * Boxed Boolean: it is null when the key is absent, and toArticle then passes the text "null".
	 */
	@SerializedName("isAudioExist")
	private Boolean isAudioExist;

	/**
	 * Gson uses the no-argument constructor, so this default "2" survives when the JSON has no
	 * "isFavorite" key. The fourteen-argument constructor also leaves it at "2".
	 */
	@SerializedName("isFavorite")
	private String isFavorite = "2";

	@SerializedName("news_title")
	private String news_title;

	@SerializedName("card_image_url")
	private String cardImageUrl;

	/**
	 * Gson accepts either of the two listed keys for this field. If both appear, the value read
	 * last is kept.
	 */
	@SerializedName(value = "content_sort", alternate = "文章排序")
	private String articleIndex;

	public void setVideoTime(String videoTime){
		this.videoTime = videoTime;
	}

	public String getVideoTime(){
		return videoTime;
	}

	public void setPreface(String preface){
		this.preface = preface;
	}

	public String getPreface(){
		return preface;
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

	public void setChannel(String channel){
		this.channel = channel;
	}

	public String getChannel(){
		return channel;
	}

	public void setCreatedAt(String createdAt){
		this.createdAt = createdAt;
	}

	public String getCreatedAt(){
		return createdAt;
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

	public void setEpisodeTime(String episodeTime){
		this.episodeTime = episodeTime;
	}

	public String getEpisodeTime(){
		return episodeTime;
	}

	public void setLayout(String layout){
		this.layout = layout;
	}

	public String getLayout(){
		return layout;
	}

	public void setUpdatedAt(String updatedAt){
		this.updatedAt = updatedAt;
	}

	public String getUpdatedAt(){
		return updatedAt;
	}

	public void setPublishTime(String publishTime){
		this.publishTime = publishTime;
	}

	public String getPublishTime(){
		return publishTime;
	}

	public void setId(String id){
		this.id = id;
	}

	public String getId(){
		return id;
	}

	public void setTag(String tag){
		this.tag = tag;
	}

	public String getTag(){
		return tag;
	}

	public void setAlbumUrl(String albumUrl){
		this.albumUrl = albumUrl;
	}

	public String getAlbumUrl(){
		return albumUrl;
	}

	public void setIsAudioExist(Boolean isAudioExist){
		this.isAudioExist = isAudioExist;
	}

	public Boolean getIsAudioExist(){
		return isAudioExist;
	}

	/**
	 * This reads and writes the same field as getIsAudioExist and setIsAudioExist. Both pairs
	 * change one value, so use either pair, not both, to avoid confusion.
	 */
	public Boolean getAudioExist() {
		return isAudioExist;
	}

	public void setAudioExist(Boolean audioExist) {
		isAudioExist = audioExist;
	}

	public HighLightResponseItemObjectListItem() {

	}
	/**
	 * The constructor sets only these fourteen fields. createdAt, updatedAt, news_title,
	 * cardImageUrl and articleIndex stay null, and isFavorite stays "2".
	 */
	public HighLightResponseItemObjectListItem(String id, String channel, String magazinePeriod, String title, String imageUrl, String publishTime, String preface, String type, String layout, String videoTime, String albumUrl, String episodeTime, String isAudioExist, String tag) {
		this.id = id;
		this.channel = channel;
		this.magazinePeriod = magazinePeriod;
		this.title = title;
		this.imageUrl = imageUrl;
		this.publishTime = publishTime;
		this.preface = preface;
		this.type = type;
		this.layout = layout;
		this.videoTime = videoTime;
		this.albumUrl = albumUrl;
		this.episodeTime = episodeTime;
		// Boolean.valueOf yields true only for "true" in any letter case. So "TRUE" gives true,
		// while "yes", "1" and the text "null" all give false, never null.
		this.isAudioExist = Boolean.valueOf(isAudioExist);
		this.tag = tag;
	}

	public String getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}

	public String getNews_title() {
		return news_title;
	}

	public void setNews_title(String news_title) {
		this.news_title = news_title;
	}

	public void setCardImageUrl(String cardImageUrl) {
		this.cardImageUrl = cardImageUrl;
	}

	public String getCardImageUrl() {
		return cardImageUrl;
	}

	public void setArticleIndex(String articleIndex) {
		this.articleIndex = articleIndex;
	}

	public String getArticleIndex() {
		return articleIndex;
	}

	/**
	 * Boolean and isFavorite values print unquoted, and the other fields print in single quotes.
	 */
	@Override
 	public String toString(){
		return
			"HighLightResponseItemObjectListItem{" +
			"videoTime='" + videoTime + '\'' +
					", preface='" + preface + '\'' +
					", imageUrl='" + imageUrl + '\'' +
					", magazinePeriod='" + magazinePeriod + '\'' +
					", channel='" + channel + '\'' +
					", createdAt='" + createdAt + '\'' +
					", title='" + title + '\'' +
					", type='" + type + '\'' +
					", episodeTime='" + episodeTime + '\'' +
					", layout='" + layout + '\'' +
					", updatedAt='" + updatedAt + '\'' +
					", publishTime='" + publishTime + '\'' +
					", id='" + id + '\'' +
					", tag='" + tag + '\'' +
					", albumUrl='" + albumUrl + '\'' +
					", isAudioExist=" + isAudioExist +
					", isFavorite=" + isFavorite +
					", news_title='" + news_title + '\'' +
					", cardImageUrl='" + cardImageUrl + '\'' +
					", articleIndex='" + articleIndex + '\'' +
			'}';
		}

	/**
	 * Passes fields in the same order this class's constructor takes them. Passes the text
	 * "null" when isAudioExist is null, for example after parsing JSON without
	 * "isAudioExist".
	 */
	public Article toArticle(){
		// Round trip example: if isAudioExist is null, Article receives "null". If that text comes
		// back through this class's constructor, it becomes false, not null.
		return new Article(id, channel, magazinePeriod, title, imageUrl, publishTime, preface, type, layout, videoTime, albumUrl, episodeTime, String.valueOf(isAudioExist), tag);
	}
}
