/*
 * Links to the neighbouring articles: Gson builds a NextData and a PreviousData from the nested
 * "next" and "previous" objects, and either one is null when its key is absent or null.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import com.google.gson.annotations.SerializedName;

public class RelatedArticlesData {
    @SerializedName("next")
    private NextData next;
    @SerializedName("previous")
    private PreviousData previous;

    public PreviousData getPrevious() {
        return this.previous;
    }

    public void setPrevious(PreviousData previous) {
        this.previous = previous;
    }

    public NextData getNext() {
        return this.next;
    }

    public void setNext(NextData next) {
        this.next = next;
    }
}
