/*
 * Backs a subscription purchase screen by exposing prices, loading state, purchase outcome and
 * page wording as LiveData, next to plain article and referrer fields that the caller sets.
 * writePurchaseReturn sends a purchase to SubscriptionRepository. Based on the returned code, it
 * either records read access or clears the stored purchase in LocalDataManger, then publishes the
 * outcome. loadPurchaseViewWording reads cached wording JSON and picks the entry that matches
 * articleSource, so setArticleInfo should run before it. The remaining checks read login,
 * promotion and access flags straight from LocalDataManger.
 */
package commonwealth.cw.com.tw.cwapp.viewModel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import commonwealth.cw.com.tw.cwapp.Repository.SubscriptionRepository;
import commonwealth.cw.com.tw.cwapp.Responses.PurchaseViewWording;
import commonwealth.cw.com.tw.cwapp.Responses.PurchaseViewWordingItem;
import commonwealth.cw.com.tw.cwapp.Responses.data.PurchaseData;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;

import timber.log.Timber;

public class SubscriptionViewModel extends AndroidViewModel {

    // 價格相關
    private final MutableLiveData<String> seasonPrice = new MutableLiveData<>();
    private final MutableLiveData<String> monthPrice = new MutableLiveData<>();

    // 購買相關狀態
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    private final MutableLiveData<PurchaseData> purchaseReturnResult = new MutableLiveData<>();
    /**
     * Starts false and is only ever set to true, on a 0000 return code, so it stays true for the
     * rest of this ViewModel's life.
     */
    private final MutableLiveData<Boolean> purchaseSuccess = new MutableLiveData<>(false);
    /**
     * Carries either the backend code string or "NETWORK_ERROR" when the request itself fails.
     */
    private final MutableLiveData<String> purchaseErrorMessage = new MutableLiveData<>();

    // 購買頁面文案
    private final MutableLiveData<String> purchaseTitle = new MutableLiveData<>();
    private final MutableLiveData<String> purchaseSubtitle = new MutableLiveData<>();
    private final MutableLiveData<String> purchaseContent = new MutableLiveData<>();

    // 依賴
    private final SubscriptionRepository repository;
    private final LocalDataManger localDataManger;
    private final FirebaseManager firebaseManager;
    private final Gson gson;

    // 文章相關資訊
    private String articleSource = "";
    /**
     * Article fields default to empty strings and the setters turn null into empty, so the getters
     * and the equals and switch checks below never see null.
     */
    private String articleId = "";
    private String articleReference = "";
    private String articleChannel = "";
    private String articleTitle = "";
    private String articleStatus = "";
    private String articleAuthor = "";
    private String from = "";

    // Referrer 相關
    private String deeplinkCampaign = "無";

    // 其他狀態
    private boolean isNeedShowGuide = false;
    private boolean hasSubChannel = false;
    private boolean hasSubNewsLetter = false;

    /**
     * Each instance creates its own SubscriptionRepository and Gson, but gets LocalDataManger and
     * FirebaseManager through their getInstance factories with the application.
     */
    public SubscriptionViewModel(Application application) {
        super(application);
        this.repository = new SubscriptionRepository(application);
        this.localDataManger = LocalDataManger.getInstance(application);
        this.firebaseManager = FirebaseManager.getInstance(application);
        this.gson = new Gson();
    }

    // Getters - LiveData
    public LiveData<String> getSeasonPrice() {
        return seasonPrice;
    }

    public LiveData<String> getMonthPrice() {
        return monthPrice;
    }

    public LiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    public LiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public LiveData<PurchaseData> getPurchaseReturnResult() {
        return purchaseReturnResult;
    }

    public LiveData<Boolean> getPurchaseSuccess() {
        return purchaseSuccess;
    }

    public LiveData<String> getPurchaseErrorMessage() {
        return purchaseErrorMessage;
    }

    public LiveData<String> getPurchaseTitle() {
        return purchaseTitle;
    }

    public LiveData<String> getPurchaseSubtitle() {
        return purchaseSubtitle;
    }

    public LiveData<String> getPurchaseContent() {
        return purchaseContent;
    }

    // Setters
    public void setArticleInfo(String source, String articleId, String refrence,
                               String channel, String title, String status, String writer) {
        // 處理 null 值
        this.articleSource = source != null ? source : "";
        this.articleId = articleId != null ? articleId : "";
        this.articleReference = refrence != null ? refrence : "";
        this.articleChannel = channel != null ? channel : "";
        this.articleTitle = title != null ? title : "";
        this.articleStatus = status != null ? status : "";
        this.articleAuthor = writer != null ? writer : "";
    }

    public void setFrom(String from) {
        this.from = from != null ? from : "";
    }

    /**
     * A null campaign resets to the same default the field starts with, not to an empty string.
     */
    public void setDeeplinkCampaign(String campaign) {
        this.deeplinkCampaign = campaign != null ? campaign : "無";
    }

    public void setIsNeedShowGuide(boolean isNeedShowGuide) {
        this.isNeedShowGuide = isNeedShowGuide;
    }

    public void setHasSubChannel(boolean hasSubChannel) {
        this.hasSubChannel = hasSubChannel;
    }

    public void setHasSubNewsLetter(boolean hasSubNewsLetter) {
        this.hasSubNewsLetter = hasSubNewsLetter;
    }

    // Getters
    public String getArticleSource() {
        return articleSource;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getArticleReference() {
        return articleReference;
    }

    public String getArticleChannel() {
        return articleChannel;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getArticleStatus() {
        return articleStatus;
    }

    public String getArticleAuthor() {
        return articleAuthor;
    }

    public String getFrom() {
        return from;
    }

    public String getDeeplinkCampaign() {
        return deeplinkCampaign;
    }

    public boolean isNeedShowGuide() {
        return isNeedShowGuide;
    }

    public boolean hasSubChannel() {
        return hasSubChannel;
    }

    public boolean hasSubNewsLetter() {
        return hasSubNewsLetter;
    }

    // 價格相關
    public void updateSeasonPrice(String price) {
        // postValue lets price updates come from any thread, but delivery to the main thread
        // happens later, so a read right after this call may still show the old price.
        seasonPrice.postValue(price);
    }

    public void updateMonthPrice(String price) {
        monthPrice.postValue(price);
    }

    // 購買回寫
    public void writePurchaseReturn(String productID, String packageName, String token) {
        // setValue requires the main thread, so callers must invoke writePurchaseReturn from it;
        // both callbacks clear this loading flag again.
        isLoading.setValue(true);

        repository.writePurchaseReturn(productID, packageName, token,
                data -> {
                    // 回寫結果處理
                    isLoading.setValue(false);
                    // The raw result is published before its code is inspected, so observers
                    // receive it on failure branches too.
                    purchaseReturnResult.setValue(data);

                    String code = data.getCode();
                    // Only 0000 grants access: it stores Y through putPurchaseReturn and
                    // putCanReadE, and the latter makes isSubscribed return true.
                    if ("0000".equals(code)) {
                        // 回寫成功
                        localDataManger.putPurchaseReturn("Y");
                        localDataManger.putCanReadE("Y");
                        purchaseSuccess.setValue(true);
                        Timber.d("subDebug", "回寫成功");
                    } else if ("0003".equals(code)) {
                        // Codes 0003 and 0006 clear the stored purchase but, unlike other
                        // failures, leave the purchase-return flag untouched and report just the
                        // code.
                        cleanPurchaseData();
                        purchaseErrorMessage.setValue("0003");
                        Timber.d("subDebug", "回寫失敗003");
                    } else if ("0006".equals(code)) {
                        cleanPurchaseData();
                        purchaseErrorMessage.setValue("0006");
                    } else {
                        // 回寫失敗
                        cleanPurchaseData();
                        // Any other code, including a null one, clears the purchase, stores N and
                        // forwards that code as the error message.
                        localDataManger.putPurchaseReturn("N");
                        purchaseErrorMessage.setValue(code);
                        Timber.d("subDebug", "回寫失敗");
                    }
                },
                error -> {
                    // 網路錯誤處理
                    isLoading.setValue(false);
                    // A request failure gets the same cleanup as an unknown code but reports the
                    // fixed NETWORK_ERROR marker.
                    cleanPurchaseData();
                    localDataManger.putPurchaseReturn("N");
                    purchaseErrorMessage.setValue("NETWORK_ERROR");
                    Timber.e(error, "Purchase return error");
                }
        );
    }

    // 清除購買資料
    private void cleanPurchaseData() {
        // Blanks the four stored purchase fields (product ID, package name, SKU, token), so later
        // reads of them find empty strings.
        localDataManger.putProductID("");
        localDataManger.putPackageName("");
        localDataManger.putSku("");
        localDataManger.putProductToken("");
    }

    // 從本地資料載入購買頁面文案
    public void loadPurchaseViewWording() {
        try {
            // Any failure here is caught at the end and leaves the previous wording values in
            // place, for example missing or malformed JSON that makes the parse or the toString
            // call throw.
            String json = localDataManger.getPurchaseViewWording();
            PurchaseViewWording purchaseViewWordings = gson.fromJson(json, PurchaseViewWording.class);
            Timber.d("purchaseViewWording wording=" + purchaseViewWordings.toString());
            Timber.d("purchaseViewWording from=" + from);

            // 根據文章來源選擇文案類型
            String purchaseWordingType = "normal";
            // Example: articleSource "tts-listview" selects type "tts", while an empty or unknown
            // source falls back to "normal".
            if ("tts".equals(articleSource) || "tts-listview".equals(articleSource)) {
                // 語音播放
                purchaseWordingType = "tts";
            } else if ("subscribe_popup_session".equals(articleSource)) {
                // 訂閱彈窗
                purchaseWordingType = "subscribe_popup";
            }

            // 查找對應的文案
            for (PurchaseViewWordingItem wording : purchaseViewWordings) {
                // The first item whose type matches wins; if none matches, the three wording
                // LiveData keep their earlier values.
                if (purchaseWordingType.equals(wording.getType())) {
                    purchaseTitle.setValue(wording.getTitle());
                    purchaseSubtitle.setValue(wording.getSubtitle());
                    purchaseContent.setValue(wording.getContent());
                    break;
                }
            }
        } catch (Exception e) {
            Timber.e(e, "Error loading purchase view wording");
        }
    }

    // 檢查使用者是否已登入
    public boolean isUserLogin() {
        // Login state comes directly from the stored first-login flag.
        return localDataManger.getFirstLogin();
    }

    // 取得文章狀態字串（公開）
    public String getStatusString() {
        // Maps the stored numeric status to a label, for example "2" becomes "pay"; an empty or
        // unknown status yields an empty string.
        switch (articleStatus) {
            case "1":
                return "free";
            case "2":
                return "pay";
            case "3":
                return "member";
            default:
                return "";
        }
    }

    // 檢查優惠彈窗是否應該顯示
    public boolean shouldShowPromotePop() {
        // True only when the stored promotion switch is on and this screen was not opened with
        // from set to forPromotePop.
        return localDataManger.getPromoteIsOpen() && !"forPromotePop".equals(from);
    }

    // 檢查是否已訂閱
    public boolean isSubscribed() {
        // Either stored access flag equal to Y counts as subscribed; any other value, including
        // null, does not.
        return "Y".equals(localDataManger.getCanReadW()) ||
                "Y".equals(localDataManger.getCanReadE());
    }
}
