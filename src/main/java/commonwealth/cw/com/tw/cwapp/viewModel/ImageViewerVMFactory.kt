package commonwealth.cw.com.tw.cwapp.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Creates the ImageViewerViewModel of its screen; the view model takes no constructor arguments.
 */
object ImageViewerVMFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ImageViewerViewModel::class.java)) {
            return ImageViewerViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
