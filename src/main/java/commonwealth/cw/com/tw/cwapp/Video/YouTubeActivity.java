/*
 * Plays one YouTube video whose id arrives in the "embed" intent extra, inside a YouTubePlayerView
 * bound to the activity lifecycle. An empty or missing id shows a toast and finishes immediately.
 * When the player is ready it loads the video from second zero and reports loading and start to a
 * YouTubeViewModel, and player errors are passed to the same ViewModel and shown as a toast. A
 * forever-observer on the ViewModel's finish flag closes the screen and resets the flag, and
 * onDestroy detaches it.
 */
package commonwealth.cw.com.tw.cwapp.Video;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityYouTubeBinding;
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.viewModel.YouTubeViewModel;

public class YouTubeActivity extends AppCompatActivity {

    private ActivityYouTubeBinding binding;
    private YouTubePlayer mYouTubePlayer; // 保存播放器实例以便管理
    private YouTubeViewModel viewModel; // ViewModel

    // Finish Activity 观察者
    private final Observer<Boolean> finishObserver = shouldFinish -> {
        if (shouldFinish != null && shouldFinish) {
            onBackPressed();
            viewModel.resetFinishActivity();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocalDataManger localDataManger = LocalDataManger.getInstance(this);
        EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, localDataManger);

        // 使用 ViewBinding
        binding = ActivityYouTubeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // 初始化 ViewModel
        viewModel = new YouTubeViewModel();
        // observeForever is not tied to the lifecycle, so onDestroy must remove it; registering it
        // before the id check means the early-finish path is covered by that removal too.
        viewModel.getShouldFinishActivity().observeForever(finishObserver); // 觀察 Finish 事件

        // 獲取傳遞的 ID
        String videoId = getIntent().getStringExtra("embed");

        // 檢查 ID 是否有效
        if (videoId == null || videoId.isEmpty()) {
            Toast.makeText(this, "無效的影片 ID", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // 設置返回按鈕
        binding.toolbar.setNavigationIcon(R.mipmap.back);
        // A tap anywhere on the toolbar or on its navigation icon both close the screen.
        binding.toolbar.setOnClickListener(v -> finish());
        binding.toolbar.setNavigationOnClickListener(v -> finish());

        // 加載視頻
        YouTubePlayerView youTubePlayerView = binding.player;
        // Adding the view as a lifecycle observer lets the player follow the activity's lifecycle.
        getLifecycle().addObserver(youTubePlayerView);

        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                super.onReady(youTubePlayer);
                // Kept so the player instance stays reachable after the ready callback returns.
                mYouTubePlayer = youTubePlayer;

                // 通知 ViewModel 播放器已加載
                viewModel.onPlayerLoaded();

                int startSecond = 0; // 設置視頻開始播放的初始秒數
                // videoId is captured from onCreate; playback starts at second zero.
                youTubePlayer.loadVideo(videoId, startSecond); // 加載視頻

                // 通知 ViewModel 視頻已開始
                viewModel.onVideoStarted();
            }

            @Override
            public void onError(YouTubePlayer youTubePlayer, PlayerConstants.PlayerError error) {
                super.onError(youTubePlayer, error);

                // 通知 ViewModel 發生錯誤
                viewModel.onError(error);

                // 顯示錯誤訊息
                Toast.makeText(YouTubeActivity.this, "播放器錯誤: " + error.name(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 移除 Finish Observer
        viewModel.getShouldFinishActivity().removeObserver(finishObserver);

    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
