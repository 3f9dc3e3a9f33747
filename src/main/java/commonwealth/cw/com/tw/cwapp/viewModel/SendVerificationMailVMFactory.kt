package commonwealth.cw.com.tw.cwapp.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Creates the SendVerificationMailViewModel of its screen; the view model takes no constructor arguments.
 */
object SendVerificationMailVMFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(SendVerificationMailViewModel::class.java)) {
            return SendVerificationMailViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
