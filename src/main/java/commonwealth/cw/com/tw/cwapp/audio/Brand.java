/*
 * Names the two audio brands, each carrying the apiTag string that is sent in request parameters
 * and compared with the brand fields of server data.
 */
package commonwealth.cw.com.tw.cwapp.audio;

public enum Brand {
    BRAND_CW("1"),
    BRAND_CW_SECOND("2");

    private String apiTag;

    private Brand(String tag) {
        this.apiTag = tag;
    }

    public String getApiTag() {
        return apiTag;
    }

    public void setApiTag(String apiTag) {
        this.apiTag = apiTag;
    }

    @Override
    public String toString() {
        return "Brand{" +
                "apiTag='" + apiTag + '\'' +
                '}';
    }
}
