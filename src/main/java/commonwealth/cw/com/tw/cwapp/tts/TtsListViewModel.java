/*
 * Holds the TTS list screen's state as LiveData: the list, loading and error flags, a
 * count-and-duration summary, share fields, the displayed title and channel, and the playing id
 * and index. The list arrives either from the repository (loadTtsList) or from a JSON string
 * (loadTtsListFromIntent). Both paths publish the list, persist it as JSON through
 * LocalDataManger, and seed the share fields from the first item via setShareData.
 * updatePlayingItem later finds an item by title to switch those fields. Read TTS ids are kept as
 * one comma-separated string that shouldShowSubscription counts. Every update uses setValue, which
 * LiveData allows only on the main thread, so callers and the repository callbacks must run there.
 */
package commonwealth.cw.com.tw.cwapp.tts;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import commonwealth.cw.com.tw.cwapp.Responses.TtsListResponses;
import commonwealth.cw.com.tw.cwapp.Responses.UpdateResponses;
import commonwealth.cw.com.tw.cwapp.Responses.data.TtsData;
import commonwealth.cw.com.tw.cwapp.Responses.data.TtsItemData;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;

import java.lang.reflect.Type;
import java.util.List;

import timber.log.Timber;

/**
 * ViewModel for the TTS list
 * Manages UI state, business logic, and coordinates with repository
 */
public class TtsListViewModel extends ViewModel {
    // LiveData for UI state
    private final MutableLiveData<List<TtsData>> ttsDataList = new MutableLiveData<>();
    /**
     * Starts false, and is set true when a load starts and back to false in both the success and
     * error callbacks.
     */
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    /**
     * Built as the item count, "篇・", then the response's total_duration, so five items give "5篇・"
     * followed by that duration.
     */
    private final MutableLiveData<String> totalDuration = new MutableLiveData<>();
    private final MutableLiveData<UpdateResponses> deepLinkSwitch = new MutableLiveData<>();
    private final MutableLiveData<String> displayTitle = new MutableLiveData<>();
    private final MutableLiveData<String> displayChannel = new MutableLiveData<>();
    private final MutableLiveData<String> shareUrl = new MutableLiveData<>();
    private final MutableLiveData<String> shareId = new MutableLiveData<>();
    private final MutableLiveData<String> shareImageUrl = new MutableLiveData<>();
    private final MutableLiveData<String> shareTitle = new MutableLiveData<>();
    private final MutableLiveData<String> sharePreface = new MutableLiveData<>();
    /**
     * Only set by updatePlayingItem, and only when an item with the given title is found.
     */
    private final MutableLiveData<String> playingId = new MutableLiveData<>();
    /**
     * Starts at 0 and changes only through setPlayingIndex; nothing here derives it from the list.
     */
    private final MutableLiveData<Integer> playingIndex = new MutableLiveData<>(0);

    // Dependencies
    private final TtsListRepository repository;
    private final LocalDataManger localDataManger;
    private final Gson gson;

    /**
     * The constructor needs a Context, so the default ViewModelProvider cannot build this class;
     * the nested Factory supplies the context.
     */
    public TtsListViewModel(@NonNull Context context) {
        this.repository = new TtsListRepository(context);
        this.localDataManger = LocalDataManger.getInstance(context);
        this.gson = new Gson();
    }

    // Getters for LiveData
    public MutableLiveData<List<TtsData>> getTtsDataList() {
        return ttsDataList;
    }

    public MutableLiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    public MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public MutableLiveData<String> getTotalDuration() {
        return totalDuration;
    }

    public MutableLiveData<UpdateResponses> getDeepLinkSwitch() {
        return deepLinkSwitch;
    }

    public MutableLiveData<String> getDisplayTitle() {
        return displayTitle;
    }

    public MutableLiveData<String> getDisplayChannel() {
        return displayChannel;
    }

    public MutableLiveData<String> getShareUrl() {
        return shareUrl;
    }

    public MutableLiveData<String> getShareId() {
        return shareId;
    }

    public MutableLiveData<String> getShareImageUrl() {
        return shareImageUrl;
    }

    public MutableLiveData<String> getShareTitle() {
        return shareTitle;
    }

    public MutableLiveData<String> getSharePreface() {
        return sharePreface;
    }

    public MutableLiveData<String> getPlayingId() {
        return playingId;
    }

    public MutableLiveData<Integer> getPlayingIndex() {
        return playingIndex;
    }

    /**
     * Load TTS list from API
     */
    public void loadTtsList(@NonNull String appId) {
        // The error is cleared before the request so a message from an earlier attempt does not
        // stay visible while loading.
        isLoading.setValue(true);
        errorMessage.setValue(null);

        repository.getTtsList(appId,
            new Response.Listener<TtsListResponses>() {
                @Override
                public void onResponse(TtsListResponses data) {
                    isLoading.setValue(false);
                    // Only the first entry of items is used; any further entries in the response
                    // are ignored.
                    if (data.isSuccess() && data.getItems() != null && !data.getItems().isEmpty()) {
                        List<TtsData> list = data.getItems().get(0).getObjects();
                        ttsDataList.setValue(list);
                        // For a three-item list this publishes "3篇・" followed by the first entry's
                        // total_duration.
                        totalDuration.setValue(list.size() + "篇・" + data.getItems().get(0).getTotal_duration());

                        // Save to local storage
                        String jsonList = gson.toJson(list);
                        // The saved JSON is the Gson form of List<TtsData>, the same shape
                        // loadTtsListFromIntent parses back with its TypeToken.
                        localDataManger.putTTsListData(jsonList);

                        // Set first item for sharing
                        if (!list.isEmpty()) {
                            TtsData firstItem = list.get(0);
                            setShareData(firstItem);
                        }
                    } else {
                        // This covers an unsuccessful flag, a null items list and an empty one;
                        // the list LiveData is left unchanged in all three.
                        errorMessage.setValue("無法載入 TTS 列表");
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    isLoading.setValue(false);
                    // Every Volley failure shows the same message; the error detail goes only to
                    // the log.
                    errorMessage.setValue("網路連線錯誤，請稍後再試");
                    Timber.e("TtsListViewModel loadTtsList error: %s", error.toString());
                }
            });
    }

    /**
     * Parse TTS list from a JSON string passed in via Intent
     */
    public void loadTtsListFromIntent(@NonNull String jsonString) {
        // A null or empty string does nothing: no error is shown and the current list stays.
        if (jsonString != null && !jsonString.isEmpty()) {
            try {
                // The anonymous TypeToken subclass keeps the generic List<TtsData> type at
                // runtime, so Gson builds TtsData objects rather than generic maps.
                Type listType = new TypeToken<List<TtsData>>(){}.getType();
                List<TtsData> list = gson.fromJson(jsonString, listType);
                ttsDataList.setValue(list);

                // Save to local storage
                localDataManger.putTTsListData(jsonString);

                // Set first item for sharing
                if (!list.isEmpty()) {
                    TtsData firstItem = list.get(0);
                    setShareData(firstItem);
                }
            } catch (Exception e) {
                Timber.e("TtsListViewModel loadTtsListFromIntent error: %s", e.getMessage());
                // Any exception in the parse, publish or share steps above lands here and shows
                // this format error.
                errorMessage.setValue("資料格式錯誤");
            }
        }
    }

    /**
     * Fetch deep link switch configuration
     */
    public void fetchDeepLinkSwitch() {
        // On failure only a log line is written, so deepLinkSwitch keeps its previous value and
        // observers get no update.
        repository.getDeepLinkSwitch(
            new Response.Listener<UpdateResponses>() {
                @Override
                public void onResponse(UpdateResponses data) {
                    deepLinkSwitch.setValue(data);
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Timber.e("TtsListViewModel getDeepLinkSwitch error: %s", error.toString());
                }
            }
        );
    }

    /**
     * Update playing item and share data
     */
    public void updatePlayingItem(@NonNull String title) {
        // The title is shown even if no list item matches it; the share fields then stay as they
        // were.
        displayTitle.setValue(title);

        List<TtsData> list = ttsDataList.getValue();
        if (list != null) {
            for (TtsData data : list) {
                // Matching is by exact title, and the loop stops at the first match, so with
                // duplicate titles the earliest item wins.
                if (data.getTitle().equals(title)) {
                    setShareData(data);
                    playingId.setValue(data.getId());
                    shareImageUrl.setValue(data.getImageURL());
                    break;
                }
            }
        }
    }

    /**
     * Set playing index
     */
    public void setPlayingIndex(int index) {
        // No check against the list size; any int is stored as given.
        playingIndex.setValue(index);
    }

    /**
     * Set share data from TtsData
     */
    private void setShareData(@NonNull TtsData data) {
        shareUrl.setValue(data.getShare_url());
        shareId.setValue(data.getId());
        shareImageUrl.setValue(data.getImageURL());
        shareTitle.setValue(data.getTitle());
        sharePreface.setValue(""); // Empty for TTS
        displayChannel.setValue(data.getChannel());
    }

    /**
     * Update TTS read count in local storage
     */
    public void updateTtsReadCount(@NonNull String ttsId) {
        // Ids accumulate in one string: "" plus "a1" stores "a1", and then "b2" stores "a1,b2"; an
        // id already found in the string is not added again.
        if (ttsId != null && !ttsId.isEmpty()) {
            String local = localDataManger.getTtsListRead();
            if (local.isEmpty()) {
                localDataManger.putTtsListRead(ttsId);
            } else if (!local.contains(ttsId)) {
                local = local + "," + ttsId;
                localDataManger.putTtsListRead(local);
            }
        }
    }

    /**
     * Check if should show subscription prompt
     */
    public boolean shouldShowSubscription() {
        // Splitting on commas counts stored ids; an empty string still splits to one element, so
        // the count is never below 1. With four ids stored the count is 4, which passes the
        // greater-than-3 test unless getCanReadW returns "Y".
        int localArray = localDataManger.getTtsListRead().split(",").length;
        return !localDataManger.getCanReadW().equals("Y") && localArray > 3;
    }

    /**
     * Get currently playing TTS ID
     */
    public String getCurrentPlayingId() {
        // Read from LocalDataManger, not from the playingId LiveData, so the two can differ.
        return localDataManger.getMediaPlayIngId();
    }

    /**
     * Check if TTS is currently playing
     */
    public boolean isCurrentlyPlaying() {
        return false;
    }

    /**
     * Factory for creating TtsListViewModel
     */
    public static class Factory implements ViewModelProvider.Factory {
        /**
         * Kept for the factory's lifetime and handed to each ViewModel it creates.
         */
        private final Context context;

        public Factory(@NonNull Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is not checked; a TtsListViewModel is always built, so requesting any
            // other class fails with a ClassCastException where the result is assigned.
            return (T) new TtsListViewModel(context);
        }
    }
}
