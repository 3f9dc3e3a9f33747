package commonwealth.cw.com.tw.cwapp.login

import android.os.Handler
import android.text.Spanned
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.android.volley.Response
import com.facebook.CallbackManager
import com.facebook.GraphRequest
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.textfield.TextInputLayout
import commonwealth.cw.com.tw.cwapp.Model.FaceBookData
import commonwealth.cw.com.tw.cwapp.audio.Brand
import commonwealth.cw.com.tw.cwapp.databinding.ActivityRegisterBinding
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.home.Util.PopupDialog
import commonwealth.cw.com.tw.cwapp.login.data.AccessTokenData
import commonwealth.cw.com.tw.cwapp.viewModel.FacebookViewModel
import org.json.JSONObject

// Registration screen. Holds the view references, sign-in and Facebook helpers,
// the registration state and the network response listeners.
class RegisterActivity : BaseActivity() {
    /**
     * Every lateinit field below must be assigned before its first read. Reading one earlier
     * throws UninitializedPropertyAccessException instead of returning a default.
     */
    private lateinit var handler: Handler
    private lateinit var binding: ActivityRegisterBinding
    /**
     * This is public and mutable, so code outside this activity can read or replace the signature.
     * It starts empty, so it can be read before any assignment.
     */
    var x_Digital_Signature = ""
    private lateinit var selectedSubChannelIds: ArrayList<String>
    private lateinit var selectedSubNewsLetters: ArrayList<String>
    private lateinit var currentBrand: Brand
    private lateinit var fireBaseManager: FirebaseManager
    /**
     * These plain strings start empty instead of being lateinit, so they can be read at any point
     * in the lifecycle without throwing.
     */
    private var registerType = ""
    private var account = ""
    private var getLeaderInfo = true   //just get Leader info
    private lateinit var popupDialog: PopupDialog
    private var userUUidGetAccesssToken = ""
    private lateinit var close: ImageView
    private lateinit var serviceText: TextView
    private lateinit var registerEmailInputType: TextInputLayout
    private lateinit var registerNameInputType: TextInputLayout
    private lateinit var registerMobileInputType: TextInputLayout
    private lateinit var registerPasswordInputType: TextInputLayout
    private lateinit var registerAgainPasswordInputType: TextInputLayout
    private lateinit var registerEmail: EditText
    private lateinit var registerName: EditText
    private lateinit var registerMobile: EditText
    private lateinit var registerPassword: EditText
    private lateinit var registerAgainPassword: EditText
    private lateinit var registerBtn: Button
    private lateinit var registerFacebookBtn: Button
    private lateinit var registerGoogleBtn: Button
    private lateinit var registerBack: Button
    /**
     * The per-field flags are nullable, so each can be null as well as true or false. A check such
     * as "== true" treats null the same as false, so code that needs to tell the two apart must
     * test for null on its own.
     */
    private var account_email: Boolean? = null
    private var name: Boolean? = null
    private var mobile: Boolean? = null
    private var password: Boolean? = null
    private var againPassword: Boolean? = null
    /**
     * Unlike the strings above, these have no default value, so each must be set before it is
     * read.
     */
    private lateinit var registrationPop: String
    private lateinit var leaderCampusAccessToken: String
    private lateinit var register_complete_by_audio: String
    private lateinit var register_complete_by_audio_title: String
    private lateinit var register_complete_by_audio_id: String
    private lateinit var from: String
    private lateinit var sp: Spanned
    private lateinit var id_2: String
    private var i = 0
    private lateinit var need_auto_play: String
    private lateinit var playMode: String
    private lateinit var album_id: String
    private val RC_SIGN_IN: Int? = null
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    private var source = ""
    private lateinit var accessTokenData: AccessTokenData
    /**
     * This is public and lateinit, so it may be assigned from outside this class. It still throws
     * if it is read before anyone sets it.
     */
    lateinit var localDataManger: LocalDataManger
    private lateinit var googleAccount: GoogleSignInAccount
    private lateinit var gso: GoogleSignInOptions
    private lateinit var callbackManager: CallbackManager
    private lateinit var faceBookDataViewModel: FacebookViewModel
    private lateinit var faceBookData: FaceBookData
    private lateinit var facebookPermissionNeeds: List<String>


    /**
     *  ------------------------------------
     *  callback
     *  ------------------------------------
     */



    //get register callback
    private lateinit var getRegisterListener: Response.Listener<JSONObject>
    private lateinit var getRegisterErrorListener: Response.ErrorListener

    //get access_token callback
    private lateinit var getRegisterTokenListener: Response.Listener<JSONObject>
    private lateinit var getRegisterTokenErrorListener: Response.ErrorListener

    // Login callback
    private lateinit var loginSuccessListener: Response.Listener<JSONObject>
    private lateinit var loginErrorListener: Response.ErrorListener

    private lateinit var loginCallbackListener: LoginCallbackListener

    // Facebook callback
    private lateinit var graphRequestCallBackListener: GraphRequest.GraphJSONObjectCallback
    private lateinit var facebookgetTokenSuccessListener: Response.Listener<JSONObject>
    private lateinit var facebookgetTokenErrorListener: Response.ErrorListener

    // Facebook Login callback
    private lateinit var facebookLoginSuccessListener: Response.Listener<JSONObject>
    private lateinit var facebookLoginErrorListener: Response.ErrorListener

    // getUserInfo callback
    private lateinit var userInfoListener: Response.Listener<JSONObject>
    private lateinit var userInfoErrorListener: Response.ErrorListener

    //  getResetEmail callback
    private lateinit var sendEmailListener: Response.Listener<JSONObject>
    private lateinit var sendEmailErrorListener: Response.ErrorListener

    //  sendUserFirstOpenDate callback
    private lateinit var sendUserFirstOpenDateListener: Response.Listener<JSONObject>
    private lateinit var sendUserFirstOpenDateErrorListener: Response.ErrorListener

    //  checkEmail callback
    private lateinit var checkEmailListener: Response.Listener<JSONObject>
    private lateinit var checkEmailErrorListener: Response.ErrorListener

    // Google getTokenSuccessListener
    private lateinit var getGoogleAccessTokenSuccessListener: Response.Listener<JSONObject>
    private lateinit var getGoogleAccessTokenErrorListener: Response.ErrorListener

    // Google Login callback
    private lateinit var getGoogleLoginSuccessListener: Response.Listener<JSONObject>
    private lateinit var getGoogleLoginErrorListener: Response.ErrorListener

    // leaderCampusRegister callback
    private lateinit var leaderCampusRegisterListener: Response.Listener<JSONObject>
    private lateinit var leaderCampusRegisterErrorListener: Response.ErrorListener

    // info callback
    private lateinit var infoSuccessResponse: Response.Listener<JSONObject>
    private lateinit var infoErrorResponse: Response.ErrorListener

    // login response callback
    private lateinit var loginSuccessResponse: Response.Listener<JSONObject>
    private lateinit var loginErrorResponse: Response.ErrorListener

    private lateinit var debugSuccessListener: Response.Listener<JSONObject>

}
