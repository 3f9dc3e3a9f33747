package commonwealth.cw.com.tw.cwapp.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Creates the EnterViewModel of its screen; the view model takes no constructor arguments.
 */
object EnterVMFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(EnterViewModel::class.java)) {
            return EnterViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
