package commonwealth.cw.com.tw.cwapp.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Creates the ArticleContentSingleViewModel of its screen; the view model takes no constructor arguments.
 */
object ArticleContentVMFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ArticleContentSingleViewModel::class.java)) {
            return ArticleContentSingleViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
