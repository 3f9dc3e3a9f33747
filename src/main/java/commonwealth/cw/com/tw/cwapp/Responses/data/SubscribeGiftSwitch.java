/*
 * Gift-subscription settings read from JSON: a boolean switch, display strings, a survey URL and
 * two nested alert objects that Gson builds as SubscribeGiftAlertData and
 * SubscribeGiftLoginAlertData. Every field carries @Expose, so it is still read and written when
 * the Gson instance excludes fields that lack that annotation.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscribeGiftSwitch {

    /**
     * A primitive boolean cannot be null, so a missing key or a JSON null leaves it false and the
     * switch reads as off.
     */
    @SerializedName("subscribe_gift_switch")
    @Expose
    private boolean subscribe_gift_switch;
    @SerializedName("subscribe_sales_wording")
    @Expose
    private String subscribe_sales_wording;
    @SerializedName("subscribe_gift_product")
    @Expose
    private String subscribe_gift_product;
    /**
     * The two alert objects are null when their keys are missing, so callers check for null before
     * reading them.
     */
    @SerializedName("subscribe_gift_alert")
    @Expose
    private SubscribeGiftAlertData subscribe_gift_alert;
    @SerializedName("subscribe_gift_login_alert")
    @Expose
    private SubscribeGiftLoginAlertData subscribe_gift_login_alert;
    @SerializedName("subscribe_gift_survey_url")
    @Expose
    private String subscribe_gift_survey_url;

    /**
     * The getter uses the "is" prefix because the field is a boolean; the name keeps the
     * underscore from the JSON key.
     */
    public boolean isSubscribe_gift_switch() {
        return subscribe_gift_switch;
    }

    public void setSubscribe_gift_switch(boolean subscribe_gift_switch) {
        this.subscribe_gift_switch = subscribe_gift_switch;
    }

    public String getSubscribe_sales_wording() {
        return subscribe_sales_wording;
    }

    public void setSubscribe_sales_wording(String subscribe_sales_wording) {
        this.subscribe_sales_wording = subscribe_sales_wording;
    }

    public String getSubscribe_gift_product() {
        return subscribe_gift_product;
    }

    public void setSubscribe_gift_product(String subscribe_gift_product) {
        this.subscribe_gift_product = subscribe_gift_product;
    }

    public SubscribeGiftAlertData getSubscribe_gift_alert() {
        return subscribe_gift_alert;
    }

    public void setSubscribe_gift_alert(SubscribeGiftAlertData subscribe_gift_alert) {
        this.subscribe_gift_alert = subscribe_gift_alert;
    }

    public SubscribeGiftLoginAlertData getSubscribe_gift_login_alert() {
        return subscribe_gift_login_alert;
    }

    public void setSubscribe_gift_login_alert(SubscribeGiftLoginAlertData subscribe_gift_login_alert) {
        this.subscribe_gift_login_alert = subscribe_gift_login_alert;
    }

    public String getSubscribe_gift_survey_url() {
        return subscribe_gift_survey_url;
    }

    public void setSubscribe_gift_survey_url(String subscribe_gift_survey_url) {
        this.subscribe_gift_survey_url = subscribe_gift_survey_url;
    }
}
