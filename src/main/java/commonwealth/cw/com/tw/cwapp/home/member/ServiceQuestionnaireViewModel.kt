/*
 * Holds the loading flag, which sendQuestionnaire raises and lowers and the activity observes to
 * show progress.
 */
package commonwealth.cw.com.tw.cwapp.home.member

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ServiceQuestionnaireViewModel : ViewModel() {
    private val isShowLoading = MutableLiveData<Boolean>(false)

    // Loading indicator
    fun isShowLoading(): MutableLiveData<Boolean> {
        return isShowLoading
    }
}
