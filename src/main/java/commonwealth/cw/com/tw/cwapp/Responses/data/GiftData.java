/*
 * Gift counts held as ints: amount and balance. A key missing from the reply leaves its value at
 * 0.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import com.google.gson.annotations.SerializedName;

public class GiftData {

    @SerializedName("amount")
    private int amount;
    @SerializedName("balance")
    private int balance;

    public int getAmount() {
        return amount;
    }

    public int getBalance() {
        return balance;
    }
}
