/*
 * Holds a loading flag, initially false, exposed as mutable LiveData to observe and set.
 */
package commonwealth.cw.com.tw.cwapp.tts

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class TtsQuestionnaireViewModel : ViewModel() {
    private val isShowLoading = MutableLiveData(false)

    fun isShowLoading(): MutableLiveData<Boolean> = isShowLoading
}
