package commonwealth.cw.com.tw.cwapp.Channel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Creates the SubChannelSelectViewModel of its screen; the view model takes no constructor arguments.
 */
object SubChannelSelectVMFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(SubChannelSelectViewModel::class.java)) {
            return SubChannelSelectViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
