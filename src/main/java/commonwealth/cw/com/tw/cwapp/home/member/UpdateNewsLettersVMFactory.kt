package commonwealth.cw.com.tw.cwapp.home.member

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Creates the UpdateNewsLettersViewModel of its screen; the view model takes no constructor arguments.
 */
object UpdateNewsLettersVMFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(UpdateNewsLettersViewModel::class.java)) {
            return UpdateNewsLettersViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
