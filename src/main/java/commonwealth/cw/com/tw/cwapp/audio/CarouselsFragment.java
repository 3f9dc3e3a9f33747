/*
 * Shows one audio banner image and turns a tap into navigation driven by CarouselsViewModel. The
 * banner data and brand arrive as Serializable fragment arguments and are passed to viewModel.init
 * in onCreate. Taps and each resume forward the stored login flag to the view model. Three
 * LiveData observers launch AlbumActivity, BannerEpisodeActivity or LoginActivity, log a Firebase
 * event, then report the event as handled back to the view model.
 */
package commonwealth.cw.com.tw.cwapp.audio;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Responses.data.AlbumBannerData;
import commonwealth.cw.com.tw.cwapp.audio.music.MusicData;
import commonwealth.cw.com.tw.cwapp.home.Base.BaseFragment;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.login.LoginActivity;

public class CarouselsFragment extends BaseFragment {

    private CarouselsViewModel viewModel;

    private ImageView banner_img;

    //firebase
    private FirebaseManager firebaseManager;

    public CarouselsFragment() {
    }

    public static CarouselsFragment newInstance(
            AlbumBannerData bannerData, Brand currentBrand) {
        CarouselsFragment fragment = new CarouselsFragment();
        Bundle args = new Bundle();
        // putSerializable requires AlbumBannerData to implement Serializable; Brand, as an enum,
        // already does.
        args.putSerializable("data", bannerData);
        args.putSerializable("brand", currentBrand);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A ViewModelProvider scoped to this fragment returns the same CarouselsViewModel after a
        // configuration change, and init is called again with the same arguments on each onCreate.
        viewModel = new ViewModelProvider(this).get(CarouselsViewModel.class);
        if (getArguments() != null) {
            AlbumBannerData bannerData = (AlbumBannerData) getArguments().getSerializable("data");
            Brand currentBrand = (Brand) getArguments().getSerializable("brand");
            viewModel.init(bannerData, currentBrand);
        }

        //firebase
        firebaseManager = FirebaseManager.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_carousels, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        banner_img = view.findViewById(R.id.banner_img);

        AlbumBannerData bannerData = viewModel.getBannerData();
        // Without banner data no image is loaded, but the click listener below is still attached.
        if (bannerData != null) {
            Glide.with(this)
                    .load(bannerData.getImage_url())
                    .into(banner_img);
        }

        banner_img.setOnClickListener(v -> {
            // The login flag is read on each tap rather than cached, so a login finished elsewhere
            // is picked up.
            boolean isLogin = LocalDataManger.getInstance(getContext()).getFirstLogin();
            // Continuous playback is switched off before any banner navigation starts.
            MusicData.Companion.setContinuous(false);
            viewModel.onBannerClick(
                    getString(R.string.title_audio),
                    getString(R.string.title_audio_second),
                    isLogin
            );
        });

        // 監聽 LiveData 事件
        observeNavigationEvents();
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isLogin = LocalDataManger.getInstance(getContext()).getFirstLogin();
        // Runs on every resume, including the return from LoginActivity, with the login flag as it
        // stands at that moment.
        viewModel.checkAutoOpen(isLogin);
    }

    private void observeNavigationEvents() {
        // 導航到專輯列表
        viewModel.navigateToAlbum().observe(getViewLifecycleOwner(), albumEvent -> {
            // Null values are ignored, so the observer acts only on a posted event object.
            if (albumEvent == null) return;
            Intent intent = new Intent(getActivity(), AlbumActivity.class);
            intent.putExtra("id", albumEvent.albumId);
            intent.putExtra("source", "banner");
            startActivity(intent);
            firebaseEvent("audio_banner_click", albumEvent.firebaseBundle);
            // The handled call comes after startActivity and the Firebase log, so the view model
            // is told only once both have run.
            viewModel.onNavigateToAlbumHandled();
        });

        // 導航到單集
        viewModel.navigateToEpisode().observe(getViewLifecycleOwner(), episodeEvent -> {
            if (episodeEvent == null) return;
            // Audio type "5" is stored on MusicData before the episode screen starts.
            MusicData.Companion.setAudioType("5");
            Intent intent = new Intent(getActivity(), BannerEpisodeActivity.class);
            intent.putExtra("id", episodeEvent.episodeId);
            intent.putExtra("playMode", "1");
            intent.putExtra("album_id", episodeEvent.albumId);
            intent.putExtra("from", "banner");
            intent.putExtra("need_auto_play", "true");
            intent.putExtra("brand", episodeEvent.brand);
            startActivity(intent);
            // Replaces the default activity transition with the bottom dialog animations.
            getActivity().overridePendingTransition(
                    R.anim.bottom_dialog_in,
                    R.anim.bottom_dialog_out
            );
            // The Firebase event for an episode tap is logged only when a bundle came with it.
            if (episodeEvent.firebaseBundle != null) {
                firebaseEvent("audio_banner_click", episodeEvent.firebaseBundle);
            }
            viewModel.onNavigateToEpisodeHandled();
        });

        // 導航到登入
        viewModel.navigateToLogin().observe(getViewLifecycleOwner(), loginEvent -> {
            if (loginEvent == null) return;
            firebaseEvent("login_view", loginEvent.firebaseBundle);
            Intent intent = new Intent(getContext(), LoginActivity.class);
            intent.putExtra("source", "podcast");
            intent.putExtra("register_complete_by_audio", "banner");
            intent.putExtra("register_complete_by_audio_id", loginEvent.episodeId);
            intent.putExtra("register_complete_by_audio_title", loginEvent.episodeTitle);
            startActivity(intent);
            viewModel.onNavigateToLoginHandled();
        });
    }

    private void firebaseEvent(String eventName, Bundle bundle) {
        firebaseManager.sendFirebaseLogEvent(eventName, bundle);
    }
}
