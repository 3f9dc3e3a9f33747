/*
 * Turns a tap on a carousel banner into one of three one-shot navigation events (open album, open
 * episode, or log in) that the observing screen consumes through LiveData. init supplies the
 * banner and brand, onBannerClick picks the event, and the screen calls the matching
 * onNavigate…Handled method once it has acted. When a logged-out user taps an episode banner, the
 * episode id and a flag are stored in LocalDataManger. After login, checkAutoOpen reads them back
 * and emits the episode event then. All setValue calls need the main thread, so these methods must
 * run on it.
 */
package commonwealth.cw.com.tw.cwapp.audio;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import commonwealth.cw.com.tw.cwapp.Responses.data.AlbumBannerData;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;

public class CarouselsViewModel extends AndroidViewModel {

    /**
     * Null until init runs; onBannerClick does nothing while it is null.
     */
    private AlbumBannerData bannerData;
    private Brand brand;

    // LiveData

    public static class NavigateToAlbum{
        public final String albumId;
        public final Bundle firebaseBundle;

        public NavigateToAlbum(String id, Bundle bundle){
            albumId = id;
            firebaseBundle = bundle;
        }
    }

    /**
     * Event payload for opening an episode; when it comes from checkAutoOpen, albumId is empty and
     * the bundle is null.
     */
    public static class NavigateToEpisode{
        public final String episodeId;
        public final String albumId;
        public final Brand brand;
        public final Bundle firebaseBundle;

        public NavigateToEpisode(String id, String aId, Brand brand, Bundle bundle){
            episodeId = id;
            albumId = aId;
            this.brand = brand;
            this.firebaseBundle = bundle;
        }

    }

    /**
     * Event payload for sending the user to log in; its bundle holds only the key source.
     */
    public static class NavigateToLogin{
        public final String episodeId;
        public final String episodeTitle;
        public final Bundle firebaseBundle;

        public NavigateToLogin(String id, String title, Bundle bundle){
            episodeId = id;
            episodeTitle = title;
            this.firebaseBundle = bundle;
        }
    }

    /**
     * Each event has a private mutable holder and a public read-only view, so only this model can
     * emit events.
     */
    private final MutableLiveData<NavigateToAlbum> _navigateToAlbum = new MutableLiveData<>();
    public LiveData<NavigateToAlbum> navigateToAlbum() {return _navigateToAlbum;}

    private final MutableLiveData<NavigateToEpisode> _navigateToEpisode = new MutableLiveData<>();
    public LiveData<NavigateToEpisode> navigateToEpisode() {return _navigateToEpisode;}

    private final MutableLiveData<NavigateToLogin> _navigateToLogin = new MutableLiveData<>();
    public LiveData<NavigateToLogin> navigateToLogin() {return _navigateToLogin;}


    public CarouselsViewModel(Application application){
        super(application);

    }

    /**
     * Call before onBannerClick or checkAutoOpen; brand feeds both the brand label and the episode
     * events.
     */
    public void init(AlbumBannerData data, Brand brand){
        bannerData = data;
        this.brand = brand;
    }

    public AlbumBannerData getBannerData(){
        return bannerData;
    }

    /**
     * A non-empty episode id selects the episode path; a null or empty id falls through to the
     * album path. The two label arguments are resolved by resolveBrandLabel.
     */
    public void onBannerClick(String contentAlbum,String vipContentAlbum,boolean isLogin){
        if(bannerData == null)return;
        //if open episode

        if((bannerData.getEpisode_id() != null) && !bannerData.getEpisode_id().equals("")){
            // The id is stored before the login check, so checkAutoOpen can find it once a
            // logged-out user finishes logging in.
            LocalDataManger dataManger = LocalDataManger.getInstance(getApplication());
            dataManger.putLargeAutoOpenId(bannerData.getEpisode_id());

            if(isLogin){
                Bundle bundle = new Bundle();
                bundle.putString("type","episode");
                bundle.putString("title",bannerData.getEpisode_title());
                bundle.putString("id",bannerData.getEpisode_id());
                bundle.putString("brand",resolveBrandLabel(contentAlbum,vipContentAlbum));
                _navigateToEpisode.setValue(new NavigateToEpisode(bannerData.getEpisode_id(),bannerData.getAlbum_id(),brand,bundle));
                // The episode opens right away, so the pending auto-open flag is cleared.
                dataManger.putLargeAutoOpen(false);
            }else{
                Bundle bundle = new Bundle();bundle.putString("source","podcast");
                _navigateToLogin.setValue(new NavigateToLogin(bannerData.getEpisode_id(),bannerData.getEpisode_title(),bundle));
                // Marks the stored episode as pending, so the next checkAutoOpen call with isLogin
                // true opens it.
                dataManger.putLargeAutoOpen(true);
            }
        }
        // open album
        else{
            Bundle bundle = new Bundle();
            bundle.putString("type","album");
            bundle.putString("title",bannerData.getAlbum_title());
            bundle.putString("id",bannerData.getAlbum_id());
            bundle.putString("brand",resolveBrandLabel(contentAlbum,vipContentAlbum));
            _navigateToAlbum.setValue(new NavigateToAlbum(bannerData.getAlbum_id(),bundle));
        }
    }

    /**
     * Emits an episode event only when the flag is set and isLogin is true, then clears the flag
     * so the episode opens once.
     */
    public void checkAutoOpen(boolean isLogin){
        LocalDataManger dataManger = LocalDataManger.getInstance(getApplication());
        if(dataManger.getLargeAutoOpen() && isLogin){
            String episodeId = dataManger.getLargeAutoOpenId();
            _navigateToEpisode.setValue(new NavigateToEpisode(episodeId,"",brand,null));
            dataManger.putLargeAutoOpen(false);
        }
    }

    /**
     * LiveData hands its last value to every new observer; resetting it to null stops a stale
     * event from firing again, so observers must ignore null.
     */
    public void onNavigateToAlbumHandled(){
        _navigateToAlbum.setValue(null);
    }
    public void onNavigateToEpisodeHandled(){
        _navigateToEpisode.setValue(null);
    }
    public void onNavigateToLoginHandled(){
        _navigateToLogin.setValue(null);
    }

    /**
     * Example: with brand equal to Brand.BRAND_CW_SECOND the vip label is returned; with any other
     * brand or a null brand, contentAlbum is returned.
     */
    private String resolveBrandLabel(String contentAlbum,String vipContentAlbum){
        if(brand != null && brand.equals(Brand.BRAND_CW_SECOND))return vipContentAlbum;
        else return contentAlbum;
    }
}
