/*
 * Wraps a single "remain_time" value from JSON; it stays as text, so callers parse it before
 * comparing or counting.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import com.google.gson.annotations.SerializedName;

public class RemainTimeData {
    @SerializedName("remain_time")
    private String remain_time;

    public String getRemain_time() {
        return remain_time;
    }

    public void setRemain_time(String remain_time) {
        this.remain_time = remain_time;
    }
}
