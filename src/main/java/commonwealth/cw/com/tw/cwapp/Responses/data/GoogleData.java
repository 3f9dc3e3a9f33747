/*
 * Holds a purchase or subscription record decoded by Gson, with getters and no setters, so its
 * values can only come from decoding or reflection.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import com.google.gson.annotations.SerializedName;

public class GoogleData {
    @SerializedName("autoRenewing")
    private String autoRenewing;

    @SerializedName("countryCode")
    private String countryCode;

    @SerializedName("developerPayload")
    private String developerPayload;

    /**
     * This is a boxed Long, so it is null when the key is missing, and unboxing it into a long
     * then throws NullPointerException.
     */
    @SerializedName("expiryTimeMillis")
    private Long expiryTimeMillis;

    @SerializedName("kind")
    private String kind;

    @SerializedName("orderId")
    private String orderId;

    @SerializedName("paymentState")
    private String paymentState;

    /**
     * Kept as text, so any arithmetic on this amount needs parsing first.
     */
    @SerializedName("priceAmountMicros")
    private String priceAmountMicros;


    @SerializedName("priceCurrencyCode")
    private String priceCurrencyCode;

    @SerializedName("purchaseType")
    private String purchaseType;

    /**
     * Stored as a string while expiryTimeMillis is a Long, so comparing the two times needs a
     * parse on this side.
     */
    @SerializedName("startTimeMillis")
    private String startTimeMillis;

    public String getAutoRenewing() {
        return autoRenewing;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public Long getExpiryTimeMillis() {
        return expiryTimeMillis;
    }

    public String getKind() {
        return kind;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPaymentState() {
        return paymentState;
    }

    public String getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public String getStartTimeMillis() {
        return startTimeMillis;
    }
}
