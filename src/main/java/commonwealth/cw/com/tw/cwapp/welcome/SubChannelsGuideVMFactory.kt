package commonwealth.cw.com.tw.cwapp.welcome

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Creates the SubChannelsGuideViewModel of its screen; the view model takes no constructor arguments.
 */
object SubChannelsGuideVMFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(SubChannelsGuideViewModel::class.java)) {
            return SubChannelsGuideViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
