/*
 * Gives two kinds of external link the string tags "1" and "2". setApiTag changes the tag for
 * every user of that constant, since each enum constant is one shared instance.
 */
package commonwealth.cw.com.tw.cwapp.audio;

public enum ExternalLinkType {
    TYPE_NORMAL_LINK("1"),TYPE_EMAIL_LINK("2");

    private String apiTag;

    ExternalLinkType(String apiTag) {
        this.apiTag = apiTag;
    }

    public String getApiTag() {
        return apiTag;
    }

    public void setApiTag(String apiTag) {
        this.apiTag = apiTag;
    }

    @Override
    public String toString() {
        return "ExternalLinkType{" +
                "apiTag='" + apiTag + '\'' +
                '}';
    }
}
