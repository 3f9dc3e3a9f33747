/*
 * Sells and restores a Google Play subscription from a bottom-sheet screen, then registers it with
 * the app's backend and unlocks reading. onCreate builds a BillingClient and connects in GET_PRICE
 * mode to show the season price. The subscribe and restore buttons reconnect in SUBSCRIBE or
 * RESTORE mode, which runs through querySkuDetails and queryUserPurchasesDetail into either the
 * Play billing flow or onPurchaseSuccess. onPurchaseSuccess acknowledges the purchase, stores its
 * order and token, and posts them to purchase_write; on code "0000", init() reads the expiry from
 * the Android Publisher API and marks the user as a member. SKU_CW, OLD_SKU_CW and
 * isDoingPruchaseProcess are shared by these callbacks and reset when the write request finishes.
 */
package commonwealth.cw.com.tw.cwapp.home.Subscription;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.androidpublisher.AndroidPublisher;
import com.google.api.services.androidpublisher.model.SubscriptionPurchase;
import com.google.common.collect.ImmutableList;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.quantumgraph.sdk.QG;

import commonwealth.cw.com.tw.cwapp.MySingleton;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Responses.data.GoogleData;
import commonwealth.cw.com.tw.cwapp.Responses.data.PurchaseData;
import commonwealth.cw.com.tw.cwapp.Responses.data.SubscribeGiftSwitch;
import commonwealth.cw.com.tw.cwapp.databinding.ActivitySubacribeAnimBinding;
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity;
import commonwealth.cw.com.tw.cwapp.home.CwAppApi;
import commonwealth.cw.com.tw.cwapp.home.TermsDialogFragment;
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper;
import commonwealth.cw.com.tw.cwapp.login.LoginActivity;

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
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import timber.log.Timber;

public class SubscribeAnimActivity extends BaseActivity {
  public static final String TAG = "SubscribeAnimActivity";
  private BottomSheetBehavior<LinearLayout> bottomSheetBehavior;
  private LocalDataManger localDataManger;
  private MaterialDialog materialDialog;
  private SubscribeGiftSwitch aSwitch;
  private BillingClient billingClient;
  /**
   * Shared by authorizeWithServiceAccount and getPurchase, so the credential and the publisher
   * client use the same HTTP transport and JSON factory.
   */
  public static HttpTransport HTTP_TRANSPORT = new NetHttpTransport();
  public static JsonFactory JSON_FACTORY = JacksonFactory.getDefaultInstance();
  private Credential credential;
  /**
   * Product ids that querySkuDetails asks Play about. The button only ever assigns
   * SUBSCRIBE_SEASON to SKU_CW, but a restore can copy a purchased month id in, and the analytics
   * helpers price each id differently.
   */
  private final String SUBSCRIBE_SEASON = "tw.com.cw.cwapp.subcription_season";
  private final String SUBSCRIBE_MONTH = "tw.com.cw.commonwealth.cwapp.subcription_300";
  /**
   * Modes carried from startBillingConnection through querySkuDetails into
   * queryUserPurchasesDetail, which decides per mode whether to launch a purchase, restore an
   * existing one, or stop after the price lookup.
   */
  public final int SUBSCRIBE = 1;
  public final int RESTORE = 2;
  public final int GET_PRICE = 3;
  /**
   * Budget for acknowledgement retries, counted down across all acknowledgements in this activity.
   * Because onPurchaseSuccess tests with a post-decrement, the values 6, 5, 4, 3, 2 and 1 pass and
   * 0 fails, which allows six retries after the first failure.
   */
  private int retryCount = 6;
  /**
   * The product being bought or reported. querySkuDetails passes on only the details whose id
   * equals this value, and onPurchaseSuccess, getPurchase and the analytics helpers all read it.
   */
  private String SKU_CW =SUBSCRIBE_SEASON;
  /**
   * Non-null only while a restore has swapped SKU_CW for the purchased product id; both
   * purchase_write listeners put the saved value back and clear this field.
   */
  private String OLD_SKU_CW ;
  private FirebaseManager firebaseManager;
  /**
   * Stops a second purchase from being handled while one is in progress. It is set before
   * onPurchaseSuccess runs, from either the update listener or a restore, and is cleared only in
   * the purchase_write listeners. It is volatile because billing callbacks and Volley listeners
   * both touch it.
   */
  volatile private boolean isDoingPruchaseProcess;
  private ActivitySubacribeAnimBinding binding;

  private PurchasesUpdatedListener purchasesUpdatedListener;

  @Override
  public boolean getIsOnboarding() {
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The data and Firebase managers must exist before the edge-to-edge setup and before any click
    // or billing callback, since all of these read them.
    localDataManger = LocalDataManger.getInstance(this);
    firebaseManager = FirebaseManager.getInstance(this);
    EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, localDataManger);
    binding = ActivitySubacribeAnimBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());


    binding.ivCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    binding.tvMembershipTerms.setOnClickListener(view -> {
      TermsDialogFragment bottomSheet = TermsDialogFragment.newInstanceDialog("terms");
      bottomSheet.show(getSupportFragmentManager(), TermsDialogFragment.TAG);
    });
    binding.tvPrivacyPolicy.setOnClickListener(view -> {
      TermsDialogFragment bottomSheet = TermsDialogFragment.newInstanceDialog("privacy");
      bottomSheet.show(getSupportFragmentManager(), TermsDialogFragment.TAG);
    });
    // initPurchases must run first because startBillingConnection uses the billingClient it
    // creates. The price lookup starts as soon as the screen opens, with no login check.
    initPurchases();
    startBillingConnection(GET_PRICE);

    // Logged-out users go to LoginActivity instead of billing. For logged-in users, SKU_CW is
    // reset to the season product before the SUBSCRIBE chain starts, so querySkuDetails forwards
    // the season details.
    binding.tvPriceSeason.setOnClickListener(view -> {
      if (!isUserLogin()) {
        goLoginView();
      } else {
        SKU_CW = SUBSCRIBE_SEASON;
        startBillingConnection(SUBSCRIBE);
      }
    });
    // Restore also needs a login, because the write request sends the stored member id as uid. It
    // starts the RESTORE chain, which looks for an existing PURCHASED subscription.
    binding.tvRestorePurchase.setOnClickListener(view -> {
      if (!isUserLogin()) {
        goLoginView();
      } else {
        startBillingConnection(RESTORE);
      }
    });
    // Both callbacks are empty; the sheet's state is driven only by the initial collapse and the
    // touch listener below.
    bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheet);
    bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
      @Override
      public void onStateChanged(@NonNull View bottomSheet, int newState) {
      }

      @Override
      public void onSlide(@NonNull View bottomSheet, float slideOffset) {
      }
    });

    binding.layoutPurchaseSeason.post(new Runnable() {
      @Override
      public void run() {
        // 使用post確保在佈局繪製後執行
        View buttonView = findViewById(R.id.tv_restore_purchase);
        // Peek height reaches down to the restore button. For example, a button bottom of 400 px
        // plus 20 px bottom padding gives 420, then 425 with the margin, so the collapsed sheet
        // shows everything up to that button.
        int buttonBottom = buttonView.getBottom();
        int paddingBottom = buttonView.getPaddingBottom();
        int peekHeight = buttonBottom + paddingBottom;
        bottomSheetBehavior.setPeekHeight(peekHeight + 5); // 使用 +5 增加些許安全邊界
      }
    });

    // Starts collapsed, so only the peek area shows until the user swipes up.
    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

    // Only the vertical distance between press and release counts, with a 100 px threshold in each
    // direction. For example, a press at y=800 and a release at y=650 gives -150, which expands a
    // collapsed sheet; a 60 px move does nothing.
    findViewById(android.R.id.content).setOnTouchListener(new View.OnTouchListener() {
      private float initialY;

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            initialY = event.getY();
            break;
          case MotionEvent.ACTION_UP:
            float deltaY = event.getY() - initialY;
            if (deltaY < -100) { // 向上滑动
              if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
              }
            } else if (deltaY > 100) { // 向下滑动
              if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
              }
            }
            break;
        }
        // Returning true, even for ACTION_DOWN, keeps the rest of the gesture coming to this
        // listener, so ACTION_UP arrives here.
        return true;
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    Timber.d(TAG + "localDataManger.getCanReadW()=" + localDataManger.getCanReadW() + ", localDataManger.getCanReadE()=" + localDataManger.getCanReadE());
    // Either stored flag equal to "Y" means the user can already read, so the screen closes,
    // including when a member returns from LoginActivity. Only non-members log purchase_view.
    if (localDataManger.getCanReadW().equals("Y") || localDataManger.getCanReadE().equals("Y")) {
      finish();
    }else{
      sendPurchaseView();
    }
  }

  private void initPurchases() {
    Log.d("sub", "-----> initPurchases");
    // Receives the results of launchBillingFlow. On OK with a non-null list, only the first
    // PURCHASED purchase is handled, and only if no other is in progress. Any other case,
    // including a cancelled flow or OK with a null list, is only logged as an error event.
    purchasesUpdatedListener = new PurchasesUpdatedListener() {
      @Override
      public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
          Log.d("sub", "-----> BillingResponseCode.OK");
          for (final Purchase purchase : purchases) {
            Log.d("sub", "-----> purchase = " + purchase.toString());
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
              if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !isDoingPruchaseProcess) {
                // Set before handing off, so later updates and restores are ignored until a write
                // listener clears it; the break then skips the remaining purchases.
                isDoingPruchaseProcess = true;
                try {
                  // Analytics only. The exception is swallowed so that a logging failure cannot
                  // keep the purchase from being processed.
                  send_iap_complete_google_responses(String.valueOf(purchase.getPurchaseState()), purchase.getOrderId() + "," + purchase.getPurchaseTime());
                } catch (Exception ignored) {
                }

                // onPurchaseSuccess shows dialogs and touches views, so it is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    onPurchaseSuccess(purchase);
                  }
                });
                break;
              }
            }
          }
        } else {
          Log.d("sub", "----->  other error codes = " + billingResult.getResponseCode());
          send_iap_complete_google_responses_error(String.valueOf(billingResult.getResponseCode()));
        }
      }
    };
    // The Billing Library requires pending purchases to be enabled when building the client.
    // Subscription results bought here still arrive at purchasesUpdatedListener.
    billingClient = BillingClient.newBuilder(this)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build();
  }

  /**
   * Called with a PURCHASED purchase from either a new purchase or a restore. Acknowledgement runs
   * alongside the backend write. The purchase details are stored first because the request body
   * reads the SKU and token back from localDataManger, not from the purchase.
   */
  private void onPurchaseSuccess(final Purchase purchase) {
    Log.d("sub", "-----> onPurchaseFinish +++");
    Log.d("sub", "-----> purchase = " + purchase.toString());

    // Each failed acknowledgement logs its response code, then retries with this same listener
    // until retryCount runs out.
    final AcknowledgePurchaseResponseListener purchaseResponseListener = new AcknowledgePurchaseResponseListener() {
      @Override
      public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        Log.d("sub", "onAcknowledgePurchaseResponse" + billingResult.toString());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
          send_iap_acknowledge_purchase_response(String.valueOf(billingResult.getResponseCode()));
        } else {
          // retry call code
          send_iap_acknowledge_purchase_response(String.valueOf(billingResult.getResponseCode()));
          if (retryCount-- > 0) {
            // Passing this reuses the listener, so each retry result lands back here and uses up
            // another unit of retryCount.
            acknowledgePurchase(purchase, this);
          } else {
            // 重試用盡則記錄，留待之後重新 Acknowledge
            send_iap_acknowledge_purchase_retry_fail();
            LocalDataManger.getInstance(SubscribeAnimActivity.this).putIsNeedRetryAcknowledge(true);
            LocalDataManger.getInstance(SubscribeAnimActivity.this).putSubscriptionTime(new Date().getTime());
          }
        }
      }
    };
    // acknowledgePurchase skips purchases that Play already marks acknowledged, which is typical
    // for a restore; in that case this listener is never called.
    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
      acknowledgePurchase(purchase, purchaseResponseListener);
    }

    Log.d("sub", "-----> orderId = " + purchase.getOrderId() + ", purchaseToken = " + purchase.getPurchaseToken());

    // 取消registration_event的訂閱
    FirebaseMessaging.getInstance().unsubscribeFromTopic("registration_event");
    // The progress dialog stays up until a purchase_write listener or getPurchase hides it.
    setProgressDialog();
    // The order id is stored as the product id, and SKU_CW as the SKU. sendPurchaseComplete runs
    // first in this try, so an exception there also skips every store and analytics call after it.
    try {
      sendPurchaseComplete(SKU_CW, purchase.getOrderId());
      localDataManger.putProductID(purchase.getOrderId());
      localDataManger.putPackageName(purchase.getPackageName());
      Log.d("sub", "-----> SKU_CW = " + SKU_CW);
      localDataManger.putSku(SKU_CW);
      localDataManger.putProductToken(purchase.getPurchaseToken());
      localDataManger.putIsNeedShowGuideUnlock(true);
      sendCheckoutCompleted(purchase.getOrderId(), SKU_CW);
      sendProductPurchased(purchase.getOrderId(), SKU_CW);
    } catch (Exception ignored) {
    }
    // Request body for purchase_write: the member id, the SKU and token just stored, plus fixed
    // type_id "1" and platform "2". A JSONException here is only printed, and the request is still
    // sent.
    JSONObject data = new JSONObject();
    try {
      data.put("uid", localDataManger.getCwId());
      data.put("product_id", localDataManger.getSku());
      data.put("token", localDataManger.getProductToken());
      Log.d("subDebug", localDataManger.getProductToken());
      Log.d("subDebug", localDataManger.getSku());
      data.put("type_id", "1");
      data.put("platform", "2");
      data.put("app_domain", "tw.com.cw.commonwealth.cwapp");
    } catch (Exception e) {
      e.printStackTrace();
    }

    send_iap_purchase_write();

    // Volley delivers the outcome to purchaseSuccessListener or purchaseErrorListener. Both hide
    // the progress dialog, clear isDoingPruchaseProcess and undo any restore SKU swap.
    final JsonObjectRequest request2 = new JsonObjectRequest(Request.Method.POST, CwAppApi.cw_app_purchase + "/member/android/purchase_write", data, purchaseSuccessListener, purchaseErrorListener);
    MySingleton.getInstance(SubscribeAnimActivity.this).addToRequestQueue(request2);
    Log.d("sub", "-----> onPurchaseFinish ---");

  }

  /**
   * Starts a new connection for each request. The mode is captured and used only if setup returns
   * OK; otherwise nothing follows beyond the status event, and a disconnect does nothing.
   */
  private void startBillingConnection(int type) {
    Log.d("sub", "-----> startSubService");
    billingClient.startConnection(new BillingClientStateListener() {
      @Override
      public void onBillingServiceDisconnected() {

      }

      @Override
      public void onBillingSetupFinished(BillingResult billingResult) {
        send_iap_google_connect_status(String.valueOf(billingResult.getResponseCode()));
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
          // The BillingClient is ready. You can query purchases here.
          querySkuDetails(type);
        }
      }
    });
  }

  /**
   * Both products are queried in every mode, so the season price label is also refreshed on each
   * subscribe or restore.
   */
  private void querySkuDetails(int type) {
    Log.d("sub", "-----> querySkuDetailsAndPrice");
    ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
            QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(SUBSCRIBE_MONTH)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build(),
            QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(SUBSCRIBE_SEASON)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
    );

    QueryProductDetailsParams queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build();

    billingClient.queryProductDetailsAsync(
            queryProductDetailsParams,
            new ProductDetailsResponseListener() {
              public void onProductDetailsResponse(BillingResult billingResult,
                                                   QueryProductDetailsResult queryProductDetailsResult) {
                // A failed or empty result ends the chain with no message, no price update and no
                // purchase lookup.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                        !queryProductDetailsResult.getProductDetailsList().isEmpty()) {
                  try {
                    List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();
                    // Builds the analytics payload; when both products are found, size is "2" and
                    // the two ids are joined by a single comma.
                    StringBuilder itemList = new StringBuilder();
                    for (int i = 0; i < productDetailsList.size(); i++) {
                      if (i > 0) itemList.append(",");
                      itemList.append(productDetailsList.get(i).getProductId());
                    }
                    send_iap_sku_details_responses(String.valueOf(productDetailsList.size()), itemList.toString());
                    for (ProductDetails productDetails : queryProductDetailsResult.getProductDetailsList()) {
                      Log.d("sub", "-----> ProductDetails = " + productDetails.toString());
                      if (productDetails.getProductId().equals(SUBSCRIBE_SEASON)) {
                        // 獲取季訂閱的價格
                        List<ProductDetails.PricingPhase> pricingPhaseList = productDetails.getSubscriptionOfferDetails().get(0)
                                .getPricingPhases().getPricingPhaseList();
                        if (pricingPhaseList != null && !pricingPhaseList.isEmpty()) {
                          // Uses the last pricing phase, which is the recurring price that follows
                          // any introductory phases.
                          ProductDetails.PricingPhase pricingPhase = pricingPhaseList.get(pricingPhaseList.size() - 1);
                          if (pricingPhase != null) {
                            final String fp = formatPrice(pricingPhase.getFormattedPrice());
                            runOnUiThread(() -> binding.tvPriceSeason.setText("每季 " + fp));
                          }
                        } else {
                          // Fixed label used when Play returns no pricing phases for the season
                          // product.
                          runOnUiThread(() -> binding.tvPriceSeason.setText("每季 NT$790"));
                        }
                      }
                      // Separate from the season check above: only the details whose id equals
                      // SKU_CW go on to the purchase lookup, carrying the original mode.
                      if (productDetails.getProductId().equals(SKU_CW)) {
                        queryUserPurchasesDetail(type, productDetails);
                      }
                    }
                  } catch (Exception e) {
                    // Any exception, such as a product with no subscription offers at get(0),
                    // stops processing of the remaining details and is only logged.
                    Log.e("sub", "Error processing product details: ", e);
                  }
                }
              }
            }
    );
  }

  /**
   * Trims trailing zeros from Play's formatted price. Any exception, such as a null string, yields
   * an empty label.
   */
  private String formatPrice(String formattedPrice) {
    try {
      // Handle cases like "NT$790.00" -> "NT$790"
      if (formattedPrice.contains(".00")) {
        return formattedPrice.replace(".00", "");
      }
      // Handle cases like "NT$300.90" -> "NT$300.9"
      else if (formattedPrice.matches(".*\\.\\d0$")) {
        return formattedPrice.substring(0, formattedPrice.length() - 1);
      }
      // else return original price
      return formattedPrice;
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * Checks the user's existing subscriptions, then acts by mode. RESTORE hands the first PURCHASED
   * one to onPurchaseSuccess, and SUBSCRIBE with any PURCHASED one offers a restore instead of
   * launching a second purchase. With none found, SUBSCRIBE launches the purchase and RESTORE
   * shows a not-subscribed toast.
   */
  private void queryUserPurchasesDetail(final int type, final ProductDetails productDetails) {
    QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build();
    billingClient.queryPurchasesAsync(queryPurchasesParams,
            new PurchasesResponseListener() {
              public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                for (final Purchase purchase : purchases) {
                  Log.d("sub", "-----> purchase = " + purchase.toString());
                  if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (type == RESTORE && !isDoingPruchaseProcess) {
                      isDoingPruchaseProcess = true;
                      // Only the purchase's first product id replaces SKU_CW, so the stored SKU,
                      // request body and analytics use that subscription's own id. The previous
                      // value is kept so the write listeners can put it back.
                      OLD_SKU_CW = SKU_CW;
                      SKU_CW = purchase.getProducts().get(0);
                      runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                          onPurchaseSuccess(purchase);
                        }
                      });
                      return;
                    } else if (type == SUBSCRIBE) {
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
                // Reached when no PURCHASED subscription decided the outcome; a price lookup stops
                // here.
                if (type == GET_PRICE) {
                  return;
                }
                if (type == SUBSCRIBE) {
                  subscribeSku(productDetails);
                } else {
                  runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      setToast("您尚未訂閱購買過");
                    }
                  });

                }
              }
            }
    );
  }


  /**
   * Shown when subscribing finds an existing subscription. It cannot be cancelled, so the button
   * is the only way out, and that dismissal starts a RESTORE connection.
   */
  private void showRestoreDialog() {
    AlertDialog.Builder alert = new AlertDialog.Builder(SubscribeAnimActivity.this);
    alert.setMessage(getString(R.string.restore_subscribe));
    alert.setPositiveButton(getString(R.string.check), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    alert.setCancelable(false);

    alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        startBillingConnection(RESTORE);
      }
    });
    alert.show();
  }

  // 以第一個方案的 offer token 啟動訂閱購買流程
  private void subscribeSku(final ProductDetails productDetail) {
    Log.d("sub", "-----> subscribeSku");
    // Only the details whose id matched SKU_CW in querySkuDetails reach this point.
    ImmutableList productDetailsParamsList =
            ImmutableList.of(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetail)
                            .setOfferToken(productDetail.getSubscriptionOfferDetails().get(0).getOfferToken())
                            .build()
            );

    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build();

    // This result only says whether the Play purchase screen opened; the purchase itself reports
    // to purchasesUpdatedListener.
    BillingResult billingResult = billingClient.launchBillingFlow(this, billingFlowParams);
    Log.d("sub", "-----> subscribeSku - responseCode = " + billingResult.getResponseCode());

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Closes the shared client that every startBillingConnection call connected.
    endSubService();
  }

  private void endSubService() {
    if (billingClient != null) {
      billingClient.endConnection();
    }
  }

  /**
   * Only unacknowledged purchases are sent. For acknowledged ones the listener is never invoked,
   * so nothing is logged or retried.
   */
  private void acknowledgePurchase(Purchase purchase, AcknowledgePurchaseResponseListener purchaseResponseListener) {
    if (!purchase.isAcknowledged()) {
      AcknowledgePurchaseParams acknowledgePurchaseParams =
              AcknowledgePurchaseParams.newBuilder()
                      .setPurchaseToken(purchase.getPurchaseToken())
                      .build();
      billingClient.acknowledgePurchase(acknowledgePurchaseParams, purchaseResponseListener);
    }
  }

  /**
   * Called after purchase_write returns "0000"; it builds the credential and then confirms the
   * subscription expiry with Play.
   */
  public void init() {
    initGoogleCredentials();
  }

  public Credential getCredential() {
    return credential;
  }

  /**
   * The credential, including the key file copy, is built on the calling thread. The publisher
   * request runs on a new thread because it does network I/O. An IOException in that thread, or
   * any exception while building the credential, hides the progress dialog and leaves the
   * membership flags unchanged.
   */
  private void initGoogleCredentials() {
    try {
      credential = authorizeWithServiceAccount("service-account@placeholder-project.iam.gserviceaccount.com");

      new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            GoogleData data = getPurchase();

            // The expiry is in epoch milliseconds and is formatted as yyyy/MM/dd in the device's
            // default time zone. The same string becomes both the E and the W end date.
            final Long expirTime = data.getExpiryTimeMillis();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(expirTime);
            Date d = cal.getTime();
            SimpleDateFormat sp = new SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN);

            String iABEDuetime = sp.format(d);
            localDataManger.putEEndDate(iABEDuetime);
            localDataManger.putWEndDate(iABEDuetime);
            // Marks the user as a web-access member readable on both flags and sets the other
            // membership types to "N". onResume checks these same two flags to close the screen.
            localDataManger.putCanReadE("Y");
            localDataManger.putCanReadW("Y");
            localDataManger.putPlatForm("2");
            localDataManger.putWebAccessMember("Y");
            localDataManger.putMagazineMember("N");
            localDataManger.putDailyAppMember("N");
            localDataManger.putWebAccessMagazineMember("N");
            localDataManger.putGroupMember("N");
            FirebaseManager.getInstance(SubscribeAnimActivity.this).sendUserPropertyMember();

            runOnUiThread(new Runnable() {
              public void run() {
                hideProgressDialog();
                // When the promotion is open, the screen closes only when the dialog's button is
                // pressed; otherwise it closes right after the success toast.
                if (localDataManger.getPromoteIsOpen()) {
                  new MaterialDialog.Builder(SubscribeAnimActivity.this)
                          .title("您已符合Apple Watch抽獎資格，祝您中獎！")
                          .positiveText("確定")
                          .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                              finish();
                              dialog.dismiss();
                            }
                          })
                          .build()
                          .show();
                } else {
                  setToast("訂閱成功");
                  finish();
                  localDataManger.putRegistrationUse(false);
                }
              }
            });
          } catch (IOException e) {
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
   * Empties the four stored purchase fields after a rejected or failed write, so later reads of
   * the stored token and SKU find nothing.
   */
  private void cleanPurchaseData() {
    localDataManger.putProductID("");
    localDataManger.putPackageName("");
    localDataManger.putSku("");
    localDataManger.putProductToken("");

  }

  /**
   * Asks the Android Publisher API for the subscription identified by the package name, SKU_CW and
   * the stored token, then re-parses the response's JSON text into GoogleData with Gson. This is a
   * blocking network call, so it must run off the main thread.
   */
  private GoogleData getPurchase() throws IOException {
    AndroidPublisher build = new AndroidPublisher.Builder(HTTP_TRANSPORT, JSON_FACTORY, getCredential())
            .setApplicationName("").build();
    AndroidPublisher.Purchases purchases = build.purchases();
    AndroidPublisher.Purchases.Subscriptions subscriptions = purchases.subscriptions();
    AndroidPublisher.Purchases.Subscriptions.Get request2 = subscriptions.get("tw.com.cw.commonwealth.cwapp", this.SKU_CW, this.localDataManger.getProductToken());
    SubscriptionPurchase execute = request2.execute();
    Gson gson = new Gson();
    GoogleData googleData = gson.fromJson(execute.toPrettyString(), GoogleData.class);
    hideProgressDialog();
    return googleData;
  }


  // 以 service account 的 P12 金鑰取得 androidpublisher 授權
  private Credential authorizeWithServiceAccount(String serviceAccountEmail)
          throws GeneralSecurityException, IOException {
    // The builder takes a File rather than a stream, so the key is first copied out of the assets
    // by getTempPkc12File.
    return new GoogleCredential.Builder()
            .setTransport(HTTP_TRANSPORT)
            .setJsonFactory(JSON_FACTORY)
            .setServiceAccountId(serviceAccountEmail)
            .setServiceAccountScopes(Collections.singleton("https://www.googleapis.com/auth/androidpublisher"))
            .setServiceAccountPrivateKeyFromP12File(getTempPkc12File())
            .build();
  }

  /**
   * Copies the bundled key asset into a new temp file in 1 KB chunks. For example, a 2,500-byte
   * asset takes reads of 1024, 1024 and 452 bytes before read returns -1.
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
   * The response body's code picks the outcome. "0000" keeps the purchase and calls init(), and
   * "0003" shows that the logged-in account does not match the subscription. "0006" asks the user
   * to check the Play subscription status, and any other code is shown in an error dialog. All
   * three failing branches clear the stored purchase.
   */
  private Response.Listener purchaseSuccessListener = new Response.Listener() {
    @Override
    public void onResponse(Object response) {
      SubscribeAnimActivity.this.hideProgressDialog();
      Gson gsonPurchase = new Gson();
      PurchaseData purchaseData = gsonPurchase.fromJson(response.toString(), PurchaseData.class);
      SubscribeAnimActivity.this.send_iap_purchase_write_responses(purchaseData.getCode(), SKU_CW);
      if (purchaseData.getCode().equals("0000")) {
        // Only these two values are written here; the full set of membership flags comes later
        // from initGoogleCredentials, once Play returns the expiry.
        SubscribeAnimActivity.this.localDataManger.putPurchaseReturn("Y");
        SubscribeAnimActivity.this.localDataManger.putCanReadE("Y");
        SubscribeAnimActivity.this.init();
        Log.d("subDebug", "回寫成功");
      } else if (purchaseData.getCode().equals("0003")) {
        SubscribeAnimActivity.this.cleanPurchaseData();
        Log.d("subDebug", "回寫失敗003");
        new MaterialDialog.Builder(SubscribeAnimActivity.this)
                .content("登入會員帳號與訂閱資料不符，請確認是否有使用其他天下會員帳號進行訂閱，謝謝。")
                .negativeText("確認")
                .show();
        SubscribeAnimActivity.this.send_api_error(purchaseData.getCode(), CwAppApi.cw_app_purchase + "/member/android/purchase_write", purchaseData.getMsg());

      } else if (purchaseData.getCode().equals("0006")) {
        SubscribeAnimActivity.this.cleanPurchaseData();
        new MaterialDialog.Builder(SubscribeAnimActivity.this)
                .content("請檢查Google Play訂閱狀態，此功能僅限App訂閱中用戶使用，如尚有問題請洽客服。")
                .negativeText("確認")
                .show();

      } else {
        SubscribeAnimActivity.this.cleanPurchaseData();
        Log.d("subDebug", "回寫失敗");
        SubscribeAnimActivity.this.localDataManger.putPurchaseReturn("N");
        new MaterialDialog.Builder(SubscribeAnimActivity.this)
                .content("訂閱過程系統發生錯誤，請聯繫客服，錯誤代碼" + purchaseData.getCode() + "。")
                .negativeText("確認")
                .show();
      }
      // Runs whatever the code, so a new purchase or restore can be processed after this response.
      isDoingPruchaseProcess = false;
      // 還原訂閱時暫時替換的 SKU 改回原值
      if (OLD_SKU_CW != null) {
        SKU_CW = OLD_SKU_CW;
        OLD_SKU_CW = null;
      }
    }
  };
  /**
   * Handles a network or HTTP failure of purchase_write. It logs the URL and error, clears the
   * stored purchase, shows Volley's message, and clears the in-progress flag and SKU swap just as
   * the success listener does.
   */
  private Response.ErrorListener purchaseErrorListener = new Response.ErrorListener() {
    @Override
    public void onErrorResponse(VolleyError error) {
      SubscribeAnimActivity.this.send_api_disconnect(CwAppApi.cw_app_purchase + "/member/android/purchase_write", error.toString());
      Log.d("subDebug", "回寫失敗");
      SubscribeAnimActivity.this.hideProgressDialog();
      SubscribeAnimActivity.this.cleanPurchaseData();
      SubscribeAnimActivity.this.setToast(VolleyErrorHelper.getMessage(error, SubscribeAnimActivity.this));
      SubscribeAnimActivity.this.localDataManger.putPurchaseReturn("N");
      isDoingPruchaseProcess = false;
      // 還原訂閱時暫時替換的 SKU 改回原值
      if (OLD_SKU_CW != null) {
        SKU_CW = OLD_SKU_CW;
        OLD_SKU_CW = null;
      }
    }
  };

  /**
   * Each send_ helper packs its values into a Bundle and sends one named event through
   * firebaseEvent; most of them add the stored user UUID.
   */
  private void send_iap_complete_google_responses(String code, String responses) {
    String uUid = LocalDataManger.getInstance(SubscribeAnimActivity.this).getUserUUid();
    Bundle bundle = new Bundle();
    bundle.putString("code", code);
    bundle.putString("responses", responses);
    bundle.putString("uuid", uUid);
    firebaseEvent("iap_complete_google_responses",  bundle);
  }

  private void send_iap_complete_google_responses_error(String code) {
    String uUid = LocalDataManger.getInstance(SubscribeAnimActivity.this).getUserUUid();
    Bundle bundle = new Bundle();
    bundle.putString("code", code);
    bundle.putString("uuid", uUid);
    firebaseEvent("iap_complete_google_responses_error",  bundle);
  }

  private void send_iap_acknowledge_purchase_response(String code) {
    String uUid = LocalDataManger.getInstance(SubscribeAnimActivity.this).getUserUUid();
    Bundle bundle = new Bundle();
    bundle.putString("code", code);
    bundle.putString("uuid", uUid);
    firebaseEvent("iap_acknowledge_purchase_responses",  bundle);
  }

  /**
   * Sent once the acknowledgement retries are used up.
   */
  private void send_iap_acknowledge_purchase_retry_fail() {
    Bundle bundle = new Bundle();
    String uUid = LocalDataManger.getInstance(SubscribeAnimActivity.this).getUserUUid();
    bundle.putString("uuid", uUid);
    firebaseEvent("iap_acknowledge_purchase_retry_fail",  bundle);
  }

  /**
   * skw_cw is the product id the write was for, which the success listener passes as SKU_CW.
   */
  private void send_iap_purchase_write_responses(String code, String skw_cw) {
    String uUid = LocalDataManger.getInstance(SubscribeAnimActivity.this).getUserUUid();
    Bundle bundle = new Bundle();
    bundle.putString("code", code);
    bundle.putString("product_id", skw_cw);
    bundle.putString("platform", "Android");
    bundle.putString("uuid", uUid);
    firebaseEvent("iap_purchase_write_response",  bundle);
  }

  private void send_iap_google_connect_status(String code) {
    String uUid = LocalDataManger.getInstance(SubscribeAnimActivity.this).getUserUUid();
    Bundle bundle = new Bundle();
    bundle.putString("code", code);
    bundle.putString("uuid", uUid);
    firebaseEvent("iap_google_connect_status",  bundle);
  }

  private void send_api_error(String code, String api_url, String message) {
    Bundle bundle = new Bundle();
    bundle.putString("code", code);
    bundle.putString("api_url", api_url);
    bundle.putString("message", message);
    firebaseEvent("api_error",  bundle);
  }

  /**
   * Marks the point where the purchase_write request is built; it carries no parameters.
   */
  private void send_iap_purchase_write() {
    firebaseEvent("iap_purchase_write",  new Bundle());
  }

  private void send_api_disconnect(String url, String description) {
    Bundle bundle = new Bundle();
    // The code is always empty for disconnects; the Volley error text goes in description instead.
    bundle.putString("code", "");
    bundle.putString("api_url", url);
    bundle.putString("description", description);
    firebaseEvent("api_disconnect",  bundle);
  }

  private void send_iap_sku_details_responses(String size, String product) {
    String uUid = LocalDataManger.getInstance(SubscribeAnimActivity.this).getUserUUid();
    Bundle bundle = new Bundle();
    bundle.putString("size", size);
    bundle.putString("product", product);
    bundle.putString("uuid", uUid);
    firebaseEvent("iap_sku_details_responses",  bundle);
  }

  /**
   * Sent on each onResume of a non-member, so every return to this screen counts again.
   */
  private void sendPurchaseView() {
    Bundle bundle = new Bundle();
    bundle.putString("source", "modal01");
    firebaseEvent("purchase_view",  bundle);
  }


  /**
   * The product id and value are added only for the season SKU. The event name gets a test_ prefix
   * when CwAppApi.cw_app contains "dev".
   */
  private void sendPurchaseComplete(String sku, String transation_id) {
    Bundle bundle = new Bundle();
    if (transation_id != null) {
      bundle.putString("transaction_id", transation_id);
    }
    if (sku.equals(SUBSCRIBE_SEASON)) {
      bundle.putString("product_id", "season");
      bundle.putString("sub_value", "790");
    }
    bundle.putString("currency", "NTD");
    bundle.putString("source", "modal01");

    String event_name = "purchase_complete";
    if (CwAppApi.cw_app.contains("dev")) {
      event_name = "test_purchase_complete";
    }
    firebaseEvent(event_name, bundle);
    Timber.tag("sendPurchaseComplete").d(event_name + ": %s", bundle.toString());

  }

  /**
   * Every event goes through the FirebaseManager fetched in onCreate, so these helpers must not
   * run before onCreate.
   */
  private void firebaseEvent(String event_name,Bundle bundle){
    firebaseManager.sendFirebaseLogEvent(event_name, bundle);
  }

  /**
   * Login here means the stored first-login flag. It is read fresh on each click, so logging in
   * through LoginActivity takes effect when the user returns.
   */
  private boolean isUserLogin() {
    return LocalDataManger.getInstance(SubscribeAnimActivity.this).getFirstLogin();
  }

  /**
   * Tags the login screen with the same "modal01" source that this screen's analytics use.
   */
  private void goLoginView() {
    Intent intent = new Intent(SubscribeAnimActivity.this, LoginActivity.class);
    intent.putExtra("source", "modal01");
    startActivity(intent);
  }


  /**
   * order_amount is 300 for the month SKU, 790 for the season and 0.0 for any other id. The value
   * passed to logEvent is chosen separately: 790.0 for the season and 300.0 otherwise. A null
   * order id is sent as an empty string.
   */
  private void sendCheckoutCompleted(final String orderId, String sku) {
    final QG qg = QG.getInstance(this);
    JSONObject properties = new JSONObject();
    try {
      double amount = 0.0;
      if (sku.equals(SUBSCRIBE_MONTH)) {
        amount = 300;
      } else if (sku.equals(SUBSCRIBE_SEASON)) {
        amount = 790;
      }
      properties.put("order_id", orderId != null ? orderId : "");
      properties.put("order_amount", amount);
      properties.put("valueToSum", amount);
      properties.put("valueToSumCurrency", "TWD");

    } catch (Exception e) {
      Log.e(TAG, "Error sending checkout_completed event", e);
    }
    qg.logEvent("checkout_completed", properties, sku.equals(SUBSCRIBE_SEASON) ? 790.0 : 300.0,
      "TWD");
    Log.d(TAG, "checkout_completed event sent: " + properties.toString());
  }

  /**
   * The defaults describe the one-month product and are replaced only for the season SKU, so any
   * other SKU is reported as the one-month plan.
   */
  private void sendProductPurchased(final String orderId, String sku) {
    final QG qg = QG.getInstance(this);
    JSONObject properties = new JSONObject();
    try {
      String product_id = "KCAB00001";
      double price = 300;
      String product_name = "天下雜誌App一個月";
      if (sku.equals(SUBSCRIBE_SEASON)) {
        product_id = "KCAB00003";
        price = 790;
        product_name = "天下雜誌App三個月";
      }
      properties.put("order_id", orderId != null ? orderId : "");
      properties.put("product_id", product_id);
      properties.put("product_price", price);
      properties.put("product_name", product_name);
      properties.put("valueToSum", price);
      properties.put("valueToSumCurrency", "TWD");
    } catch (Exception e) {
      Log.e(TAG, "Error sending product_purchased event", e);
    }
    qg.logEvent("product_purchased", properties);
    Log.d(TAG, "product_purchased event sent: " + properties.toString());
  }
}
