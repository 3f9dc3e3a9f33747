/*
 * Holds an image URL and its text as LiveData for observers.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ImageViewerViewModel : ViewModel() {
    val imageUrl = MutableLiveData<String>()
    val imageText = MutableLiveData<String>()
}
