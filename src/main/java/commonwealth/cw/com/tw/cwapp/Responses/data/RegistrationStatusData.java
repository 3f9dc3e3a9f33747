/*
 * Carries a status string with accomplish and unaccomplished values from a JSON response; the
 * setters let code build or change an instance as well as have Gson fill it from those three keys.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import com.google.gson.annotations.SerializedName;

public class RegistrationStatusData {
    @SerializedName("status")
    private String status;
    @SerializedName("accomplish")
    private String accomplish;
    @SerializedName("unaccomplished")
    private String unaccomplished;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAccomplish() {
        return accomplish;
    }

    public void setAccomplish(String accomplish) {
        this.accomplish = accomplish;
    }

    public String getUnaccomplished() {
        return unaccomplished;
    }

    public void setUnaccomplished(String unaccomplished) {
        this.unaccomplished = unaccomplished;
    }
}
