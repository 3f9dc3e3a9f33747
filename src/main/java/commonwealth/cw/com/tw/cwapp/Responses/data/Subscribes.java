/*
 * Seven subscription values, each read as a String from the JSON key that matches its field name,
 * with a getter and a setter for each. The web_access accessors come before the field
 * declarations, which makes no difference in Java, and nothing here parses or checks the values,
 * so callers interpret the text and must handle null for any key the response omits.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import com.google.gson.annotations.SerializedName;

public class Subscribes {
    public String getWeb_access() {
        return web_access;
    }

    public void setWeb_access(String web_access) {
        this.web_access = web_access;
    }

    @SerializedName("web_access")
    private String web_access;
    @SerializedName("daily_news")
    private String daily_news;
    @SerializedName("magazine")
    private String magazine;
    @SerializedName("platform")
    private String platform;
    @SerializedName("web_subscribe")
    private String web_subscribe;
    @SerializedName("daily_subscribe")
    private String daily_subscribe;
    @SerializedName("group")
    private String group;

    public String getDaily_news() {
        return daily_news;
    }

    public void setDaily_news(String daily_news) {
        this.daily_news = daily_news;
    }

    public String getMagazine() {
        return magazine;
    }

    public void setMagazine(String magazine) {
        this.magazine = magazine;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getWeb_subscribe() {
        return web_subscribe;
    }

    public void setWeb_subscribe(String web_subscribe) {
        this.web_subscribe = web_subscribe;
    }

    public String getDaily_subscribe() {
        return daily_subscribe;
    }

    public void setDaily_subscribe(String daily_subscribe) {
        this.daily_subscribe = daily_subscribe;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
