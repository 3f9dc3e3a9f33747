package commonwealth.cw.com.tw.cwapp.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Creates the EmailVerificationViewModel of its screen; the view model takes no constructor arguments.
 */
object EmailVerificationVMFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(EmailVerificationViewModel::class.java)) {
            return EmailVerificationViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
