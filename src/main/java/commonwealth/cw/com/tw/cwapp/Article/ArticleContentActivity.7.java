/*
 * Handles taps on the small text-to-speech play button of an article page and the subscription and
 * audio-restore steps around them. A tap builds a playlist from either the tapped article alone or
 * the loaded article list, saves it as JSON through LocalDataManger, and then pauses, starts
 * playback, or sends the user to SubscriptionActivity depending on a read-permission flag, a
 * comma-separated history of read article ids and a stored free-play counter. Shared playback
 * settings live in MusicData.Companion, and the audio calls (playAudio, prepareAudio, stopMusic,
 * transportControls, getPlaybackState) are inherited from the AudioActivity chain. Helper methods
 * log a close event, restore a backed-up episode, show a subscription-only dialog and record which
 * article used a free play.
 */
package commonwealth.cw.com.tw.cwapp.Article;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.google.gson.Gson;
import commonwealth.cw.com.tw.cwapp.Model.Article;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Responses.ArticleContentResponses;
import commonwealth.cw.com.tw.cwapp.Responses.data.EpisodeData;
import commonwealth.cw.com.tw.cwapp.Responses.data.FavoriteInfoData;
import commonwealth.cw.com.tw.cwapp.Responses.data.TtsData;
import commonwealth.cw.com.tw.cwapp.Video.VideoFragment;
import commonwealth.cw.com.tw.cwapp.audio.extension.MediaMetadataCompatExtensionKt;
import commonwealth.cw.com.tw.cwapp.audio.extension.PlaybackStateCompatExtensionKt;
import commonwealth.cw.com.tw.cwapp.audio.music.MusicData;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityArticleContentBinding;
import commonwealth.cw.com.tw.cwapp.home.Base.audio.AudioActivity;
import commonwealth.cw.com.tw.cwapp.home.Subscription.SubscriptionActivity;
import commonwealth.cw.com.tw.cwapp.home.Util.CwLog;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.Utility;
import commonwealth.cw.com.tw.cwapp.tts.TtsAudioService;
import commonwealth.cw.com.tw.cwapp.viewModel.ArticleContentViewModel;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Receives small play-button clicks from ArticleContentFragment through SmallTtsPlayListener and
 * video callbacks through VideoFragment.CallBackListener.
 */
public class ArticleContentActivity extends AudioActivity implements VideoFragment.CallBackListener, ArticleContentFragment.SmallTtsPlayListener {
    private final String TAG = ArticleContentActivity.class.getSimpleName();
    private ActivityArticleContentBinding binding;
    private ArticleContentViewModel viewModel;
    private boolean isPlaying;
    private TtsAudioService ttsAudioService;
    private TextView ttsArticleTextView;
    private ArticleContentResponses ttsArticleResponse;//記錄目前播放article資料
    /**
     * Set as the left compound drawable of the tapped text view at the end of each handled click.
     */
    private AnimationDrawable d;
    /**
     * Cleared and refilled on each click, then serialized with Gson and stored through
     * putTTsListData, so the stored list always matches the last playlist built here.
     */
    private List<TtsData> ttsData;
    private Dialog mDialog;
    private Button sub_only_to_sub, sub_only_skip;//訂閱播放
    private FavoriteInfoData data;
    private LocalDataManger localDataManger;
    private ScreenSlidePagerAdapter mPagerAdapter;
    /**
     * Index of the tapped article inside the filtered episode list, not inside articles; if no
     * entry matches it keeps its previous value.
     */
    private int mPosition;
    private Article article;
    /**
     * Raw list whose elements are cast to Article; the single-article branch reads and overwrites
     * element 0.
     */
    private ArrayList articles;
    private String article_source;
    private String id_2;
    /**
     * Compared by equals against fixed keys to pick a branch, so it and article_source must be
     * non-null when a click arrives.
     */
    private String from;

    /**
     * Chooses one of three branches by source. Single-article sources play only the tapped
     * article, list sources queue every article that has audio, and any other source asks the view
     * model for a list. After a non-returning branch it marks the tapped text view, records the
     * response in MusicData and resets the big play button to its play icon.
     */
    @Override
    public void onSmallTtsPlayClick(final ArticleContentResponses responses, final TextView tv) {
        Timber.d("onSmallTtsPlayClick from=%s", from);
        // Continuous play is switched off and its label hidden before any branch runs, whether or
        // not playback actually starts.
        MusicData.Companion.setContinuous(false);
        binding.tvContinuous.setVisibility(View.GONE);
        // The read history is one comma-joined string, and the array length is used as the number
        // of articles already heard. An empty history still splits to one element, so "" gives 1
        // and "a,b,c,d" gives 4, which is over 3.
        final String[] articles = localDataManger.getTtsListRead().split(",");
        if( article_source.equals("search_result")
                | article_source.equals("favorite")
                | from.equals("push")
                | from.equals("deeplink")
                | from.equals("minevel")
        ){
            // Element 0 of articles is reused as the current article and overwritten with every
            // field of the first response item, so articles must hold at least one entry here.
            ttsData.clear();
            article = (Article) this.articles.get(0);
            article.setId(responses.getItems().get(0).getId());
            article.setTitle(responses.getItems().get(0).getTitle());
            article.setChannel(responses.getItems().get(0).getChannel());
            article.setAudio_url(responses.getItems().get(0).getAudioURL());
            article.setDuration(responses.getItems().get(0).getAudio_total_time());
            article.setPublishTime(responses.getItems().get(0).getPublishTime());
            article.setShareUrl(responses.getItems().get(0).getShareUrl());
            article.setImageUrl(responses.getItems().get(0).getImageUrl());
            // Tapping the article that is already playing only pauses it; nothing is rebuilt or
            // stored.
            if (PlaybackStateCompatExtensionKt.isPlaying(getPlaybackState())
                    && getNowPlayingMediaMeta() != null
                    && MediaMetadataCompatExtensionKt.getId(getNowPlayingMediaMeta()).equals(article.getId())
                    ) {
                transportControls.pause();
            } else {
                // The playlist holds just this article, with an empty duration and type "2", the
                // same value passed to setAudioType below.
                ArrayList<EpisodeData> newEpisodeDatas = new ArrayList<>();
                EpisodeData episodeData = new EpisodeData(
                        responses.getItems().get(0).getId(),
                        responses.getItems().get(0).getTitle(),
                        responses.getItems().get(0).getAudioURL(),
                        "",
                        "2",
                        responses.getItems().get(0).getShareUrl(),
                        responses.getItems().get(0).getImageUrl(),
                        responses.getItems().get(0).getChannel()
                );
                newEpisodeDatas.add(episodeData);
                TtsData data = new TtsData();
                data.setId(responses.getItems().get(0).getId());
                data.setTitle(responses.getItems().get(0).getTitle());
                data.setChannel(responses.getItems().get(0).getChannel());
                data.setAudioURL(responses.getItems().get(0).getAudioURL());
                data.setDuration(responses.getItems().get(0).getAudio_total_time());
                data.setPublish_time(responses.getItems().get(0).getPublishTime());
                data.setShare_url(responses.getItems().get(0).getShareUrl());
                data.setImageURL(responses.getItems().get(0).getImageUrl());
                data.setIsPlay("");
                ttsData.add(data);
                Gson gson = new Gson();
                String getListData = gson.toJson(ttsData);
                localDataManger.putTTsListData(getListData);

                // When getCanReadW returns "Y", playback starts with no history or counter check.
                if (localDataManger.getCanReadW().equals("Y")) {
                    // Before switching to type "2", a type "1" source has its position and
                    // playback state saved through backupCurrentAudio so it can be brought back
                    // later.
                    if(MusicData.Companion.getAudioType() == "1"){
                        long duration = PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState());
                        int state = getPlaybackState().getState();
                        MusicData.Companion.backupCurrentAudio(this, duration, state);
                    }
                    MusicData.Companion.setAudioType("2");
                    MusicData.Companion.setEpisodeDatas(newEpisodeDatas);
                    MusicData.Companion.setTtsViewType("article");
                    MusicData.Companion.setTtsSource("article");

                    String episodeId = responses.getItems().get(0).getId();
                    playAudio(episodeId);
                } else if (articles.length > 3) {
                    if( responses.getItems().get(0).getArticleStatus().equals("1") ) {//可聽
                        MusicData.Companion.clear();
                        MusicData.Companion.setAudioType("2");
                        MusicData.Companion.setEpisodeDatas(newEpisodeDatas);
                        MusicData.Companion.setTtsViewType("article");
                        MusicData.Companion.setTtsSource("article");

                        String episodeId = responses.getItems().get(0).getId();
                        playAudio(episodeId);
                    }else{
                        if (PlaybackStateCompatExtensionKt.isPlaying(getPlaybackState())) {
                            transportControls.pause();
                        }
                        goSubscription();
                    }
                } else {
                    // The tapped id is appended before the counter is checked, so history grows
                    // even when playback is refused. Ids are not deduplicated: "x" plus "x"
                    // becomes "x,x" and counts twice.
                    if (localDataManger.getTtsListRead().equals("")) {//沒讀過
                        String updateList = responses.getItems().get(0).getId();
                        localDataManger.putTtsListRead(updateList);
                    } else {
                        String updateList = localDataManger.getTtsListRead() + "," + responses.getItems().get(0).getId();
                        localDataManger.putTtsListRead(updateList);
                    }
                    // Only a counter above 1 is spent. For example 3 becomes 2, the article id is
                    // recorded, and playback starts; a counter of 1 or less returns.
                    int count = localDataManger.getGeneralFreeCount();
                    if (count > 1) {
                        count -= 1;
                        localDataManger.putGeneralFreeCount(count);
                        setFreeReadAricleID(responses.getItems().get(0).getId());
                        if(MusicData.Companion.getAudioType() == "1"){
                            long duration = PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState());
                            int state = getPlaybackState().getState();
                            MusicData.Companion.backupCurrentAudio(this, duration, state);
                        }
                        MusicData.Companion.clear();
                        MusicData.Companion.setAudioType("2");
                        MusicData.Companion.setEpisodeDatas(newEpisodeDatas);
                        MusicData.Companion.setTtsViewType("article");
                        MusicData.Companion.setTtsSource("article");

                        String episodeId = responses.getItems().get(0).getId();
                        playAudio(episodeId);
                    } else {
                        // Returning here skips the text-view update, the MusicData response record
                        // and the play-button reset at the end of the method.
                        return;
                    }

                }
            }
        }else if( from.equals("channel")
                | from.equals("magazine_introduction")
                | from.equals("article")
                | from.equals("channel_list")
        ){
            // List sources queue the whole loaded list so playback can move between articles.
            ttsData.clear();
            ArrayList<EpisodeData> episodeDatas = new ArrayList<>();
            if (this.articles != null && !this.articles.isEmpty()) {
                for (int i = 0; i < this.articles.size(); i++) {
                    Article article = (Article) this.articles.get(i);
                    // Articles without an audio URL are left out, so positions in episodeDatas can
                    // differ from positions in articles.
                    if (
                            article.getAudio_url() != null
                                    && !article.getAudio_url().equals("")
                            ) {
                        EpisodeData episodeData = new EpisodeData(
                                article.getId(),
                                article.getTitle(),
                                article.getAudio_url(),
                                article.getDuration(),
                                "2",
                                article.getShareUrl(),
                                article.getImageUrl(),
                                article.getChannel()
                        );
                        episodeDatas.add(episodeData);
                        TtsData data = new TtsData();
                        data.setId(article.getId());
                        data.setTitle(article.getTitle());
                        data.setChannel(article.getChannel());
                        data.setAudioURL(article.getAudio_url());
                        data.setDuration(article.getDuration());
                        data.setPublish_time(article.getPublishTime());
                        data.setShare_url(article.getShareUrl());
                        data.setImageURL(article.getImageUrl());
                        data.setIsPlay(article.getIsPlay());
                        ttsData.add(data);
                    }

                }
                // Finds the tapped article inside the filtered list; the last match wins. Example:
                // articles A (no audio), B, C with C tapped gives episodeDatas [B, C] and
                // mPosition 1.
                for (int i = 0; i < episodeDatas.size(); i++) {
                    if (episodeDatas.get(i).getId().equals(responses.getItems().get(0).getId())) {
                        mPosition = i;
                    }
                }

                if (PlaybackStateCompatExtensionKt.isPlaying(getPlaybackState()) && getNowPlayingMediaMeta() != null && MediaMetadataCompatExtensionKt.getId(getNowPlayingMediaMeta()).equals(responses.getItems().get(0).getId())) {
                    transportControls.pause();
                } else {
                    if (localDataManger.getCanReadW().equals("Y")) {
                        if(MusicData.Companion.getAudioType() == "1"){
                            long duration = PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState());
                            int state = getPlaybackState().getState();
                            MusicData.Companion.backupCurrentAudio(this, duration, state);
                        }
                        MusicData.Companion.setAudioType("2");
                        MusicData.Companion.setEpisodeDatas(episodeDatas);
                        MusicData.Companion.setTtsViewType("article");
                        MusicData.Companion.setTtsSource("article");
                        // The focused position is passed as text, taken from the loop above.
                        MusicData.Companion.setFocusTtsClickPos(String.valueOf(mPosition));
                        Gson gson = new Gson();
                        String getListData = gson.toJson(ttsData);
                        localDataManger.putTTsListData(getListData);

                        String episodeId = responses.getItems().get(0).getId();
                        playAudio(episodeId);
                    } else if (articles.length > 3) {
                        if (PlaybackStateCompatExtensionKt.isPlaying(getPlaybackState())) {
                            transportControls.pause();
                        }
                        goSubscription();
                    } else {
                        if (localDataManger.getTtsListRead().equals("")) {//沒讀過
                            String updateList = responses.getItems().get(0).getId();
                            localDataManger.putTtsListRead(updateList);
                        } else {
                            String updateList = localDataManger.getTtsListRead() + "," + responses.getItems().get(0).getId();
                            localDataManger.putTtsListRead(updateList);
                        }
                        if(MusicData.Companion.getAudioType() == "1"){
                            long duration = PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState());
                            int state = getPlaybackState().getState();
                            MusicData.Companion.backupCurrentAudio(this, duration, state);
                        }
                        MusicData.Companion.setAudioType("2");
                        MusicData.Companion.setEpisodeDatas(episodeDatas);
                        MusicData.Companion.setTtsViewType("article");
                        MusicData.Companion.setTtsSource("article");
                        MusicData.Companion.setFocusTtsClickPos(String.valueOf(mPosition));

                        Gson gson = new Gson();
                        String getListData = gson.toJson(ttsData);
                        localDataManger.putTTsListData(getListData);

                        String episodeId = responses.getItems().get(0).getId();
                        playAudio(episodeId);
                    }
                }
            } else {
                // Nothing is queued and the method returns before the text view or MusicData is
                // touched.
                Timber.e("Articles list is null or empty for from=%s", from);
                return;
            }
        }else{
            // Other sources show a progress dialog and request the list from the view model; this
            // method does not start playback itself on this path.
            getTtsList();
        }
        // Runs after pause as well as after play, so the tapped text view always gets the drawable
        // and becomes the tracked article view.
        tv.setCompoundDrawables(d, null, null, null);
        ttsArticleTextView = tv;
        ttsArticleResponse = responses;

        Timber.tag(TAG).d("--> onSmallTtsPlayClick responses = %s", responses.getItems().get(0).getId());
        MusicData.Companion.setTtsArticleResponse(responses);
        Timber.tag(TAG).d("--> duration = %s", PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState()));
        // The big play button is reset to its play icon here, whichever branch ran.
        isPlaying = false;
        binding.smallPlay.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.btn_audio_play));
    }

    /**
     * Extras describing the article come from the first response item of the current pager
     * fragment, and only when that fragment is an ArticleContentFragment with loaded responses;
     * "source" is always "tts".
     */
    private void goSubscription(){
        Intent intent = new Intent(this, SubscriptionActivity.class);
        if(mPagerAdapter.getCurrentFragment() != null
                && mPagerAdapter.getCurrentFragment() instanceof ArticleContentFragment
                && ((ArticleContentFragment) mPagerAdapter.getCurrentFragment()).getResponses() != null){
            intent.putExtra("id", ((ArticleContentFragment) mPagerAdapter.getCurrentFragment()).getResponses().getItems().get(0).getId());
            intent.putExtra("reference", ((ArticleContentFragment) mPagerAdapter.getCurrentFragment()).getResponses().getItems().get(0).getArticleReference());
            intent.putExtra("channel", ((ArticleContentFragment) mPagerAdapter.getCurrentFragment()).getResponses().getItems().get(0).getChannel());
            intent.putExtra("title", ((ArticleContentFragment) mPagerAdapter.getCurrentFragment()).getResponses().getItems().get(0).getTitle());
            intent.putExtra("status", ((ArticleContentFragment) mPagerAdapter.getCurrentFragment()).getResponses().getItems().get(0).getArticleStatus());
        }
        intent.putExtra("source", "tts");
        startActivity(intent);
    }
    //Tts關閉紀錄
    private void ttsClose(){
        // Logs a "tts_close" analytics event only when the service exists and has a non-empty
        // audio id, with position and duration formatted by Utility.timeParse. Any exception is
        // swallowed so closing is never interrupted by logging.
        if(ttsAudioService !=null && ttsAudioService.getAudioId() != null && !ttsAudioService.getAudioId().equals("")){
            try {
                Bundle bundle = new Bundle();
                bundle.putString("id", ttsAudioService.getAudioId());
                bundle.putString("title", ttsAudioService.getTitle());
                bundle.putString("tts_view_type", "article");
                bundle.putString("time", Utility.timeParse(ttsAudioService.getCurrentPosition()));
                bundle.putString("duration", Utility.timeParse(ttsAudioService.getDuration()));
                firebaseEvent("tts_close", bundle);
                CwLog.d("tts_close", "tts_close");
            } catch (Exception e) {

            }
        }
    }
    /**
     * Only acts when audio type is "3": stops it, switches to type "1", clears the queue and
     * restores the saved episode list. The saved episode resumes playing if its saved state was 3,
     * which is PlaybackStateCompat.STATE_PLAYING; otherwise it is only prepared, and nothing
     * happens if no episodes or playing id were saved.
     */
    private void recoverAudioData(){
        if(MusicData.Companion.getAudioType() == "3"){
            stopMusic();
            MusicData.Companion.setAudioType("1");
            MusicData.Companion.clear();
            MusicData.Companion.backToEpisode(this);
            if(MusicData.Companion.getEpisodeDatas() != null && MusicData.Companion.getEpisodeDatas().size() > 0
                    && LocalDataManger.getInstance(this).getMediaPlayIngId() != null
                    && LocalDataManger.getInstance(this).getMediaPlayIngId().length() > 0){
                if(MusicData.Companion.getState() == 3) {
                    playAudio(LocalDataManger.getInstance(this).getMediaPlayIngId());
                }else{
                    prepareAudio(LocalDataManger.getInstance(this).getMediaPlayIngId());
                }
            }
        }
    }

    /**
     * Builds the subscription-only dialog at full width, closable by back press or an outside tap,
     * and wires its two buttons.
     */
    private void showSubOnlyPop() {
        mDialog = new Dialog(this);
        mDialog.setContentView(R.layout.dialog_sub_only);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        sub_only_to_sub = mDialog.findViewById(R.id.sub_only_to_sub);
        sub_only_skip = mDialog.findViewById(R.id.sub_only_skip);
        sub_only_to_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The article id comes from id_2, while the reference and title come from the
                // now-playing description. If that metadata cannot be read, the exception skips
                // prepareIntent and the subscription screen opens with no extras.
                Intent mainIntent = new Intent(ArticleContentActivity.this, SubscriptionActivity.class);
                try {
                    prepareIntent(id_2, ((MediaMetadataCompat) musicServiceConnection.getNowPlaying().getValue()).getDescription().getDescription().toString(), "", ((MediaMetadataCompat) musicServiceConnection.getNowPlaying().getValue()).getDescription().getTitle().toString(), "pay", mainIntent, "podcast");
                } catch (Exception e) {

                }
                startActivity(mainIntent);
                mDialog.dismiss();
            }
        });
        sub_only_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Writes all six extras into the given intent and returns that same intent so a call can be
     * chained.
     */
    private Intent prepareIntent(String id, String reference, String channel, String title, String status, Intent intent, String source) {
        intent.putExtra("source", source);
        intent.putExtra("id", id);
        intent.putExtra("reference", reference);
        intent.putExtra("channel", channel);
        intent.putExtra("title", title);
        intent.putExtra("status", status);
        return intent;
    }

    /**
     * Shows the progress dialog before the request so it is visible while the view model loads.
     */
    private void getTtsList() {
        setProgressDialog();
        viewModel.getTtsList();
    }

    /**
     * Appends {"articleId": id} to the JSON array stored as free-play records; a null or empty id
     * is ignored. Example: [{"articleId":"a"}] with "b" becomes
     * [{"articleId":"a"},{"articleId":"b"}].
     */
    private void setFreeReadAricleID(String articleId){
        if(articleId != null && !articleId.isEmpty()){
            JSONObject obj = new JSONObject();
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(localDataManger.getFreeCountArticleID());
            }catch (JSONException e){
                e.printStackTrace();
            }
            try {
                obj.put("articleId", articleId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The new object is added after the stored array is parsed, and the whole array is
            // written back in one call.
            jsonArray.put(obj);
            localDataManger.putFreeCountArticleID(jsonArray.toString());
        }
    }

}
