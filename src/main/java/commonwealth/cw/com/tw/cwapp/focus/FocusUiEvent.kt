/*
 * Defines the closed set of one-off UI events in the focus package, covering messages, loading
 * state, navigation, audio playback, list refreshes and dialogs, each carrying only the data its
 * handler needs.
 */
package commonwealth.cw.com.tw.cwapp.focus

/**
 * Because the class is sealed, a when over these cases can be exhaustive without an else branch.
 */
sealed class FocusUiEvent {

    data class ShowSystemToast(val message: String) : FocusUiEvent()
    data class ShowToast(val message: String) : FocusUiEvent()
    data class SetLoading(val show: Boolean) : FocusUiEvent()

    data class NavigateToSubscriptionForTts(
        val articleId: String,
        val channel: String,
        val title: String
    ) : FocusUiEvent()

    data class NavigateToTtsList(
        val ttsDataJson: String,
        val clickPosition: Int,
        val includeFromExtra: Boolean
    ) : FocusUiEvent()
    data class PlayTtsAudio(val articleId: String) : FocusUiEvent()

    data object NotifyChannelListChanged : FocusUiEvent()
    data object NotifyHighLightChanged : FocusUiEvent()

    data object ShowHighLightErrorDialog : FocusUiEvent()

    data object ShowLoginDialog : FocusUiEvent()

    data class ShowTtsForSubOnly(
        val articleId: String,
        val title: String,
        val channel: String
    ) : FocusUiEvent()
}
