/*
 * Declares an empty AndroidViewModel holding only its Application.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

class LoginViewModel (application: Application) : AndroidViewModel(application)
