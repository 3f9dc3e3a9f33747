/*
 * Login and registration screen that shows an entry fragment or a registration fragment in one
 * container. The choice depends on intent extras. onCreate copies many extras into fields and,
 * when a source is given, forwards them to the entry fragment as arguments. On first creation it
 * may also add the registration fragment for the plain register, Google, Line or Facebook paths.
 * These conditions are separate checks, not alternatives. Analytics events are sent when the
 * screen opens with a source and whenever it is destroyed. Activity results go to the entry
 * fragment's Facebook callback manager.
 */
package commonwealth.cw.com.tw.cwapp.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.facebook.CallbackManager;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.audio.Brand;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityLoginBinding;
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity;
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.viewModel.LoginViewModel;

import java.util.ArrayList;

import timber.log.Timber;

public class LoginActivity extends BaseActivity {
    public static final String TAG = "LoginActivity";
    private LoginViewModel viewModel;
    private ActivityLoginBinding binding;
    private RegistFragment registerfragment;
    private EnterFragment enterFragment;
    /**
     * register_complete_by_audio_id and register_complete_by_audio_title keep their "" default
     * when the extra is missing. episodeListDatas and channel are reassigned from getStringExtra
     * without a check, so they can end up null despite their "".
     */
    private String source, register_complete_by_audio, register_complete_by_audio_id = "", register_complete_by_audio_title = "", isShowFreeRead, googleLogin, playMode, from, album_id, need_auto_play, episodeListDatas = "", channel = "";
    private Brand currentBrand;
    private String id;
    private FirebaseManager firebaseManager;
    private CallbackManager callbackManager;
    private ArrayList<String> selectedSubChannelIds;
    private ArrayList<String> selectedSubNewsLetters;
    private ArrayList<String> albumIds;
    private boolean isNeedShowGuide;
    private boolean hasSubChannel;
    private boolean hasSubNewsLetter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Insets are applied before the layout is inflated and set as content.
        EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, LocalDataManger.getInstance(this));
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        // The view model is bound before setContentView, so the layout's bindings resolve against
        // it from the first frame.
        viewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        binding.setViewModel(viewModel);
        setContentView(binding.getRoot());

        // Each list is null when its extra is absent. Here it is only logged; later it is
        // forwarded only if it is non-null and non-empty.
        selectedSubChannelIds = getIntent().getStringArrayListExtra("selectedSubChannelIds");
        if (selectedSubChannelIds != null) {
            selectedSubChannelIds.forEach(s -> {
                Timber.d("LoginActivity selectedSubChannelIds: %s", s);
            });
        }
        selectedSubNewsLetters = getIntent().getStringArrayListExtra("selectedSubNewsLetters");
        if (selectedSubNewsLetters != null) {
            selectedSubNewsLetters.forEach(s -> {
                Timber.d("LoginActivity selectedSubNewsLetters: %s", s);
            });
        }

        albumIds = getIntent().getStringArrayListExtra("albumIds");
        if (albumIds != null) {
            albumIds.forEach(s -> {
                Timber.d("LoginActivity albumIds: %s", s);
            });
        }
        // Missing flags default to false, and that value is forwarded to the entry fragment as is.
        isNeedShowGuide = getIntent().getBooleanExtra("isNeedShowGuide", false);
        hasSubChannel = getIntent().getBooleanExtra("hasSubChannel", false);
        hasSubNewsLetter = getIntent().getBooleanExtra("hasSubNewsLetter", false);

        firebaseManager = FirebaseManager.getInstance(this);
        enterFragment = new EnterFragment();
        registerfragment = new RegistFragment();
        // After recreation the fragment manager brings back the fragments that were added, so the
        // fields point at those, and none is added again below.
        if (savedInstanceState != null) {
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored instanceof EnterFragment) {
                    enterFragment = (EnterFragment) restored;
                } else if (restored instanceof RegistFragment) {
                    registerfragment = (RegistFragment) restored;
                }
            }
        }
        source = getIntent()
.getStringExtra("source");
        Timber.d("LoginActivity source: %s", source);

        // googleLogin stays null when this extra is absent, and that null is what skips the Google
        // branch below.
        if (getIntent().getStringExtra("googleLogin") != null) {
            googleLogin = getIntent().getStringExtra("googleLogin");
        }
        if (getIntent().getStringExtra("register_complete_by_audio") != null) {
            register_complete_by_audio = getIntent().getStringExtra("register_complete_by_audio");
        }
        if (getIntent().getStringExtra("register_complete_by_audio_id") != null) {
            register_complete_by_audio_id = getIntent().getStringExtra("register_complete_by_audio_id");
        }
        if (getIntent().getStringExtra("register_complete_by_audio_title") != null) {
            register_complete_by_audio_title = getIntent().getStringExtra("register_complete_by_audio_title");
        }

        if (getIntent().getSerializableExtra("brand") != null) {
            currentBrand = (Brand) getIntent().getSerializableExtra("brand");
        }

        // These are copied as is and are null when the extra is missing.
        id = getIntent().getStringExtra("id");
        playMode = getIntent().getStringExtra("playMode");
        album_id = getIntent().getStringExtra("album_id");
        from = getIntent().getStringExtra("from");
        need_auto_play = getIntent().getStringExtra("need_auto_play");
        episodeListDatas = getIntent().getStringExtra("episodeListDatas");
        channel = getIntent().getStringExtra("channel");

        // isShowFreeRead is normalised to "" so the entry fragment never receives null for it.
        if (getIntent().getStringExtra("isShowFreeRead") != null) {
            isShowFreeRead = getIntent().getStringExtra("isShowFreeRead");
        } else {
            isShowFreeRead = "";
        }
        // Any non-null value of "register", even "", adds a registration fragment that has no
        // arguments.
        if (savedInstanceState == null && getIntent().getStringExtra("register") != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.login_fragment_container, registerfragment).commit();
        }

        // The arguments are built only when a source exists. register_complete_by_audio is put
        // even if null.
        if (savedInstanceState == null && source != null) {
            Bundle bundle = new Bundle();
            bundle.putString("source", source);
            bundle.putString("register_complete_by_audio", register_complete_by_audio);
            bundle.putString("register_complete_by_audio_id", register_complete_by_audio_id);
            bundle.putString("register_complete_by_audio_title", register_complete_by_audio_title);
            bundle.putString("isShowFreeRead", isShowFreeRead);
            bundle.putString("id", id);
            bundle.putString("playMode", playMode);
            bundle.putString("album_id", album_id);
            bundle.putString("from", from);
            bundle.putString("need_auto_play", need_auto_play);
            bundle.putString("channel", channel);
            bundle.putString("episodeListDatas", episodeListDatas);
            bundle.putSerializable("brand", currentBrand);
            // An empty list is left out, so the fragment sees the same missing key as for an
            // absent extra.
            if (selectedSubChannelIds != null && selectedSubChannelIds.size() > 0) {
                bundle.putStringArrayList("selectedSubChannelIds", selectedSubChannelIds);
            }
            if (selectedSubNewsLetters != null && selectedSubNewsLetters.size() > 0) {
                bundle.putStringArrayList("selectedSubNewsLetters", selectedSubNewsLetters);
            }
            if (albumIds != null && albumIds.size() > 0) {
                bundle.putStringArrayList("albumIds", albumIds);
            }
            bundle.putBoolean("isNeedShowGuide", isNeedShowGuide);
            bundle.putBoolean("hasSubChannel", hasSubChannel);
            bundle.putBoolean("hasSubNewsLetter", hasSubNewsLetter);
            // Arguments must be set before the add transaction attaches the fragment.
            enterFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.login_fragment_container, enterFragment).commit();
        }

        //google登入
        if (savedInstanceState == null && googleLogin != null) {
            // Only the exact value "googleLogin" opens this path. Any other non-null value adds
            // nothing.
            if (googleLogin.equals("googleLogin")) {
                String idToken = getIntent().getStringExtra("id_token");
                String email = getIntent().getStringExtra("email");
                String name = getIntent().getStringExtra("name");
                // registerfragment is replaced here, so this newly built instance is the one added
                // to the container.
                registerfragment = RegistFragment.newInstance("google", idToken, email, name);
                getSupportFragmentManager().beginTransaction().add(R.id.login_fragment_container, registerfragment).commit();
            }
        }

        //line 登入
        String loginType = getIntent().getStringExtra("loginType");
        Log.d("linelogin", "-----> loginType = " + loginType);
        if (savedInstanceState == null && loginType != null) {
            if (loginType.equals("line")) {
                String lineAccessToken = getIntent().getStringExtra("lineAccessToken");
                String email = getIntent().getStringExtra("email");
                String name = getIntent().getStringExtra("name");
                String phone = getIntent().getStringExtra("phone");
                Log.d("linelogin", "-----> email = " + email + ", name = " + name + ", phone = " + phone);
                // Line uses the six-argument factory, which also passes the phone number and the
                // literal true.
                registerfragment = RegistFragment.newInstance(loginType, lineAccessToken, email, name, phone, true);
                getSupportFragmentManager().beginTransaction().add(R.id.login_fragment_container, registerfragment).commit();
            }
        }

        // facebook 登入
        if (savedInstanceState == null && loginType != null) {
            if (loginType.equals("fb")) {
                // Facebook registration starts with empty token, email and name.
                registerfragment = RegistFragment.newInstance("fb", "", "", "");
                getSupportFragmentManager().beginTransaction().add(R.id.login_fragment_container, registerfragment).commit();
            }
        }

        // For example, source "onboarding_v2_intro" is logged as "intro", and any other non-empty
        // source is logged unchanged. A null or empty source sends no event.
        if (this.source != null && !this.source.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putString("source", "onboarding_v2_intro".equals(source) ? "intro" : source);
            firebaseEvent("login_view", bundle);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        {
            // onDestroy also runs on configuration changes, so login_close is sent each time the
            // activity is rebuilt. Here the source can be null.
            Bundle bundle = new Bundle();
            bundle.putString("source", "onboarding_v2_intro".equals(source) ? "intro" : source);
            firebaseEvent("login_close", bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on whatever its request code. The callback manager is fetched
        // fresh from the current enterFragment instance, which may be the restored one.
        callbackManager = enterFragment.getCallbackManager();
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void firebaseEvent(String event, Bundle bundle) {
        firebaseManager.sendFirebaseLogEvent(event, bundle);
    }

    @Override
    public boolean getIsOnboarding() {
        return true;
    }
}
