/*
 * Turns one article's JSON object from an API response into typed fields and keeps them across
 * Java serialization. A caller creates the object, optionally with the whole response, then calls
 * setAttributes, which runs one reader per field. Each reader clears its field, reads its key if
 * present, and falls back to an empty or null value when the key is missing or reading fails. Text
 * fields become strings, and list-like fields become org.json arrays or objects. Because the
 * org.json values are transient, writeObject and readObject carry them as JSON text in a fixed
 * order.
 */
package commonwealth.cw.com.tw.cwapp.Model;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleContent implements Serializable{

    private String id;
    private String channel;
    private String magazinePeriod;
    private String title;
    private String imageUrl;
    private String imageSource;
    private String imageDescription;
    /**
     * Marked transient so default serialization skips these org.json values. writeObject and
     * readObject below write them out and restore them as JSON text instead.
     */
    private transient JSONArray author;
    private transient JSONArray authorWriterType;
    private String publishTime;
    private String shareUrl;
    private String type;
    private String preface;
    private String reference;
    private String content;
    private String status;
    private transient JSONArray keywords;
    private transient JSONArray externalArticles;
    private transient JSONObject relatedArticles;
    /**
     * Set only by the one-argument constructor and carried through serialization. setAttributes
     * neither reads nor changes it.
     */
    private transient JSONObject apiResponseObject;

    /**
     * Leaves every field null until setAttributes runs. Only getStatus turns a null into an empty
     * string.
     */
    public ArticleContent() {
    }

    /**
     * Storing the response does not parse it, so setAttributes still has to be called with the
     * article object.
     */
    public ArticleContent(JSONObject apiResponseObject) {
        this.apiResponseObject = apiResponseObject;
    }

    /**
     * Runs each field reader against the same object. A null argument leaves every field
     * untouched, so values from an earlier call remain. The readers touch separate fields, so
     * their order does not change the result.
     */
    public void setAttributes(JSONObject articleJsonObject) {
        if(articleJsonObject != null) {
            setId(articleJsonObject);
            setChannel(articleJsonObject);
            setMagazinePeriod(articleJsonObject);
            setTitle(articleJsonObject);
            setImageUrl(articleJsonObject);
            setImageSoure(articleJsonObject);
            setImageDescription(articleJsonObject);
            setAuthor(articleJsonObject);
            setAuthorWriterType(articleJsonObject);
            setPublishTime(articleJsonObject);
            setShareUrl(articleJsonObject);
            setPreface(articleJsonObject);
            setReference(articleJsonObject);
            setContent(articleJsonObject);
            setStatus(articleJsonObject);
            setKeywords(articleJsonObject);
            setExternalArticles(articleJsonObject);
            setRelatedArticles(articleJsonObject);
            setType(articleJsonObject);
        }
    }

    public String getType() {
        return type;
    }

    /**
     * String readers follow this pattern: the field is cleared to "" first, so a missing key
     * yields "". The field is overwritten only when the key exists, and it is set back to "" if
     * org.json reports a read error.
     */
    public void setType(JSONObject articleJsonObject) {
        this.type = "";
        try {
            if(articleJsonObject.has("type")) {
                this.type = articleJsonObject.getString("type");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            this.type = "";
        }
    }

    public String getId() {
        return id;
    }

    public void setId(JSONObject articleJsonObject) {
        this.id = "";
        try {
            if(articleJsonObject.has("id")) {
                this.id = articleJsonObject.getString("id");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            this.id = "";
        }
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(JSONObject articleJsonObject) {
        this.channel = "";
        try {
            if(articleJsonObject.has("channel")) {
                this.channel = articleJsonObject.getString("channel");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            this.channel = "";
        }
    }

    public String getMagazinePeriod() {
        return magazinePeriod;
    }

    public void setMagazinePeriod(JSONObject articleJsonObject) {
        this.magazinePeriod = "";
        try {
            if(articleJsonObject.has("magazine_period")) {
                this.magazinePeriod = articleJsonObject.getString("magazine_period");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            this.magazinePeriod = "";
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(JSONObject articleJsonObject) {
        this.title = "";
        try {
            if(articleJsonObject.has("title")) {
                this.title = articleJsonObject.getString("title");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            this.title = "";
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(JSONObject articleJsonObject) {
        this.imageUrl = "";
        try {
            if(articleJsonObject.has("image_url")) {
                this.imageUrl = articleJsonObject.getString("image_url");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            this.imageUrl = "";
        }
    }

    public String getImageSource() {
        return imageSource;
    }

    /**
     * Reads image_source into imageSource despite the method's spelling. setAttributes calls it
     * under this name.
     */
    public void setImageSoure(JSONObject articleJsonObject) {
        this.imageSource = "";
        try {
            if(articleJsonObject.has("image_source")) {
                this.imageSource = articleJsonObject.getString("image_source");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            this.imageSource = "";
        }
    }

    public String getImageDescription() {
        return imageDescription;
    }

    public void setImageDescription(JSONObject articleJsonObject) {
        this.imageDescription = "";
        try {
            if(articleJsonObject.has("image_description")) {
                this.imageDescription = articleJsonObject.getString("image_description");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            this.imageDescription = "";
        }
    }

    public JSONArray getAuthor() {
        return author;
    }

    /**
     * Reads the value as text and parses it as a JSON array. If the key is missing, authorList
     * stays "", new JSONArray("") throws, and the field ends up null with a stack trace printed. A
     * text value of ["A","B"] gives a two-element array.
     */
    public void setAuthor(JSONObject articleJsonObject) {
        // Cleared first so a failed parse leaves null rather than the array from an earlier call.
        author = null;
        String authorList = "";
        try {
            if(articleJsonObject.has("author")) {
                authorList = articleJsonObject.getString("author");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        try {
            this.author = new JSONArray(authorList);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public JSONArray getAuthorWriterType() {
        return authorWriterType;
    }

    /**
     * Uses the same read-as-text-then-parse scheme as setAuthor, for the author_writer_type key.
     */
    public void setAuthorWriterType(JSONObject articleJsonObject) {
        authorWriterType = null;
        String authorWriterTypeList = "";
        try {
            if(articleJsonObject.has("author_writer_type")) {
                authorWriterTypeList = articleJsonObject.getString("author_writer_type");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        try {
            this.authorWriterType = new JSONArray(authorWriterTypeList);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(JSONObject articleJsonObject) {
        this.publishTime = "";
        try {
            if(articleJsonObject.has("publish_time")) {
                this.publishTime = articleJsonObject.getString("publish_time");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            this.publishTime = "";
        }
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(JSONObject articleJsonObject) {
        this.shareUrl = "";
        try {
            if(articleJsonObject.has("share_url")) {
                this.shareUrl = articleJsonObject.getString("share_url");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            this.shareUrl = "";
        }
    }

    public String getPreface() {
        return preface;
    }

    public void setPreface(JSONObject articleJsonObject) {
        this.preface = "";
        try {
            if(articleJsonObject.has("preface")) {
                this.preface = articleJsonObject.getString("preface");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            this.preface = "";
        }
    }

    public String getReference() {
        return reference;
    }

    public void setReference(JSONObject articleJsonObject) {
        this.reference = "";
        try {
            if(articleJsonObject.has("article_reference")) {
                this.reference = articleJsonObject.getString("article_reference");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            this.reference = "";
        }
    }

    public String getContent() {
        return content;
    }

    /**
     * Unlike the other string readers, content is cleared to null. A missing key therefore leaves
     * null while a read error leaves "", and callers must handle both.
     */
    public void setContent(JSONObject articleJsonObject) {
        this.content = null;
        try {
            if(articleJsonObject.has("content")) {
                this.content = articleJsonObject.getString("content");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            this.content = "";
        }
    }

    public String getStatus() {
        // Replaces a null status with "", so callers never receive null from this getter, whether
        // the object is unread, restored, or set through the two-argument setter.
        if(status == null) {
            status = "";
        }
        return status;
    }

    public void setStatus(JSONObject articleJsonObject) {
        this.status = "";
        try {
            if(articleJsonObject.has("article_status")) {
                this.status = articleJsonObject.getString("article_status");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            this.status = "";
        }
    }

    /**
     * Stores value directly as the status, and key is not read. Passing null is tolerated because
     * getStatus maps it back to "".
     */
    public void setStatus(String key, String value) {
        this.status = value;
    }

    public JSONArray getKeywords() {
        return keywords;
    }

    /**
     * Same scheme as setAuthor, for keywords. A missing key or text that is not a JSON array
     * leaves null.
     */
    public void setKeywords(JSONObject articleJsonObject) {
        keywords = null;
        String list = "";
        try {
            if(articleJsonObject.has("keywords")) {
                list = articleJsonObject.getString("keywords");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        try {
            this.keywords = new JSONArray(list);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public JSONArray getExternalArticles() {
        return externalArticles;
    }

    /**
     * Same scheme as setAuthor, for external_articles, with the same null result on a missing key
     * or unparsable text.
     */
    public void setExternalArticles(JSONObject articleJsonObject) {
        externalArticles = null;
        String list = "";
        try {
            if(articleJsonObject.has("external_articles")) {
                list = articleJsonObject.getString("external_articles");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        try {
            this.externalArticles = new JSONArray(list);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public JSONObject getRelatedArticles() {
        return relatedArticles;
    }

    /**
     * Reads related_articles as a nested object instead of parsing text. A missing key leaves
     * null, and so does a read error.
     */
    public void setRelatedArticles(JSONObject articleJsonObject) {
        relatedArticles = null;
        try {
            if(articleJsonObject.has("related_articles")) {
                this.relatedArticles = articleJsonObject.getJSONObject("related_articles");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            this.relatedArticles = null;
        }
    }

    /**
     * defaultWriteObject writes the non-transient strings. The six JSON values follow as text, or
     * null when absent, in an order readObject must repeat exactly; otherwise values land in the
     * wrong fields or fail the cast.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(jsonText(author));
        out.writeObject(jsonText(authorWriterType));
        out.writeObject(jsonText(keywords));
        out.writeObject(jsonText(externalArticles));
        out.writeObject(jsonText(relatedArticles));
        out.writeObject(jsonText(apiResponseObject));
    }

    /**
     * Reads the six texts back in write order and rebuilds the arrays and objects. Null text gives
     * a null field. Text that no longer parses is reported as InvalidObjectException, so callers
     * see a stream error rather than a JSONException.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        try {
            author = toArray((String) in.readObject());
            authorWriterType = toArray((String) in.readObject());
            keywords = toArray((String) in.readObject());
            externalArticles = toArray((String) in.readObject());
            relatedArticles = toObject((String) in.readObject());
            apiResponseObject = toObject((String) in.readObject());
        } catch (JSONException ex) {
            throw new InvalidObjectException(ex.getMessage());
        }
    }

    /**
     * toString on a JSONArray or JSONObject yields JSON text that the two parsing helpers below
     * accept. null passes through, so absent values round-trip as null.
     */
    private static String jsonText(Object json) {
        return json == null ? null : json.toString();
    }

    /**
     * Inverse of jsonText for arrays: null stays null, and any other text must parse as a JSON
     * array or JSONException is thrown.
     */
    private static JSONArray toArray(String text) throws JSONException {
        return text == null ? null : new JSONArray(text);
    }

    /**
     * Same as toArray but for JSON objects, used for relatedArticles and apiResponseObject.
     */
    private static JSONObject toObject(String text) throws JSONException {
        return text == null ? null : new JSONObject(text);
    }



}
