/*
 * Holds audio screen state as LiveData and fills it through AudioRepository callbacks. The state
 * covers banners split into two brand lists, paged album and episode lists, one episode's details,
 * and loading and error flags. Album and episode paging follow one pattern: a reset sets the page
 * to 1 and clears the list, a next call increments the page, and each response rebuilds or extends
 * the list. Only items tagged with currentBrand are kept. Responses whose page or brand no longer
 * match the current values are dropped, and the accumulated episode list is also written to
 * LocalDataManger as JSON.
 */
package commonwealth.cw.com.tw.cwapp.audio;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;

import commonwealth.cw.com.tw.cwapp.Responses.data.AlbumBannerData;
import commonwealth.cw.com.tw.cwapp.Responses.data.AlbumListData;
import commonwealth.cw.com.tw.cwapp.Responses.data.EpisodeData;
import commonwealth.cw.com.tw.cwapp.Responses.data.EpisodeListData;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AudioViewModel extends ViewModel {
    private static final String TAG = "AudioViewModel";

    //Repository層 研究資料 ViewModel用它與伺服器溝通
    private final AudioRepository repository;
    //物件,需要將Json (物件)=> Json <String>
    private final Gson gson;
    //本機端資料，比如:先記錄在本機端
    private final LocalDataManger localDataManger;

    // ==================== Banner 相關 ====================
    // LiveData 在伺服器資料回來後有資料丟過來
    private final MutableLiveData<List<AlbumBannerData>> cwBannerList = new MutableLiveData<>(new ArrayList<>());
    /**
     * Filled with banners tagged BRAND_CW_SECOND; banners whose tag matches neither brand are
     * dropped.
     */
    private final MutableLiveData<List<AlbumBannerData>> cwSecondBannerList = new MutableLiveData<>(new ArrayList<>());

    // ==================== 專輯列表相關 ====================
    //LiveData  在伺服器資料回來後有資料丟過來
    private final MutableLiveData<List<AlbumListData>> albumListDatas = new MutableLiveData<>(new ArrayList<>());
    /**
     * Turns false when a page returns zero items or its request fails, and changes again only on
     * the next successful album response.
     */
    private final MutableLiveData<Boolean> hasMoreAlbums = new MutableLiveData<>(true);

    // ==================== 集數列表相關 ====================
    private final MutableLiveData<List<EpisodeListData>> episodeListDatas = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<Boolean> hasMoreEpisodes = new MutableLiveData<>(true);

    // ==================== 單集詳情相關 ====================
    private final MutableLiveData<EpisodeData> episodeData = new MutableLiveData<>();

    // ==================== 共用狀態 ====================
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    //errorMessage : 給使用者看
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();

    // ==================== 內部狀態 ====================
    //params預設1頁開始加載
    private int albumPage = 1;
    /**
     * loadNextEpisodePage advances this before sending its request, so it stays advanced even if
     * that request fails.
     */
    private int episodePage = 1;
    //預設是CW品牌
    private Brand currentBrand = Brand.BRAND_CW;

    public AudioViewModel(Context context) {
        this.repository = new AudioRepository(context);
        this.localDataManger = LocalDataManger.getInstance(context);
        this.gson = new Gson();
    }

    // ==================== Banner 方法 ====================

    public MutableLiveData<List<AlbumBannerData>> getCwBannerList() {
        return cwBannerList;
    }

    public MutableLiveData<List<AlbumBannerData>> getCwSecondBannerList() {
        return cwSecondBannerList;
    }

    // ==================== 專輯列表方法 ====================

    public MutableLiveData<List<AlbumListData>> getAlbumListDatas() {
        return albumListDatas;
    }

    public MutableLiveData<Boolean> getHasMoreAlbums() {
        return hasMoreAlbums;
    }

    // ==================== 集數列表方法 ====================

    public MutableLiveData<List<EpisodeListData>> getEpisodeListDatas() {
        return episodeListDatas;
    }

    public MutableLiveData<Boolean> getHasMoreEpisodes() {
        return hasMoreEpisodes;
    }

    // ==================== 單集詳情方法 ====================

    public MutableLiveData<EpisodeData> getEpisodeData() {
        return episodeData;
    }

    // ==================== 共用狀態方法 ====================
    // 只要 IsLoading 或是 errorMessage的值有改變，UI就會去執行，進而做出相對應的畫面
    public MutableLiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    public MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public Brand getCurrentBrand() {
        return currentBrand;
    }

    /**
     * 設定當前品牌 用在換內容的時候
     *
     * @param brand 從外面帶進來
     */
    public void setCurrentBrand(Brand brand) {
        //從外面帶進來
        this.currentBrand = brand;
    }

    // ==================== 業務方法 ====================

    /**
     * 載入 Banner 資料
     */
    public void loadBannerData() {
        // Errors are only logged, so both banner lists keep their previous contents after a
        // failure.
        repository.getBannerData(
                response -> {
                    List<AlbumBannerData> cwList = new ArrayList<>();
                    List<AlbumBannerData> secondList = new ArrayList<>();

                    for (AlbumBannerData data : response.getAlbumBannerData()) {
                        if (data.getBrand().equals(Brand.BRAND_CW.getApiTag())) {
                            cwList.add(data);
                        } else if (data.getBrand().equals(Brand.BRAND_CW_SECOND.getApiTag())) {
                            secondList.add(data);
                        }
                    }

                    // Both lists are replaced with new objects even when empty, so observers are
                    // notified on every successful load.
                    cwBannerList.setValue(cwList);
                    cwSecondBannerList.setValue(secondList);
                    Timber.tag(TAG).d("--> cwBannerList = %s", cwList);
                    Timber.tag(TAG).d("--> cwSecondBannerList = %s", secondList);
                },
                error -> {
                    Timber.tag(TAG).e("--> loadBannerData error = %s", error.toString());
                }
        );
    }

    /**
     * 重置並重新載入專輯列表
     */
    public void resetAndLoadAlbumList() {
        // The list is cleared in place without setValue, so observers are not notified until the
        // page-1 response replaces it.
        albumPage = 1;
        //如果現在的值是不等於空
        if (albumListDatas.getValue() != null) {
            //那就清空現在的列表
            albumListDatas.getValue().clear();
        }
        //怎麼加的在於下面
        loadAlbumList();
    }

    /**
     * 載入下一頁專輯
     */
    public void loadNextAlbumPage() {
        // The page advances before the request, so after a failed request the next call moves on
        // to the following page.
        albumPage++;
        loadAlbumList();
    }

    private void loadAlbumList() {
        // Page and brand are captured so stale responses can be spotted. If page 2 is in flight
        // and resetAndLoadAlbumList sets albumPage to 1, the page-2 reply fails the check 2 != 1
        // and is discarded. Two page-1 replies for the same brand both pass, but each rebuilds
        // from empty, so the last one wins.
        final int requestPage = albumPage;
        final Brand requestBrand = currentBrand;

        repository.getAlbumList(
                albumPage,
                currentBrand.getApiTag(),
                response -> {
                    if (requestPage != albumPage || requestBrand != currentBrand) {
                        return;
                    }
                    List<AlbumListData> currentList;
                    if (albumPage == 1) {      //第一頁
                        currentList = new ArrayList<>();       // 第一頁：從空白開始
                    } else {
                        // Later pages copy the current list into a new ArrayList, so setValue
                        // receives a different object from the one observers already hold.
                        currentList = albumListDatas.getValue() != null       // 如果現在是不等於空
                                ? new ArrayList<>(albumListDatas.getValue())    // 那就加在現在列表的後面
                                : new ArrayList<>();
                    }
                    List<AlbumListData> newData = response.getItems();

                    for (AlbumListData data : newData) {
                        // Items tagged with another brand are skipped here, on top of the brand
                        // parameter sent to the server.
                        if (data.getBrand().equals(currentBrand.getApiTag())) {
                            currentList.add(data);
                        }
                    }

                    albumListDatas.setValue(currentList);
                    // The check counts the raw items before brand filtering, so a page whose items
                    // were all filtered out still reports more pages.
                    hasMoreAlbums.setValue(response.getItems().size() != 0);
                },
                error -> {
                    Timber.tag(TAG).e("--> loadAlbumList error = %s", error.toString());
                    hasMoreAlbums.setValue(false);
                }
        );
    }

    /**
     * 重置並重新載入集數列表
     */
    public void resetAndLoadEpisodeList() {
        episodePage = 1;
        if (episodeListDatas.getValue() != null) {

            episodeListDatas.getValue().clear();
        }
        loadEpisodeList();
    }

    /**
     * 載入下一頁集數
     */
    public void loadNextEpisodePage() {
        episodePage++;
        loadEpisodeList();
    }

    private void loadEpisodeList() {
        Timber.tag(TAG).d("--> loadEpisodeList page = %s", episodePage);
        // Uses the same stale-response guard as loadAlbumList, keyed on episodePage and
        // currentBrand.
        final int requestPage = episodePage;
        final Brand requestBrand = currentBrand;

        repository.getEpisodeList(
                episodePage,
                currentBrand.getApiTag(),
                response -> {
                    if (requestPage != episodePage || requestBrand != currentBrand) {
                        return;
                    }
                    List<EpisodeListData> currentList;
                    if (episodePage == 1) {
                        currentList = new ArrayList<>();
                    } else {
                        currentList = episodeListDatas.getValue() != null
                                ? new ArrayList<>(episodeListDatas.getValue())
                                : new ArrayList<>();
                    }
                    List<EpisodeListData> newData = response.getEpisodeListData();
                    for (EpisodeListData data : newData) {
                        // Episodes are matched by comparing getAlbum_brand with the current
                        // brand's tag.
                        if (data.getAlbum_brand().equals(currentBrand.getApiTag())) {
                            currentList.add(data);
                        }
                    }

                    episodeListDatas.setValue(currentList);
                    hasMoreEpisodes.setValue(response.getEpisodeListData().size() != 0);

                    // 快取到本地
                    String json = gson.toJson(currentList);
                    // The whole accumulated list is serialized, not just the new page, so the
                    // stored JSON mirrors episodeListDatas after each accepted response.
                    localDataManger.putEpisodeListData(json);
                },
                error -> {
                    Timber.tag(TAG).e("--> loadEpisodeList error = %s", error.toString());
                    // A failed page also sets hasMoreEpisodes to false, so paging callers see the
                    // same end-of-list signal as for an empty page.
                    hasMoreEpisodes.setValue(false);
                }
        );
    }

    /**
     * 載入單集詳情
     *
     * @param id       集數 ID
     * @param playMode 播放模式
     */
    public void loadEpisode(String id, String playMode) {
        // A null or empty id returns before isLoading is set, so no request is made and no state
        // changes.
        if (id == null || id.isEmpty()) {
            return;
        }

        isLoading.setValue(true);

        // 構建品牌查詢參數
        String brandQuery = currentBrand == null ? "" : "&album_brand=" + currentBrand.getApiTag();

        repository.getEpisode(
                id,
                playMode,
                brandQuery,
                response -> {
                    isLoading.setValue(false);

                    // Success needs code "0000" and a non-null first element in a non-empty list,
                    // and only that first episode is published. Any other case sets errorMessage
                    // with the server code appended.
                    if (response.getCode().equals("0000")
                            && response.getEpisodeData() != null
                            && !response.getEpisodeData().isEmpty()
                            && response.getEpisodeData().get(0) != null) {
                        episodeData.setValue(response.getEpisodeData().get(0));
                    } else {
                        String code = response != null ? response.getCode() : "unknown";
                        errorMessage.setValue("系統發生錯誤,請稍後再試! [" + code + "]");
                    }
                },
                error -> {
                    // Network failures clear isLoading and are logged, but they leave errorMessage
                    // untouched.
                    isLoading.setValue(false);
                    Timber.tag(TAG).e("--> loadEpisode error = %s", error.toString());
                }
        );
    }

    /**
     * Factory 類別，用於創建 ViewModel
     */
    public static class Factory implements ViewModelProvider.Factory {
        /**
         * This Context is handed to every AudioViewModel the factory creates.
         */
        private final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is ignored and an AudioViewModel is returned for any requested class, so
            // this factory must only be used to obtain AudioViewModel.
            return (T) new AudioViewModel(context);
        }
    }
}
