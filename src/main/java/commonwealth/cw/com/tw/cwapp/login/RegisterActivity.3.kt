/*
 * Lets a user register or sign in through Facebook, Google or LINE, after reading the registration
 * context (source, brand, audio and subscription extras) from the launching Intent. Facebook
 * results arrive through the CallbackManager registered in onCreate and handled by
 * loginCallbackListener, which then asks the Graph API for profile fields. Google and LINE results
 * come back through onActivityResult and are routed by request code. A LINE token is exchanged
 * with the member service for an app access token, which is stored in LocalDataManger before the
 * follow-up login and subscription calls. onResume closes the screen once the stored firstLogin
 * flag is set, and Firebase events record views and failures.
 */
package commonwealth.cw.com.tw.cwapp.login

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.util.Log

import androidx.annotation.RequiresApi
import androidx.lifecycle.ViewModelProvider
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.gson.Gson
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.auth.LineLoginApi
import com.linecorp.linesdk.auth.LineLoginResult

import commonwealth.cw.com.tw.cwapp.Model.FaceBookData
import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.audio.Brand
import commonwealth.cw.com.tw.cwapp.databinding.ActivityRegisterBinding
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.home.Util.CwLog
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.home.Util.Utility
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper
import commonwealth.cw.com.tw.cwapp.login.data.LineTokenResponse
import commonwealth.cw.com.tw.cwapp.viewModel.FacebookViewModel

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Arrays
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

class RegisterActivity : BaseActivity() {
    private lateinit var binding: ActivityRegisterBinding
    private var playMode: String? = null
    /**
     * Read from the launching Intent in onCreate; stays null when that extra is absent.
     */
    private var selectedSubChannelIds: ArrayList<String>? = null
    private var selectedSubNewsLetters: ArrayList<String>? = null
    private var intentId: String? = null
    private var currentBrand: Brand? = null
    private var album_id: String? = null   //新聞台、專輯的id
    /**
     * Days between the stored first-open date and now, set in onCreate; stays 0 if that date
     * cannot be parsed.
     */
    private var daysSinceFirstOpen: Int = 0
    private var register_complete_by_audio: String? = null
    private var register_complete_by_audio_title: String? = null
    private var register_complete_by_audio_id: String? = null
    private var from: String? = null
    private var need_auto_play: String? = null
    /**
     * Copied from local storage once in onCreate; later changes to the stored value are not seen
     * here.
     */
    private var leaderCampusAccessToken: String? = null
    /**
     * The terms-checkbox explanation, parsed from an HTML string resource in onCreate.
     */
    private var sp: Spanned? = null

    private var facebookPermissionNeeds: List<String>? = null
    /**
     * Facebook delivers login results only if onActivityResult forwards every result to this
     * manager.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * Created in onCreate and filled with the token and app id when Facebook login succeeds.
     */
    private var faceBookData: FaceBookData? = null
    private var faceBookDataViewModel: FacebookViewModel? = null
    /**
     * Request code for the Google sign-in intent; onActivityResult compares against it.
     */
    private val RC_SIGN_IN: Int? = 9001
    private var mGoogleSignInClient: GoogleSignInClient? = null
    private var googleAccount: GoogleSignInAccount? = null
    private var googleSignInOptions: GoogleSignInOptions? = null

    private var fireBaseManager: FirebaseManager? = null
    private var registrationPop: String? = null
    private var source: String? = null
    /**
     * Assigned first in onCreate, and later code dereferences it with !!, so it must not be used
     * before onCreate.
     */
    var localDataManger: LocalDataManger? = null

    // Facebook login callback
    private val loginCallbackListener = object : FacebookCallback<LoginResult> {
        // Runs after Facebook login; it either asks again for a denied email permission or stores
        // the token and starts the Graph profile request.
        override fun onSuccess(result: LoginResult) {
            try {
                result.recentlyGrantedPermissions
                if (result.accessToken != null) {
                    // Email permission is required; ask for it again if it was denied
                    if (result.recentlyDeniedPermissions.contains("email")) {
                        setToast("E-mail為必要資料，請提供授權")
                        // Asking again for email only brings this callback back into onSuccess
                        // with the new result, so the return below ends the current pass.
                        LoginManager.getInstance().logInWithReadPermissions(this@RegisterActivity, Arrays.asList("email"))
                        val bundle = Bundle()
                        bundle.putString("error_msg", "fb_authorize_error")
                        fireBaseEvent("fb_response_fail", bundle)
                        return
                    }

                    //get access token for business
                    faceBookData?.accessToken = AccessToken.getCurrentAccessToken()!!.token
                    faceBookData?.appId =  AccessToken.getCurrentAccessToken()!!.applicationId
                    // Persists the app id and token so they survive beyond this activity.
                    localDataManger?.putFbId(AccessToken.getCurrentAccessToken()!!.applicationId)
                    localDataManger?.putAccessToken(AccessToken.getCurrentAccessToken()!!.token)

                    // The /me request runs asynchronously, and its response is handed to
                    // graphRequestCallBackListener.
                    val request = GraphRequest.newMeRequest(
                            AccessToken.getCurrentAccessToken(), graphRequestCallBackListener)
                    val parameters = Bundle()
                    // These fields include the email, whose permission was checked above.
                    parameters.putString("fields", "id,name,link,token_for_business,email")
                    request.parameters = parameters
                    request.executeAsync()
                }
            } catch (e: Exception) {
            }
        }

        // Cancelling only logs; no event or debug report is sent.
        override fun onCancel() {
            CwLog.d("123", "123")
        }

        // Shows the error, records fb_response_fail with fb_system_error and sends debug report
        // 0012 with the account value.
        override fun onError(error: FacebookException) {
            setToast(error.toString())
            val bundle = Bundle()
            bundle.putString("error_msg", "fb_system_error")
            fireBaseEvent("fb_response_fail", bundle)
            sendRegisterAppDebug("0012", "fb 取得資料失敗" + error, account)
        }
    }

    /**
     * Html.fromHtml with a flags argument needs API 24, which is why this method requires Android
     * N.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("RegisterActivity oncreate")
        // Must come first, because the edge-to-edge setup and the token read below dereference it.
        localDataManger = LocalDataManger.getInstance(this)
        EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, localDataManger!!)
        binding = ActivityRegisterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Extras are copied only when present, so fields keep their null defaults otherwise.
        if (intent.getStringExtra("registrationPop") != null) {
            registrationPop = intent.getStringExtra("registrationPop")
        }
        leaderCampusAccessToken = localDataManger!!.leaderCampusAccessToken
        if (intent.getStringExtra("register_complete_by_audio") != null) {
            register_complete_by_audio = intent.getStringExtra("register_complete_by_audio")
        }
        if (intent.getStringExtra("register_complete_by_audio_id") != null) {
            register_complete_by_audio_id = intent.getStringExtra("register_complete_by_audio_id")
        }
        if (intent.getStringExtra("register_complete_by_audio_title") != null) {
            register_complete_by_audio_title = intent.getStringExtra("register_complete_by_audio_title")
        }
        if (intent.getSerializableExtra("brand") != null) {
            // The brand travels as a Serializable extra and is cast back to Brand.
            currentBrand = intent.getSerializableExtra("brand") as Brand?
        }
        if (intent.getStringExtra("source") != null) {
            source = intent.getStringExtra("source")
        }
        selectedSubChannelIds = intent.getStringArrayListExtra("selectedSubChannelIds")
        selectedSubNewsLetters = intent.getStringArrayListExtra("selectedSubNewsLetters")
        selectedSubChannelIds?.let {
            for (channelId in it) {
                Log.d("selectedSubChannelIds", channelId)
            }
        }
        intentId = intent.getStringExtra("id")
        playMode = intent.getStringExtra("playMode")
        album_id = intent.getStringExtra("album_id")
        if (intent.getStringExtra("from") != null) {
            from = intent.getStringExtra("from")
        }
        need_auto_play = intent.getStringExtra("need_auto_play")
        // Flag 0 selects legacy HTML parsing mode.
        sp = Html.fromHtml(getString(R.string.member_term_checkbox_explanation), 0)


        facebookPermissionNeeds = Arrays.asList("email", "public_profile")
        callbackManager = CallbackManager.Factory.create()

        //fb
        faceBookData = FaceBookData()
        faceBookDataViewModel =  ViewModelProvider.NewInstanceFactory().create(FacebookViewModel::class.java)

        fireBaseManager = FirebaseManager.getInstance(this)
        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager, loginCallbackListener)




        // Both run after the binding is set as content view.
        initView()
        setView()

        var bundle = Bundle()
        // The event's source parameter is derived from the from extra through eventSource.
        bundle.putString("source", eventSource(from))
        fireBaseEvent("register_view", bundle)




        // The pattern must match how firstOpenDate is stored; a mismatch throws ParseException and
        // leaves daysSinceFirstOpen at 0.
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val curDate = Date(System.currentTimeMillis())

        try {
            val firstOpen = formatter.parse(localDataManger?.firstOpenDate)
            daysSinceFirstOpen = Utility.daysBetween(firstOpen, curDate)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
    }//end oncreate


    /**
     * Builds options that request an ID token and email, then launches the Google account picker;
     * the result returns to onActivityResult under RC_SIGN_IN.
     */
    private fun googleLogin() {
        this.googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
            .requestEmail()
            .build()

        mGoogleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions!!)
        val signInIntent = mGoogleSignInClient?.signInIntent
        startActivityForResult(signInIntent!!, RC_SIGN_IN!!)
    }


    /**
     * Every result goes to the Facebook callbackManager first, and then each request-code branch
     * below is checked in turn, so Google, LINE login (3000) and LINE registration (3001) results
     * are handled in the same place.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        callbackManager?.onActivityResult(requestCode, resultCode, data)
        if (RC_SIGN_IN != null) {
            if (requestCode == RC_SIGN_IN) {
                // The Task returned from this call is always completed, no need to attach
                // a listener.
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                handleSignInResult(task)
            }
        }
        // LINE login result
        if (requestCode == 3000) {
            // Parses the LINE SDK result from the returned Intent.
            val result: LineLoginResult = LineLoginApi.getLoginResultFromIntent(data)

            if (isLoginSuccess(result)) {
                // An empty string stands in when the ID token or its email is missing, so the
                // debug report always gets a value.
                val email = result.lineIdToken?.email ?: ""
                sendRegisterAppDebug("0027", "line註冊資料取得成功", email)
                onLoginSuccess(result)
            } else {
                onLoginFailure(result)
            }

        }
        // LINE registration result
        if (requestCode == 3001 && resultCode == Activity.RESULT_OK) {
            Log.d("linelogin", "-----> LINE_REGIST_REQUEST_CODE")
            Log.d("linelogin", "-----> uuid = ${data!!.getStringExtra("uuid")}")
            // An empty or missing uuid is skipped, so no user id is stored or sent to Firebase.
            val userUUUD = data.getStringExtra("uuid")
            if (userUUUD != null && userUUUD.isNotEmpty()) {
                localDataManger!!.putUserUUid(userUUUD)
                fireBaseManager?.sendUserPropertyUserid(userUUUD)
            }
            val lineAccessToken = data.getStringExtra("access_token")
            if (lineAccessToken != null && lineAccessToken.isNotEmpty()) {
                // The login type is recorded as line before the exchange, which here gets no
                // email, name or phone.
                localDataManger!!.putLoginType("line")
                getCwAccessTokenByLineAccessToken(lineAccessToken, null, null, null)
            }
        }
    }

    /**
     * Returning to this screen after firstLogin has been set closes it immediately.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onResume() {
        super.onResume()
        if (localDataManger != null) {
            if (localDataManger!!.firstLogin) {
                finish()
            }
        }
    }


    /**
     * getResult throws ApiException when sign-in failed; otherwise the ID token is exchanged
     * through getGoogleAccessToken and debug report 0019 is sent with the account email.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            this.googleAccount = completedTask.getResult(
                ApiException::class.java
            )
            // Signed in successfully.
            val idToken = googleAccount!!.idToken

            getGoogleAccessToken(idToken!!)

            sendRegisterAppDebug("0019", "google註冊資料取得成功", googleAccount!!.email)

        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w(
                "TAG",
                "signInResult:failed code=" + e.statusCode
            )

            val status: Status = e.status
            val statuscode: Int = status.statusCode
            Log.d("StatusCode", statuscode.toString())

            // Status 12501 sends no debug report; every other failure status sends report 0020.
            if (statuscode == 12501){
                //不要秀錯誤訊息
            }else{
                sendRegisterAppDebug("0020", "google註冊資料取得失敗", "")
            }

        }
    }

    /**
     * A null result gives null from the safe call, which is not SUCCESS, so it counts as failure.
     */
    private fun isLoginSuccess(result: LineLoginResult?): Boolean {
        return result?.responseCode == LineApiResponseCode.SUCCESS
    }


    /**
     * Takes the access token and the ID-token profile fields and passes them on to the token
     * exchange so they can be used if the member data is incomplete.
     */
    private fun onLoginSuccess(result: LineLoginResult) {
        Log.d("linelogin", "-----> result = ${result.responseCode}")
        val lineAccessToken: String = result.getLineCredential()!!.getAccessToken().tokenString
        val email = result.lineIdToken!!.email
        val name = result.lineIdToken!!.name
        val phone = result.lineIdToken!!.phoneNumber
        Log.d("linelogin", "-----> email = ${email}, name = ${name}, phone = ${phone}")
        getCwAccessTokenByLineAccessToken(lineAccessToken, email, name, phone)
    }




    /**
     * Posts {"access_token": token} to the member service's LINE token endpoint with Volley; the
     * progress dialog shown here is hidden by both the success and the error listener.
     */
    private fun getCwAccessTokenByLineAccessToken(
        lineAccessToken: String,
        email: String?,
        name: String?,
        phone: String?
    ) {
        setProgressDialog()
        val url = CwAppApi.cw_member+"/oauth/line/token"
        val jsonObject = JSONObject()
        try {
            jsonObject.put("access_token", lineAccessToken)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val jsonObjectRequest = object : JsonObjectRequest(url, jsonObject,
            Response.Listener { response: JSONObject ->
                hideProgressDialog()
                Log.d("linelogin", "-----> response received")
                val tokenResponse = Gson().fromJson<LineTokenResponse>(
                    response.toString(),
                    LineTokenResponse::class.java
                )
                // Code 0000 carries the token in items[0]: its access token, type and expiry are
                // stored before callCwLineLoginApi and the two subscription calls run.
                if (tokenResponse.code == "0000") {
                    val accessToken = tokenResponse.items[0].accessToken
                    localDataManger!!.putUserAccessToken(accessToken)
                    localDataManger!!.putTokenType(tokenResponse.items[0].tokenType)
                    localDataManger!!.putTokenExpires(tokenResponse.items[0].expiresIn)
                    callCwLineLoginApi(lineAccessToken, accessToken!!)


                    //新增訂閱頻道
                    addMemberSubChannels()
                    //訂閱電子報
                    postMemberSubNewsletters()

                } else if (tokenResponse.code == "0002") { //未補資料
                    // Code 0002 opens the LINE registration dialog with whatever email, name and
                    // phone were passed in.
                    showLineRegistDialog(lineAccessToken, email, name, phone)

                } else {
                    // Any other code shows an error dialog and records a login-fail event with the
                    // code, the provider name line and the URL.
                    showErrorMsgDialog(tokenResponse.code!!)

                    setLogin_failEven(tokenResponse.code!!,"line",url)

                }
            },
            Response.ErrorListener { error: VolleyError? ->
                hideProgressDialog()
                // The toast always appears, but the fail event is recorded only when the error
                // carries a network response with a status code.
                setToast(VolleyErrorHelper.getMessage(error, this@RegisterActivity))
                if (error != null) {
                    error.networkResponse?.let {
                        setLogin_failEven(it.statusCode.toString(),"line",url)
                    }

                }
            }) {}

        // Queued on the app-wide request queue held by MySingleton.
        MySingleton.getInstance(this@RegisterActivity).addToRequestQueue(jsonObjectRequest)
    }








}//end class
