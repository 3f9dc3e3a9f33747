/*
 * Reports a completed purchase to the app's backend. writePurchaseReturn builds a JSON body from
 * the stored member id and the purchase details, POSTs it through the shared Volley queue, and
 * turns the JSON reply into a PurchaseData with Gson. Network failures and parse failures both
 * reach the caller's errorListener, so the caller handles a single failure path.
 */
package commonwealth.cw.com.tw.cwapp.Repository;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import commonwealth.cw.com.tw.cwapp.MySingleton;
import commonwealth.cw.com.tw.cwapp.Responses.data.PurchaseData;
import commonwealth.cw.com.tw.cwapp.home.CwAppApi;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;

import org.json.JSONObject;

import timber.log.Timber;

public class SubscriptionRepository {
    private final Context context;
    private final Gson gson;

    public SubscriptionRepository(Context context) {
        this.context = context;
        this.gson = new Gson();
    }

    /**
     * API：回寫購買憑證
     */
    public void writePurchaseReturn(String productId,
                                    String token,
                                    String typeId,
                                    Response.Listener<PurchaseData> successListener,
                                    Response.ErrorListener errorListener) {

        // If any put fails, the error is only logged, and the request is still sent with the
        // fields added so far.
        JSONObject params = new JSONObject();
        try {
            params.put("uid", LocalDataManger.getInstance(context).getCwId());
            params.put("product_id", productId);
            params.put("token", token);
            // type_id, platform and app_domain are fixed strings, not taken from the arguments.
            params.put("type_id", "1");
            params.put("platform", "2");
            params.put("app_domain", "tw.com.cw.commonwealth.cwapp");

        } catch (Exception e) {
            Timber.e(e, "Error creating purchase return params");
        }
        // The endpoint is the CwAppApi.cw_app_purchase base plus a fixed path.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, CwAppApi.cw_app_purchase + "/member/android/purchase_write",
                params,
                response -> {
                    try {
                        // 解析為 PurchaseData（注意：response 本身就是物件）
                        PurchaseData data = gson.fromJson(response.toString(), PurchaseData.class);
                        successListener.onResponse(data);
                    } catch (Exception e) {
                        Timber.e(e, "Error parsing purchase return response");
                        // A parse failure is wrapped in a VolleyError carrying the exception
                        // message, so the caller treats it like a network error.
                        errorListener.onErrorResponse(new VolleyError("Parse error: " + e.getMessage()));
                    }
                },
                errorListener);
        // The call returns at once, and the listeners run when Volley delivers the response.
        MySingleton.getInstance(context).addToRequestQueue(request);
    }
}
