/*
 * Holds one article, episode or list item as a mutable bean that Gson fills from JSON or that
 * callers build through one of several constructors. Annotated fields map fixed JSON keys, and the
 * rest bind by name or are set through setters. Instances can be Java-serialized, shallow-copied
 * with clone, and nested through the article field. They can also be turned into a
 * HighLightResponseItemObjectListItem by passing fourteen fields in a fixed order. Two fields,
 * layoutType and isFavorite, start with preset values that stay until a setter or constructor
 * overwrites them.
 */
package commonwealth.cw.com.tw.cwapp.Model;

import com.google.gson.annotations.SerializedName;

import commonwealth.cw.com.tw.cwapp.Responses.HighLightResponseItemObjectListItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable lets whole instances, including the Topics subclass, pass through Java object
 * streams. Cloneable is what lets clone below call Object.clone without it throwing.
 */
public class Article implements Serializable, Cloneable {

    /**
     * Has no JSON annotation, so under Gson's default naming it binds to a key spelled exactly
     * isAttribute. It is otherwise only read and written through its accessors and printed by
     * toString.
     */
    private String isAttribute;

    public String getIsAttribute() {
        return isAttribute;
    }

    public void setIsAttribute(String isAttribute) {
        this.isAttribute = isAttribute;
    }

    /**
     * SerializedName fixes the JSON key separately from the Java field name, so renaming these
     * fields does not change what Gson reads or writes, but editing the string does.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("channel")
    private String channel;
    @SerializedName("magazine_period")
    private String magazinePeriod;

    public String getMagazineId() {
        return magazineId;
    }

    public void setMagazineId(String magazineId) {
        this.magazineId = magazineId;
    }

    @SerializedName("magazine_id")
    private String magazineId;
    @SerializedName("video_time")
    private String videoTime;
    @SerializedName("title")
    private String title;
    @SerializedName("image_url")
    private String imageUrl;
    /**
     * Fields without SerializedName bind, under Gson's default naming, to keys equal to the field
     * name. Renaming one of them quietly stops it being filled from JSON.
     */
    private String imageSource;
    private String imageDescription;
    /**
     * The element type of these raw ArrayList fields is unchecked, so each caller must cast
     * elements itself. For Java serialization every element must also be serializable, or writing
     * throws NotSerializableException.
     */
    private ArrayList author;
    private ArrayList authorWriterType;
    @SerializedName("publish_time")
    private String publishTime;
    private String shareUrl;
    @SerializedName("preface")
    private String preface;
    private String articleReference;
    private String content;
    private ArrayList keywords;
    private ArrayList externalArticles;
    private ArrayList relatedArticles;
    private String groupTitle;
    /**
     * Stream version tag. Changing it makes streams written earlier that hold Article data fail to
     * read back with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    @SerializedName("type")
    private String type;
    @SerializedName("layout")
    private String layout;

    /**
     * external_video, article_status and audio_url carry no annotation, so their underscore
     * spelling is also the JSON key Gson matches by default. The accessors keep the same spelling,
     * as in getExternal_video.
     */
    private String external_video;
    private String prodInfo;
    private String youtubeId;
    @SerializedName("album_url")
    private String album_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getMagazinePeriod() {
        return magazinePeriod;
    }

    public void setMagazinePeriod(String magazinePeriod) {
        this.magazinePeriod = magazinePeriod;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageSource() {
        return imageSource;
    }

    public void setImageSource(String imageSource) {
        this.imageSource = imageSource;
    }

    public String getImageDescription() {
        return imageDescription;
    }

    public void setImageDescription(String imageDescription) {
        this.imageDescription = imageDescription;
    }

    public ArrayList getAuthor() {
        return author;
    }

    public void setAuthor(ArrayList author) {
        this.author = author;
    }

    public ArrayList getAuthorWriterType() {
        return authorWriterType;
    }

    public void setAuthorWriterType(ArrayList authorWriterType) {
        this.authorWriterType = authorWriterType;
    }


    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getPreface() {
        return preface;
    }

    public void setPreface(String preface) {
        this.preface = preface;
    }

    public String getArticleReference() {
        return articleReference;
    }

    public void setArticleReference(String articleReference) {
        this.articleReference = articleReference;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList getKeywords() {
        return keywords;
    }

    public void setKeywords(ArrayList keywords) {
        this.keywords = keywords;
    }

    public ArrayList getExternalArticles() {
        return externalArticles;
    }

    public void setExternalArticles(ArrayList externalArticles) {
        this.externalArticles = externalArticles;
    }

    public ArrayList getRelatedArticles() {
        return relatedArticles;
    }

    public void setRelatedArticles(ArrayList relatedArticles) {
        this.relatedArticles = relatedArticles;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getExternal_video() {
        return external_video;
    }

    public void setExternal_video(String external_video) {
        this.external_video = external_video;
    }

    public String getProdInfo() {
        return prodInfo;
    }

    public void setProdInfo(String prodInfo) {
        this.prodInfo = prodInfo;
    }

    public String getYoutubeId() {
        return youtubeId;
    }

    public void setYoutubeId(String youtubeId) {
        this.youtubeId = youtubeId;
    }

    public String getAlbum_url() {
        return album_url;
    }

    public void setAlbum_url(String album_url) {
        this.album_url = album_url;
    }

    /**
     * Optional nested Article. clone shares it rather than copying it, and toString prints it
     * through its own toString, so a chain of nested articles prints in full.
     */
    private Article article;

    /**
     * Starts at "1" for every instance, including ones Gson builds through the no-argument
     * constructor. No constructor here changes it; only setLayoutType does.
     */
    private String layoutType = "1";

    private String magId;

    private String magTitle;
    private String article_status;
    private String audio_url;

    public String getEpisode_time() {
        return episode_time;
    }

    public void setEpisode_time(String episode_time) {
        this.episode_time = episode_time;
    }

    @SerializedName("episode_time")
    private String episode_time;

    public String getIsAudioExist() {
        return isAudioExist;
    }

    public void setIsAudioExist(String isAudioExist) {
        this.isAudioExist = isAudioExist;
    }

    @SerializedName("isAudioExist")
    private String isAudioExist;
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Article getArticle() {
        return article;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public String getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }

    public String getMagId() {
        return magId;
    }

    public void setMagId(String magId) {
        this.magId = magId;
    }

    public String getMagTitle() {
        return magTitle;
    }

    public void setMagTitle(String magTitle) {
        this.magTitle = magTitle;
    }

    public void setArticle_status(String article_status) {
        this.article_status = article_status;
    }

    public String getArticle_status() {
        return article_status;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    @SerializedName("tag")
    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    private String duration;

    public String getIsPlay() {
        return isPlay;
    }

    public void setIsPlay(String isPlay) {
        this.isPlay = isPlay;
    }

    private String isPlay;

    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    /**
     * Starts at "2". Only the 11- and 15-argument constructors and setIsFavorite replace it, so
     * objects made any other way report "2" until it is set.
     */
    private String isFavorite = "2";

    /**
     * Used when every field is to come from setters or from Gson, which then starts from the field
     * defaults above.
     */
    public Article(){

    }

    /**
     * Fills the nine given fields only. Every other field stays null apart from the layoutType and
     * isFavorite defaults. All parameters are Strings, so a swapped argument still compiles and
     * lands in the wrong field.
     */
    public Article(String id, String channel, String title, String imageUrl, String preface, String audio_url, String duration,String publishTime, String shareUrl ) {
        this.id = id;
        this.channel = channel;
        this.title = title;
        this.imageUrl = imageUrl;
        this.preface = preface;
        this.audio_url=audio_url;
        this.duration = duration;
        this.publishTime = publishTime;
        this.shareUrl = shareUrl;
    }
    /**
     * Same as the nine-argument form, with isFavorite and then type appended after shareUrl.
     */
    public Article(String id, String channel, String title, String imageUrl, String preface, String audio_url, String duration,String publishTime, String shareUrl ,String isFavorite,String type) {
        this.id = id;
        this.channel = channel;
        this.title = title;
        this.imageUrl = imageUrl;
        this.preface = preface;
        this.audio_url=audio_url;
        this.duration = duration;
        this.publishTime = publishTime;
        this.shareUrl = shareUrl;
        this.isFavorite=isFavorite;
        this.type=type;
    }
    /**
     * Fills the fields that toHighLightResponseItemObjectListItem reads back, except tag, which
     * stays null. isFavorite keeps its default "2".
     */
    public Article(String id, String channel, String magazinePeriod, String title, String imageUrl, String publishTime, String preface, String type, String layout, String videoTime,String album_url,String episode_time,String isAudioExist) {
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
        this.album_url = album_url;
        this.episode_time = episode_time;
        this.isAudioExist = isAudioExist;
    }

    /**
     * Adds tag as the last argument, so an object built here supplies all fourteen values that
     * toHighLightResponseItemObjectListItem passes on.
     */
    public Article(String id, String channel, String magazinePeriod, String title, String imageUrl, String publishTime, String preface, String type, String layout, String videoTime,String album_url,String episode_time,String isAudioExist,String tag) {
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
        this.album_url = album_url;
        this.episode_time = episode_time;
        this.isAudioExist = isAudioExist;
        this.tag=tag;
    }
    /**
     * Like the 14-argument form but with isFavorite inserted just before tag, so tag stays the
     * final argument.
     */
    public Article(String id, String channel, String magazinePeriod, String title, String imageUrl, String publishTime, String preface, String type, String layout, String videoTime,String album_url,String episode_time,String isAudioExist,String isFavorite,String tag) {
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
        this.album_url = album_url;
        this.episode_time = episode_time;
        this.isAudioExist = isAudioExist;
        this.isFavorite=isFavorite;
        this.tag=tag;
    }
    /**
     * Makes a shallow copy through Object.clone. Strings are immutable, but the ArrayList fields
     * and the nested article are the same objects in both copies, so changing a list through one
     * is visible through the other. Called on a Topics instance, it returns a Topics with
     * articlePosition copied.
     */
    @Override
    public Article clone() {
        try {
            return (Article) super.clone();
        } catch (CloneNotSupportedException e) {
            // Object.clone throws this only for classes that do not implement Cloneable, so with
            // the declaration above this branch is not taken. The catch is present because the
            // exception is checked.
            return null;
        }
    }

    /**
     * Prints the fields as name='value' pairs, with isFavorite under the label favorite, lists in
     * ArrayList's default bracket form, and the nested article expanded through its own toString.
     */
    @Override
    public String toString() {
        return "Article{" +
                "id='" + id + '\'' +
                ", channel='" + channel + '\'' +
                ", magazinePeriod='" + magazinePeriod + '\'' +
                ", title='" + title + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", imageSource='" + imageSource + '\'' +
                ", imageDescription='" + imageDescription + '\'' +
                ", author=" + author +
                ", authorWriterType=" + authorWriterType +
                ", publishTime='" + publishTime + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", preface='" + preface + '\'' +
                ", articleReference='" + articleReference + '\'' +
                ", content='" + content + '\'' +
                ", keywords=" + keywords +
                ", externalArticles=" + externalArticles +
                ", relatedArticles=" + relatedArticles +
                ", groupTitle='" + groupTitle + '\'' +
                ", type='" + type + '\'' +
                ", layout='" + layout + '\'' +
                ", magazineId='" + magazineId + '\'' +
                ", videoTime='" + videoTime + '\'' +
                ", external_video='" + external_video + '\'' +
                ", prodInfo='" + prodInfo + '\'' +
                ", youtubeId='" + youtubeId + '\'' +
                ", album_url='" + album_url + '\'' +
                ", article=" + article +
                ", layoutType='" + layoutType + '\'' +
                ", magId='" + magId + '\'' +
                ", magTitle='" + magTitle + '\'' +
                ", article_status='" + article_status + '\'' +
                ", audio_url='" + audio_url + '\'' +
                ", episode_time='" + episode_time + '\'' +
                ", isAudioExist='" + isAudioExist + '\'' +
                ", url='" + url + '\'' +
                ", isAttribute='" + isAttribute + '\'' +
                ", tag='" + tag + '\'' +
                ", favorite='" + isFavorite + '\'' +
                '}';
    }

    /**
     * Passes fourteen fields, id through tag, positionally to a new
     * HighLightResponseItemObjectListItem. The order matches the 14-argument Article constructor,
     * so an Article built with it converts field for field, and any null field is passed on as
     * null.
     */
    public HighLightResponseItemObjectListItem toHighLightResponseItemObjectListItem(){
       return new HighLightResponseItemObjectListItem(id,channel,magazinePeriod,title,imageUrl,publishTime,preface,type,layout,videoTime,album_url,episode_time,isAudioExist,tag);
    }

}
