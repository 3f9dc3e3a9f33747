/*
 * Runs the final sign-up step after a Facebook, Google or LINE sign-in: it collects a phone
 * number, plus email and name for LINE when they are missing, requires the terms checkbox, and
 * sends a registration request through RegistViewModel. The view model reports back through two
 * LiveData streams, a loading flag and one-shot ApiResult events, which handleApiSuccess and
 * handleApiError route by action. Facebook and Google each chain three calls (register, then fetch
 * access token, then log in), with each success handler starting the next request. LINE finishes
 * after one call by handing the new UUID and LINE token back to the caller. The flow and its
 * handlers share the `from`, `email`, `name` and `idToken` fields and the stored values in
 * LocalDataManger, which later steps read back, such as the stored UUID.
 */
package commonwealth.cw.com.tw.cwapp.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.facebook.Profile;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.common.Constants;
import commonwealth.cw.com.tw.cwapp.common.Utils;
import commonwealth.cw.com.tw.cwapp.home.Base.BaseFragment;
import commonwealth.cw.com.tw.cwapp.home.CwAppApi;
import commonwealth.cw.com.tw.cwapp.home.Util.CwLog;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.PopupDialog;
import commonwealth.cw.com.tw.cwapp.home.Util.Utility;
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper;
import commonwealth.cw.com.tw.cwapp.home.WebViewActivity;
import commonwealth.cw.com.tw.cwapp.login.data.AccessTokenData;
import commonwealth.cw.com.tw.cwapp.login.data.LineRegistResponse;
import commonwealth.cw.com.tw.cwapp.login.data.LoginData;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class RegistFragment extends BaseFragment {
    /**
     * Host activity, held only between attach and detach; handleApiError passes it to
     * VolleyErrorHelper to build the error text.
     */
    private Activity mCtx;

    private ImageView btBack;
    private TextInputLayout layoutAccount;
    private EditText edAccount;
    private TextInputLayout layoutName;
    private EditText edName;
    private TextInputLayout layoutPhone;
    private EditText edPhone;
    private ImageButton edPhoneHint;
    private CheckBox cbPrivcy;
    private Spanned sp;
    private TextView tvPrivacy;
    private TextView tvPrivcyError;
    private Button btCommit;
    private PopupDialog popupDialog;
    private RegistViewModel viewModel;

    /**
     * Whole days between the stored first-open date and now, set in onCreateView; stays 0 if that
     * stored date does not parse.
     */
    private int daysSinceFirstOpen = 0;

    private LocalDataManger localDataManger;
    private FirebaseManager firebaseManager;
    /**
     * Google ID token from the arguments, reused unchanged for the register, access-token and
     * login calls of the Google chain.
     */
    private String idToken = "";
    private String name = "";
    /**
     * Sign-in source read from the "registerFrom" argument; the commit switch and several handlers
     * compare it against "fb", "google" and "line".
     */
    private String from = "";
    private String email = "";

    /**
     * Token from the LINE overloads; it is sent with the LINE registration and returned to the
     * caller under "access_token" on success.
     */
    private String lineAccessToken;
    private String phone;

    /**
     * Chooses how a LINE success is delivered: true ends the host activity with a result, false
     * posts a fragment result and pops the back stack.
     */
    private boolean isFromRegist;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mCtx = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCtx = null;
    }

    //from facebook & google
    public static RegistFragment newInstance(String from, String id_token, String email, String name) {

        // Facebook and Google keep their token under "id_token", while the LINE overloads use
        // "lineAccessToken"; onCreate reads the key that matches the "registerFrom" value.
        RegistFragment fragment = new RegistFragment();

        Bundle args = new Bundle();
        args.putString("id_token", id_token);
        args.putString("name", name);
        args.putString("email", email);
        args.putString("registerFrom", from);
        fragment.setArguments(args);

        return fragment;
    }

    // from line
    public static RegistFragment newInstance(String from, String id_token, String email, String name, String phone) {
        // Same as the six-argument overload with isFromRegist set to false, so the result goes
        // back through the fragment manager.
        return newInstance(from, id_token, email, name, phone, false);
    }

    // from line
    public static RegistFragment newInstance(String from, String id_token, String email, String name, String phone, boolean isFromRegist) {

        RegistFragment fragment = new RegistFragment();

        Bundle args = new Bundle();
        args.putString("registerFrom", from);
        args.putString("lineAccessToken", id_token);
        args.putString("email", email);
        args.putString("name", name);
        args.putString("phone", phone);
        args.putBoolean("isFromRegist", isFromRegist);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("life", "RegistFregment onCreate");
        // Without arguments, every String field keeps its initial value, which is empty for
        // idToken, name, from and email.
        if (getArguments() != null) {
            // Only a source of exactly "line" takes this branch; any other value, including null,
            // reads the Facebook/Google keys.
            if (getArguments().getString("registerFrom") != null && getArguments().getString("registerFrom").equals("line")) {
                lineAccessToken = getArguments().getString("lineAccessToken");
                email = getArguments().getString("email");
                name = getArguments().getString("name");
                phone = getArguments().getString("phone");
                from = getArguments().getString("registerFrom");
                isFromRegist = getArguments().getBoolean("isFromRegist");
            } else {
                // Guarded so that a missing token leaves idToken as the empty string instead of
                // null.
                if (getArguments().getString("id_token") != null) {
                    idToken = getArguments().getString("id_token");
                }

                name = getArguments().getString("name");
                from = getArguments().getString("registerFrom");
                email = getArguments().getString("email");
            }
        }

        localDataManger = LocalDataManger.getInstance(activity);
        firebaseManager = FirebaseManager.getInstance(activity);
        // The factory gives the view model a Context; the view model is scoped to this fragment,
        // so it survives view recreation.
        viewModel = new ViewModelProvider(this, new RegistViewModel.Factory(requireContext())).get(RegistViewModel.class);
        init();
    }

    private void init() {
        // Legacy HTML mode turns the anchor tags in the terms sentence into URLSpan objects, which
        // setTextHyperLinkListener later replaces with custom click spans.
        sp = Html.fromHtml(getString(R.string.member_term_checkbox_explanation), Html.FROM_HTML_MODE_LEGACY);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_line_login, container, false);
        // The pattern must match how the first-open date is stored; sendUserFirstOpenDate formats
        // the current time with the same pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis()); // 獲取當前時間
        Date past = null;
        try {
            // When the stored text does not parse, the ParseException is caught and
            // daysSinceFirstOpen stays 0.
            past = sdf.parse(localDataManger.getFirstOpenDate());
            daysSinceFirstOpen = Utility.daysBetween(past, curDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btBack = view.findViewById(R.id.bt_back);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        layoutAccount = view.findViewById(R.id.layout_account);
        edAccount = view.findViewById(R.id.ed_account);
        layoutName = view.findViewById(R.id.layout_name);
        edName = view.findViewById(R.id.ed_name);
        layoutPhone = view.findViewById(R.id.layout_phone);
        edPhone = view.findViewById(R.id.ed_phone);
        edPhoneHint = view.findViewById(R.id.ed_phone_hint);
        cbPrivcy = view.findViewById(R.id.cb_privcy);
        tvPrivacy = view.findViewById(R.id.tv_privacy);
        tvPrivcyError = view.findViewById(R.id.tv_privcy_error);
        btCommit = view.findViewById(R.id.bt_commit);

        boolean needsStandaloneTitle = false;

        // The phone helper text and the "why" button are shown by default; the LINE branch below
        // may remove them when it needs space for the extra fields.
        layoutPhone.setHelperText("台灣讀者可直接輸入手機號碼，例 0912345678\n其他地區讀者請輸入國碼，例 +886912345678");
        edPhoneHint.setVisibility(View.VISIBLE);

        // For LINE, email and name come from the provider and may be absent. A missing value
        // reveals its input for the user to fill in, and a present value is copied into the field,
        // which the commit handler reads back.
        if (from.equals("line")) {
            if (email == null || email.isEmpty()) {
                layoutAccount.setVisibility(View.VISIBLE);
                needsStandaloneTitle = true;
            } else {
                edAccount.setText(email);
            }
            if (name == null || name.isEmpty()) {
                layoutName.setVisibility(View.VISIBLE);
                needsStandaloneTitle = true;
            } else {
                edName.setText(name);
            }

            // When at least one extra field is shown, the title changes and the phone guidance is
            // dropped.
            if (needsStandaloneTitle) {
                tvTitle.setText("請填寫註冊資訊");
                layoutPhone.setHelperText(null);
                edPhoneHint.setVisibility(View.GONE);
            }
        }

        // Observers are attached before the listeners so that any result the view model still
        // holds reaches this view.
        observeViewModel();
        setListener();
    }

    private void setListener() {
        // The text must be set before setTextHyperLinkListener runs, because that method rewrites
        // whatever the TextView currently holds. LinkMovementMethod is what passes taps on to the
        // click spans.
        tvPrivacy.setText(sp);
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        setTextHyperLinkListener(tvPrivacy, sp);

        btBack.setOnClickListener(v -> requireActivity().onBackPressed());
        edPhoneHint.setOnClickListener(v -> showWhyNeedPhoneDialog());

        // Shows the login hint only when the field gains focus while empty; a filled field keeps
        // whatever helper or error the watcher set.
        edAccount.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                if (edAccount.getText() == null || edAccount.getText().length() == 0) {
                    layoutAccount.setHelperText("未來您可透過LINE帳號或Email登入");
                }
            }
        });

        edAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Three states: empty shows the hint, an invalid email shows an error, and a valid
                // email clears both the helper and error and disables the error slot.
                if (editable.toString().isEmpty()) {
                    layoutAccount.setHelperText("未來您可透過LINE帳號或Email登入");
                } else if (!Utils.isEmailFormatCorrect(editable.toString())) {
                    layoutAccount.setHelperText(null);
                    layoutAccount.setError("Email格式錯誤");
                } else {
                    layoutAccount.setHelperText(null);
                    layoutAccount.setHelperText(null);
                    layoutAccount.setError(null);
                    layoutAccount.setErrorEnabled(false);
                }
            }
        });

        // Mirrors the email focus logic: the phone guidance reappears only when the empty field is
        // focused.
        edPhone.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                if (edPhone.getText() == null || edPhone.getText().length() == 0) {
                    layoutPhone.setHelperText("台灣讀者可直接輸入手機號碼，例 0912345678\n其他地區讀者請輸入國碼，例 +886912345678");
                }
            }
        });

        edPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Same three-state scheme as the email watcher, with Utils.isPhoneFormatCorrect
                // deciding validity.
                if (editable.toString().isEmpty()) {
                    layoutPhone.setHelperText("台灣讀者可直接輸入手機號碼，例 0912345678\n其他地區讀者請輸入國碼，例 +886912345678");
                } else if (!Utils.isPhoneFormatCorrect(editable.toString())) {
                    layoutPhone.setHelperText(null);
                    layoutPhone.setError("請輸入手機號碼");
                } else {
                    layoutPhone.setHelperText(null);
                    layoutPhone.setError(null);
                    layoutPhone.setErrorEnabled(false);
                }
            }
        });

        edName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Only clears the name error once text exists; emptying the field again does not
                // bring the error back, because checkFormatCorrect reports it on commit.
                if (!editable.toString().isEmpty()) {
                    layoutName.setError(null);
                    layoutName.setErrorEnabled(false);
                    layoutName.setHelperText(null);
                }
            }
        });

        // Keeps the terms error in step with the checkbox, so unchecking shows the error right
        // away rather than waiting for commit.
        cbPrivcy.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                tvPrivcyError.setVisibility(View.GONE);
            } else {
                tvPrivcyError.setVisibility(View.VISIBLE);
            }
        });
        btCommit.setOnClickListener(view -> {
            // Every field is validated on each tap, so all errors appear together; no request is
            // sent unless all checks pass.
            boolean formatCorrect = checkFormatCorrect();
            Log.d("linelogin","-----> checkFormatCorrect = "+formatCorrect);
            String tel = edPhone.getText().toString();

            if (formatCorrect) {
                // Shows the progress dialog at once, before the view model's loading flag reaches
                // the observer.
                setProgressDialog();

                switch (from) {
                    // Facebook registration takes only the phone number; the Facebook access token
                    // comes from LocalDataManger inside registMember.
                    case "fb":
                        registMember(tel);
                        break;
                    case "google":
                        getGoogleRegister(idToken, name, tel);
                        break;
                    // For LINE, the edited field values replace the provider values, so the user's
                    // corrections are what get sent and reused by later debug logs.
                    case "line":
                        name = edName.getText().toString();
                        email = edAccount.getText().toString();
                        tel = edPhone.getText().toString();
                        registWithLineAccessTokenToCw(lineAccessToken, email, name, tel);
                        break;
                }
            }
        });
    }

    private void observeViewModel() {
        // Shows the progress dialog when the flag is true and hides it for both false and null.
        viewModel.getIsLoading().observe(getViewLifecycleOwner(), isLoading -> {
            if (Boolean.TRUE.equals(isLoading)) {
                setProgressDialog();
            } else {
                hideProgressDialog();
            }
        });

        viewModel.getApiResult().observe(getViewLifecycleOwner(), event -> {
            // A null content means nothing is left to handle, so the observer returns without
            // touching the UI.
            RegistViewModel.ApiResult result = event.getContentIfNotHandled();
            if (result == null) {
                return;
            }

            if (result.isSuccess()) {
                handleApiSuccess(result);
            } else {
                handleApiError(result);
            }
        });
    }

    private void handleApiSuccess(RegistViewModel.ApiResult result) {
        // Each success handler may start the next request in its chain, and that request's result
        // comes back through this same switch.
        switch (result.getAction()) {
            case LINE_REGISTER:
                handleLineRegisterSuccess((LineRegistResponse) result.getData());
                break;
            case FACEBOOK_REGISTER:
                handleFacebookRegisterSuccess((LoginData) result.getData());
                break;
            case REGISTER_ACCESS_TOKEN:
                handleRegisterAccessTokenSuccess((AccessTokenData) result.getData());
                break;
            case FACEBOOK_LOGIN:
                handleFacebookLoginSuccess((LoginData) result.getData());
                break;
            case FIRST_OPEN_DATE:
                handleFirstOpenDateSuccess();
                break;
            case GOOGLE_REGISTER:
                handleGoogleRegisterSuccess((LoginData) result.getData());
                break;
            case GOOGLE_ACCESS_TOKEN:
                handleGoogleAccessTokenSuccess((AccessTokenData) result.getData());
                break;
            case GOOGLE_LOGIN:
                handleGoogleLoginSuccess((LoginData) result.getData());
                break;
            default:
                break;
        }
    }

    private void handleApiError(RegistViewModel.ApiResult result) {
        VolleyError volleyError = result.getError();
        // The toast is shown for every failure, even one without an HTTP response, such as a
        // timeout with no networkResponse.
        String errorMessage = VolleyErrorHelper.getMessage(volleyError, mCtx);
        setToast(errorMessage);
        // Without a status code nothing is logged, because the analytics and debug entries below
        // need it.
        if (volleyError == null || volleyError.networkResponse == null) {
            return;
        }

        // The HTTP status becomes the reported code; for example, a 500 response is logged as
        // "500".
        String code = String.valueOf(volleyError.networkResponse.statusCode);
        switch (result.getAction()) {
            case LINE_REGISTER:
                sendLineRegistFailEvent(code);
                sendRegisterAppDebug("0032", code, email);
                break;
            case FACEBOOK_REGISTER:
                sendRegisterAppDebug("0016", code, "");
                break;
            case FACEBOOK_LOGIN:
                sendRegisterAppDebug("0018", code, localDataManger.getFBUserEmail());
                break;
            case GOOGLE_REGISTER:
                sendRegisterAppDebug("0024", code, email);
                break;
            case GOOGLE_LOGIN:
                sendRegisterAppDebug("0026", code, email);
                break;
            default:
                break;
        }
    }

    private void handleLineRegisterSuccess(LineRegistResponse data) {
        LineRegistResponse lineRegistResponse = data;
        Log.d("linelogin","-----> lineRegistResponse = "+lineRegistResponse);

        // "0000" is treated as success and "0096" shows a dialog saying this LINE account's email
        // is already registered. Any other code shows a generic busy dialog with the code and is
        // logged as a failure.
        switch (lineRegistResponse.getCode()) {
            case "0000":
                // Runs before putUserUUid, so this debug entry carries whatever UUID was stored
                // before this registration.
                sendRegisterAppDebug("0031", lineRegistResponse.getMsg(), email);

                // The new account's UUID is taken from the first item of the response.
                String uuid = lineRegistResponse.getItems().get(0).getUuid();
                localDataManger.putUserUUid(uuid);
                localDataManger.putLoginType("line");

                Bundle bundle = new Bundle();
                bundle.putString("register_method", "line");
                bundle.putString("source", from);
                event("register_complete", bundle);
                // The first-open report is sent only when the stored registration status is "1"
                // and the registration-use flag is false.
                if (localDataManger.getRegistrationStatus().equals("1") && !localDataManger.getRegistrationUse()) {
                    sendUserFirstOpenDate();
                }

                // The caller receives the new UUID together with the LINE token this fragment was
                // created with.
                Bundle result = new Bundle();
                result.putString("uuid", uuid);
                result.putString("access_token", lineAccessToken);
                if (isFromRegist) {
                    Intent intent = new Intent();
                    intent.putExtras(result);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    // The listener registered under this key on the fragment manager gets the
                    // bundle; popping the back stack then returns to that screen.
                    getActivity().getSupportFragmentManager().setFragmentResult(Constants.LINE_REGIST_REQUEST_KEY, result);
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
            case "0096":
                showErrorMsgDialog("此Line帳號的Email已被註冊！");
                break;
            default:
                showErrorMsgCodeDialog(lineRegistResponse.getCode());
                sendLineRegistFailEvent(lineRegistResponse.getCode());
                sendRegisterAppDebug("0032", lineRegistResponse.getMsg(), email);
                break;
        }
    }

    private void handleFacebookRegisterSuccess(LoginData data) {
        LoginData registerData = data;
        // On success, stores the UUID and records analytics, then starts the access-token request.
        // That request's handler continues to the Facebook login.
        if (registerData.isSuccess()) {
            if (registerData.getCode() != null && registerData.getCode().equals("0000")) {
                sendRegisterAppDebug("0015", registerData.getMsg(), localDataManger.getFBUserEmail());

                localDataManger.putUserUUid(registerData.getItems().get(0).getUuid());
                firebaseManager.sendUserPropertyUserid(registerData.getItems().get(0).getUuid());//自定義參數
                CwLog.d("register_complete", from);
                Bundle bundle = new Bundle();
                bundle.putString("register_method", "fb");
                bundle.putString("source", from);
                event("register_complete", bundle);

                // getRegisterAccessToken reads the UUID stored just above, so it must run after
                // putUserUUid.
                getRegisterAccessToken();
                if (localDataManger.getRegistrationStatus().equals("1") && !localDataManger.getRegistrationUse()) {
                    sendUserFirstOpenDate();
                }
            }
        } else {
            // Reports the failure to analytics and the debug log and shows the server code to the
            // user.
            Bundle bundle = new Bundle();
            bundle.putString("source", "fb");
            bundle.putString("register_fail_code", registerData.getCode());
            event("register_fail", bundle);

            showErrorMsgCodeDialog(registerData.getCode());
            sendRegisterAppDebug("0016", registerData.getMsg(), "");
        }
    }

    private void handleRegisterAccessTokenSuccess(AccessTokenData data) {
        AccessTokenData accessTokenData = data;
        Log.d("linelogin","-----> accessTokenData = "+accessTokenData);
        // Stores token type, expiry, access token and refresh token from the first item.
        // loadFacebookLoginApi then reads the stored user access token back, so these writes must
        // come first.
        if (accessTokenData.isSuccess()) {
            localDataManger.putTokenType(accessTokenData.getItems().get(0).getToken_type());
            localDataManger.putTokenExpires(accessTokenData.getItems().get(0).getExpires_in());
            localDataManger.putUserAccessToken(accessTokenData.getItems().get(0).getAccess_token());
            localDataManger.putUserRefreshToken(accessTokenData.getItems().get(0).getRefresh_token());
            // For LINE sign-ins, the same access token is also written to the slot that
            // loadFacebookLoginApi passes as its first argument.
            if (from.equals("line")) {
                localDataManger.putAccessToken(accessTokenData.getItems().get(0).getAccess_token());
            }
            loadFacebookLoginApi();
        } else {
            // On failure the chain stops here, and the failure is reported with the stored account
            // id.
            setToast("系統發生錯誤，請稍後再試");
            setUuidGetTokenError(accessTokenData.getCode(), localDataManger.getCwId());
        }
    }

    private void handleFacebookLoginSuccess(LoginData data) {
            LoginData loginData = data;
            Log.d("linelogin","loginData = "+loginData);
        // Completes sign-in: saves the UUID and login type, resets all four read-permission flags
        // to "N" with a fixed placeholder end date, and marks the user as a member. It then sends
        // analytics and shows the success popup.
        if (loginData.isSuccess()) {
            sendRegisterAppDebug("0017", loginData.getMsg(), localDataManger.getFBUserEmail());

            localDataManger.putUserUUid(loginData.getItems().get(0).getUuid());
            firebaseManager.sendUserPropertyUserid(loginData.getItems().get(0).getUuid());

            // Login type is set only for "fb" and "line"; for any other source the previously
            // stored type is left as it was.
            if (from.equals("fb")) {
                localDataManger.putLoginType("fb");
            } else if (from.equals("line")) {
                localDataManger.putLoginType("line");
            }

            // These writes must happen before sendUserPropertyMember, because analyzeUserStatus
            // reads the first-login flag and the four permission flags.
            localDataManger.putFirstLogin(true);
            localDataManger.putCanReadE("N");
            localDataManger.putCanReadW("N");
            localDataManger.putCanReadC("N");
            localDataManger.putCanReadD("N");
            localDataManger.putWEndDate("1911/01/01");
            localDataManger.putEEndDate("1911/01/01");
            localDataManger.putCEndDate("1911/01/01");
            localDataManger.putDEndDate("1911/01/01");
            localDataManger.putFBUserEmail(localDataManger.getFBUserEmail());
            // The account id is set to the Facebook email already in storage, which sendUserId
            // then reports.
            localDataManger.putCwId(localDataManger.getFBUserEmail());
            localDataManger.putIsmember("Y");
            if (localDataManger.getLoginType().equals("fb")) {
                // The 300 by 300 profile picture URI is saved only when the Facebook SDK has a
                // current profile.
                if (Profile.getCurrentProfile() != null) {
                Profile profile = Profile.getCurrentProfile();
                Uri uri = profile.getProfilePictureUri(300, 300);
                    localDataManger.putFBUserPhtoto(uri.toString());
                }
            }
            sendUserPropertyMember();
            sendUserPropertyIsLogin();
            sendUserId(localDataManger.getCwId());

            Bundle bundle = new Bundle();
            bundle.putString("sign_in_method", "fb");
            bundle.putString("source", from);
            event("login_complete", bundle);

            popupRegisterSuccessDialog();
        } else {
            setToast("登入失敗，請重新登入");
            // The failure event records the code, the provider and the login endpoint URL built
            // from CwAppApi.cw_member.
            setLogin_failEven(loginData.getCode(), "fb", CwAppApi.cw_member + "/oauth/member/login/facebook");
            sendRegisterAppDebug("0018", loginData.getMsg(), localDataManger.getFBUserEmail());
        }
    }

    private void handleFirstOpenDateSuccess() {
        // Marks the first-open report as done locally and subscribes this device to the
        // "registration_event" messaging topic.
        localDataManger.putIsRegistration(true);
        FirebaseMessaging.getInstance().subscribeToTopic("registration_event");
    }

    private void handleGoogleRegisterSuccess(LoginData data) {
        LoginData registerData = data;
        // Mirrors the Facebook register handler, but sets the login type here and continues with
        // the Google access-token request using the same ID token.
        if (registerData.isSuccess()) {
            if (registerData.getCode() != null && registerData.getCode().equals("0000")) {
                sendRegisterAppDebug("0023", registerData.getMsg(), email);

                localDataManger.putUserUUid(registerData.getItems().get(0).getUuid());
                firebaseManager.sendUserPropertyUserid(registerData.getItems().get(0).getUuid());//自定義參數

                localDataManger.putLoginType("google");
                Bundle bundle = new Bundle();
                bundle.putString("register_method", "google");
                bundle.putString("source", from);
                event("register_complete", bundle);
                if (localDataManger.getRegistrationStatus().equals("1") && !localDataManger.getRegistrationUse()) {
                    sendUserFirstOpenDate();
                }
                // Runs after the UUID is stored, although the Google token call itself only passes
                // the ID token.
                getGoogleAccessToken(idToken);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("source", "google");
            bundle.putString("register_fail_code", registerData.getCode());
            event("register_fail", bundle);

            showErrorMsgCodeDialog(registerData.getCode());
            sendRegisterAppDebug("0024", registerData.getMsg(), email);
        }
    }

    private void handleGoogleAccessTokenSuccess(AccessTokenData data) {
            AccessTokenData accessTokenData = data;
        if (accessTokenData.isSuccess()) {
            // Stores the token set, which getGoogleLogin then reads back as the user access token.
            localDataManger.putTokenType(accessTokenData.getItems().get(0).getToken_type());
            localDataManger.putTokenExpires(accessTokenData.getItems().get(0).getExpires_in());
            localDataManger.putUserAccessToken(accessTokenData.getItems().get(0).getAccess_token());
            localDataManger.putUserRefreshToken(accessTokenData.getItems().get(0).getRefresh_token());
            getGoogleLogin(idToken);
        } else {
            setToast("系統發生錯誤，請稍後再試");
            // Unlike the Facebook path, the failure event reports the email from this fragment
            // instead of the stored account id.
            setUuidGetTokenError(accessTokenData.getCode(), email);
        }
    }

    private void handleGoogleLoginSuccess(LoginData data) {
        LoginData loginData = data;

        // Same local setup as the Facebook login, except that the email and name held by this
        // fragment are written as the account's email, name and id.
        if (loginData.isSuccess()) {
            sendRegisterAppDebug("0025", loginData.getMsg(), email);

            localDataManger.putUserUUid(loginData.getItems().get(0).getUuid());
            firebaseManager.sendUserPropertyUserid(loginData.getItems().get(0).getUuid());//自定義參數

            localDataManger.putLoginType("google");
            localDataManger.putFirstLogin(true);
            localDataManger.putCanReadE("N");
            localDataManger.putCanReadW("N");
            localDataManger.putCanReadC("N");
            localDataManger.putCanReadD("N");
            localDataManger.putWEndDate("1911/01/01");
            localDataManger.putEEndDate("1911/01/01");
            localDataManger.putCEndDate("1911/01/01");
            localDataManger.putDEndDate("1911/01/01");
            localDataManger.putFBUserEmail(email);
            localDataManger.putFBUserName(name);
            localDataManger.putCwId(email);
            localDataManger.putIsmember("Y");

            sendUserPropertyMember();
            sendUserPropertyIsLogin();
            sendUserId(localDataManger.getCwId());
            Bundle bundle = new Bundle();
            bundle.putString("sign_in_method", "google");
            bundle.putString("source", from);
            event("login_complete", bundle);
            popupRegisterSuccessDialog();
        } else {
            setToast("登入失敗，請重新登入");
            setLogin_failEven(loginData.getCode(), "google", CwAppApi.cw_member + "/oauth/member/login/google");
            sendRegisterAppDebug("0026", loginData.getMsg(), email);
        }
    }

    private void registWithLineAccessTokenToCw(String lineAccessToken, String email, String name, String phone) {
        viewModel.registerLine(lineAccessToken, email, name, phone);
    }

    private void sendLineRegistFailEvent(String registerAppError) {
        Bundle bundle = new Bundle();
        bundle.putString("source", "line");
        bundle.putString("register_fail_code", registerAppError);
        event("register_fail", bundle);
    }

    private boolean checkFormatCorrect() {
        // Every check runs even after one fails, so each invalid field gets its own message on the
        // same tap.
        boolean isCorrect = true;
        if (!Utils.isPhoneFormatCorrect(edPhone.getText().toString())) {
            // Clears and disables any previous error before the new message is set.
            layoutPhone.setError(null);
            layoutPhone.setErrorEnabled(false);
            layoutPhone.setError("請輸入手機號碼");
            isCorrect = false;
        } else {
            layoutPhone.setError(null);
            layoutPhone.setErrorEnabled(false);
        }

        // The terms checkbox must be checked for any source.
        if (cbPrivcy.isChecked()) {
            tvPrivcyError.setVisibility(View.GONE);
        } else {
            tvPrivcyError.setVisibility(View.VISIBLE);
            isCorrect = false;
        }

        // Email and name are required only for LINE; for other sources these inputs are not
        // validated.
        if (from.equals("line")) {
            if (edAccount.getText().toString().isEmpty()) {
                layoutAccount.setError(null);
                layoutAccount.setErrorEnabled(false);
                layoutAccount.setError("請輸入Email");
                isCorrect = false;
            } else if (!Utils.isEmailFormatCorrect(edAccount.getText().toString())) {
                layoutAccount.setError(null);
                layoutAccount.setErrorEnabled(false);
                layoutAccount.setError("Email格式錯誤");
                isCorrect = false;
            } else {
                layoutAccount.setError(null);
                layoutAccount.setErrorEnabled(false);
            }

            if (edName.getText().toString().isEmpty()) {
                layoutName.setError(null);
                layoutName.setErrorEnabled(false);
                layoutName.setError("您尚未輸入姓名");
                isCorrect = false;
            } else {
                layoutName.setError(null);
                layoutName.setErrorEnabled(false);
            }
        }

        return isCorrect;
    }

    private void setTextHyperLinkListener(TextView textView, Spanned text) {
        CharSequence currentText = textView.getText();
        // Only text that is already Spannable is rewritten; otherwise the text is left unchanged.
        if (currentText instanceof Spannable) {
            // Link positions are read from the original Spanned. All spans are then removed from a
            // copy, so the URLSpans are replaced and only CustomerTextClick receives the taps.
            URLSpan[] urls = text.getSpans(0, currentText.length(), URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(currentText);
            style.clearSpans();
            for (URLSpan url : urls) {
                style.setSpan(new CustomerTextClick(url.getURL()), text.getSpanStart(url) - 1, text.getSpanEnd(url) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(style);
        }
    }

    private class CustomerTextClick extends ClickableSpan {
        private String mUrl;

        CustomerTextClick(String url) {
            mUrl = url;
        }

        @Override
        public void onClick(@NonNull View view) {
            if (mUrl.equals("term://terms")) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("FROM", "register");
                intent.putExtra("article_source", "push");
                intent.putExtra("URL", "https://member.publisher.example/register-rule");
                startActivity(intent);
            } else {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("FROM", "register");
                intent.putExtra("article_source", "push");
                intent.putExtra("URL", "https://member.publisher.example/privacy-policy");
                startActivity(intent);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            // Draws the links black and underlined instead of in the default link colour.
            ds.setColor(Color.BLACK);
            ds.setUnderlineText(true);
        }
    }
    //fb
    private void registMember(String tel) {
        // The Facebook registration sends the stored Facebook access token, the phone number and a
        // newly generated password.
        viewModel.registerFacebook(localDataManger.getAccessToken(), tel, radomPw());
    }

    //fb
    private void getRegisterAccessToken() {
        // Uses the UUID that handleFacebookRegisterSuccess has just stored.
        viewModel.getRegisterAccessToken(localDataManger.getUserUUid());
    }

    //fb
    private void loadFacebookLoginApi() {
        // Sends both the stored Facebook token and the CW access token that
        // handleRegisterAccessTokenSuccess has just stored.
        viewModel.loginFacebook(localDataManger.getAccessToken(), localDataManger.getUserAccessToken());
    }

    private void event(String infoType, Bundle bundle) {
        firebaseManager.sendFirebaseLogEvent(infoType, bundle);
    }

    private void sendUserPropertyIsLogin() {
        // Reports the first-login flag as the text "true" or "false".
        firebaseManager.sendUserProperty("login", String.valueOf(localDataManger.getFirstLogin()));
    }

    private void sendUserPropertyMember() {
        String memberStatus = analyzeUserStatus();
        // An empty status means at least one permission flag is missing, so no member property is
        // sent.
        if (memberStatus.equals("")) return;
        Log.e("status", memberStatus);
        firebaseManager.sendUserProperty("member", memberStatus);
    }

    private void sendUserId(String UserId) {
        firebaseManager.sendUserId(UserId);
    }

    private String analyzeUserStatus() {
        // Returns "unknown" when first login is false and "" when any of the four read flags is
        // null. Otherwise the first matching membership flag wins, checked in this order:
        // web-access magazine, web-access, daily app, magazine, then E or W read access.
        if (!localDataManger.getFirstLogin()) {
            return "unknown";
        } else {
            if (localDataManger.getCanReadC() == null) {
                return "";
            } else if (localDataManger.getCanReadW() == null) {
                return "";
            } else if (localDataManger.getCanReadD() == null) {
                return "";
            } else if (localDataManger.getCanReadE() == null) {
                return "";
            } else {
                // The platform values "1" and "2" choose the cwApp variant; any other value
                // chooses the webAccess one.
                if (localDataManger.getWebAccessMagazineMember().equals("Y")) {
                    if (localDataManger.getPlatForm().equals("1") || localDataManger.getPlatForm().equals("2")) {
                        return "cwApp_magazine_member";
                    } else {
                        return "webAccess_magazine_member";
                    }
                } else if (localDataManger.getWebAccessMember().equals("Y")) {
                    if (localDataManger.getPlatForm().equals("1") || localDataManger.getPlatForm().equals("2")) {
                        return "cwApp_member";
                    } else {
                        return "webAccess_member";
                    }
                } else {
                    if (localDataManger.getDailyAppMember().equals("Y")) {
                        return "dailyApp_member";
                    } else if (localDataManger.getMagazineMember().equals("Y")) {
                        return "magazine_member";
                    } else if (localDataManger.getCanReadE().equals("Y") | localDataManger.getCanReadW().equals("Y")) {
                        return "webAccess_member";
                    } else {
                        return "general_member";
                    }
                }
            }
        }
    }

    private String radomPw() {
        // The alphabet has 62 characters (26 lowercase, 26 uppercase, 10 digits), which matches
        // the bound passed to nextInt.
        String input = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new SecureRandom();
        StringBuffer sb = new StringBuffer();

        // Nine random characters come from SecureRandom, and the fixed prefix "a1" is added in
        // front. The result is always 11 characters and always contains at least one lowercase
        // letter and one digit, for example "a1" followed by nine drawn characters.
        for (int i = 0; i < 9; i++) {
            int number = random.nextInt(62);// 0~61
            sb.append(input.charAt(number));
        }
        return "a" + "1" + sb.toString();
    }

    private void popupRegisterSuccessDialog() {
        // Any popup still showing is dismissed first, so only one success dialog is on screen.
        if (popupDialog != null && popupDialog.getDialog() != null && popupDialog.getDialog().isShowing()) {
            popupDialog.dismiss();
            popupDialog = null;
        }
        popupDialog = PopupDialog.newInstanceDialog("register");
        popupDialog.setRegisterListener(new PopupDialog.RegisterOnClickListener() {
            @Override
            public void onRegisterSuccessClick() {
                // When the paywall promotion is open, a notice with its end date is shown and the
                // activity stays open; otherwise confirming the popup closes the activity.
                if (localDataManger.getPaywallIsOpen()) {
                    new MaterialDialog.Builder(getContext())
                            .title("您已享有免費無限暢讀")
                            .content("活動至"+localDataManger.getPaywallIsOpenEndDate()+"截止")
                            .positiveText("確定")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else {
                    getActivity().finish();
                }
            }
        });
        popupDialog.show(getFragmentManager(), PopupDialog.TAG);
    }

    //fb&google&line
    private void sendUserFirstOpenDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis()); // 獲取當前時間
        // Sends the stored UUID, the stored first-open date and the current time, all in the
        // yyyy-MM-dd HH:mm:ss format. handleFirstOpenDateSuccess then marks the report as done.
        viewModel.sendUserFirstOpenDate(localDataManger.getUserUUid(), localDataManger.getFirstOpenDate(), sdf.format(curDate));
    }

    //fb & google error回報
    private void setLogin_failEven(String failCode, String type, String api) {
        // Logs a "login_fail" analytics event with the server code, the provider type and the
        // endpoint URL.
        Bundle bundle = new Bundle();    //login_fail--------Bundle parameter
        bundle.putString("code", failCode);
        bundle.putString("type", type);
        bundle.putString("url", api);
        firebaseManager.sendFirebaseLogEvent("login_fail", bundle);
    }

    private void setUuidGetTokenError(String failCode, String id) {
        // Logs an "update_access_token_fail" event with the server code and the account identifier
        // the caller passes.
        Bundle bundle = new Bundle();    //uuidGetTokenError--------Bundle parameter
        bundle.putString("code", failCode);
        bundle.putString("account", id);
        firebaseManager.sendFirebaseLogEvent("update_access_token_fail", bundle);
    }

    //google
    private void getGoogleRegister(String idToken, String name, String tel) {
        // Sends only the ID token and phone number to the view model.
        viewModel.registerGoogle(idToken, tel);
    }

    //google
    private void getGoogleAccessToken(String idToken) {
        viewModel.getGoogleAccessToken(idToken);
    }

    //google
    private void getGoogleLogin(String idToken) {
        // Pairs the Google ID token with the access token stored by
        // handleGoogleAccessTokenSuccess.
        viewModel.loginGoogle(idToken, localDataManger.getUserAccessToken());
    }

    private void showWhyNeedPhoneDialog() {
        new AlertDialog.Builder(activity)
                .setTitle("為什麼需要輸入手機號碼？")
                .setMessage("基於安全考量，註冊電話號碼可確保範例出版集團會員的使用權益及個人隱私。")
                .setPositiveButton("確定", null)
                .show();
    }

    private void showErrorMsgCodeDialog(String code) {
        // Appends the server code in parentheses to a generic busy message, so the user can quote
        // it.
        showErrorMsgDialog("系統忙碌中，請稍候再試！(" + code + ")");
    }

    private void showErrorMsgDialog(String body) {
        new AlertDialog.Builder(activity)
                .setTitle(null)
                .setMessage(body)
                .setPositiveButton("確定", null)
                .show();
    }

    private void sendRegisterAppDebug(String logType, String logMsg, String email) {
        // Attaches whatever UUID is stored at call time, so entries logged before a new UUID is
        // saved carry the earlier one.
        viewModel.sendRegisterAppDebug(logType, logMsg, localDataManger.getUserUUid(), email);
    }

}
