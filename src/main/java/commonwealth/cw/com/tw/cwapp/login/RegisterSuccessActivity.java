/*
 * Runs the screen shown after registration, which offers a subscription, shows its price and
 * carries a purchase through Google Play Billing, acknowledgement, a server write-back and a Play
 * Developer API expiry lookup. onCreate builds the billing client and its purchase listener, then
 * connects in GET_PRICE mode to fill in the price. The purchase button reconnects in SUBSCRIBE
 * mode, which either launches the billing flow or shows a restore dialog that reconnects in
 * RESTORE mode. A new purchase and a restore both end in onPurchaseSuccess, which stores the
 * purchase in LocalDataManger, sends analytics events and posts to purchase_write; on code "0000"
 * init fetches the expiry date and closes the screen. The close button and the link in the join
 * text post a terms agreement before finishing.
 */
package commonwealth.cw.com.tw.cwapp.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.services.androidpublisher.AndroidPublisher;
import com.google.api.services.androidpublisher.model.SubscriptionPurchase;
import com.google.common.collect.ImmutableList;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.quantumgraph.sdk.QG;

import commonwealth.cw.com.tw.cwapp.Index.IndexActivity;
import commonwealth.cw.com.tw.cwapp.MySingleton;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Responses.data.GoogleData;
import commonwealth.cw.com.tw.cwapp.Responses.data.PurchaseData;
import commonwealth.cw.com.tw.cwapp.Responses.data.SubscribeGiftSwitch;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityRegisterSuccessBinding;
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity;
import commonwealth.cw.com.tw.cwapp.home.CwAppApi;
import commonwealth.cw.com.tw.cwapp.home.Subscription.SubscriptionActivity;
import commonwealth.cw.com.tw.cwapp.home.TermsDialogFragment;
import commonwealth.cw.com.tw.cwapp.home.Util.CwLog;
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper;
import commonwealth.cw.com.tw.cwapp.home.WebViewActivity;
import commonwealth.cw.com.tw.cwapp.viewModel.RegisterSuccessViewModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * The billing callbacks, the Volley listeners and a background thread all share the fields
 * isDoingPruchaseProcess, SKU_CW, OLD_SKU_CW and retryCount. Each step reads these fields rather
 * than taking them as arguments.
 */
public class RegisterSuccessActivity extends BaseActivity {
    private LocalDataManger localDataManger;
    private ActivityRegisterSuccessBinding binding;
    private RegisterSuccessViewModel viewModel;
    private FirebaseManager firebaseManager;
    private String from;
    /**
     * Holds the dialog built by showSubscribeGiftSwitchPop so that its negative callback can
     * dismiss it.
     */
    private MaterialDialog materialDialog;
    private SubscribeGiftSwitch aSwitch;
    /**
     * Keeps the Spanned parsed from the HTML string, because setTextHyperLinkListener reads the
     * URLSpan positions from it rather than from the TextView.
     */
    private Spanned joinCwText;
    /**
     * Set by initGoogleCredentials and read back through getCredential when getPurchase builds the
     * publisher client.
     */
    private Credential credential;
    /**
     * Both product ids are requested in querySkuDetails. Only the season product gets its price
     * shown, and onPurchase always buys the season product.
     */
    private static final String SUBSCRIBE_SEASON = "tw.com.cw.cwapp.subcription_season";
    private static final String SUBSCRIBE_MONTH = "tw.com.cw.commonwealth.cwapp.subcription_300";
    /**
     * The product currently being handled. querySkuDetails passes on only the details whose id
     * equals it, and getPurchase and the write-back use it as the product id. A restore swaps in
     * the purchased product and parks the previous value in OLD_SKU_CW.
     */
    private String SKU_CW = SUBSCRIBE_SEASON;
    /**
     * Mode codes passed from startBillingConnection through querySkuDetails to
     * queryUserPurchasesDetail, where they decide what happens once the purchases are known.
     */
    public final int SUBSCRIBE = 1;
    public final int RESTORE = 2;
    public final int GET_PRICE = 3;
    /**
     * Acknowledge retries left for this activity instance. It is post-decremented, so a starting
     * value of 6 allows six retries after the first failed attempt, seven attempts in all. It is
     * never reset.
     */
    private int retryCount = 6;
    /**
     * Set when the link in the join text is tapped, so that the terms listeners open the rules
     * page instead of only finishing.
     */
    private boolean clickLink = false;
    private boolean isOnboarding = false;

    private BillingClient billingClient;
    private PurchasesUpdatedListener purchasesUpdatedListener;
    /**
     * Marks that a purchase is being carried through onPurchaseSuccess, so the same purchase is
     * not started twice. Billing callbacks set it, the write-back listeners clear it, and it is
     * volatile because these run as separate callbacks.
     */
    private volatile boolean isDoingPruchaseProcess;
    /**
     * Holds the SKU_CW value from before a restore replaced it. It is non-null only between a
     * restore and the end of its write-back.
     */
    private String OLD_SKU_CW;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localDataManger = LocalDataManger.getInstance(this);
        firebaseManager = FirebaseManager.getInstance(this);

        // 應用邊到邊全面屏支持
        EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, localDataManger);

        // Binds the layout to the view model so that layout clicks reach the listener registered
        // below.
        binding = ActivityRegisterSuccessBinding.inflate(getLayoutInflater());
        viewModel = ViewModelProviders.of(this).get(RegisterSuccessViewModel.class);
        binding.setViewModel(viewModel);
        setContentView(binding.getRoot());

        // A fixed source label. It is sent as the "source" extra to WebViewActivity and checked in
        // the subscription success branch.
        from = "register_success";
        isOnboarding = getIntent().getBooleanExtra("isOnboarding", false);
        viewModel.setOnRegisterSuccessClickListener(new RegisterSuccessViewModel.OnRegisterSuccessClickListener() {
            @Override
            public void onPurchase() {
                // Forces the season product before connecting, so that querySkuDetails matches the
                // season details and passes them on for purchase.
                SKU_CW = SUBSCRIBE_SEASON;
                startBillingConnection(SUBSCRIBE);

                Bundle bundle = new Bundle();
                bundle.putString("id", localDataManger.getCwId());
                bundle.putString("item", "register_success");
                bundle.putString("type", "sub");
                firebaseEvent("purchase_click", bundle);
            }

            @Override
            public void onPurchaseLater() {
                // Leaves without posting the terms agreement, unlike onClose.
                finish();
            }

            @Override
            public void onPrivacyPolicy() {
                TermsDialogFragment dialog = TermsDialogFragment.newInstanceDialog("privacy");
                dialog.show(getSupportFragmentManager(), TermsDialogFragment.TAG);
            }

            @Override
            public void onClose() {
                // Finishing happens in the terms listeners, which run on both success and error,
                // so the screen closes only after the request returns.
                sendTos();
            }

            @Override
            public void onMembershipTerms() {
                TermsDialogFragment dialog = TermsDialogFragment.newInstanceDialog("terms");
                dialog.show(getSupportFragmentManager(), TermsDialogFragment.TAG);
            }
        });

        // Legacy HTML mode turns anchor tags into URLSpans, which setTextHyperLinkListener then
        // replaces with CustomerTextClick spans.
        joinCwText = Html.fromHtml(getString(R.string.join_cw), Html.FROM_HTML_MODE_LEGACY);
        binding.joinCw.setText(joinCwText);
        // LinkMovementMethod is what makes the clickable spans respond to taps.
        binding.joinCw.setMovementMethod(LinkMovementMethod.getInstance());
        setTextHyperLinkListener(binding.joinCw, joinCwText);
        // The join text is shown only when the stored verify status is 3 or 1. Any other value
        // hides it.
        if (localDataManger.getVerifyStatus() == 3 || localDataManger.getVerifyStatus() == 1) {
            binding.joinCw.setVisibility(View.VISIBLE);
        } else {
            binding.joinCw.setVisibility(View.GONE);
        }

        // initPurchases must run before startBillingConnection, because it creates billingClient.
        // Without it startConnection would be called on null.
        initPurchases();
        // GET_PRICE mode only fills in the price, because queryUserPurchasesDetail returns early
        // for it when nothing is restored.
        startBillingConnection(GET_PRICE);
    }

    /**
     * Starts a billing connection on each call, including the GET_PRICE, SUBSCRIBE and RESTORE
     * passes, and logs every setup result code. Only an OK result moves on to the product query
     * with the same mode. The disconnect callback is empty, so a lost connection is not retried
     * here.
     */
    private void startBillingConnection(int subscribe) {
        Log.d("sub", "-----> startSubService");
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {

                send_iap_google_connect_status(String.valueOf(billingResult.getResponseCode()));

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // 當啟動 billing 成功時，執行查詢商品
                    querySkuDetails(subscribe);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }


    /**
     * Logs the billing setup response code together with the stored user UUID.
     */
    private void send_iap_google_connect_status(String responses) {
        String uuid = LocalDataManger.getInstance(this).getUserUUid();
        Bundle bundle = new Bundle();
        bundle.putString("code", responses);
        bundle.putString("uuid", uuid);

        firebaseEvent("iap_google_connect_status", bundle);
    }

    /**
     * Requests details for both subscription products. On an OK, non-empty reply it logs the count
     * and ids, sets the season price text, and hands the details that match SKU_CW to
     * queryUserPurchasesDetail. A non-OK code or an empty list ends the flow silently.
     */
    private void querySkuDetails(int subscribe) {
        Log.d("sub", "-----> querySkuDetailsAndPrice");
        ImmutableList<QueryProductDetailsParams.Product> products = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(SUBSCRIBE_MONTH)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(SUBSCRIBE_SEASON)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
        );

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(products)
                .build();

        billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (queryProductDetailsResult.getProductDetailsList().isEmpty()) {

                    } else {
                        try {
                            List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();

                            // Joins the ids with commas, so two products give size "2" and a
                            // product string such as "idA,idB".
                            StringBuilder productIds = new StringBuilder();
                            for (int i = 0; i < productDetailsList.size(); i++) {
                                if (i > 0) {
                                    productIds.append(",");
                                }
                                productIds.append(productDetailsList.get(i).getProductId());
                            }

                            send_iap_sku_details_responses(String.valueOf(productDetailsList.size()), productIds.toString());
                            for (ProductDetails productDetails : queryProductDetailsResult.getProductDetailsList()) {
                                Log.d("sub", "-----> ProductDetails = " + productDetails.toString());

                                if (productDetails.getProductId().equals(SUBSCRIBE_SEASON)) {
                                    // Takes the pricing phases of the first offer. Any failure
                                    // here, such as a missing offer list, is caught below and
                                    // stops the loop for all products.
                                    List<ProductDetails.PricingPhase> pricingPhases = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
                                    if(pricingPhases == null || pricingPhases.isEmpty()) {
                                        // The text is set through runOnUiThread because the
                                        // details callback is not assumed to run on the main
                                        // thread.
                                        runOnUiThread(() -> {
                                            // Fallback text used when the offer has no pricing
                                            // phases.
                                            binding.tvPrice.setText("每季 NT$790");
                                        });
                                    } else {
                                        // The last phase is used, so when an offer lists an
                                        // introductory phase first, the regular recurring price is
                                        // shown.
                                        ProductDetails.PricingPhase lastPricingPhase = pricingPhases.get(pricingPhases.size() - 1);
                                        if (lastPricingPhase != null) {
                                            String price = lastPricingPhase.getFormattedPrice();
                                            // If formatPrice fails, it returns an empty string and
                                            // the label shows only its prefix.
                                            String formatPrice = formatPrice(price);
                                            runOnUiThread(() -> {
                                                binding.tvPrice.setText("每季 " + formatPrice);
                                            });
                                        }
                                    }
                                }

                                // Only the product equal to SKU_CW goes on, so a failed query or a
                                // missing product leaves SUBSCRIBE and RESTORE without any result.
                                if (productDetails.getProductId().equals(SKU_CW)) {
                                    queryUserPurchasesDetail(subscribe, productDetails);
                                }
                            }

                        } catch (Exception ex) {
                            Log.e("sub", "Error processing product details: ", ex);
                        }
                    }
                }
            }
        });
    }

    /**
     * Trims trailing zeros from a formatted price. "NT$790.00" becomes "NT$790", "NT$79.50"
     * becomes "NT$79.5", and "NT$790" stays as it is. The ".00" replacement applies anywhere in
     * the string, not just at the end. A thrown exception, such as a null price, yields "".
     */
    private String formatPrice(String price) {
        String formatprice = "";
        try {
            if (price.contains(".00")) {
                formatprice = price.replace(".00", "");
            } else if (price.matches(".*\\.\\d0$")) { // 檢查是否以 .數字0 結尾
                formatprice = price.substring(0, price.length() - 1); // 移除最後一個字符（即字符串最後的那個零）
            } else {
                formatprice = price;
            }
        }catch (Exception e) {
            formatprice = "";
        }

        return formatprice;
    }

    /**
     * Logs how many product details came back and their comma-joined ids.
     */
    private void send_iap_sku_details_responses(String size, String products) {
        String uuid = LocalDataManger.getInstance(this).getUserUUid();
        Bundle bundle = new Bundle();
        bundle.putString("size", size);
        bundle.putString("product", products);
        bundle.putString("uuid", uuid);

        firebaseEvent("iap_sku_details_responses", bundle);
    }

    /**
     * Fetches the user's existing subscription purchases and acts on the first PURCHASED entry,
     * either restoring it or asking the user to restore. With no such entry, SUBSCRIBE launches
     * the billing flow and RESTORE shows a not-subscribed toast. GET_PRICE stops here unless it
     * finds a purchase. The billingResult code is not checked before the list is used.
     */
    private void queryUserPurchasesDetail(int subscribe, ProductDetails productSkuDetails) {
// 2. 查詢用戶的購買記錄（訂閱方式）
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(
                            BillingResult billingResult,
                            List<Purchase> purchases
                    ) {
                        // A PURCHASED entry in RESTORE mode while a purchase is already in
                        // progress is skipped. The loop then finishes and the RESTORE path reaches
                        // the not-subscribed toast.
                        for (final Purchase purchase : purchases) {
                            Log.d("sub", "-----> purchase = " + purchase.toString());
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                if (subscribe == RESTORE && !isDoingPruchaseProcess) {
                                    isDoingPruchaseProcess = true;
                                    // Saves the current product so that the write-back listeners
                                    // can put it back after the restored product has been used.
                                    OLD_SKU_CW = SKU_CW;
                                    // Adopts the purchase's first product, so that the write-back
                                    // and getPurchase query the product actually owned.
                                    SKU_CW = purchase.getProducts().get(0);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            onPurchaseSuccess(purchase);
                                        }
                                    });
                                    return;
                                }

                                // An existing purchase blocks a new purchase. The dialog's
                                // dismissal then runs a RESTORE pass instead.
                                if (subscribe == SUBSCRIBE) {
                                    // 2-1. 回到主執行緒彈出還原訂閱的Dialog
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showRestoreDialog();
                                        }
                                    });
                                    return;
                                }
                            }
                        }

                        // Price-only mode needs nothing further once the loop has found nothing to
                        // restore.
                        if (subscribe == GET_PRICE) {
                            return;
                        }

                        // productSkuDetails are the SKU_CW details chosen in querySkuDetails,
                        // which is the season product on this path.
                        if (subscribe == SUBSCRIBE) {
                            subscribeSku(productSkuDetails);

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Reached in RESTORE mode when no purchased subscription was
                                    // found, or when the one found was skipped as already in
                                    // progress.
                                    setToast("您尚未訂閱購買過");
                                }
                            });
                        }
                    }
                }
        );

        Log.d("sub", "-----> querySubscribeDetails ---");
    }

    /**
     * 還原訂閱提醒視窗
     */
    private void showRestoreDialog() {
        // The dialog cannot be cancelled, so only its button closes it, and the dismiss listener
        // then starts the RESTORE pass.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.restore_subscribe));
        builder.setPositiveButton(getString(R.string.check), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                startBillingConnection(RESTORE);
            }
        });
        builder.show();
    }

    /**
     * 從Google Play訂閱商品
     *
     * @param productSkuDetails 訂閱檔的細節
     */
    private void subscribeSku(ProductDetails productSkuDetails) {
        // The billing result is only logged. The outcome of the purchase arrives later in
        // purchasesUpdatedListener.
        Log.d("sub", "-----> subscribeSku");

        // Uses the offer token of the first subscription offer. Details without offers would throw
        // here.
        ImmutableList<BillingFlowParams.ProductDetailsParams> prodParamsList = ImmutableList.of(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productSkuDetails)
                        .setOfferToken(productSkuDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                        .build()
        );


        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(prodParamsList)
                .build();

        BillingResult billingSubResult = billingClient.launchBillingFlow(this, billingFlowParams);

        Log.d("sub", "-----> subscribeSku - responseCode = " + billingSubResult.getResponseCode());
    }

    private void endSubService() {

        // Guards onDestroy in case onCreate did not reach initPurchases.
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }


    /**
     * Builds the listener that receives the results of launchBillingFlow and attaches it to a new
     * billing client. On OK with a list, the first PURCHASED entry starts onPurchaseSuccess,
     * unless a purchase is already in progress. Pending entries are ignored. Any other code,
     * including a user cancel, is only logged as an error event.
     */
    private void initPurchases() {
        Log.d("sub", "-----> initPurchases");
        purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
                // Google Play 購買成功後的處理
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    Log.d("sub", "-----> BillingResponseCode.OK");

                    for (final Purchase purchase : list) {
                        Log.d("sub", "-----> purchase = " + purchase.toString());
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            if (!isDoingPruchaseProcess) {
                                isDoingPruchaseProcess = true;
                                try {
                                    // Sends orderId and purchase time in milliseconds, joined by a
                                    // comma. Any analytics failure is swallowed so that it cannot
                                    // stop the purchase handling.
                                    send_iap_complete_google_responses(String.valueOf(purchase.getPurchaseState()), purchase.getOrderId() + "," + purchase.getPurchaseTime());
                                } catch (Exception e) {
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onPurchaseSuccess(purchase);
                                    }
                                });
                                // Returns after the first handled purchase, so any further entries
                                // in the same update are not processed.
                                return;
                            }
                        }
                    }
                } else {
                    Log.d("sub", "----->  other error codes = " + billingResult.getResponseCode());
                    send_iap_complete_google_responses_error(String.valueOf(billingResult.getResponseCode()));
                }
            }
        };

        // The listener must be set before build, because the client delivers purchase updates only
        // to the listener it was built with.
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
    }

    /**
     * 購買成功後的處理
     */
    private void onPurchaseSuccess(Purchase purchase) {
        // Starts acknowledgement with retries, stores the purchase locally, sends analytics and
        // posts the write-back. Acknowledgement and write-back run independently, so the
        // write-back does not wait for Google's acknowledge reply.
        Log.d("sub", "-----> onPurchaseFinish +++");
        Log.d("sub", "-----> purchase = " + purchase.toString());

        // On a failed acknowledge, the listener passes itself back into acknowledgePurchase while
        // retryCount allows. After seven failed replies it flags LocalDataManger to acknowledge
        // again later and stores the current time.
        final AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                Log.d("sub", "onAcknowledgePurchaseResponse" + billingResult.toString());

                // 購買成功後向 Google 做 Acknowledge
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The response code is logged on both branches, so every attempt's outcome is
                    // recorded.
                    send_iap_acknowledge_purchase_response(String.valueOf(billingResult.getResponseCode()));
                } else {
                    send_iap_acknowledge_purchase_response(String.valueOf(billingResult.getResponseCode()));
                    if (retryCount-- > 0) {
                        /**
                         * 重試acknowledge google play
                         */
                        acknowledgePurchase(purchase, this);
                    } else {
                        /**
                         * 重試用盡，記錄訂閱時間並標記之後需再做acknowledge google play
                         */
                        send_iap_acknowledge_purchase_retry_fail();
                        // The stored flag and time are left for other code that handles a later
                        // acknowledge.
                        LocalDataManger.getInstance(RegisterSuccessActivity.this).putIsNeedRetryAcknowledge(true);
                        LocalDataManger.getInstance(RegisterSuccessActivity.this).putSubscriptionTime(new Date().getTime());
                    }
                }
            }
        };

        // acknowledgePurchase skips purchases that are already acknowledged, so for those the
        // listener above never runs.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            acknowledgePurchase(purchase, acknowledgePurchaseResponseListener);
        }

        Log.d("sub", "-----> orderId = " + purchase.getOrderId() + ", purchaseToken = " + purchase.getPurchaseToken());
        // Drops the registration topic once the user has subscribed.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("registration_event");

        // The progress dialog stays open until a write-back failure or the expiry lookup hides it.
        setProgressDialog();
        // An exception in here silently skips the remaining stores and events, but the write-back
        // below still runs with whatever LocalDataManger already holds.
        try {
            // SKU_CW is the restored product during a restore, so the events report the product
            // that was actually owned.
            sendPurchaseComplete(SKU_CW, purchase.getOrderId());
            // The order id is what gets stored through putProductID.
            localDataManger.putProductID(purchase.getOrderId());
            localDataManger.putPackageName(purchase.getPackageName());
            localDataManger.putSku(SKU_CW);

            // The stored token is what the write-back packet and getPurchase read.
            localDataManger.putProductToken(purchase.getPurchaseToken());
            localDataManger.putIsNeedShowGuideUnlock(true);
            sendCheckoutCompleted(purchase.getOrderId(), SKU_CW);
            sendProductPurchased(purchase.getOrderId(), SKU_CW);
        } catch (Exception e) {
        }
        // 4. 發送回寫接口
        final String Purchasewrite = CwAppApi.cw_app_purchase + "/member/android/purchase_write";


        // The packet reads the product and token back from LocalDataManger, so it depends on the
        // stores above having succeeded.
        JSONObject paramsPacket = new JSONObject();
        try {
            paramsPacket.put("uid", localDataManger.getCwId());
            paramsPacket.put("product_id", localDataManger.getSku());
            paramsPacket.put("token", localDataManger.getProductToken());
            Log.d("subDebug", localDataManger.getProductToken());
            Log.d("subDebug", localDataManger.getSku());
            paramsPacket.put("type_id", "1");
            paramsPacket.put("platform", "2");
            // Matches the package name that getPurchase passes to the Developer API.
            paramsPacket.put("app_domain", "tw.com.cw.commonwealth.cwapp");
        } catch (Exception e) {
            e.printStackTrace();
        }

        send_iap_purchase_write();
        // The listener fields are initialised when the activity is constructed, so they are set by
        // the time this request is built.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Purchasewrite, paramsPacket, purchaseSuccessListener, purchaseErrorListener);
        MySingleton.getInstance(this).addToRequestQueue(request);

        Log.d("sub", "-----> onPurchaseFinish ---");
    }

    /**
     * Logs a server error code, the endpoint and the server message.
     */
    private void send_api_error(String code, String apiUrl, String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("api_url", apiUrl);
        bundle.putString("message", msg);

        firebaseEvent("api_error", bundle);
    }

    /**
     * Logs the write-back result code and product with a fixed "Android" platform label.
     */
    private void send_iap_purchase_write_responses(String code, String product_id) {
        String uuid = LocalDataManger.getInstance(this).getUserUUid();
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("product_id", product_id);
        bundle.putString("platform", "Android");
        bundle.putString("uuid", uuid);

        firebaseEvent("iap_purchase_write_response", bundle);
    }


    /**
     * Logs a request that failed without a server code, with an empty code field and the error
     * text as its description.
     */
    private void send_api_disconnect(String url, String des) {
        Bundle bundle = new Bundle();
        bundle.putString("code", "");
        bundle.putString("api_url", url);
        bundle.putString("description", des);

        firebaseEvent("api_disconnect", bundle);
    }

    /**
     * Handles the write-back reply. "0000" marks the purchase as returned and starts the expiry
     * lookup. "0003" clears the stored purchase and shows an account mismatch dialog. Any other
     * code marks the return as "N". Every branch then clears the in-progress flag and puts back a
     * swapped product.
     */
    private Response.Listener purchaseSuccessListener = new Response.Listener() {
        @Override
        public void onResponse(Object response) {
            String responseString = response.toString();
            Gson gson = new Gson();
            PurchaseData receivePostData = gson.fromJson(responseString, PurchaseData.class);

            /////發送firebase事件
            send_iap_purchase_write_responses(receivePostData.getCode(), SKU_CW);

            if (receivePostData.getCode().equals("0000")) {
                localDataManger.putPurchaseReturn("Y");
                localDataManger.putCanReadE("Y");

                // init only starts a background thread, so the lines below run right after it is
                // launched. In this branch the progress dialog is left for that thread to hide.
                init();

                Log.d("subDebug", "回寫成功");

            } else if (receivePostData.getCode().equals("0003")) {
                // Clears the stored purchase, so that nothing later treats it as belonging to this
                // account.
                hideProgressDialog();
                localDataManger.putProductID("");
                localDataManger.putPackageName("");
                localDataManger.putSku("");
                localDataManger.putProductToken("");

                Log.d("subDebug", "回寫失敗003");
                new MaterialDialog.Builder(RegisterSuccessActivity.this)
                        .content("登入會員帳號與訂閱資料不符，請確認是否有使用其他範例會員帳號進行訂閱，謝謝。")
                        .negativeText("確認")
                        .show();

                send_api_error(receivePostData.getCode(), CwAppApi.cw_app_purchase + "/member/android/purchase_write", receivePostData.getMsg());
            } else {
                Log.d("subDebug", "回寫失敗");
                localDataManger.putPurchaseReturn("N");
                hideProgressDialog();
            }
            // Cleared on every path, so a later purchase update or restore can be handled again.
            isDoingPruchaseProcess = false;

            /**
             * 還原訂閱Old sku用在回寫時使用，所以這裡再把SKU設回正式sku
             */
            if (OLD_SKU_CW != null) {
                // Only a restore sets OLD_SKU_CW, so after a normal purchase SKU_CW is left as it
                // was.
                SKU_CW = OLD_SKU_CW;
                OLD_SKU_CW = null;
            }
        }
    };

    /**
     * A network or HTTP failure on the write-back clears the stored purchase, shows the Volley
     * error message, marks the return as "N" and makes the same resets as the success listener.
     */
    private Response.ErrorListener purchaseErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            send_api_disconnect(CwAppApi.cw_app_purchase + "/member/android/purchase_write", error.toString());
            Log.d("subDebug", "回寫失敗");
            hideProgressDialog();
            localDataManger.putProductID("");
            localDataManger.putPackageName("");
            localDataManger.putSku("");
            localDataManger.putProductToken("");
            setToast(VolleyErrorHelper.getMessage(error, RegisterSuccessActivity.this));
            localDataManger.putPurchaseReturn("N");
            isDoingPruchaseProcess = false;

            /**
             * 還原訂閱Old sku用在回寫時使用，所以這裡再把SKU設回正式sku
             */
            if (OLD_SKU_CW != null) {
                SKU_CW = OLD_SKU_CW;
                OLD_SKU_CW = null;
            }
        }
    };

    /**
     * Entry point for the expiry lookup after a successful write-back.
     */
    public void init() {
        initGoogleCredentials();
    }

    public Credential getCredential() {
        return credential;
    }

    /**
     * Builds the service account credential, then on a new thread queries the subscription with
     * getPurchase. It stores the expiry as a yyyy/MM/dd date, sets the access flags, and on the UI
     * thread hides the progress dialog and either shows the promo dialog or confirms and finishes.
     */
    private void initGoogleCredentials() {
        try {
            // A failure here, such as a missing key asset, is caught below and only hides the
            // dialog.
            credential = authorizeWithServiceAccount("YOUR_SERVICE_ACCOUNT_ID");
            // The Developer API call blocks on the network, so it runs on its own thread rather
            // than the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        GoogleData googleData = getPurchase();
                        // The expiry comes back in epoch milliseconds and is converted through
                        // Calendar before formatting.
                        Long unixTimestamp = googleData.getExpiryTimeMillis();
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(unixTimestamp);
                        Date date = calendar.getTime();

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN);

                        // Both end dates get the same formatted expiry date, and both read flags
                        // are granted.
                        localDataManger.putEEndDate(sdf.format(date));
                        localDataManger.putWEndDate(sdf.format(date));
                        localDataManger.putCanReadE("Y");
                        localDataManger.putCanReadW("Y");
                        localDataManger.putPlatForm("2");
                        localDataManger.putWebAccessMember("Y");

                        // The other membership types are reset to "N", so only this app
                        // subscription counts.
                        localDataManger.putMagazineMember("N");
                        localDataManger.putDailyAppMember("N");
                        localDataManger.putWebAccessMagazineMember("N");
                        localDataManger.putGroupMember("N");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();

                                // When the promo flag is on, the dialog's button is what finishes
                                // the screen. Otherwise the screen finishes straight after the
                                // toast.
                                if (localDataManger.getPromoteIsOpen()) {
                                    new MaterialDialog.Builder(RegisterSuccessActivity.this)
                                            .title("您已符合Apple Watch抽獎資格，祝您中獎！")
                                            .positiveText("確定")
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                    finish();
                                                    dialog.dismiss();
                                                }
                                            })
                                            .build()
                                            .show();
                                } else {
                                    setToast("訂閱成功");
                                    // Coming from welcome sends the user on to IndexActivity. Any
                                    // other source simply closes the screen.
                                    if (from.equals("welcome")) {
                                        localDataManger.putIsSubscribeFromWelcome(true);
                                        Intent intent = new Intent(RegisterSuccessActivity.this, IndexActivity.class);
                                        startActivity(intent);
                                        finish();
                                        localDataManger.putRegistrationUse(false);
                                    } else {
                                        finish();
                                        localDataManger.putRegistrationUse(false);
                                    }
                                }
                                CwLog.d("subDebug", from);
                            }
                        });
                    } catch (IOException e) {
                        // Only IOException is caught here. It hides the dialog without the success
                        // toast or finish.
                        hideProgressDialog();
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            hideProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Returns true for this screen without reading the isOnboarding field.
     */
    @Override
    public boolean getIsOnboarding() {
        return true;
    }

    /**
     * Shows a dialog whose positive button opens the given url in WebViewActivity, tagged with
     * from, then finishes. The negative button only dismisses and finishes.
     */
    private void showSubscribeGiftSwitchPop(String title, String content, String negativeText, String positiveText, String url) {
        materialDialog = new MaterialDialog.Builder(this)
                .title(title)
                .content(content)
                .positiveText(positiveText)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent(RegisterSuccessActivity.this, WebViewActivity.class);
                        intent.putExtra("source", from);
                        intent.putExtra("URL", url);
                        startActivity(intent);
                        finish();
                        localDataManger.putRegistrationUse(false);
                    }
                })
                .negativeText(negativeText)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        materialDialog.dismiss();
                        finish();
                    }
                })
                .build();
        materialDialog.show();
    }

    private GoogleData getPurchase() throws IOException {
        // The transport and JSON factory are shared statics from SubscriptionActivity, and the
        // credential comes from initGoogleCredentials.
        AndroidPublisher publisher = new AndroidPublisher.Builder(SubscriptionActivity.HTTP_TRANSPORT, SubscriptionActivity.JSON_FACTORY, getCredential()).setApplicationName("").build();
        AndroidPublisher.Purchases purchases = publisher.purchases();

        // Needs SKU_CW and the stored token to refer to the same subscription. A mismatch would
        // make the lookup fail with an IOException.
        SubscriptionPurchase purchase = purchases.subscriptions().get("tw.com.cw.commonwealth.cwapp", SKU_CW, localDataManger.getProductToken()).execute();
        Gson gson = new Gson();
        // Re-parses the response's JSON text into GoogleData, so that its expiry field can be
        // read.
        GoogleData googleData = gson.fromJson(purchase.toPrettyString(), GoogleData.class);
        // Also hides the dialog on this thread, ahead of the UI thread branch that hides it again.
        hideProgressDialog();
        return googleData;
    }

    /**
     * Requests only the androidpublisher scope and loads the private key from a temp copy of the
     * P12 asset.
     */
    private Credential authorizeWithServiceAccount(String serviceAccountEmail) throws GeneralSecurityException, IOException {
        return new GoogleCredential.Builder().setTransport(SubscriptionActivity.HTTP_TRANSPORT)
                .setJsonFactory(SubscriptionActivity.JSON_FACTORY)
                .setServiceAccountId(serviceAccountEmail)
                .setServiceAccountScopes(Collections.singleton("https://www.googleapis.com/auth/androidpublisher"))
                .setServiceAccountPrivateKeyFromP12File(getTempPkc12File())
                .build();
    }

    /**
     * Copies the bundled key asset into a temp file in 1024-byte chunks, because the credential
     * builder takes a File rather than a stream.
     */
    private File getTempPkc12File() throws IOException {
        InputStream pkc12Stream = getAssets().open("key.p12");
        File tempPkc12File = File.createTempFile("P12File", "p12");
        OutputStream tempFileStream = new FileOutputStream(tempPkc12File);

        int read = 0;
        byte[] bytes = new byte[1024];
        while ((read = pkc12Stream.read(bytes)) != -1) {
            tempFileStream.write(bytes, 0, read);
        }
        return tempPkc12File;
    }

    /**
     * Maps the product to a "month" or "season" label and value. Any other product adds neither.
     * Article context is added only when a stored article id exists.
     */
    private void sendPurchaseComplete(String sku, String purchaseId) {
        Bundle bundle = new Bundle();

        if (purchaseId != null) {
            bundle.putString("transaction_id", purchaseId);
        }

        if (sku.equals(SUBSCRIBE_MONTH)) {
            bundle.putString("product_id", "month");
            bundle.putString("sub_value", "300");
        } else if (sku.equals(SUBSCRIBE_SEASON)) {
            bundle.putString("product_id", "season");
            bundle.putString("sub_value", "790");
        }

        bundle.putString("currency", "NTD");
        bundle.putString("source", "register_success");

        if (!localDataManger.getArticleId().isEmpty()) {
            bundle.putString("id", localDataManger.getArticleId());
            bundle.putString("reference", localDataManger.getReference());
            bundle.putString("channel", localDataManger.getChannel());
            bundle.putString("title", localDataManger.getTitle());
            bundle.putString("status", localDataManger.getStatus());
        }

        // A base url containing "dev" sends the test event name instead, keeping test purchases
        // separate.
        if (CwAppApi.cw_app.contains("dev")) {
            firebaseEvent("test_purchase_complete", bundle);
        } else {
            firebaseEvent("purchase_complete", bundle);
        }
    }

    /**
     * Sends an empty event right before the write-back request.
     */
    private void send_iap_purchase_write() {
        Bundle bundle = new Bundle();

        firebaseEvent("iap_purchase_write", bundle);
    }

    private void send_iap_acknowledge_purchase_retry_fail() {
        Bundle bundle = new Bundle();
        bundle.putString("uuid", LocalDataManger.getInstance(this).getUserUUid());
        firebaseEvent("iap_acknowledge_purchase_retry_fail", bundle);
    }

    /**
     * Acknowledges only unacknowledged purchases. For an acknowledged one nothing is sent and the
     * listener is never called, which also ends any retry chain.
     */
    private void acknowledgePurchase(Purchase purchase, AcknowledgePurchaseResponseListener listener) {
        boolean isAcknowledged = purchase.isAcknowledged();
        if (!isAcknowledged) {
            AcknowledgePurchaseParams parms = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            billingClient.acknowledgePurchase(parms, listener);
        }
    }

    /**
     * Logs the purchase state with the "orderId,purchaseTime" string built by the caller.
     */
    private void send_iap_complete_google_responses(String code, String responses) {
        String uuid = LocalDataManger.getInstance(this).getUserUUid();
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("responses", responses);
        bundle.putString("uuid", uuid);

        firebaseEvent("iap_complete_google_responses", bundle);
    }

    private void send_iap_acknowledge_purchase_response(String code) {
        String uuid = LocalDataManger.getInstance(this).getUserUUid();
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("uuid", uuid);

        firebaseEvent("iap_acknowledge_purchase_responses", bundle);
    }

    /**
     * Logs a non-OK billing update code, which includes user cancellations.
     */
    private void send_iap_complete_google_responses_error(String code) {
        String uuid = LocalDataManger.getInstance(this).getUserUUid();
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("uuid", uuid);

        firebaseEvent("iap_complete_google_responses_error", bundle);
    }

    /**
     * Every analytics event in this activity is sent through FirebaseManager here.
     */
    private void firebaseEvent(String event, Bundle bundle) {
        firebaseManager.sendFirebaseLogEvent(event, bundle);
    }

    @Override
    protected void onDestroy() {
        // Hides the dialog and ends the billing connection before the activity is torn down.
        hideProgressDialog();
        endSubService();
        super.onDestroy();
    }

    /**
     * Replaces each URLSpan with a CustomerTextClick span that is one character wider on each
     * side: a link spanning 5 to 9 becomes a span from 4 to 10. This requires at least one
     * character before and after each link. The text is rewritten only when the view already holds
     * Spannable text.
     */
    private void setTextHyperLinkListener(TextView view, Spanned text) {
        CharSequence content = view.getText();
        if (content instanceof Spannable) {
            URLSpan[] spans = text.getSpans(0, content.length(), URLSpan.class);
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            // Drops the original URLSpans, so that a tap runs CustomerTextClick rather than
            // opening the link directly.
            builder.clearSpans();
            for (URLSpan span : spans) {
                builder.setSpan(new CustomerTextClick(span.getURL()), text.getSpanStart(span) - 1, text.getSpanEnd(span) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            view.setText(builder);
        }
    }

    /**
     * Clickable span for the join text. A tap marks the link as clicked and posts the terms
     * agreement, and the terms listeners then open the rules page. It draws the link in black and
     * underlined.
     */
    private class CustomerTextClick extends ClickableSpan {
        private String mUrl;

        CustomerTextClick(String url) {
            this.mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            // Must be set before sendTos, because the terms listeners read it to choose between
            // opening the page and only finishing.
            clickLink = true;
            sendTos();
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.BLACK);
            ds.setUnderlineText(true);
        }
    }

    /**
     * Posts the terms agreement with the stored access token as a bearer header. Both the success
     * and error listeners finish the screen, so a failed request never keeps the user here.
     */
    private void sendTos() {
        JSONObject paramsPacket = new JSONObject();
        try {
            paramsPacket.put("agree_from", "C_app_android");
        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, CwAppApi.cw_member + "/oauth/member/tos", paramsPacket, tosSuccessListener, tosErrorListener) {
            @Override
            public Map getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", "Bearer " + localDataManger.getUserAccessToken());
                return headers;
            }
        };
        MySingleton.getInstance(this).addToRequestQueue(objectRequest);
    }

    /**
     * Opens the rules page when the request came from the link, resetting the flag, and finishes
     * in either case.
     */
    private Response.Listener tosSuccessListener = new Response.Listener() {
        @Override
        public void onResponse(Object response) {
            if (clickLink) {
                clickLink = false;

                Intent intent = new Intent(RegisterSuccessActivity.this, WebViewActivity.class);
                intent.putExtra("FROM", "register");
                intent.putExtra("article_source", "push");
                intent.putExtra("URL", "https://member.example/register-rule");
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        }
    };

    /**
     * Behaves the same as the success listener, so leaving the screen does not depend on the
     * agreement being recorded.
     */
    private Response.ErrorListener tosErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (clickLink) {
                clickLink = false;

                Intent intent = new Intent(RegisterSuccessActivity.this, WebViewActivity.class);
                intent.putExtra("FROM", "register");
                intent.putExtra("article_source", "push");
                intent.putExtra("URL", "https://member.example/register-rule");
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        }
    };

    /**
     * Sets the order amount to 300 for the month product, 790 for the season product and 0 for any
     * other. It passes the properties to qg.logEvent with a value of 790.0 for the season product
     * and 300.0 for any other.
     */
    private void sendCheckoutCompleted(String orderId, String sku) {
        QG qg = QG.getInstance(this);
        JSONObject props = new JSONObject();
        try {
            double orderAmount = 0;
            if (sku.equals(SUBSCRIBE_MONTH)) {
                orderAmount = 300;
            } else if (sku.equals(SUBSCRIBE_SEASON)) {
                orderAmount = 790;
            }

            // A null order id is sent as an empty string, so the property is always present.
            props.put("order_id", orderId != null ? orderId : "");
            props.put("order_amount", orderAmount);
            props.put("valueToSum", orderAmount);
            props.put("valueToSumCurrency", "TWD");
        } catch (Exception e) {
            android.util.Log.e("RegisterSuccessActivity", "Error sending checkout_completed event", e);
        }
        qg.logEvent("checkout_completed", props, sku.equals(SUBSCRIBE_SEASON) ? 790.0 : 300.0, "TWD");
        android.util.Log.d("RegisterSuccessActivity", "checkout_completed event sent: " + props.toString());
    }

    /**
     * Chooses the season product code, name and 790 price when the product is the season product.
     * Any other product gets the month set at 300.
     */
    private void sendProductPurchased(String orderId, String sku) {
        QG qg = QG.getInstance(this);
        JSONObject props = new JSONObject();
        try {
            String productId;
            String productName;
            double productPrice;

            if (sku.equals(SUBSCRIBE_SEASON)) {
                productId = "KCAB00003";
                productName = "範例刊物App三個月";
                productPrice = 790;
            } else {
                productId = "KCAB00001";
                productName = "範例刊物App一個月";
                productPrice = 300;
            }

            props.put("order_id", orderId != null ? orderId : "");
            props.put("product_id", productId);
            props.put("product_price", productPrice);
            props.put("product_name", productName);
            props.put("valueToSum", productPrice);
            props.put("valueToSumCurrency", "TWD");
        } catch (Exception e) {
            android.util.Log.e("RegisterSuccessActivity", "Error sending product_purchased event", e);
        }
        // Sent whether or not the property building above threw, so a failure may leave some
        // properties missing.
        qg.logEvent("product_purchased", props);
        android.util.Log.d("RegisterSuccessActivity", "product_purchased event sent: " + props.toString());
    }
}
