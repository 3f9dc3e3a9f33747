/*
 * Declares a ViewModel subclass that holds no state and no members.
 */
package commonwealth.cw.com.tw.cwapp.tts

import androidx.lifecycle.ViewModel

class TtsQuestionnaireArticleSelectorViewModel : ViewModel() {

}
