package commonwealth.cw.com.tw.cwapp;

/**
 * The Remote Config value "article_free_count", e.g.
 * {"unknown_free_count":"3","general_free_count":"2"}: the monthly free articles for a reader
 * who is not logged in and the extra ones for a logged-in reader. Both are numbers in strings.
 */
public class FreeCountData {

    private String unknown_free_count;
    private String general_free_count;

    public String getUnknown_free_count() {
        return unknown_free_count;
    }

    public String getGeneral_free_count() {
        return general_free_count;
    }
}
