/*
 * Shows the subscription paywall, runs Google Play Billing purchases and restores, and accepts
 * results from a web purchase page, then stores membership flags locally and logs analytics
 * events. onCreate builds the BillingClient and connects at once with GET_PRICE to fill in prices.
 * Tapping a plan sets SKU_CW and reconnects with SUBSCRIBE, which queries product details, then
 * owned purchases, and launches the billing flow only when nothing is PURCHASED. A completed
 * purchase goes through onPurchaseSuccess, which acknowledges it, saves its token and asks the
 * view model to write it back; the view model's success signal then calls init, which reads the
 * expiry from the Android Publisher API on a worker thread. SKU_CW, OLD_SKU_CW and
 * isDoingPruchaseProcess are shared by these callbacks and are reset when the write-back reports.
 */
package commonwealth.cw.com.tw.cwapp.home.Subscription;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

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

import commonwealth.cw.com.tw.cwapp.Article.ArticleContentActivity;
import commonwealth.cw.com.tw.cwapp.Index.IndexActivity;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Responses.data.GoogleData;
import commonwealth.cw.com.tw.cwapp.Responses.data.PurchaseData;
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity;
import commonwealth.cw.com.tw.cwapp.home.Base.SubscriptionWebActivity;
import commonwealth.cw.com.tw.cwapp.home.CwAppApi;
import commonwealth.cw.com.tw.cwapp.home.TermsDialogFragment;
import commonwealth.cw.com.tw.cwapp.home.Util.CwLog;
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.PopupDialog;
import commonwealth.cw.com.tw.cwapp.home.WebViewActivity;
import commonwealth.cw.com.tw.cwapp.login.LoginActivity;
import commonwealth.cw.com.tw.cwapp.viewModel.SubscriptionViewModel;
import commonwealth.cw.com.tw.cwapp.welcome.PushHintActivity;
import commonwealth.cw.com.tw.cwapp.welcome.SubChannelsGuideActivity;
import commonwealth.cw.com.tw.cwapp.welcome.SubNewslettersActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * setToast, setProgressDialog and hideProgressDialog are not declared here, so they come from
 * BaseActivity or one of its ancestors. Analytics go to Firebase through firebaseEvent and to the
 * QG client through the sendCheckout and sendProductPurchased helpers.
 */
public class SubscriptionActivity extends BaseActivity {
    public static final String TAG = "SubscriptionActivity";

    /**
     * Play product ids for the two plans. The same values also act as keys in every analytics
     * helper that turns a product into a label or an amount.
     */
    private final String SUBSCRIBE_SEASON = "tw.com.cw.cwapp.subcription_season";
    private final String SUBSCRIBE_MONTH = "tw.com.cw.commonwealth.cwapp.subcription_300";
    /**
     * This id is never sent to Play Billing. It is used only as an analytics label for purchases
     * completed through SubscriptionWebActivity.
     */
    private final String SUBSCRIBE_WEB = "tw.com.tw.cwapp.subcription_web";
    /**
     * Holds the plan that was selected while a restore temporarily points SKU_CW at the restored
     * product. handlePurchaseReturnResult or handlePurchaseError puts the value back and clears
     * this field to null.
     */
    private String OLD_SKU_CW;

    /**
     * The product currently in play. querySkuDetails uses it to pick which ProductDetails
     * continues to the purchase check, onPurchaseSuccess stores it, getPurchase uses it in the
     * Publisher lookup, and the analytics helpers label events with it. It starts as the season
     * plan.
     */
    private String SKU_CW = SUBSCRIBE_SEASON;
    private Credential credential;
    /**
     * These are filled by getResource only when the intent carries an article_id, and they are
     * normalized there to empty strings. The close button treats a non-empty linkArticle_id as the
     * signal to reopen that article.
     */
    private String linkArticle_id = "";
    private String type = "";
    private String share_url = "";
    private String og_title = "";
    private String og_image_url = "";
    private String og_description = "";

    /**
     * Request modes carried from startBillingConnection through querySkuDetails into
     * queryUserPurchasesDetail. SUBSCRIBE buys, RESTORE re-registers an owned subscription, and
     * GET_PRICE only refreshes the displayed prices.
     */
    public final int SUBSCRIBE = 1;
    public final int RESTORE = 2;
    public final int GET_PRICE = 3;

    /**
     * Set after a successful web purchase. It keeps onResume from finishing the screen straight
     * away, so the success popup can control the exit.
     */
    private boolean isSubscriptionSuccessFromWeb = false;

    private Intent intent;
    private MaterialDialog materialDialog;
    private boolean isPlaying;
    private String podcastId;
    private String ttsId;
    /**
     * Guards against processing two purchases at once. It is set in the purchase-update listener
     * or in the restore path, and cleared only when the view model reports a write-back result or
     * error. It is volatile because Billing callbacks may arrive on threads other than the UI
     * thread.
     */
    private volatile boolean isDoingPruchaseProcess;

    private LocalDataManger localDataManger;
    private FirebaseManager firebaseManager;
    private SubscriptionViewModel viewModel;
    private PopupDialog popupDialog;

    private PurchasesUpdatedListener purchasesUpdatedListener;
    private BillingClient billingClient;

    /**
     * Acknowledge retry budget, tested with a post-decrement. Starting at 6, the checks see 6, 5,
     * 4, 3, 2 and 1 as positive and retry each time, then see 0 and give up. That makes seven
     * attempts in total.
     */
    private int retryCount = 6;

    private ImageButton sub_close;
    private LinearLayout layoutPurchaseSeason;
    private LinearLayout layoutPurchaseMonth;
    private LinearLayout layoutPurchaseMore;
    private TextView tvRestorePurchase;
    private TextView tvMembershipTerms;
    private TextView tvPrivacyPolicy;
    private TextView tvDiscount;
    private TextView tv_price_season;
    private TextView tv_price_month;

    private TextView tvPurchaseTitle;
    private TextView tvPurchaseSubTittle;
    private TextView tvPurchaseContent;

    /**
     * The transport and JSON factory are shared by the service-account credential and the
     * AndroidPublisher client built in getPurchase.
     */
    public static HttpTransport HTTP_TRANSPORT = new NetHttpTransport();
    public static JsonFactory JSON_FACTORY = JacksonFactory.getDefaultInstance();

    private String article_source;
    private String article_id;
    private String article_reference;
    private String article_channel;
    private String article_title;
    private String article_status;

    /**
     * Picks the next onboarding screen, checking in this order. First, if the guide flag is set,
     * the next screen is IndexActivity when from is transaction, otherwise PushHintActivity. Next,
     * a missing sub-channel leads to SubChannelsGuideActivity, which is handed the newsletter
     * flag. Then a missing newsletter leads to SubNewslettersActivity. Otherwise IndexActivity.
     * Example: guide false, channel true, newsletter false gives SubNewslettersActivity.
     */
    private Intent getOnboardingFlowNextIntent() {
        if (viewModel.isNeedShowGuide()) {
            if ("transaction".equals(viewModel.getFrom())) {
                return new Intent(this, IndexActivity.class);
            }

            Intent intent;
            intent = new Intent(this, PushHintActivity.class);
            intent.putExtra("isNeedShowGuide", true);
            return intent;
        }

        if (!viewModel.hasSubChannel()) {
            Intent intent;
            intent = new Intent(this, SubChannelsGuideActivity.class);
            intent.putExtra("isNeedShowGuide", false);
            intent.putExtra("hasSubNewsLetter", viewModel.hasSubNewsLetter());
            return intent;
        }

        if (!viewModel.hasSubNewsLetter()) {
            return new Intent(this, SubNewslettersActivity.class);
        }

        return new Intent(this, IndexActivity.class);
    }

    /**
     * The literal comes first in each equals, so a null from value yields false instead of
     * throwing.
     */
    private boolean isOnboardingInstallFlow() {
        String subscribeSource = viewModel.getFrom();
        return "welcome".equals(subscribeSource) || "transaction".equals(subscribeSource);
    }

    /**
     * Reports true in every case, whatever from holds, to the base-class hook it overrides.
     */
    @Override
    public boolean getIsOnboarding() {
        return true;
    }

    /**
     * Runs after onCreate and again whenever the user returns, for instance from login. In the
     * onboarding flow, a subscribed user is forwarded to the next onboarding screen. Otherwise a
     * subscribed user leaves, unless the web flag is set. In every remaining case
     * checkout_initiated is logged again, so it fires on each resume while the user is
     * unsubscribed.
     */
    @Override
    public void onResume() {
        super.onResume();
        String from = viewModel.getFrom();
        if (isOnboardingInstallFlow()) {
            if (viewModel.isSubscribed()) {
                startActivity(getOnboardingFlowNextIntent());
                finish();
            } else {
                sendCheckoutInit();
            }
            return;
        }

        if (viewModel.isSubscribed() && !isSubscriptionSuccessFromWeb) {
            finish();
        } else {
            sendCheckoutInit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    private boolean isUserLogin() {
        return viewModel.isUserLogin();
    }

    /**
     * The order of steps matters here. The view model must exist before observeViewModel, and
     * initPurchases must create billingClient before startBillingConnection. getResource must fill
     * the article info before sendPurchaseView reads it. initView must run after setContentView
     * and before any listener is attached. Observers are registered before the TextViews are
     * assigned, which is why each observer checks its view for null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        localDataManger = LocalDataManger.getInstance(this);
        firebaseManager = FirebaseManager.getInstance(this);
        // Getting the view model through ViewModelProvider keeps the same instance, and its
        // LiveData values, across configuration changes of this activity.
        viewModel = new ViewModelProvider(this).get(SubscriptionViewModel.class);
        observeViewModel();
        
        // Apply edge-to-edge insets
        EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, localDataManger);
        
        setContentView(R.layout.dialog_fragment_subscription);

        // Initialize billing client
        initPurchases();

        // Get parameters from intent
        viewModel.setIsNeedShowGuide(this.getIntent().getBooleanExtra("isNeedShowGuide", false));
        viewModel.setHasSubChannel(this.getIntent().getBooleanExtra("hasSubChannel", false));
        viewModel.setHasSubNewsLetter(this.getIntent().getBooleanExtra("hasSubNewsLetter", false));

        // from and deeplink_campaign are pushed only when present, so a missing extra leaves the
        // view model's existing value in place.
        if (this.getIntent().getStringExtra("from") != null) {
            viewModel.setFrom(this.getIntent().getStringExtra("from"));
        }
        if (this.getIntent().getStringExtra("deeplink_campaign") != null) {
            viewModel.setDeeplinkCampaign(this.getIntent().getStringExtra("deeplink_campaign"));
        }

        getResource();
        initView();

        // Start billing connection immediately
        startBillingConnection(GET_PRICE);

        tvMembershipTerms.setOnClickListener(view -> {
            TermsDialogFragment dialog = TermsDialogFragment.newInstanceDialog("terms");
            dialog.show(getSupportFragmentManager(), TermsDialogFragment.TAG);
        });
        tvPrivacyPolicy.setOnClickListener(view -> {
            TermsDialogFragment dialog = TermsDialogFragment.newInstanceDialog("privacy");
            dialog.show(getSupportFragmentManager(), TermsDialogFragment.TAG);
        });
        // A restore needs a logged-in user, because the write-back ties the purchase to that
        // account. The iap_restore event is logged as soon as the tap happens, before the
        // connection result is known.
        tvRestorePurchase.setOnClickListener(view -> {
            if (!isUserLogin()) {
                goLoginView();
                return;
            }

            startBillingConnection(RESTORE);
            send_iap_restore();
        });
        layoutPurchaseSeason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isUserLogin()) {
                    goLoginView();
                    return;
                }

                // SKU_CW must be set before the connection starts, because querySkuDetails
                // forwards only the ProductDetails whose id equals SKU_CW. sendPurchaseClick also
                // reads it to label the item.
                SKU_CW = SUBSCRIBE_SEASON;
                startBillingConnection(SUBSCRIBE);
                sendPurchaseClick();
            }
        });
        layoutPurchaseMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isUserLogin()) {
                    goLoginView();
                    return;
                }

                SKU_CW = SUBSCRIBE_MONTH;
                startBillingConnection(SUBSCRIBE);
                sendPurchaseClick();
            }
        });
        // Opens the member web purchase page with the URL-encoded UUID and access token, and
        // expects request code 2000 back in onActivityResult. If encoding throws, no page opens
        // but the click is still logged. SKU_CW is left unchanged, so the click is labelled with
        // whichever plan was last selected.
        layoutPurchaseMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isUserLogin()) {
                    goLoginView();
                    return;
                }

                String uuid = localDataManger.getUserUUid();
                String token = localDataManger.getUserAccessToken();
                try {
                    Log.d("*****>>>", "l474 - uuid="+uuid);
                    uuid = URLEncoder.encode(uuid, "utf-8");
                    token = URLEncoder.encode(token, "utf-8");
                    String URL = CwAppApi.cw_member + "/outer/purchase?uuid=" + uuid + "&token=" + token + "&app_name=1&browser=1&os=1";
                    Log.d("*****>>>", "l479 - url="+CwAppApi.cw_member + "/outer/purchase");
                    Intent intent = new Intent(SubscriptionActivity.this, SubscriptionWebActivity.class);
                    intent.putExtra("URL", URL);
                    startActivityForResult(intent, 2000);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                sendPurchaseClick();
            }
        });

        // Hooks the close button. This must run after initView has looked it up.
        setView();
        sendPurchaseView();
        // The wording arrives asynchronously through the title, subtitle and content observers set
        // up in observeViewModel.
        viewModel.loadPurchaseViewWording();

        if (viewModel.shouldShowPromotePop()) {
            showJoinNowPromotePop("forJoinNowPromotePop");
        }
    }

    /**
     * Connects view-model LiveData to the screen. The price observers are fed by querySkuDetails.
     * The return-result and error observers release the purchase guard. The success observer
     * starts the Publisher expiry lookup, and the loading observer shows or hides the progress
     * dialog. Each observer is tied to this activity's lifecycle.
     */
    private void observeViewModel() {
        viewModel.getSeasonPrice().observe(this, price -> {
            if (price != null && tv_price_season != null) {
                tv_price_season.setText(price);
            }
        });

        viewModel.getMonthPrice().observe(this, price -> {
            if (price != null && tv_price_month != null) {
                tv_price_month.setText(price);
            }
        });

        viewModel.getPurchaseTitle().observe(this, title -> {
            if (title != null && tvPurchaseTitle != null) {
                tvPurchaseTitle.setText(title);
            }
        });

        viewModel.getPurchaseSubtitle().observe(this, subtitle -> {
            if (subtitle != null && tvPurchaseSubTittle != null) {
                tvPurchaseSubTittle.setText(subtitle);
            }
        });

        viewModel.getPurchaseContent().observe(this, content -> {
            if (content != null && tvPurchaseContent != null) {
                tvPurchaseContent.setText(content);
            }
        });

        viewModel.getPurchaseReturnResult().observe(this, purchaseData -> {
            if (purchaseData != null) {
                handlePurchaseReturnResult(purchaseData);
            }
        });

        viewModel.getPurchaseErrorMessage().observe(this, errorMessage -> {
            if (errorMessage != null) {
                handlePurchaseError(errorMessage);
            }
        });

        // Comparing against null first keeps a null Boolean from being unboxed and throwing.
        viewModel.getPurchaseSuccess().observe(this, success -> {
            if (success != null && success) {
                init();
            }
        });

        viewModel.getIsLoading().observe(this, isLoading -> {
            if (isLoading != null) {
                if (isLoading) {
                    setProgressDialog();
                } else {
                    hideProgressDialog();
                }
            }
        });
    }

    /**
     * Logs login_view with the screen's from value, then opens LoginActivity. For the
     * economic_forecast article source, that source is passed to login in place of from.
     */
    private void goLoginView() {
        String source = viewModel.getFrom();
        String articleSource = viewModel.getArticleSource();

        Bundle params = new Bundle();
        params.putString("source", source);
        firebaseEvent("login_view", params);

        Intent mIntent = new Intent(SubscriptionActivity.this, LoginActivity.class);
        if ("economic_forecast".equals(articleSource)) {
            mIntent.putExtra("source", articleSource);
        }else {
            mIntent.putExtra("source", source);
        }
        mIntent.putExtra("isShowFreeRead", "isShowFreeRead");
        startActivity(mIntent);
    }

    /**
     * Copies article metadata extras into fields and into the view model for analytics. The
     * link-back fields are read only when an article_id extra exists. Every field is then
     * converted from null to an empty string, so later equals and putExtra calls never see null.
     */
    private void getResource(){

        article_source = this.getIntent().getStringExtra("source");
        article_id = this.getIntent().getStringExtra("id");
        article_reference  = this.getIntent().getStringExtra("reference");
        article_channel = this.getIntent().getStringExtra("channel");
        article_title = this.getIntent().getStringExtra("title");
        article_status = this.getIntent().getStringExtra("status");
        String article_author = this.getIntent().getStringExtra("author");

        // The view model gets the raw extras here, before the null-to-empty step below. Its copies
        // may therefore still be null while the fields are not.
        viewModel.setArticleInfo(article_source, article_id, article_reference,
                article_channel, article_title, article_status, article_author);

        Timber.d(TAG+"article_source="+article_source+" ,article_id="+article_id+" ,article_reference="+article_reference+
                " ,article_channel="+article_channel+" ,article_title="+article_title+" ,article_status="+article_status
                +" ,article_author="+article_author);

        /* Article to open when the page is closed */
        if (this.getIntent().getStringExtra("article_id")!=null) {
            linkArticle_id = this.getIntent().getStringExtra("article_id");
            type = this.getIntent().getStringExtra("type");
            share_url = this.getIntent().getStringExtra("share_url");
            og_title = this.getIntent().getStringExtra("$og_title");
            og_image_url = this.getIntent().getStringExtra("$og_image_url");
            og_description = this.getIntent().getStringExtra("$og_description");
        }

        if (article_source==null) { article_source = "";}
        if (article_id==null) { article_id = "";}
        if (article_reference==null) { article_reference = "";}
        if (article_channel==null) { article_channel = "";}
        if (article_title==null) { article_title = "";}
        if (article_status==null) { article_status = "";}
        // Example: with no article_id extra, linkArticle_id keeps its initial empty string. With
        // the extra present but no type extra, type becomes null here and is then set to an empty
        // string.
        if (linkArticle_id==null) { linkArticle_id = "";}
        if (type==null) { type = "";}
        if (share_url==null) { share_url = "";}
        if (og_title==null) { og_title = "";}
        if (og_image_url==null) { og_image_url = "";}
        if (og_description==null) { og_description = "";}
    }

    /**
     * findViewById returns null before setContentView, so this must follow it in onCreate.
     */
    private void initView(){
        sub_close = (ImageButton) this.findViewById(R.id.sub_close);
        layoutPurchaseSeason =  this.findViewById(R.id.layout_purchase_season);
        layoutPurchaseMonth = this.findViewById(R.id.layout_purchase_month);
        layoutPurchaseMore = this.findViewById(R.id.layout_purchase_more);
        tvRestorePurchase = this.findViewById(R.id.tv_restore_purchase);
        tvMembershipTerms = this.findViewById(R.id.tv_membership_terms);
        tvPrivacyPolicy = this.findViewById(R.id.tv_privacy_policy);
        tvDiscount = this.findViewById(R.id.tv_discount);
        tv_price_season = this.findViewById(R.id.tv_price_season);
        tv_price_month= this.findViewById(R.id.tv_price_month);

        tvPurchaseTitle= this.findViewById(R.id.tv_purchase_title);
        tvPurchaseSubTittle= this.findViewById(R.id.tv_purchase_sub_tittle);
        tvPurchaseContent= this.findViewById(R.id.tv_purchase_content);
    }

    private void setView(){
        sub_close.setOnClickListener(onClickListener);
    }

    /**
     * Handles only the close button. When a link-back article exists, it ends the billing
     * connection, opens that article and finishes. The onboarding-or-finish branch below still
     * runs after that, so in the onboarding flow the next onboarding screen is started as well.
     */
    private View.OnClickListener onClickListener =  new View.OnClickListener(){

        @Override
        public void onClick(View view) {

            final int id = view.getId();

            if (id == R.id.sub_close){

                String source = viewModel.getFrom();

                // Calling equals on the field does not throw, because getResource has replaced any
                // null with an empty string.
                if(!linkArticle_id.equals("")) {
                    endSubService();
                    Intent intent = new Intent(SubscriptionActivity.this, ArticleContentActivity.class);
                    intent.putExtra("article_id", linkArticle_id);
                    intent.putExtra("type", type);
                    intent.putExtra("share_url", share_url);
                    intent.putExtra("$og_title", og_title);
                    intent.putExtra("$og_image_url", og_image_url);
                    intent.putExtra("$og_description", og_description);
                    startActivity(intent);
                    finish();
                }
                if (isOnboardingInstallFlow()) {
                    Intent mIntent = getOnboardingFlowNextIntent();
                    startActivity(mIntent);
                    sendPurchaseCloseClick();
                    finish();
                }else {
                    sendPurchaseCloseClick();
                    finish();
                }
            }
        }
    };

    /**
     * Handles the result of the web purchase page under request code 2000. It grants access flags
     * locally with a valid date seven days out, logs purchase_complete as a web purchase with no
     * transaction id, updates the Firebase member property and shows the success popup.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2000 && resultCode == RESULT_OK){
            String uuid = data.getStringExtra("uuid");
            // Calendar.add rolls the month and year over as needed, and the date is formatted as
            // yyyy/MM/dd using the default locale.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, 7);
            Date sevenDaysLater = calendar.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            String validDateString = sdf.format(sevenDaysLater);
            Log.d(TAG, "-----> onActivityResult : validDateString = " + validDateString);
            localDataManger.putWvalidDate(validDateString);
            localDataManger.putPlatForm("5");
            localDataManger.putCanReadE("Y");
            localDataManger.putCanReadW("Y");
            localDataManger.putWebAccessMember("Y");
            localDataManger.putMagazineMember("N");
            localDataManger.putDailyAppMember("N");
            localDataManger.putWebAccessMagazineMember("N");
            localDataManger.putGroupMember("N");
            localDataManger.putIsNeedShowGuideUnlock(true);

            sendPurchaseComplete(SUBSCRIBE_WEB, null);
            FirebaseManager.getInstance(this).sendUserPropertyMember();
            showWebSubscriptionSuccessPop();

            // Set last so that the next onResume, which still sees the user as subscribed, does
            // not finish the screen under the popup.
            isSubscriptionSuccessFromWeb = true;
        }
    }

    /**
     * Creates the listener that receives every billing-flow result, then builds the client with
     * pending-purchase support for one-time products. startBillingConnection and
     * acknowledgePurchase use the client, and endSubService closes it.
     */
    private void initPurchases(){
        Log.d("sub", "-----> initPurchases");
        purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                // Only OK with a non-null list enters this branch. Any other case, including OK
                // with a null list, is logged as an error using the raw response code.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchases != null) {
                    Log.d("sub", "-----> BillingResponseCode.OK");
                    // Only the first PURCHASED entry in a callback is handled, because of the
                    // break. Pending entries are skipped. If the guard is already taken, the whole
                    // callback is dropped.
                    for (Purchase purchase : purchases) {
                        Log.d("sub", "-----> purchase = " + purchase.toString());
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            if (!isDoingPruchaseProcess) {
                                isDoingPruchaseProcess = true;
                            } else {
                                return;
                            }

                            // Failures while logging are swallowed so they cannot stop the
                            // purchase from being processed.
                            try {
                                send_iap_complete_google_responses(String.valueOf(purchase.getPurchaseState()), purchase.getOrderId()+","+purchase.getPurchaseTime());
                            } catch (Exception e) {
                            }

                            // runOnUiThread runs the task at once if the callback is already on
                            // the main thread, and otherwise posts it there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onPurchaseSuccess(purchase);
                                }
                            });
                            break;
                        }
                    }
                } else {
                    // Handle any other error codes.
                    Log.d("sub", "----->  other error codes = " + billingResult.getResponseCode());
                    send_iap_complete_google_responses_error(String.valueOf(billingResult.getResponseCode()));
                }
            }
        };

        billingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
    }

    /**
     * Processes a confirmed purchase. It acknowledges the purchase with retries, unsubscribes from
     * the registration_event topic, logs the completion events, saves the order id, package, SKU
     * and token locally, and asks the view model to write the purchase back. The write-back answer
     * arrives later through the purchaseReturnResult or purchaseErrorMessage observer.
     */
    private void onPurchaseSuccess(Purchase purchase){
        Log.d("sub", "-----> onPurchaseFinish +++");
        Log.d("sub", "-----> purchase = " + purchase.toString());

        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult result) {
                Log.d("sub", "onAcknowledgePurchaseResponse" + result.toString());
                // A response code of 0 is BillingResponseCode.OK.
                if (result.getResponseCode() == 0) {
                    send_iap_acknowledge_purchase_response(String.valueOf(result.getResponseCode()));
                } else {
                    send_iap_acknowledge_purchase_response(String.valueOf(result.getResponseCode()));
                    // The listener passes itself as this, so each retry reuses the same budget
                    // logic. When the budget is used up, it logs the failure and stores a retry
                    // flag together with the current epoch milliseconds in LocalDataManger.
                    if (retryCount-- > 0) {
                        acknowledgePurchase(purchase, this);
                    } else {
                        send_iap_acknowledge_purchase_retry_fail();
                        LocalDataManger.getInstance(SubscriptionActivity.this).putIsNeedRetryAcknowledge(true);
                        LocalDataManger.getInstance(SubscriptionActivity.this).putSubscriptionTime(new Date().getTime());
                    }
                }
            }
        };

        // acknowledgePurchase sends nothing for a purchase that is already acknowledged. A
        // restored purchase acknowledged earlier therefore never triggers this listener.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            acknowledgePurchase(purchase, acknowledgePurchaseResponseListener);
        }

        Log.d("sub", "-----> orderId = " + purchase.getOrderId() + ", purchaseToken = " + purchase.getPurchaseToken());

        FirebaseMessaging.getInstance().unsubscribeFromTopic("registration_event");
        // If any call here throws, the rest of this block is skipped silently. The write-back
        // below still runs.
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
        } catch (Exception e) {

        }
        send_iap_purchase_write();
        // The order id and token are written back together with SKU_CW. During a restore, SKU_CW
        // holds the restored product.
        viewModel.writePurchaseReturn(SKU_CW, purchase.getPurchaseToken(), purchase.getOrderId());


        Log.d("sub", "-----> onPurchaseFinish ---");
    }

    /**
     * Does nothing when the purchase is already acknowledged. In that case the listener is never
     * called.
     */
    private void acknowledgePurchase(Purchase purchase, AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener){

        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
        }

    }

    /**
     * Starts a new connection on the shared client for each request, then runs the product query
     * in the given mode once setup succeeds. The setup code is logged for every outcome.
     * Disconnects are ignored, and the next user action simply connects again.
     */
    private void startBillingConnection(final int type){
        Log.d("sub", "-----> startSubService");

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                send_iap_google_connect_status(String.valueOf(billingResult.getResponseCode()));
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    querySkuDetails(type);
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Fetches details for both subscription products. It logs how many came back and their ids
     * joined with commas, updates both price labels, and passes the product matching SKU_CW on to
     * the owned-purchase check with the same mode. Any exception inside is logged, and the
     * remaining products are skipped.
     */
    private void querySkuDetails(final int type){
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

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         QueryProductDetailsResult queryProductDetailsResult) {
                        // A non-OK response or an empty list does nothing, so the price labels
                        // keep their previous values.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !queryProductDetailsResult.getProductDetailsList().isEmpty()) {
                            try {
                                List<ProductDetails> skuDetailsList = queryProductDetailsResult.getProductDetailsList();
                                StringBuilder stringBuilder = new StringBuilder();
                                for (int i = 0; i < skuDetailsList.size(); i++) {
                                    if (i > 0) {
                                        stringBuilder.append(",");
                                    }

                                    stringBuilder.append(skuDetailsList.get(i).getProductId());
                                }
                                send_iap_sku_details_responses(String.valueOf(skuDetailsList.size()), stringBuilder.toString());

                                for (ProductDetails skuDetails : queryProductDetailsResult.getProductDetailsList()) {
                                    Log.d("sub", "-----> ProductDetails = " + skuDetails.toString());


                                    if (skuDetails.getProductId().equals(SUBSCRIBE_MONTH)) {
                                        // Uses the last pricing phase of the first offer. When an
                                        // offer has an introductory phase, that last phase is the
                                        // recurring price. Example: phases free trial then
                                        // NT$300.00 give NT$300.00, formatPrice turns it into
                                        // NT$300, and the label becomes the month prefix followed
                                        // by NT$300. If the phase list is empty, a fixed default
                                        // label is used.
                                        List<ProductDetails.PricingPhase> pricingPhaseList = skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
                                        if (pricingPhaseList != null && !pricingPhaseList.isEmpty()) {
                                            ProductDetails.PricingPhase pricingPhase = pricingPhaseList.get(pricingPhaseList.size() - 1);
                                            if (pricingPhase != null) {
                                                String subscriptionPrice = formatPrice(pricingPhase.getFormattedPrice());
                                                viewModel.updateMonthPrice("每月 " + subscriptionPrice);
                                            }
                                        } else {
                                            viewModel.updateMonthPrice("每月 NT$300");
                                        }
                                    }
                                    if (skuDetails.getProductId().equals(SUBSCRIBE_SEASON)) {
                                        List<ProductDetails.PricingPhase> pricingPhaseList = skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
                                        if (pricingPhaseList != null && !pricingPhaseList.isEmpty()) {
                                            ProductDetails.PricingPhase pricingPhase = pricingPhaseList.get(pricingPhaseList.size() - 1);
                                            if (pricingPhase != null) {
                                                String subscriptionPrice = formatPrice(pricingPhase.getFormattedPrice());
                                                viewModel.updateSeasonPrice("每季 " + subscriptionPrice);
                                            }
                                        } else {
                                            viewModel.updateSeasonPrice("每季 NT$790");
                                        }
                                    }

                                    // This step also runs in GET_PRICE mode.
                                    // queryUserPurchasesDetail then returns without acting.
                                    if (skuDetails.getProductId().equals(SKU_CW)) {
                                        queryUserPurchasesDetail(type, skuDetails);
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("sub", "Error processing product details: ", e);
                            }
                        }
                    }
                }
        );
    }

    /**
     * Trims trailing zero decimals from a formatted price. Any .00 is removed, so NT$300.00
     * becomes NT$300. If no .00 is present, a single trailing zero after a one-digit decimal is
     * cut, so NT$79.50 becomes NT$79.5, while NT$79.55 is unchanged. A null price throws inside
     * the try and yields an empty string.
     */
    private String formatPrice(String price){
        try{
            if (price.contains(".00")) {
                price = price.replace(".00", "");
            } else if (price.matches(".*\\.\\d0$")) {  // 檢查是否匹配正則表達式以小數點後一位數和零結束
                price = price.substring(0, price.length() - 1);  // 刪除最後一個零
            }
        }catch (Exception e){
            return "";
        }

        return price;
    }

    /**
     * Lists every owned subscription, not only the queried product. For RESTORE, the first
     * PURCHASED entry is restored if the guard is free. For SUBSCRIBE, any PURCHASED entry shows
     * the restore dialog instead of buying. If nothing applies, SUBSCRIBE launches the billing
     * flow, RESTORE shows a toast, and GET_PRICE returns.
     */
    private void queryUserPurchasesDetail(final int type, ProductDetails productDetails){
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        for (Purchase purchase : list) {
                            Log.d("sub", "-----> purchase = " + purchase.toString());
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                // When the guard is busy, the restore condition fails and the loop
                                // moves on. After the loop, a RESTORE request then reaches the
                                // not-subscribed toast.
                                if (type == RESTORE && !isDoingPruchaseProcess) {
                                    isDoingPruchaseProcess = true;
                                    OLD_SKU_CW = SKU_CW;
                                    // SKU_CW is switched to the purchase's first product so that
                                    // onPurchaseSuccess and the write-back use the product
                                    // actually owned. The earlier selection is kept in OLD_SKU_CW.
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
                        if (type == GET_PRICE) return;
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
     * A dialog that cannot be cancelled, with one confirm button. Dismissing it starts a RESTORE
     * connection, so an existing subscription gets re-registered instead of purchased again.
     */
    private void showRestoreDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(SubscriptionActivity.this);
        builder.setMessage(getString(R.string.restore_subscribe));

        // 添加按鈕
        builder.setPositiveButton(getString(R.string.check), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss(); // 關閉對話框
            }
        });

        builder.setCancelable(false); // 不可關閉對話框

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // if user has subscribed before
                startBillingConnection(RESTORE);
            }
        });

        // 顯示對話框
        builder.show();
    }

    /**
     * Launches the Play purchase sheet for the first offer of the product. Only the immediate
     * launch code is logged. The real outcome arrives in the PurchasesUpdatedListener built in
     * initPurchases.
     */
    private void subscribeSku(ProductDetails skuDetails){
        Log.d("sub", "-----> subscribeSku");
        ImmutableList productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                .setProductDetails(skuDetails)
                                // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
                                // for a list of offers that are available to the user
                                .setOfferToken(skuDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                                .build()
                );


        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // Launch the billing flow
        BillingResult billingResult = billingClient.launchBillingFlow(SubscriptionActivity.this, billingFlowParams);
        Log.d("sub", "-----> subscribeSku - responseCode = " + billingResult.getResponseCode());
    }

    /**
     * Closes the billing connection before the user leaves through the close button's article link
     * or the back button.
     */
    private void endSubService(){
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    @Override
    public void onDestroy() {
        // Hides the progress dialog before the activity is torn down, so the dialog does not
        // outlive its window.
        hideProgressDialog();
        super.onDestroy();
    }

    void complain(String message) {
        alert(message);
    }

    /**
     * Builds and shows a message dialog with a single OK button that dismisses it.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.create();
        bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        bld.show();
    }

    /**
     * Logs the write-back response code under the current SKU_CW, which is the restored product
     * during a restore, before the original plan is put back. Clearing the guard here allows the
     * next purchase to be processed.
     */
    private void handlePurchaseReturnResult(PurchaseData res) {
        //iap_purchase_write_responses
        send_iap_purchase_write_responses(res.getCode(), SKU_CW);
        isDoingPruchaseProcess = false;
        if (OLD_SKU_CW != null) {
            SKU_CW = OLD_SKU_CW;
            OLD_SKU_CW = null;
        }
    }

    /**
     * Releases the guard and restores the plan selection just as a result does, then explains the
     * error. Code 0003 says the logged-in account does not match the subscription data. Code 0006
     * asks the user to check their Google Play subscription status. NETWORK_ERROR shows a toast.
     * Any other code goes into a generic message that includes the code.
     */
    private void handlePurchaseError(String errorMessage) {
        isDoingPruchaseProcess = false;
        if (OLD_SKU_CW != null) {
            SKU_CW = OLD_SKU_CW;
            OLD_SKU_CW = null;
        }
        if ("0003".equals(errorMessage)) {
            new MaterialDialog.Builder(this)
                    .content("登入會員帳號與訂閱資料不符，請確認是否有使用其他天下會員帳號進行訂閱，謝謝。")
                    .negativeText("確認")
                    .show();
        } else if ("0006".equals(errorMessage)) {
            new MaterialDialog.Builder(this)
                    .content("請檢查Google Play訂閱狀態，此功能僅限App訂閱中用戶使用，如尚有問題請洽客服。")
                    .negativeText("確認")
                    .show();
        } else if ("NETWORK_ERROR".equals(errorMessage)) {
            setToast("網路連線錯誤，請稍後再試");
        } else {
            new MaterialDialog.Builder(this)
                    .content("訂閱過程系統發生錯誤，請聯繫客服，錯誤代碼" + errorMessage + "。")
                    .negativeText("確認")
                    .show();
        }
    }

    /**
     * Reached from the purchaseSuccess observer after the write-back succeeds.
     */
    public void init() {
        initGoogleCredentials();
    }

    public Credential getCredential() {
        return credential;
    }

    /**
     * Builds the service-account credential on the calling thread, which includes copying the key
     * file from assets. A worker thread then fetches the subscription expiry, stores it as both
     * end dates, sets the membership flags and updates the Firebase member property. Back on the
     * UI thread, the screen exits either after a promotion dialog or right after a success toast.
     */
    private void initGoogleCredentials(){
        try {
            String user = "service-account@example-project.iam.gserviceaccount.com";
            credential = authorizeWithServiceAccount(user);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Example: the expiry millis are converted through Calendar and formatted
                        // as yyyy/MM/dd with the Taiwan locale. The same string is saved as both
                        // the E and the W end date.
                        Long m = getPurchase().getExpiryTimeMillis();
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(m);
                        Date date = calendar.getTime();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN);
                        localDataManger.putEEndDate(sdf.format(date));
                        localDataManger.putWEndDate(sdf.format(date));
                        localDataManger.putCanReadE("Y");
                        localDataManger.putCanReadW("Y");
                        localDataManger.putPlatForm("2");
                        localDataManger.putWebAccessMember("Y");
                        localDataManger.putMagazineMember("N");
                        localDataManger.putDailyAppMember("N");
                        localDataManger.putWebAccessMagazineMember("N");
                        localDataManger.putGroupMember("N");
                        FirebaseManager.getInstance(SubscriptionActivity.this).sendUserPropertyMember();

                        // Dialogs, toasts and activity starts need the main thread, so the rest of
                        // the work is posted back to it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                                String subscribeSource = viewModel.getFrom();
                                // When the promotion flag is on, the exit waits for the dialog's
                                // confirm button. Otherwise the screen exits at once, the
                                // welcome-subscribe flag is recorded in the onboarding flow, and
                                // registration use is cleared on both paths.
                                if(localDataManger.getPromoteIsOpen()){
                                    new MaterialDialog.Builder(SubscriptionActivity.this)
                                            .title("您已符合Apple Watch抽獎資格，祝您中獎！")
                                            .positiveText("確定")
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    if(isOnboardingInstallFlow()) {
                                                        Intent mIntent = getOnboardingFlowNextIntent();
                                                        startActivity(mIntent);
                                                        finish();
                                                        dialog.dismiss();
                                                    }else {
                                                        finish();
                                                        dialog.dismiss();
                                                    }
                                                }
                                            }).build().show();
                                } else {
                                    setToast("訂閱成功");
                                    if (isOnboardingInstallFlow()) {
                                        localDataManger.putIsSubscribeFromWelcome(true);
                                        Intent mIntent = getOnboardingFlowNextIntent();
                                        startActivity(mIntent);
                                        finish();
                                        localDataManger.putRegistrationUse(false);
                                    } else {
                                        finish();
                                        localDataManger.putRegistrationUse(false);
                                    }
                                }

                                CwLog.d("subDebug", subscribeSource);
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
     * Reads the subscription from the Publisher API using the fixed package name, SKU_CW and the
     * token saved in onPurchaseSuccess. It serializes the response to JSON and parses that with
     * Gson into GoogleData. This runs on the worker thread started by initGoogleCredentials, and
     * it throws IOException when the request fails.
     */
    private GoogleData getPurchase() throws IOException {
        AndroidPublisher service = new AndroidPublisher.Builder(HTTP_TRANSPORT, JSON_FACTORY, getCredential()).setApplicationName("").build();

        AndroidPublisher.Purchases.Subscriptions.Get request = service.purchases().subscriptions().get("tw.com.cw.commonwealth.cwapp", SKU_CW,localDataManger.getProductToken());

        SubscriptionPurchase purchase = request.execute();
        String result = purchase.toPrettyString();

        Gson gson = new Gson();
        GoogleData googleData = gson.fromJson(result, GoogleData.class);

        hideProgressDialog();

        return googleData;
    }

    /**
     * Builds a credential limited to the androidpublisher scope, signed with the private key read
     * from the temporary p12 file.
     */
    private Credential authorizeWithServiceAccount(String serviceAccountEmail) throws GeneralSecurityException, IOException {

        // Build service account credential.
        return new GoogleCredential.Builder().setTransport(HTTP_TRANSPORT)
                .setJsonFactory(JSON_FACTORY)
                .setServiceAccountId(serviceAccountEmail)
                .setServiceAccountScopes(Collections.singleton("https://www.googleapis.com/auth/androidpublisher"))
                .setServiceAccountPrivateKeyFromP12File(getTempPkc12File())
                .build();
    }

    /**
     * Copies the key.p12 asset into a new temp file in chunks of 1024 bytes, writing only the
     * count each read returns, and returns that file for the credential builder.
     */
    private File getTempPkc12File() throws IOException {
        InputStream pkc12Stream = getAssets().open("key.p12");
        File tempPkc12File = File.createTempFile("P12File", "p12");

        OutputStream tempFileStream = new FileOutputStream(tempPkc12File);
        int read;
        byte[] bytes = new byte[1024];

        while ((read = pkc12Stream.read(bytes)) != -1) {
            tempFileStream.write(bytes, 0, read);
        }
        return tempPkc12File;
    }

    private void showLoginDialog(){
        materialDialog = new MaterialDialog.Builder(this)
                .title("請先登入/註冊會員")
                .content("以便確認您的閱讀權限")
                .positiveText("前往")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Bundle params = new Bundle();
                        params.putString("source", "purchase");
                        firebaseEvent("login_view", params);

                        Intent mIntent = new Intent(SubscriptionActivity.this, LoginActivity.class);
                        mIntent.putExtra("source", viewModel.getFrom());
                        mIntent.putExtra("isShowFreeRead", "isShowFreeRead");
                        startActivity(mIntent);

                    }
                }).negativeText("取消").onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        materialDialog.dismiss();
                    }
                }).build();
        materialDialog.show();
    }

    private void showSubscribeGiftSwitchPop(String headline, String content, String undo, String accept, String url){
        materialDialog = new MaterialDialog.Builder(SubscriptionActivity.this)
                .title(headline)
                .content(content)
                .positiveText(accept)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent(SubscriptionActivity.this, WebViewActivity.class);
                        intent.putExtra("source", viewModel.getFrom());
                        intent.putExtra("URL", url);
                        startActivity(intent);
                        finish();
                        localDataManger.putRegistrationUse(false);
                    }
                }).negativeText(undo).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        materialDialog.dismiss();
                        finish();
                    }
                }).build();
        materialDialog.show();
    }
    // Firebase event
    private void sendPurchaseView(){
        // Logs nothing when the article source is null or empty. Article detail parameters are
        // added only for the article, podcast, digest and tts sources listed. The event name gets
        // a test_ prefix when the API base contains dev.
        String from = viewModel.getArticleSource();

        if (from != null && !from.isEmpty()) {
            Bundle params = new Bundle();
            params.putString("source", from);

            if ("article".equals(from) || "podcast".equals(from) || "article_pay".equals(from) || "article_free".equals(from)
                    || "digest_article_pay".equals(from) || "digest_article_free".equals(from) || "tts".equals(from) || "tts-listview".equals(from)) {
                params.putString("id", viewModel.getArticleId());
                params.putString("reference", viewModel.getArticleReference());
                params.putString("channel", viewModel.getArticleChannel());
                params.putString("title", viewModel.getArticleTitle());
                params.putString("status", getStatusString());
            }

            Timber.d("sendPurchaseView: %s", params.toString());

            if (CwAppApi.cw_app.contains("dev")) {
                firebaseEvent("test_purchase_view", params);
            }else {
                firebaseEvent("purchase_view", params);
            }
        }
    }


    /**
     * Delegates to the view model, which formats the article status for analytics.
     */
    private String getStatusString() {
        return viewModel.getStatusString();
    }
    /**
     * Logs nothing when the article source is empty, so purchases started without a source send no
     * purchase_complete event. The product id is turned into month, season or web; an unknown id
     * adds no product_id. Currency is always NTD here, and the test_ prefix rule from
     * sendPurchaseView applies as well.
     */
    private void sendPurchaseComplete(String productId, String transactionId) {
        String from = viewModel.getArticleSource();
        if (from != null && !from.isEmpty()) {
            Bundle params = new Bundle();
            if (transactionId != null) {
                params.putString("transaction_id", transactionId);
            }
            if (productId.equals(SUBSCRIBE_MONTH)) {
                params.putString("product_id", "month");
            } else if (productId.equals(SUBSCRIBE_SEASON)){
                params.putString("product_id", "season");
            } else if (productId.equals(SUBSCRIBE_WEB)) {
                params.putString("product_id", "web");
            }
            params.putString("currency", "NTD");

            // Handle source parameter with special cases
            if ("focus".equals(from) || "focus_list".equals(from)){
                params.putString("source", from);
            } else if (from.contains("focus")) {
                params.putString("source", "focus_paywall_with_login");
            } else if (from.contains("leftRight")) {
                params.putString("source", "leftRight_paywall_with_login");
            } else if (from.contains("magazine_introduction")) {
                params.putString("source", "magazine_introduction_paywall_with_login");
            } else if (from.contains("favorite")) {
                params.putString("source", "favorite_paywall_with_login");
            } else if (from.contains("tts_view")) {
                params.putString("source", "tts_view_paywall_with_login");
            } else if (from.contains("deeplink")) {
                params.putString("source", "deeplink_paywall_with_login");
            } else if (from.contains("push")) {
                params.putString("source", "push_paywall_with_login");
            } else if (from.contains("interests")) {
                params.putString("source", "interests_paywall_with_login");
            } else if (from.contains("content_link")) {
                params.putString("source", "content_link_paywall_with_login");
            } else if (from.contains("minevel")) {
                params.putString("source", "minevel_paywall_with_login");
            } else if (from.contains("search_result")) {
                params.putString("source", "search_result_paywall_with_login");
            } else if (from.contains("audio_interests")) {
                params.putString("source", "audio_interests_paywall_with_login");
            } else {
                params.putString("source", from);
            }

            // Add deeplink campaign
            String campaign = viewModel.getDeeplinkCampaign();
            // The campaign may be null. Bundle.putString stores the null without throwing.
            params.putString("deeplink_campaign", campaign);

            // Add article parameters if available
            String id = viewModel.getArticleId();
            if (id != null && !id.isEmpty()) {
                params.putString("id", id);
                params.putString("reference", viewModel.getArticleReference());
                params.putString("channel", viewModel.getArticleChannel());
                params.putString("title", viewModel.getArticleTitle());
                params.putString("status", getStatusString());
            }

            // Send the event
            if (CwAppApi.cw_app.contains("dev")) {
                firebaseEvent("test_purchase_complete", params);
            } else {
                firebaseEvent("purchase_complete", params);
            }

            Timber.tag("sendPurchaseComplete").d("sendPurchaseComplete: %s", params.toString());
        }
    }

    /**
     * Labels the click from SKU_CW. Month and season are tagged as type sub, and the web id as
     * type next. Any other SKU value sends only the user's id.
     */
    private void sendPurchaseClick(){
        Bundle params = new Bundle();
        params.putString("id", localDataManger.getCwId());

        if (SKU_CW.equals(SUBSCRIBE_MONTH)) {
            params.putString("item", "month");
            params.putString("type", "sub");
        } else if (SKU_CW.equals(SUBSCRIBE_SEASON)){
            params.putString("item", "season");
            params.putString("type", "sub");
        }else if (SKU_CW.equals(SUBSCRIBE_WEB)){
            params.putString("item", "web");
            params.putString("type", "next");
        }

        firebaseEvent("purchase_click", params);
    }

    private void sendPurchaseCloseClick(){
        Bundle params = new Bundle();
        params.putString("item", "close");
        firebaseEvent("purchase_view_close", params);
    }

    /**
     * The iap_* helpers below record each stage of a purchase: connection, product details, Play
     * result, acknowledge, write-back and restore. Most of them attach the stored user UUID.
     */
    private void send_iap_purchase_write() {
        Bundle params = new Bundle();
        firebaseEvent("iap_purchase_write", params);
    }

    private void send_iap_google_connect_status(String status) {
        String uuid = LocalDataManger.getInstance(this).getUserUUid();
        Bundle params = new Bundle();
        params.putString("code", status); //Google server 狀態代碼
        params.putString("uuid",uuid);
        firebaseEvent("iap_google_connect_status", params);
    }

    /**
     * size is the number of products returned, and product is their ids joined with commas, as
     * built in querySkuDetails.
     */
    private void send_iap_sku_details_responses(String size, String product) {
        String uuid = LocalDataManger.getInstance(this).getUserUUid();
        Bundle params = new Bundle();
        params.putString("size", size);
        params.putString("product", product);
        params.putString("uuid", uuid);
        firebaseEvent("iap_sku_details_responses", params);
    }

    private void send_iap_complete_google_responses(String code, String responses) {
        String uuid = LocalDataManger.getInstance(this).getUserUUid();
        Bundle params = new Bundle();
        params.putString("code", code); //Google server 成功的狀態代碼
        params.putString("responses", responses); //orderId,purchaseTime
        params.putString("uuid", uuid);
        firebaseEvent("iap_complete_google_responses", params);
    }

    private void send_iap_complete_google_responses_error(String code) {
        String uuid = LocalDataManger.getInstance(this).getUserUUid();
        Bundle params = new Bundle();
        params.putString("code", code); //Google server 失敗狀態代碼
        params.putString("uuid", uuid);
        firebaseEvent("iap_complete_google_responses_error", params);
    }

    private void send_iap_acknowledge_purchase_response(String code) {
        String uuid = LocalDataManger.getInstance(this).getUserUUid();
        Bundle params = new Bundle();
        params.putString("code", code); //Google server 回傳代碼， 0表示成功，其他表示錯誤
        params.putString("uuid", uuid);
        firebaseEvent("iap_acknowledge_purchase_responses", params);
    }

    /**
     * 確認購買重試次數用盡後送出事件
     */
    private void send_iap_acknowledge_purchase_retry_fail() {
        Bundle params = new Bundle();
        params.putString("uuid", LocalDataManger.getInstance(this).getUserUUid());
        firebaseEvent("iap_acknowledge_purchase_retry_fail", params);
    }

    /**
     * code is the write-back result code from the view model, and productID is SKU_CW as it was
     * before any restore swap was undone.
     */
    private void send_iap_purchase_write_responses(String code, String productID) {
        String uuid = LocalDataManger.getInstance(this).getUserUUid();
        Bundle params = new Bundle();
        params.putString("code", code); //寫入購買資料的回傳代碼
        params.putString("product_id", productID);
        params.putString("platform", "Android");
        params.putString("uuid", uuid);
        firebaseEvent("iap_purchase_write_response", params);
    }

    private void send_iap_restore() {
        Bundle params = new Bundle();
        firebaseEvent("iap_restore", params);
    }

    private void send_api_disconnect(String api, String status) {
        Bundle params = new Bundle();
        params.putString("code", "");
        params.putString("api_url", api);
        params.putString("description", status);
        firebaseEvent("api_disconnect", params);
    }

    private void send_api_error(String code, String api, String status) {
        Bundle params = new Bundle();
        params.putString("code", code);
        params.putString("api_url", api);
        params.putString("message", status);
        firebaseEvent("api_error", params);
    }

    /**
     * Every Firebase analytics event in this activity goes through this one method to
     * FirebaseManager.
     */
    private void firebaseEvent(String event, Bundle params) {
        firebaseManager.sendFirebaseLogEvent(event, params);
    }
    /**
     * Ends the billing connection, then leaves by the same onboarding-or-finish rule as the close
     * button, but without the article link-back.
     */
    @Override
    public void onBackPressed() {
        endSubService();
        String subscribeSource = viewModel.getFrom();
        if (isOnboardingInstallFlow()) {
            Intent mIntent = getOnboardingFlowNextIntent();
            startActivity(mIntent);
            sendPurchaseCloseClick();
            finish();
        } else{
            sendPurchaseCloseClick();
            finish();
        }
    }

    /**
     * Dismisses a popup that is currently showing before creating a new one. The Skip callback
     * dismisses the new popup and clears the field only if it is still showing.
     */
    private void showJoinNowPromotePop(String source) {
        if (this.popupDialog != null) {
            if (this.popupDialog.getDialog() != null && this.popupDialog.getDialog().isShowing()) {
                this.popupDialog.dismiss();
                this.popupDialog = null;
            }
        }

        this.popupDialog = PopupDialog.newInstanceDialog(source);

        this.popupDialog.setForJoinNowPromoteListener(new PopupDialog.ForJoinNowPromoteOnClickListener() {
            @Override
            public void forJoinNowPromoteSkip() {
                if (popupDialog != null) {
                    if (popupDialog.getDialog() != null && popupDialog.getDialog().isShowing()) {
                        popupDialog.dismiss();
                        popupDialog = null;
                    }
                }
            }
        });

        this.popupDialog.show(getSupportFragmentManager(), PopupDialog.TAG);
    }

    private void showLoginBeforeSubscriptionPop() {
        if (popupDialog != null) {
            if (popupDialog.getDialog() != null && popupDialog.getDialog().isShowing()) {
                popupDialog.dismiss();
                popupDialog = null;
            }

        }

        Bundle bundle = new Bundle();
        bundle.putString("source", viewModel.getFrom());
        bundle.putString("isShowFreeRead", "isShowFreeRead");

        popupDialog = PopupDialog.newInstanceDialog("loginBeforeSubscription", bundle);

        popupDialog.setOnLoginBeforeSubscriptionDialogClickListener((v) -> {
            Intent mIntent = new Intent(SubscriptionActivity.this, LoginActivity.class);
            mIntent.putExtra("source", viewModel.getFrom());
            mIntent.putExtra("isShowFreeRead", "isShowFreeRead");
            startActivity(mIntent);
            popupDialog.dismiss();
        });

        popupDialog.show(getSupportFragmentManager(), PopupDialog.TAG);
    }

    /**
     * Closes any visible popup and shows the web-success popup. Both its button and any dismissal
     * leave the screen by the onboarding-or-finish rule.
     */
    private void showWebSubscriptionSuccessPop() {
        if (popupDialog != null) {
            if (popupDialog.getDialog() != null && popupDialog.getDialog().isShowing()) {
                popupDialog.dismiss();
                popupDialog = null;
            }

        }

        Bundle bundle = new Bundle();
        bundle.putString("source", viewModel.getFrom());
        bundle.putString("isShowFreeRead", "isShowFreeRead");

        popupDialog = PopupDialog.newInstanceDialog("webSubscriptionSuccess", bundle);

        popupDialog.setOnSubscriptionSuccessDialogOnclickListener((v -> {
            String subscribeSource = viewModel.getFrom();
            if (isOnboardingInstallFlow()) {
                Intent mIntent = getOnboardingFlowNextIntent();
                startActivity(mIntent);
                finish();
            } else {
                finish();
            }
        }));

        popupDialog.setOnDismissListener(() -> {
            String subscribeSource = viewModel.getFrom();
            if (isOnboardingInstallFlow()) {
                Intent mIntent = getOnboardingFlowNextIntent();
                startActivity(mIntent);
                finish();
            } else {
                finish();
            }
        });

        popupDialog.show(getSupportFragmentManager(), PopupDialog.TAG);
    }

    /**
     * Sends checkout_initiated to the QG client with no properties. onResume calls it each time an
     * unsubscribed user returns to the screen.
     */
    private void sendCheckoutInit() {
        QG qgClient = QG.getInstance(this);

        JSONObject event_properties = new JSONObject();

        qgClient.logEvent("checkout_initiated", event_properties);
    }

    /**
     * Uses fixed amounts: 300 for month, 790 for season, and 0 for any other SKU in the
     * properties. The total passed to logEvent is 790 only for season and 300 otherwise, so a web
     * SKU reports 0 in the properties but 300 as the total. An error while building the properties
     * is logged, and the event is still sent.
     */
    private void sendCheckoutCompleted(String orderId, String subscriptionSku) {
        QG qgClient = QG.getInstance(this);

        JSONObject event_properties = new JSONObject();

        try {
            double orderAmount = 0.0;
            if (subscriptionSku.equals(SUBSCRIBE_MONTH)) {
                orderAmount = 300.0;
            } else if (subscriptionSku.equals(SUBSCRIBE_SEASON)) {
                orderAmount = 790.0;

            }
            event_properties.put("order_id", orderId != null ? orderId : "");
            event_properties.put("order_amount", orderAmount);
            event_properties.put("valueToSum", orderAmount);
            event_properties.put("valueToSumCurrency", "TWD");
        } catch (Exception e) {
            Log.e(TAG, "Error sending checkout_completed event", e);
        }

        double totalValue = subscriptionSku.equals(SUBSCRIBE_SEASON) ? 790.0 : 300.0;

        qgClient.logEvent("checkout_completed", event_properties, totalValue, "TWD");

        Log.d(TAG, "checkout_completed event sent: " + event_properties.toString());
    }

    /**
     * Starts from the one-month id, name and 300 price, and switches to the three-month values
     * only for the season SKU. Any SKU that is not season is therefore reported as the one-month
     * product.
     */
    private void sendProductPurchased(String orderId, String subscriptionSku) {
        QG qgClient = QG.getInstance(this);

        JSONObject event_properties = new JSONObject();

        final String DUR_ONE_MONTH = "KCAB00001";
        final String DUR_THREE_MONTHS = "KCAB00003";
        final String MONTH_ONE_NAME = "天下雜誌App一個月";
        final String MONTH_THREE_NAME = "天下雜誌App三個月";

        try {
            String productId = DUR_ONE_MONTH;
            String productName = MONTH_ONE_NAME;
            double productPrice = 300.0;

            if (subscriptionSku.equals(SUBSCRIBE_SEASON)) {
                productId = DUR_THREE_MONTHS;
                productName = MONTH_THREE_NAME;
                productPrice = 790.0;
            }

            event_properties.put("order_id", orderId != null ? orderId : "");
            event_properties.put("product_id", productId);
            event_properties.put("product_price", productPrice);
            event_properties.put("product_name", productName);

            event_properties.put("valueToSum", productPrice);
            event_properties.put("valueToSumCurrency", "TWD");

        } catch (Exception e) {
            Log.e(TAG, "Error sending product_purchased event", e);
        }

        qgClient.logEvent("product_purchased", event_properties);

        Log.d(TAG, "product_purchased event sent: " + event_properties.toString());
    }

}
