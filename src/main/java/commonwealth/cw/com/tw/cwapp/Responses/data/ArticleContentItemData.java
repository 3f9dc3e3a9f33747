/*
 * Holds one article's full record as decoded from JSON by Gson, which matches each field to the
 * key in its SerializedName annotation rather than to the Java field name. Plain values are
 * strings, the author, writer-type and keyword fields are string lists, and the remaining fields
 * hold nested objects and lists of other response types. A key absent from the JSON leaves its
 * field null, so every getter can return null and callers must check before use. The getters and
 * setters only read and write the fields, and toString lists every field for logging.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import com.google.gson.annotations.SerializedName;

import commonwealth.cw.com.tw.cwapp.Responses.SubChannel;

import java.util.List;

/**
 * 文章內容data
 */
public class ArticleContentItemData {

    /**
     * Gson fills every field below through reflection, so renaming a Java field has no effect on
     * decoding, but changing an annotation string changes which JSON key is read.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("channel")
    private String channel;
    @SerializedName("magazine_period")
    private String magazinePeriod;
    @SerializedName("title")
    private String title;
    @SerializedName("attribute")
    private String attribute;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("image_source")
    private String imageSource;
    @SerializedName("image_description")
    private String imageDescription;
    /**
     * The explicit null initializer equals the default, so the list stays null rather than empty
     * when the key is missing; iterate only after a null check.
     */
    @SerializedName("author")
    private List<String> author = null;
    /**
     * Kept as a list separate from author, and nothing in this class pairs the two lists by index
     * or checks that their sizes agree.
     */
    @SerializedName("author_writer_type")
    private List<String> authorWriterType = null;
    /**
     * Publish time stays as raw text, and this class does no date parsing, so a change in the
     * JSON's time format passes through unchecked.
     */
    @SerializedName("publish_time")
    private String publishTime;
    @SerializedName("share_url")
    private String shareUrl;
    @SerializedName("preface")
    private String preface;
    @SerializedName("article_reference")
    private String articleReference;
    /**
     * The content string is held exactly as sent, with no trimming or length limit here, and
     * toString prints it in full.
     */
    @SerializedName("content")
    private String content;
    @SerializedName("article_status")
    private String articleStatus;
    @SerializedName("keywords")
    private List<String> keywords = null;

    /**
     * Unlike the plain string fields, these hold nested response objects that Gson builds
     * recursively from the matching JSON objects and arrays.
     */
    @SerializedName("external_articles")
    private List<ExternalArticleData> externalArticles = null;
    @SerializedName("related_articles")
    private RelatedArticlesData relatedArticles;
    /**
     * The JSON key author_info maps to a field and accessors named authorInfoData, so a search for
     * the key will not find the getter name.
     */
    @SerializedName("author_info")
    private AuthorInfoData authorInfoData;
    /**
     * This key is spelled audioURL, in camel case unlike the snake_case keys around it, and must
     * match exactly because Gson key matching is case-sensitive.
     */
    @SerializedName("audioURL")
    private String audioURL;
    /**
     * Field and accessor names keep the underscore form, so the getter is getAudio_total_time, and
     * the value is text that is not converted to a number.
     */
    @SerializedName("audio_total_time")
    private String audio_total_time;
    @SerializedName("highlight")
    private String highlight;
    @SerializedName("storyline")
    private StoryLineData storyline;
    /**
     * SubChannel comes from the Responses package rather than this data package, which is why it
     * needs its own import.
     */
    @SerializedName("sub_channels")
    private List<SubChannel> subChannels;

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

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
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

    public List<String> getAuthor() {
        return author;
    }

    public void setAuthor(List<String> author) {
        this.author = author;
    }

    public List<String> getAuthorWriterType() {
        return authorWriterType;
    }

    public void setAuthorWriterType(List<String> authorWriterType) {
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

    public String getArticleStatus() {
        return articleStatus;
    }

    public void setArticleStatus(String articleStatus) {
        this.articleStatus = articleStatus;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public List<ExternalArticleData> getExternalArticles() {
        return externalArticles;
    }

    public void setExternalArticles(List<ExternalArticleData> externalArticles) {
        this.externalArticles = externalArticles;
    }

    public RelatedArticlesData getRelatedArticles() {
        return relatedArticles;
    }

    public void setRelatedArticles(RelatedArticlesData relatedArticles) {
        this.relatedArticles = relatedArticles;
    }

    public AuthorInfoData getAuthorInfoData() {
        return authorInfoData;
    }

    public void setAuthorInfoData(AuthorInfoData authorInfoData) {
        this.authorInfoData = authorInfoData;
    }

    public String getAudioURL() {
        return audioURL;
    }

    public void setAudioURL(String audioURL) {
        this.audioURL = audioURL;
    }

    public String getAudio_total_time() {
        return audio_total_time;
    }

    public void setAudio_total_time(String audio_total_time) {
        this.audio_total_time = audio_total_time;
    }

    public String getHighlight() {
        return highlight;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    public StoryLineData getStoryline() {
        return storyline;
    }

    public void setStoryline(StoryLineData storyline) {
        this.storyline = storyline;
    }

    public List<SubChannel> getSubChannels() {
        return subChannels;
    }

    public void setSubChannels(List<SubChannel> subChannels) {
        this.subChannels = subChannels;
    }

    /**
     * Builds a one-line dump of every field: string fields are wrapped in single quotes, lists and
     * nested objects print through their own toString, and null fields print as the word null.
     */
    @Override
    public String toString() {
        return "ArticleContentItemData{" +
                "id='" + id + '\'' +
                ", channel='" + channel + '\'' +
                ", magazinePeriod='" + magazinePeriod + '\'' +
                ", title='" + title + '\'' +
                ", attribute='" + attribute + '\'' +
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
                ", articleStatus='" + articleStatus + '\'' +
                ", keywords=" + keywords +
                ", externalArticles=" + externalArticles +
                ", relatedArticles=" + relatedArticles +
                ", authorInfoData=" + authorInfoData +
                ", audioURL='" + audioURL + '\'' +
                ", audio_total_time='" + audio_total_time + '\'' +
                ", highlight='" + highlight + '\'' +
                ", storyline=" + storyline +
                ", subChannels=" + subChannels +
                '}';
    }
}
