/*
 * Gives ViewModelProvider a ChannelListViewModel built with the Application held here; create
 * accepts ChannelListViewModel or any supertype of it.
 */
package commonwealth.cw.com.tw.cwapp.Channel.List

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Creates ChannelListViewModel, an AndroidViewModel, with the application it is given.
 */
class ChannelListVMFactory(private val application: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ChannelListViewModel::class.java)) {
            return ChannelListViewModel(application) as T
        }
        // Any other class is rejected, including subclasses of ChannelListViewModel.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
