/*
 * Summary block of a highlight item: a display flag, an introduction and content, each read under
 * its own key. A missing "display" leaves the flag false.
 */
package commonwealth.cw.com.tw.cwapp.Responses;

import com.google.gson.annotations.SerializedName;

public class HighLightResponseItemSummary {

    @SerializedName("display")
    private boolean display;
    @SerializedName("introduction")
    private String introduction;
    @SerializedName("content")
    private String content;

    public boolean isDisplay() {
        return display;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getContent() {
        return content;
    }
}
