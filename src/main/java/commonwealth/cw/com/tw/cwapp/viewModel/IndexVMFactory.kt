package commonwealth.cw.com.tw.cwapp.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Creates the IndexViewModel of its screen; the view model takes no constructor arguments.
 */
object IndexVMFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(IndexViewModel::class.java)) {
            return IndexViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
