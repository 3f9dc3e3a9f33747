/*
 * Replaces the Play Billing client with an in-memory one whose synchronous answers are all OK.
 * acknowledgePurchase appends the purchase token to acknowledged and then calls its listener on
 * the caller's thread. Readiness, feature, dialog and launch calls return OK without showing
 * anything. The connection and asynchronous query calls do nothing and never answer. The static
 * purchase builds a Purchase from hand-made JSON, which a test hands straight to the app's
 * purchases-updated listener, because launchBillingFlow never produces one.
 */
package commonwealth.cw.com.tw.cwapp.home.Subscription;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener;
import com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener;
import com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ExternalOfferAvailabilityListener;
import com.android.billingclient.api.ExternalOfferInformationDialogListener;
import com.android.billingclient.api.ExternalOfferReportingDetailsListener;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/** Test-only billing that answers paid: it acknowledges every purchase and records the tokens. No store is asked. */
public class PaidBilling extends BillingClient {
    /**
     * Tokens in the order acknowledgePurchase received them. Duplicates are kept and the class
     * itself never removes an entry, so a test can compare the whole list.
     */
    public final List<String> acknowledged = new ArrayList<>();

    /** A purchased, not yet acknowledged subscription as Play Billing reports it. */
    public static Purchase purchase(String productId, String token) throws JSONException {
        // The product id and token are spliced into the JSON without escaping, so neither may hold
        // a quote or backslash. purchaseTime is read from the current clock, so two calls give
        // different purchases.
        return new Purchase("{\"orderId\":\"GPA.0000-0000-0000-00001\",\"packageName\":\"tw.com.cw.commonwealth.cwapp\","
                + "\"productId\":\"" + productId + "\",\"purchaseTime\":" + System.currentTimeMillis()
                + ",\"purchaseState\":0,\"purchaseToken\":\"" + token + "\",\"acknowledged\":false}", "test-signature");
    }

    public static BillingResult ok() {
        // Builds a new OK result on each call, so no caller shares an instance with another.
        return BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        // The token is recorded before the listener runs, and the listener is called
        // synchronously. Whatever the app does in its acknowledge callback therefore already sees
        // the token in acknowledged.
        acknowledged.add(params.getPurchaseToken());
        listener.onAcknowledgePurchaseResponse(ok());
    }

    /**
     * No setup callback is ever delivered. Readiness comes only from the two methods below, which
     * always report connected.
     */
    @Override
    public void startConnection(BillingClientStateListener listener) {
    }

    @Override
    public int getConnectionState() {
        return ConnectionState.CONNECTED;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * Every feature, whatever its name, is reported supported.
     */
    @Override
    public BillingResult isFeatureSupported(String feature) {
        return ok();
    }

    /**
     * Returns OK but shows nothing and delivers no purchase update. A purchase reaches the app
     * only when a test calls its purchases-updated listener itself.
     */
    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return ok();
    }

    @Override
    public BillingResult showAlternativeBillingOnlyInformationDialog(Activity activity, AlternativeBillingOnlyInformationDialogListener listener) {
        return ok();
    }

    @Override
    public BillingResult showExternalOfferInformationDialog(Activity activity, ExternalOfferInformationDialogListener listener) {
        return ok();
    }

    @Override
    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener listener) {
        return ok();
    }

    /**
     * Like the other asynchronous calls below, this never invokes its listener, so no answer ever
     * arrives for it.
     */
    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
    }

    @Override
    public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener listener) {
    }

    @Override
    public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener listener) {
    }

    @Override
    public void endConnection() {
    }

    @Override
    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener listener) {
    }

    @Override
    public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener listener) {
    }

    @Override
    public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener listener) {
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
    }

    /**
     * No purchase list is ever delivered, so existing purchases are never reported through this
     * client.
     */
    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
    }
}
