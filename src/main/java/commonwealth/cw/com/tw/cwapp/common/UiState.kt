package commonwealth.cw.com.tw.cwapp.common

/**
 * State of one block of a screen loaded by a view model: nothing yet (or nothing to show),
 * loading, the loaded data, or an error message.
 */
sealed class UiState<out T> {
    object Empty : UiState<Nothing>()
    object Loading : UiState<Nothing>()
    data class Success<T>(val data: T) : UiState<T>()
    data class Error(val message: String) : UiState<Nothing>()
}
