package commonwealth.cw.com.tw.cwapp.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants

class YouTubeViewModel : ViewModel() {

    // LiveData for managing full screen state
    private val _isFullScreen = MutableLiveData<Boolean>()
    val isFullScreen: LiveData<Boolean> get() = _isFullScreen

    // LiveData for managing player state
    private val _playerState = MutableLiveData<PlayerState>()
    val playerState: LiveData<PlayerState> get() = _playerState

    // LiveData for error message
    private val _errorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String> get() = _errorMessage

    // LiveData for notifying video ended
    private val _shouldFinishActivity = MutableLiveData<Boolean>()
    val shouldFinishActivity: LiveData<Boolean> get() = _shouldFinishActivity

    // Player state enum to represent player states
    enum class PlayerState {
        LOADING, LOADED, PLAYING, ENDED, ERROR
    }

    // Function to update full screen state
    fun setFullScreen(isFullScreen: Boolean) {
        // Setting value must happen on the main thread, as with every setter in this class.
        _isFullScreen.value = isFullScreen
    }

    // Function to update player state when the player is loading
    fun onPlayerLoading() {
        _playerState.value = PlayerState.LOADING
    }

    // Function to update player state when the player is loaded
    fun onPlayerLoaded() {
        _playerState.value = PlayerState.LOADED
    }

    // Function to handle when video starts playing
    fun onVideoStarted() {
        _playerState.value = PlayerState.PLAYING
    }

    // Function to handle when video ends
    fun onVideoEnded() {
        _playerState.value = PlayerState.ENDED
        // The flag stays true until resetFinishActivity runs, so an observer that subscribes again
        // sees it again. Call the reset after acting on it.
        _shouldFinishActivity.value = true // Notify when video ends
    }

    // Function to handle error state
    fun onError(errorReason: PlayerConstants.PlayerError) {
        _playerState.value = PlayerState.ERROR
        // This exposes the enum constant's name, not user-facing text.
        _errorMessage.value = errorReason.name  // Notify error reason
    }

    // Reset the finish activity state
    fun resetFinishActivity() {
        // The flag is set to false rather than cleared, so observers still receive a value and
        // must check it.
        _shouldFinishActivity.value = false
    }
}
