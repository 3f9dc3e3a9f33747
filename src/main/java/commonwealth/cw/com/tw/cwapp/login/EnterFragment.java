/*
 * Runs the login screen. It reads launch arguments into fields, wires up the email/password form
 * and the Facebook, Google, LINE and leader-campus buttons, and passes credentials to
 * EnterViewModel. The view model answers through the OnEnterLoginResponseListener callbacks that
 * this fragment implements. Google and LINE results come back through onActivityResult, and
 * Facebook results come back through the CallbackManager. Each path pulls out a token and profile
 * fields, then calls the matching viewModel login method. The view model then asks the fragment to
 * show dialogs, open RegistFragment, or navigate to episode lists, subscription guides or the
 * index. onCreate must build the CallbackManager and view model before onCreateView registers the
 * listeners that use them.
 */
package commonwealth.cw.com.tw.cwapp.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.ViewModelProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import commonwealth.cw.com.tw.cwapp.Index.IndexActivity;
import commonwealth.cw.com.tw.cwapp.Model.FaceBookData;
import commonwealth.cw.com.tw.cwapp.MyApplication;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Repository.JsonUtility;
import commonwealth.cw.com.tw.cwapp.audio.AudioService;
import commonwealth.cw.com.tw.cwapp.audio.Brand;
import commonwealth.cw.com.tw.cwapp.audio.EpisodeListActivity;
import commonwealth.cw.com.tw.cwapp.common.Constants;
import commonwealth.cw.com.tw.cwapp.home.Base.BaseFragment;
import commonwealth.cw.com.tw.cwapp.home.CwAppApi;
import commonwealth.cw.com.tw.cwapp.home.Subscription.SubscriptionActivity;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.PopupDialog;
import commonwealth.cw.com.tw.cwapp.home.WebViewActivity;
import commonwealth.cw.com.tw.cwapp.ui.SendVerificationMailActivity;
import commonwealth.cw.com.tw.cwapp.viewModel.EnterVMFactory;
import commonwealth.cw.com.tw.cwapp.viewModel.EnterViewModel;
import commonwealth.cw.com.tw.cwapp.viewModel.OnEnterLoginResponseListener;
import commonwealth.cw.com.tw.cwapp.welcome.SubChannelsGuideActivity;
import commonwealth.cw.com.tw.cwapp.welcome.SubNewslettersActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Hosts the login UI and carries out the view model's callbacks; all navigation and dialogs shown
 * after a login attempt are started from here.
 */
public class EnterFragment extends BaseFragment implements OnEnterLoginResponseListener {

    private EditText accountEdit;
    private EditText passwordEdit;
    private TextView loginBtn;
    private TextView forgetText;
    private FaceBookData faceBookData;
    private TextInputLayout accountRelative;
    private TextInputLayout passwordRelative;
    private ImageView close;
    private Button register;
    private TextView faceBookLoginBtn;
    private TextView googleBtn;
    private TextView customLoginButton; // 客制化按鈕
    private TextView leaderCampusLoginButton;
    private TextView loginTitle;
    private TextView loginContentWording;
    private TextView privacyPolicyText;
    private TextView termsOfServiceText;
    private List<String> facebookPermissionNeeds;
    private GoogleSignInOptions googleSignInOptions;
    /**
     * Starts empty and is read with an empty default, so the equals checks in onCreateView and the
     * close handler get a non-null value even without arguments.
     */
    private String source = "";
    /**
     * Only the exact value "isShowFreeRead" changes behaviour: the close button then simply
     * finishes the host activity.
     */
    private String isShowFreeRead = "";
    private Activity mCtx;
    private GoogleSignInClient mGoogleSignInClient;
    private GoogleSignInAccount googleAccount;
    private PopupDialog popupDialog;
    /**
     * Request code that onActivityResult matches to route the Google sign-in result; LINE results
     * are told apart by Constants.LINE_LOGIN_REQUEST_CODE, so the two values must differ.
     */
    private final int RC_SIGN_IN = 1;
    /**
     * Unlike the id and title below, this has no empty default and stays null unless the argument
     * is present; it is forwarded as-is to RegisterActivity.
     */
    private String register_complete_by_audio;
    private String register_complete_by_audio_id = "";
    private String register_complete_by_audio_title = "";
    private String intentId;
    private String playMode;
    private String album_id;
    private String from;
    private String need_auto_play;
    /**
     * Initialised empty, but onCreateView reads it and channel with getString without a default,
     * so both become null when arguments exist but lack the key.
     */
    private String episodeListDatas = "";
    private String channel = "";
    /**
     * May be null; the register click forwards these lists only when they are non-null and
     * non-empty.
     */
    private ArrayList<String> selectedSubChannelIds;
    private ArrayList<String> selectedSubNewsLetters;
    private Brand currentBrand;

    /**
     * These three flags stay false unless arguments set them, and they drive which onboarding
     * screen follows a skipped login.
     */
    private boolean isNeedShowGuide;
    private boolean hasSubChannel;
    private boolean hasSubNewsLetter;
    private LocalDataManger localDataManger;
    private EnterViewModel viewModel;
    /**
     * Set only by the text watchers (true for non-empty text) and by the submit handler (false for
     * empty fields); both must be true for login to be sent and for the button to turn active.
     */
    private boolean isEmailCorrect;
    private boolean isPasswordCorrect;

    public static EnterFragment newInstance() {
        return new EnterFragment();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first-login flag in local storage ends this screen on return, e.g. when a login
        // completed elsewhere while this fragment was paused.
        if (localDataManger.getFirstLogin()) {
            mCtx.finish();
        }
    }

    /**
     * Created in init and shared by three places: onActivityResult feeds it, setListener registers
     * it with LoginManager, and getCallbackManager returns it.
     */
    private CallbackManager callbackManager;

    @Override
    public void onAttach(@NonNull Activity context) {
        super.onAttach(context);
        // mCtx is non-null only between onAttach and onDetach; onCreate, the dialogs and the click
        // handlers all depend on it.
        mCtx = context;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCtx = null;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already set mCtx by this point, because attach precedes create in the
        // fragment lifecycle.
        localDataManger = LocalDataManger.getInstance(mCtx);
        // Must run before onCreateView, because setListener registers the CallbackManager and
        // permission list created here.
        init();
        // The view model is scoped to this fragment, but the listener is set again on every
        // onCreate so callbacks reach the current instance rather than a destroyed one.
        viewModel = new ViewModelProvider(this, EnterVMFactory.INSTANCE)
                .get(EnterViewModel.class);
        viewModel.setOnEnterLoginResponseListener(this);
        viewModel.init(mCtx, getArguments());

        // 設置 line 登入結果監聽
        getActivity().getSupportFragmentManager().setFragmentResultListener(
                Constants.LINE_REGIST_REQUEST_KEY,
                getActivity(),
                (requestKey, resultBundle) -> {
                    // Fired when the registration screen posts a result under
                    // LINE_REGIST_REQUEST_KEY; it is scoped to the activity's lifecycle, not the
                    // fragment's.
                    Log.d("linelogin", "requestKey = " + requestKey);
                    // Null when the posted bundle lacks "access_token"; the value is passed to the
                    // view model unchecked.
                    String lineAccessToken = resultBundle.getString("access_token");
                    // Resumes the LINE login with the token obtained after registration, so the
                    // user does not have to sign in through LINE again.
                    viewModel.continueLineLoginAfterRegistration(lineAccessToken);
                });
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_enter_fragment, null);

        Log.d("EnterFragment", "onCreateView");
        // Missing keys keep the field defaults; the string keys read further down have no default
        // and yield null when absent.
        if (getArguments() != null) {
            source = getArguments().getString("source", "");
            Timber.d("EnterFragment, source = " + source);
            isShowFreeRead = getArguments().getString("isShowFreeRead", "");
            // The null checks keep the empty defaults of the id and title fields when these keys
            // are missing.
            if (getArguments().getString("register_complete_by_audio") != null) {
                register_complete_by_audio = getArguments().getString("register_complete_by_audio");
            }
            if (getArguments().getString("register_complete_by_audio_id") != null) {
                register_complete_by_audio_id = getArguments().getString("register_complete_by_audio_id");
            }
            if (getArguments().getString("register_complete_by_audio_title") != null) {
                register_complete_by_audio_title = getArguments().getString("register_complete_by_audio_title");
            }
            // Brand arrives as a Serializable and is forwarded unchanged to RegisterActivity.
            if (getArguments().getSerializable("brand") != null) {
                currentBrand = (Brand) getArguments().getSerializable("brand");
            }
            // getBoolean returns false when the key is absent, matching the containsKey-guarded
            // reads below.
            isNeedShowGuide = getArguments().getBoolean("isNeedShowGuide");
            if (getArguments().containsKey("hasSubChannel")) {
                hasSubChannel = getArguments().getBoolean("hasSubChannel");
            }
            if (getArguments().containsKey("hasSubNewsLetter")) {
                hasSubNewsLetter = getArguments().getBoolean("hasSubNewsLetter");
            }

            intentId = getArguments().getString("id");
            playMode = getArguments().getString("playMode");
            album_id = getArguments().getString("album_id");
            from = getArguments().getString("from");
            need_auto_play = getArguments().getString("need_auto_play");
            episodeListDatas = getArguments().getString("episodeListDatas");
            channel = getArguments().getString("channel");
            selectedSubChannelIds = getArguments().getStringArrayList("selectedSubChannelIds");
            selectedSubNewsLetters = getArguments().getStringArrayList("selectedSubNewsLetters");
        }


        // View lookups must finish before setListener, which attaches handlers to those views.
        initView(view);
        setListener();

        // All three onboarding sources get the alternate heading, but the close handler gives only
        // "onboarding" and "onboarding_welcome" the skip popup; "onboarding_v2_intro" falls
        // through to the back-press branch.
        if (source.equals("onboarding") || source.equals("onboarding_welcome") || source.equals("onboarding_v2_intro")) {
            loginTitle.setText("登入立即擁有");
            loginContentWording.setText("電子報及解鎖個人化服務");
        }
        return view;
    }

    /**
     * Requests an ID token and email so the returned account carries what loginWithGoogle needs.
     * The options are kept in a field because onGoogleSignOut rebuilds its client from them.
     */
    private void googleLogin() {

        googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(getContext(), googleSignInOptions);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result comes back to onActivityResult under RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook CallbackManager first, so the SDK can consume its own
        // request before the Google and LINE checks by request code.
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // getSignedInAccountFromIntent wraps the outcome in a Task; handleSignInResult unwraps
            // it.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }

        // line
        if (requestCode == Constants.LINE_LOGIN_REQUEST_CODE) {
            // isLoginSuccess treats a null result as a failure, so control goes to the failure
            // branch.
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            if (isLoginSuccess(result)) {
                onLineLoginSuccess(result);
            } else {
                onLineLoginFailure(result);
            }
        }

    }

    /**
     * The access token comes from the credential; email, name and phone come from the ID token
     * requested by the OpenID, email and phone scopes in cusLineLogin.
     */
    private void onLineLoginSuccess(LineLoginResult result) {
        Log.d("linelogin", "-----> responseCode = " + result.getResponseCode());

        String lineAccessToken = result.getLineCredential().getAccessToken().getTokenString();
        String lineEmail = result.getLineIdToken().getEmail();
        String lineName = result.getLineIdToken().getName();
        String linePhone = result.getLineIdToken().getPhoneNumber();

        Log.d("linelogin", "-----> email = " + lineEmail + ", name = " + lineName + ", phone = " + linePhone);
        // Sends both the token and the profile fields, so the view model can offer registration
        // with them if no account matches.
        viewModel.loginWithLine(lineAccessToken, lineEmail, lineName, linePhone);
    }

    /**
     * Maps four LINE error codes to dialog codes L0002 through L0005; any other code, such as a
     * user cancel, shows nothing.
     */
    private void onLineLoginFailure(LineLoginResult loginResult) {
        Log.d("----->", "result = " + loginResult.toString());
        switch (loginResult.getResponseCode()) {
            case NETWORK_ERROR:
                showErrorMsgDialog("L0002");
                break;
            case SERVER_ERROR:
                showErrorMsgDialog("L0003");
                break;
            case INTERNAL_ERROR:
                showErrorMsgDialog("L0004");
                break;
            case AUTHENTICATION_AGENT_ERROR:
                showErrorMsgDialog("L0005");
                break;
            default:
                break;
        }
    }

    /**
     * 判斷 line 登入接口，是否登入成功了。
     *
     * @param result
     * @return true:成功。 false:失敗
     */
    private boolean isLoginSuccess(LineLoginResult result) {
        // Success requires both a non-null result and the SUCCESS response code.
        return result != null && result.getResponseCode() == LineApiResponseCode.SUCCESS;
    }

    /**
     * 統一錯誤彈窗
     *
     * @param error_code
     */
    private void showErrorMsgDialog(String error_code) {
        // Shows one generic busy message with the code appended, e.g. "(L0003)" for a LINE server
        // error; the view model reuses it through onShowErrorMsgDialog.
        new MaterialDialog.Builder(mCtx)
                .content("系統忙碌中，請稍候再試！ (" + error_code + ")")
                .positiveText("確認")
                .canceledOnTouchOutside(false)
                .build()
                .show();
    }

    /**
     * On failure getResult throws ApiException, which is only logged, so the user sees no message.
     * On success the account is kept and its ID token, email and display name are forwarded.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount googleSignInAccount = completedTask.getResult(ApiException.class);
            googleAccount = googleSignInAccount;
            viewModel.loginWithGoogle(googleSignInAccount.getIdToken(), googleAccount.getEmail(), googleAccount.getDisplayName());

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w("TAG", "signInResult:failed code=" + e.getStatusCode());
            Log.d("StatusCode", String.valueOf(e.getStatus().getStatusCode()));
        }
    }


    private void init() {
        // 設定 facebook登入需要的權限
        facebookPermissionNeeds = Arrays.asList("email", "public_profile");
        callbackManager = CallbackManager.Factory.create();
        faceBookData = new FaceBookData();
    }

    private void initView(View view) {
        faceBookLoginBtn = view.findViewById(R.id.login_enter_facebook_btn);
        accountEdit = view.findViewById(R.id.login_enter_edit_account);
        passwordEdit = view.findViewById(R.id.login_enter_edit_password);
        loginBtn = view.findViewById(R.id.login_enter_login_btn);
        forgetText = view.findViewById(R.id.login_enter_forget_passwort_text);
        accountRelative = view.findViewById(R.id.login_enter_account);
        passwordRelative = view.findViewById(R.id.login_enter_password);
        close = view.findViewById(R.id.close);
        register = view.findViewById(R.id.register);
        privacyPolicyText = view.findViewById(R.id.login_privacy_policy_text);
        termsOfServiceText = view.findViewById(R.id.login_terms_of_service_text);
        googleBtn = view.findViewById(R.id.login_enter_google_btn);
        customLoginButton = view.findViewById(R.id.line_login_btn);
        leaderCampusLoginButton = view.findViewById(R.id.leadercampus_login_btn);

        // The leader-campus button shows only while the stored leader-campus UUID is the empty
        // string; any stored value hides it.
        if (!localDataManger.getLeaderCampusUserUUid().equals("")) {
            leaderCampusLoginButton.setVisibility(View.GONE);
        } else {
            leaderCampusLoginButton.setVisibility(View.VISIBLE);
        }
        loginTitle = view.findViewById(R.id.loginTitle);
        loginContentWording = view.findViewById(R.id.loginContentWording);

    }

    /**
     * One shared click listener dispatches on view id, so every button registered here needs a
     * case in its switch.
     */
    private void setListener() {
        loginBtn.setOnClickListener(onClickListener);
        accountEdit.addTextChangedListener(accountTextChangedListener);
        passwordEdit.addTextChangedListener(passwordTextChangedListener);
        faceBookLoginBtn.setOnClickListener(onClickListener);
        close.setOnClickListener(onClickListener);
        forgetText.setOnClickListener(onClickListener);
        register.setOnClickListener(onClickListener);
        googleBtn.setOnClickListener(onClickListener);
        // Registers this fragment's CallbackManager with the LoginManager singleton, so Facebook
        // results reach loginCallbackListener.
        LoginManager.getInstance().registerCallback(callbackManager, loginCallbackListener);
        customLoginButton.setOnClickListener(onClickListener);
        leaderCampusLoginButton.setOnClickListener(onClickListener);
        privacyPolicyText.setOnClickListener(onClickListener);
        termsOfServiceText.setOnClickListener(onClickListener);

    }

    /**
     * LINE自訂義按鈕
     */
    private void cusLineLogin() {

        // The login method is recorded before the LINE screen starts; other paths record "fb",
        // "google" or "mail".
        viewModel.setLoginClick("line");

        try {
            // Any failure to build or start the LINE login intent is only logged, and the user
            // stays on this screen.
            Intent loginIntent = LineLoginApi.getLoginIntent(
                    getContext(),
                    CwAppApi.line_channel_id,
                    new LineAuthenticationParams.Builder()
                            .scopes(Arrays.asList(Scope.PROFILE, Scope.OPENID_CONNECT, Scope.OC_EMAIL, Scope.OC_PHONE_NUMBER))
                            .build());
            startActivityForResult(loginIntent, Constants.LINE_LOGIN_REQUEST_CODE);

        } catch (Exception e) {
            Log.e("ERROR", e.toString());
        }
    }

    /**
     * Changes only the background colour; the click handler re-checks both flags before sending a
     * login request.
     */
    private void updateLoginButtonState() {
        if (isEmailCorrect && isPasswordCorrect) {
            loginBtn.setBackgroundResource(R.color.block37);
        } else {
            loginBtn.setBackgroundResource(R.color.grayeb);
        }
    }


    /**
     * Returns the same manager that onActivityResult feeds.
     */
    public CallbackManager getCallbackManager() {

        return callbackManager;
    }

    @Override
    protected boolean onBackPressed(View view) {
        // Back navigation clears the favorite flag, as the default close branch does.
        localDataManger.putIsFavorite(false);
        return super.onBackPressed(view);
    }

    @Override
    public void onShowProgressDialog() {
        // These listener methods only delegate to BaseFragment's progress and toast helpers.
        setProgressDialog();
    }

    @Override
    public void onHideProgressDialog() {
        hideProgressDialog();
    }

    @Override
    public void onToast(@NonNull String message) {
        setToast(message);
    }

    @Override
    public void onShowErrorMsgDialog(@NonNull String error_code) {
        showErrorMsgDialog(error_code);

    }

    @Override
    public void onNeedFacebookRegistration() {
        // On confirm this fragment is replaced in the container by RegistFragment in "fb" mode
        // with empty fields; adding to the back stack lets back return here. Cancel just closes
        // the dialog.
        new MaterialDialog.Builder(mCtx)
                .title("繼續註冊成為會員")
                .content("您沒有會員帳號，點擊「確認」註冊成為範例雜誌會員")
                .positiveText("確認")
                .negativeText("取消")
                .canceledOnTouchOutside(false)
                .onPositive((dialog, which) -> {
                    RegistFragment registFragment = RegistFragment.newInstance("fb", "", "", "");
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .addToBackStack(null)
                            .replace(R.id.login_fragment_container, registFragment)
                            .commit();
                    dialog.dismiss();
                })
                .build()
                .show();
    }

    @Override
    public void onNeedGoogleRegistration(String googleToken, String email, String name) {
        // Signs out of Google whichever button is pressed, clearing the cached account. On confirm
        // the token, email and name prefill RegistFragment in "google" mode.
        new MaterialDialog.Builder(mCtx)
                .title("繼續註冊成為會員")
                .content("您沒有會員帳號，點擊「確認」註冊成為範例雜誌會員")
                .positiveText("確認")
                .negativeText("取消")
                .canceledOnTouchOutside(false)
                .onPositive((dialog, which) -> {
                    onGoogleSignOut();
                    RegistFragment registFragment = RegistFragment.newInstance("google", googleToken, email, name);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .addToBackStack(null)
                            .replace(R.id.login_fragment_container, registFragment)
                            .commit();
                    dialog.dismiss();
                })
                .onNegative((dialog, which) -> {
                    onGoogleSignOut();
                    dialog.dismiss();
                })
                .build()
                .show();
    }

    @Override
    public void onGoogleSignOut() {
        //Google 登出
        mGoogleSignInClient = GoogleSignIn.getClient(getContext(), googleSignInOptions);
        // Rebuilds the client from googleSignInOptions, which googleLogin sets.
        mGoogleSignInClient.signOut();
    }

    @Override
    public void onShowLineRegistDialog(String lineId, String lineName, String lineEmail, String linePhone) {

        // Passes the LINE id, name, email and phone to RegistFragment in "line" mode, in that
        // order.
        new MaterialDialog.Builder(mCtx)
                .title("繼續註冊成為會員")
                .content("您沒有會員帳號，點擊「確認」註冊成為範例雜誌會員")
                .positiveText("確認")
                .negativeText("取消")
                .canceledOnTouchOutside(false)
                .onPositive((dialog, which) -> {
                    RegistFragment registFragment = RegistFragment.newInstance("line", lineId, lineName, lineEmail, linePhone);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .addToBackStack(null)
                            .replace(R.id.login_fragment_container, registFragment)
                            .commit();
                    dialog.dismiss();
                })
                .build()
                .show();

    }

    @Override
    public void onShowFreeReadDialog(String endDate) {
        // The end date is shown as plain text; only the confirm button reports back to the view
        // model.
        new MaterialDialog.Builder(getContext())
                .title("您已享有免費無限暢讀")
                .content("活動至" + endDate + "截止")
                .positiveText("確定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        viewModel.onFreeReadDialogConfirmed();
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }

    @Override
    public void onShowLoginSuccessDialog() {
        // Any popup still showing is dismissed and released first, so two popups are never
        // stacked. When the new one is dismissed, local storage records that the add-favorite
        // guide was shown.
        MyApplication.suppressNextFocusBounceInactive();
        if (popupDialog != null
                && popupDialog.getDialog() != null
                && popupDialog.getDialog().isShowing()) {
            popupDialog.dismiss();
            popupDialog = null;
        }
        popupDialog = PopupDialog.newInstanceDialog("loginSuccess");
        popupDialog.setOnDismissListener(() -> localDataManger.putIsShowedGuideAddFavorite(true));
        popupDialog.show(getParentFragmentManager(), PopupDialog.TAG);
        // Both buttons dismiss the popup before handing the choice to the view model.
        popupDialog.setLoginSuccessOnClickListener(new PopupDialog.LoginSuccessOnClickListener() {
            @Override
            public void loginSuccess() {
                popupDialog.dismiss();
                viewModel.onLoginSuccessDialogConfirmed();
            }

            @Override
            public void to_rule() {
                popupDialog.dismiss();
                viewModel.onLoginSuccessDialogToRule();
            }
        });
    }

    @Override
    public void onNavigateVerificationMail() {
        // Combines the playback bundle with source and three onboarding flags. The flags are read
        // from the host activity's intent, not the fragment arguments, and default to false.
        Bundle bundle = buildAutoPlayBundle();
        Intent intent = new Intent(getActivity(), SendVerificationMailActivity.class);
        intent.putExtra("source", source);
        Intent previousIntent = getActivity().getIntent();
        intent.putExtra("isNeedShowGuide", previousIntent.getBooleanExtra("isNeedShowGuide", false));
        intent.putExtra("hasSubChannel", previousIntent.getBooleanExtra("hasSubChannel", false));
        intent.putExtra("hasSubNewsLetter", previousIntent.getBooleanExtra("hasSubNewsLetter", false));
        startActivity(intent.putExtras(bundle));
    }

    @Override
    public void onNavigateEpisodeListFromArgs() {
        // Replays the playback fields that came in the arguments.
        Bundle bundle = buildAutoPlayBundle();
        Intent episodeListIntent = new Intent(getContext(), EpisodeListActivity.class).putExtras(bundle);
        startActivity(episodeListIntent);
    }

    @Override
    public void onNavigateEpisodeListFromAudioService() {
        // Resumes from the audio service's current id with playMode "1" and auto-play "true";
        // album_id is blank and "from" carries source.
        Intent resumeIntent = new Intent(getContext(), EpisodeListActivity.class);
        resumeIntent.putExtra("id", AudioService.newInstance().getAudioId());
        resumeIntent.putExtra("playMode", "1");
        resumeIntent.putExtra("album_id", "");
        resumeIntent.putExtra("from", source);
        resumeIntent.putExtra("need_auto_play", "true");
        resumeIntent.putExtra("episodeListDatas", episodeListDatas);
        resumeIntent.putExtra("channel", channel);
        startActivity(resumeIntent);
    }

    /**
     * Copies the seven playback fields; each is null when its argument was absent.
     */
    private Bundle buildAutoPlayBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("id", intentId);
        bundle.putString("playMode", playMode);
        bundle.putString("album_id", album_id);
        bundle.putString("from", from);
        bundle.putString("need_auto_play", need_auto_play);
        bundle.putString("episodeListDatas", episodeListDatas);
        bundle.putString("channel", channel);
        return bundle;
    }

    @Override
    public void onNavigateWebRegisterRule() {
        // Opens the registration-rule page in the web view, then finishes the host so back does
        // not return to login.
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("FROM", "login");
        intent.putExtra("article_source", "push");
        intent.putExtra("URL", "https://member.publisher.example/register-rule");
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onNavigateIndex() {
        // Unlike the onboarding navigations below, this does not finish the host activity.
        startActivity(new Intent(getContext(), IndexActivity.class));
        getActivity().overridePendingTransition(R.anim.start_anim, R.anim.out_anim);
    }

    @Override
    public void onFinish() {
        getActivity().finish();
    }

    @Override
    public void onNavigateSubChannelsGuide(boolean isNeedShowGuide, boolean hasSubNewsLetter) {
        // The next three navigations all fade out and finish the host, so login is not left on the
        // back stack.
        Intent intent = new Intent(requireContext(), SubChannelsGuideActivity.class);
        intent.putExtra("isNeedShowGuide", isNeedShowGuide);
        intent.putExtra("hasSubNewsLetter", hasSubNewsLetter);
        startActivity(intent);
        requireActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        requireActivity().finish();
    }

    @Override
    public void onNavigateSubNewsletters(boolean isNeedShowGuide) {
        Intent intent = new Intent(requireContext(), SubNewslettersActivity.class);
        intent.putExtra("isNeedShowGuide", isNeedShowGuide);
        startActivity(intent);
        requireActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        requireActivity().finish();
    }

    @Override
    public void onNavigateIndexForOnboarding() {
        startActivity(new Intent(requireContext(), IndexActivity.class));
        requireActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        requireActivity().finish();
    }

    @Override
    public void onFollowSystemNightMode() {
        // These two switch the app-wide night mode through AppCompatDelegate.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Override
    public void onDisableNightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Ids without a case fall through the switch and do nothing.
            switch (v.getId()) {
                case R.id.login_enter_facebook_btn:
                    // An existing Facebook token is logged out first, so logInWithReadPermissions
                    // starts a fresh login and the callback receives a new result.
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                    LoginManager.getInstance().logInWithReadPermissions(mCtx, facebookPermissionNeeds);
                    viewModel.setLoginClick("fb");
                    break;
                case R.id.login_enter_login_btn:
                    // An empty field forces its flag false and shows an error. A non-empty field
                    // relies on the flag its text watcher set, so text typed into the field is
                    // needed for the flag to become true.
                    String account = accountEdit.getText().toString();
                    String password = passwordEdit.getText().toString();

                    if (account.equals("")) {
                        isEmailCorrect = false;
                        accountRelative.setError("請輸入Email");
                        accountRelative.setHintTextAppearance(R.style.Text1Label);
                        accountRelative.setErrorTextAppearance(R.style.Text2Label);
                    }
                    if (password.equals("")) {
                        isPasswordCorrect = false;
                        passwordRelative.setError("密碼不可空白");
                        passwordRelative.setHintTextAppearance(R.style.Text1Label);
                        passwordRelative.setErrorTextAppearance(R.style.Text2Label);
                    }
                    // For example, account "a@b" and empty password: the password error shows,
                    // isPasswordCorrect is false, and no request is sent.
                    if (isEmailCorrect && isPasswordCorrect) {
                        // 發送登入請求
                        viewModel.login(account, password);
                        viewModel.setLoginClick("mail");
                    }
                    break;
                case R.id.close:
                    Timber.d("EnterFragment, close click");
                    Timber.d("EnterFragment, source = " + source);
                    Timber.d("EnterFragment, isShowFreeRead = " + isShowFreeRead);
                    // Checked in priority order: the free-read flag first, then each source value;
                    // "purchase" opens subscriptions without finishing the host.
                    if (isShowFreeRead.equals("isShowFreeRead")) {
                        Timber.d("EnterFragment, finish source = isShowFreeRead");
                        mCtx.finish();
                    } else if (source.equals("welcome")) {
                        Intent intent = new Intent(mCtx, SubscriptionActivity.class);
                        startActivity(intent);
                        Timber.d("EnterFragment, finish source = welcome");
                        getActivity().finish();
                    } else if (source.equals("purchase")) {
                        Intent intent = new Intent(mCtx, SubscriptionActivity.class);
                        startActivity(intent);
                    } else if (source.equals("push")) {
                        Intent intent = new Intent(mCtx, IndexActivity.class);
                        startActivity(intent);
                        Timber.d("EnterFragment, finish source = push");
                        getActivity().finish();
                    } else if (source.equals("onboarding") || source.equals("onboarding_welcome")) {
                        // A popup still on screen is dismissed before the onboarding popup
                        // replaces it.
                        if (popupDialog != null && popupDialog.getDialog() != null && popupDialog.getDialog().isShowing()) {
                            popupDialog.dismiss();
                        }
                        popupDialog = PopupDialog.newInstanceDialog("onboarding");
                        popupDialog.setOnOnboardingCancelLoginCLickListener(new PopupDialog.OnOnboardingCancelLoginCLickListener() {
                            @Override
                            public void onOnboardingCancelLoginClick(View v) {
                                FirebaseManager.getInstance(requireContext()).sendOnboardingSkipLoginPopupClick("skip");
                                Timber.d("EnterFragment, onOnboardingCancelLoginClick source = " + source);
                                // Only "onboarding_welcome" opens a follow-up screen; plain
                                // "onboarding" just finishes.
                                if (source.equals("onboarding_welcome")) {
                                    Intent intent;
                                    // For example, isNeedShowGuide false, hasSubChannel true and
                                    // hasSubNewsLetter false lead to SubNewslettersActivity; all
                                    // three flags satisfied lead to IndexActivity.
                                    if (isNeedShowGuide || !hasSubChannel) {
                                        intent = new Intent(getContext(), SubChannelsGuideActivity.class);
                                        intent.putExtra("isNeedShowGuide", isNeedShowGuide);
                                        intent.putExtra("hasSubNewsLetter", hasSubNewsLetter);
                                    } else {
                                        if (!hasSubNewsLetter) {
                                            intent = new Intent(getContext(), SubNewslettersActivity.class);
                                        } else {
                                            intent = new Intent(getContext(), IndexActivity.class);
                                        }
                                    }
                                    startActivity(intent);
                                }
                                mCtx.finish();
                            }

                            @Override
                            public void onCancelClick(View v) {
                                // "Back" only closes the popup and leaves the user on the login
                                // screen.
                                FirebaseManager.getInstance(requireContext()).sendOnboardingSkipLoginPopupClick("back");
                                popupDialog.dismiss();
                            }
                        });
                        popupDialog.show(getParentFragmentManager(), PopupDialog.TAG);
                    } else {
                        // Any other source clears the favorite flag and behaves like back.
                        localDataManger.putIsFavorite(false);
                        mCtx.onBackPressed();
                    }
                    break;
                case R.id.login_enter_forget_passwort_text:
                    // The intent variable declared in this case is reused by later cases, because
                    // all switch cases share one scope.
                    Intent intent = new Intent(mCtx, WebViewActivity.class);
                    intent.putExtra("URL", "https://account.publisher.example/password/forget/app");
                    startActivity(intent);
                    break;
                case R.id.register:
                    // "from" is filled from source, not from the "from" argument. The selected
                    // lists are added only when non-empty, and the host finishes so login is not
                    // left behind registration.
                    intent = new Intent(mCtx, RegisterActivity.class);
                    intent.putExtra("register_complete_by_audio", register_complete_by_audio);
                    intent.putExtra("register_complete_by_audio_id", register_complete_by_audio_id);
                    intent.putExtra("register_complete_by_audio_title", register_complete_by_audio_title);
                    intent.putExtra("id", intentId);
                    intent.putExtra("playMode", playMode);
                    intent.putExtra("album_id", album_id);
                    intent.putExtra("from", source);
                    intent.putExtra("need_auto_play", need_auto_play);
                    intent.putExtra("brand", currentBrand);
                    if (selectedSubChannelIds != null && selectedSubChannelIds.size() > 0) {
                        intent.putStringArrayListExtra("selectedSubChannelIds", selectedSubChannelIds);
                    }
                    if (selectedSubNewsLetters != null && selectedSubNewsLetters.size() > 0) {
                        intent.putStringArrayListExtra("selectedSubNewsLetters", selectedSubNewsLetters);
                    }
                    startActivity(intent);
                    Timber.d("EnterFragment, register click");
                    mCtx.finish();
                    break;
                case R.id.login_enter_google_btn:
                    // The Google flow starts before the click is recorded; its result arrives in
                    // onActivityResult.
                    googleLogin();
                    viewModel.setLoginClick("google");
                    break;
                case R.id.line_login_btn:
                    cusLineLogin();
                    break;
                case R.id.leadercampus_login_btn:
                    startActivity(new Intent(getContext(), LeaderCampusLoginActivity.class));
                    break;
                case R.id.login_privacy_policy_text:
                    intent = new Intent(mCtx, WebViewActivity.class);
                    intent.putExtra("URL", "https://member.publisher.example/privacy-policy");
                    startActivity(intent);
                    break;
                case R.id.login_terms_of_service_text:
                    intent = new Intent(mCtx, WebViewActivity.class);
                    intent.putExtra("URL", "https://member.publisher.example/register-rule");
                    startActivity(intent);
                    break;
            }
        }
    };

    private TextWatcher accountTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any non-empty text counts as valid; no email format is checked.
            if (!s.toString().isEmpty()) {
                isEmailCorrect = true;
                accountRelative.setErrorEnabled(false);
            } else {
                isEmailCorrect = false;
                accountRelative.setError("請輸入Email");
                accountRelative.setErrorEnabled(true);
            }
            updateLoginButtonState();
        }
    };

    private TextWatcher passwordTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Mirrors the account watcher, but its empty-field message differs from the one shown
            // on submit.
            if (!s.toString().isEmpty()) {
                isPasswordCorrect = true;
                passwordRelative.setErrorEnabled(false);
            } else {
                isPasswordCorrect = false;
                passwordRelative.setError("請輸入密碼");
                passwordRelative.setErrorEnabled(true);
            }
            updateLoginButtonState();
        }
    };

    /**
     * A raw FacebookCallback, so onSuccess receives Object and casts it to LoginResult.
     */
    private FacebookCallback loginCallbackListener = new FacebookCallback() {
        /** 登入成功 **/
        @Override
        public void onSuccess(Object o) {

            LoginResult loginResult = (LoginResult) o;
            // A result without an access token is ignored.
            if (loginResult.getAccessToken() != null) {
                // 確認使用者是否有取得授權
                if (loginResult.getRecentlyDeniedPermissions().contains("email")) {
                    setToast("E-mail為必要資料，請提供授權");
                    LoginManager.getInstance().logInWithReadPermissions(mCtx, Arrays.asList("email"));
                    Bundle params = new Bundle();
                    params.putString("error_msg", "fb_authorize_error");
                    viewModel.fireBaseEvent("fb_response_fail", params);
                } else {
                    // The token and app id go both into faceBookData and local storage before the
                    // Graph request, so graphRequestCallBackListener can read the token from
                    // faceBookData.
                    faceBookData.setAccessToken(AccessToken.getCurrentAccessToken().getToken());
                    faceBookData.setAppId(AccessToken.getCurrentAccessToken().getApplicationId());
                    localDataManger.putFbId(AccessToken.getCurrentAccessToken().getApplicationId());
                    localDataManger.putAccessToken(AccessToken.getCurrentAccessToken().getToken());
                    GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), graphRequestCallBackListener);
                    Bundle parameters = new Bundle();
                    // These fields name the keys that graphRequestCallBackListener reads from the
                    // response.
                    parameters.putString("fields", "id,name,link,token_for_business,email");
                    request.setParameters(parameters);
                    // Runs asynchronously; the response arrives in graphRequestCallBackListener.
                    request.executeAsync();
                }
            }
        }

        /** 登入取消 **/
        @Override
        public void onCancel() {

        }

        /** 登入出錯 **/
        @Override
        public void onError(FacebookException error) {
            // Errors show the exception text as a toast and log a failure event; onCancel does
            // nothing.
            setToast(error.toString());
            Bundle params = new Bundle();
            params.putString("error_msg", "fb_system_error");
            viewModel.fireBaseEvent("fb_response_fail", params);
        }
    };

    private final GraphRequest.GraphJSONObjectCallback graphRequestCallBackListener = new GraphRequest.GraphJSONObjectCallback() {

        /**
         * 取得用戶資料
         **/
        @Override
        public void onCompleted(JSONObject object,
                                GraphResponse response) {
            // Copies the profile into faceBookData and local storage, then logs in only if an
            // email was returned; any exception stops the rest of this callback silently.
            try {
                faceBookData.setEmail(JsonUtility.getString(object, "email"));
                faceBookData.setUserName(JsonUtility.getString(object, "name"));
                localDataManger.putFBUserName(JsonUtility.getString(object, "name"));
                localDataManger.putFBUserEmail(JsonUtility.getString(object, "email"));
                faceBookData.setBusinessToken(JsonUtility.getString(object, "token_for_business"));
                localDataManger.putBusAccessToken(JsonUtility.getString(object, "token_for_business"));
                // The user id is derived from the "link" field by FaceBookData.getFbScopedUserId,
                // separate from the raw "id" stored below.
                faceBookData.setUserId(faceBookData.getFbScopedUserId(JsonUtility.getString(object, "link")));
                localDataManger.putFBUserName(JsonUtility.getString(object, "name"));
                localDataManger.putFBUserID(JsonUtility.getString(object, "id"));
                if (Profile.getCurrentProfile() != null) {
                    // A 300-by-300 picture URI is stored only when the SDK has a current profile.
                    Uri uri = Profile.getCurrentProfile().getProfilePictureUri(300, 300);
                    localDataManger.putFBUserPhtoto(uri.toString());
                }
                // 沒有Email
                if (faceBookData.getEmail() == null || faceBookData.getEmail().equals(""))
                    return;
                // Uses the email from the Graph response and the token stored in onSuccess.
                viewModel.loginWithFacebook(faceBookData.getEmail(), faceBookData.getAccessToken());
            } catch (Exception e) {
            }
        }
    };
}
