package commonwealth.cw.com.tw.cwapp.welcome

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Creates the SubNewslettersViewModel of its screen; the view model takes no constructor arguments.
 */
object SubNewslettersVMFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(SubNewslettersViewModel::class.java)) {
            return SubNewslettersViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
