/*
 * An empty AndroidViewModel bound to the Application, with no state or methods.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

class WelcomeGiftViewModel(application: Application) : AndroidViewModel(application)
