/*
 * Routes the user away from a welcome screen, using a list of strings passed in from a push
 * message or link and four onboarding flags. newInstance packs the list and flags into the
 * arguments. onViewCreated reads them back and then calls findView, which binds the views, wires
 * the click handlers and chooses which buttons are visible. The start button and the cancel icon
 * share the same routing on element 0 of the list. The subscription and login buttons open their
 * own screens. Every handler starts an activity and then finishes the host activity held in mCtx,
 * so clicks depend on the fragment still being attached.
 */
package commonwealth.cw.com.tw.cwapp.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import commonwealth.cw.com.tw.cwapp.Article.ArticleContentActivity;
import commonwealth.cw.com.tw.cwapp.Index.IndexActivity;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.audio.AudioService;
import commonwealth.cw.com.tw.cwapp.audio.EpisodeListActivity;
import commonwealth.cw.com.tw.cwapp.home.Base.BaseFragment;
import commonwealth.cw.com.tw.cwapp.home.Subscription.SubscriptionActivity;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.WebViewActivity;
import commonwealth.cw.com.tw.cwapp.login.LoginActivity;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Welcome sub-fragment containing welcome content and intent logic.
 */
public class WelcomeSubFragment extends BaseFragment {
    public static final String TAG = "WelcomeSubFragment";

    /**
     * Element 0 selects the route. The article_id and deepLinkString routes read elements 1 to 6,
     * so those lists need at least seven entries, or get() throws IndexOutOfBoundsException.
     */
    ArrayList<String> intentObject;
    private LocalDataManger localDataManger;
    TextView big_slogan_first;
    TextView big_slogan_second;
    TextView small_slogan_first;
    TextView small_slogan_second;
    TextView small_slogan_third;
    TextView small_slogan_forth;
    LinearLayout small_slogan_container;
    LinearLayout big_slogan_container;
    TextView btLogin;
    private ImageView ivCancel;
    TextView startBtn;
    Button subscriptBtn;
    /**
     * Host activity, kept from onAttach until onDetach. Every click handler calls finish() on it
     * to close the welcome screen after starting the next one.
     */
    private Activity mCtx;
    FirebaseManager firebaseManager;
    /**
     * Drives buildPostWelcomeIntent, decides which buttons findView shows, and picks between the
     * install and non-install onboarding analytics events.
     */
    private boolean isNeedShowGuide;

    private boolean hasReadAccess;
    private boolean hasSubChannel;
    private boolean hasSubNewsLetter;

    /**
     * The keys written here must match the ones onViewCreated reads. A fragment made without this
     * factory has null arguments, and onViewCreated would fail on getArguments().
     */
    public static WelcomeSubFragment newInstance(ArrayList<String> intentObject, boolean isNeedShowGuide, boolean hasReadAccess, boolean hasSubChannel, boolean hasSubNewsLetter) {
        WelcomeSubFragment fragment = new WelcomeSubFragment();
        Bundle extras = new Bundle();
        extras.putSerializable("intentObject", intentObject);
        extras.putBoolean("isNeedShowGuide", isNeedShowGuide);
        extras.putBoolean("hasReadAccess", hasReadAccess);
        extras.putBoolean("hasSubChannel", hasSubChannel);
        extras.putBoolean("hasSubNewsLetter", hasSubNewsLetter);
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onAttach(Activity ctx) {
        super.onAttach(ctx);
        // Stored so click handlers can finish the activity without calling getActivity() each
        // time.
        mCtx = ctx;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCtx = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        return inflater.inflate(R.layout.welcome_page_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read here, so they are applied again each time the view is recreated.
        // Missing boolean keys default to false.
        intentObject = (ArrayList<String>) getArguments().getStringArrayList("intentObject");
        isNeedShowGuide = getArguments().getBoolean("isNeedShowGuide", false);
        Timber.d(TAG + "isNeedShowGuide = " + isNeedShowGuide);
        
        hasReadAccess = getArguments().getBoolean("hasReadAccess", false);
        hasSubChannel = getArguments().getBoolean("hasSubChannel", false);
        hasSubNewsLetter = getArguments().getBoolean("hasSubNewsLetter", false);
        // Kept for firebaseEvent. The other analytics calls fetch their own instance through
        // getInstance instead.
        firebaseManager = FirebaseManager.getInstance(getContext());
        localDataManger = LocalDataManger.getInstance(getContext());
        // Must run last, because findView reads localDataManger and isNeedShowGuide to set button
        // visibility.
        findView(view);
    }

    /**
     * Picks the next onboarding screen in priority order: guide flag, then missing channel
     * subscription, then missing newsletter subscription, otherwise the index screen. For example,
     * isNeedShowGuide false, hasSubChannel true and hasSubNewsLetter false gives
     * SubNewslettersActivity. When the second branch is reached isNeedShowGuide is already false,
     * so that extra is always false there.
     */
    private Intent buildPostWelcomeIntent() {
        if (isNeedShowGuide) {
            Intent intent = new Intent(getContext(), PushHintActivity.class);
            intent.putExtra("isNeedShowGuide", true);
            return intent;
        }

        if (!hasSubChannel) {
            Intent intent = new Intent(getContext(), SubChannelsGuideActivity.class);
            intent.putExtra("isNeedShowGuide", isNeedShowGuide);
            intent.putExtra("hasSubNewsLetter", hasSubNewsLetter);
            return intent;
        }

        if (!hasSubNewsLetter) {
            return new Intent(getContext(), SubNewslettersActivity.class);
        }

        return new Intent(getContext(), IndexActivity.class);
    }

    /**
     * The getContext() check skips the event once the fragment is detached. The callers run this
     * after finish(), which does not detach the fragment at once.
     */
    private void maybeSendOnboardingWelcomeClickInstallStart() {
        if (isNeedShowGuide && getContext() != null) {
            FirebaseManager.getInstance(getContext()).sendOnboardingWelcomeClickInstall("start");
        }
    }

    /**
     * Binds every view before wiring listeners, because the listeners and the visibility rule
     * below use those fields.
     */
    private void findView(View view) {
        subscriptBtn = view.findViewById(R.id.subscriptBtn);
        startBtn = view.findViewById(R.id.startBtn);
        big_slogan_first = view.findViewById(R.id.big_slogan_first);
        big_slogan_second = view.findViewById(R.id.big_slogan_second);
        small_slogan_first = view.findViewById(R.id.small_slogan_first);
        small_slogan_second = view.findViewById(R.id.small_slogan_second);
        small_slogan_third = view.findViewById(R.id.small_slogan_third);
        small_slogan_forth = view.findViewById(R.id.small_slogan_forth);
        small_slogan_container = view.findViewById(R.id.small_slogan_container);
        big_slogan_container = view.findViewById(R.id.big_slogan_container);
        btLogin = view.findViewById(R.id.bt_login);
        ivCancel = view.findViewById(R.id.iv_cancel);
        subscripBtnTapped();
        startBtnTapped();
        // Passes the three onboarding flags on to the login screen so the flow after login can use
        // them, then closes the welcome screen.
        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d(TAG + " btLogin click");
                Intent intent = new Intent(getContext(), LoginActivity.class);
                intent.putExtra("source", "onboarding_welcome");
                intent.putExtra("from", "onboarding_welcome");
                intent.putExtra("isNeedShowGuide", isNeedShowGuide);
                intent.putExtra("hasSubChannel", hasSubChannel);
                intent.putExtra("hasSubNewsLetter", hasSubNewsLetter);
                startActivity(intent);
                mCtx.finish();
            }
        });
        // When getFirstLogin() is true or the guide flag is set, only the start button is shown.
        // Otherwise the login button and cancel icon are shown instead, so the start and cancel
        // handlers are not both on screen at once.
        if (localDataManger.getFirstLogin() || isNeedShowGuide) {
            btLogin.setVisibility(View.GONE);
            startBtn.setVisibility(View.VISIBLE);
            ivCancel.setVisibility(View.GONE);
        } else {
            btLogin.setVisibility(View.VISIBLE);
            startBtn.setVisibility(View.GONE);
            ivCancel.setVisibility(View.VISIBLE);
        }
        
        // Dispatches on element 0 exactly like the start button, but sends no welcome_view or
        // onboarding-start events apart from the install event in the fallback routes.
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list throws here before any route is taken.
                String intentType = intentObject.get(0);
                Timber.d(TAG + " intentType=" + intentType);
                // Elements 1 to 6 are read in order as id, type, share URL, title, image URL and
                // description, and the screen is tagged as opened from a push.
                if (intentType.equals("article_id")) {
                    Timber.d(TAG + " intentType=" + intentType);
                    String article_id = intentObject.get(1);
                    Intent intent = new Intent(getContext(), ArticleContentActivity.class);
                    intent.putExtra("article_id", article_id);
                    intent.putExtra("type", intentObject.get(2));
                    intent.putExtra("share_url", intentObject.get(3));
                    intent.putExtra("$og_title", intentObject.get(4));
                    intent.putExtra("$og_image_url", intentObject.get(5));
                    intent.putExtra("$og_description", intentObject.get(6));
                    intent.putExtra("article_source","push");
                    intent.putExtra("from","push");
                    intent.putExtra("magazineFrom", "");
                    startActivity(intent);
                    mCtx.finish();
                } else if (intentType.equals("link")) {
                    Timber.d(TAG + " intentType=" + intentType);
                    String URL = intentObject.get(1);
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("FROM", "notification");
                    intent.putExtra("article_source","push");
                    intent.putExtra("URL", URL);
                    startActivity(intent);
                    mCtx.finish();
                } else if (intentType.equals("default")) {
                    Timber.d(TAG + " intentType=" + intentType);
                    Intent intent = buildPostWelcomeIntent();
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    mCtx.finish();
                    maybeSendOnboardingWelcomeClickInstallStart();
                } else if (intentType.equals("deepLinkString")) {
                    Timber.d(TAG + " intentType=" + intentType);
                    String article_id = intentObject.get(1);
                    Intent intent = new Intent(getContext(), ArticleContentActivity.class);
                    intent.putExtra("article_id", article_id);
                    intent.putExtra("isDeepLink", true);
                    intent.putExtra("type", intentObject.get(2));
                    intent.putExtra("share_url", intentObject.get(3));
                    intent.putExtra("$og_title", intentObject.get(4));
                    intent.putExtra("$og_image_url", intentObject.get(5));
                    intent.putExtra("$og_description", intentObject.get(6));
                    intent.putExtra("magazineFrom", "");
                    intent.putExtra("from", "push");
                    startActivity(intent);
                    mCtx.finish();
                } else if(intentType.equals("audio")){
                    Timber.d(TAG + " intentType=" + intentType);
                    String audioId = intentObject.get(1);
                    String audioTile = intentObject.get(3);
                    // When getFirstLogin() is true the episode list opens directly with a
                    // bottom-sheet animation. Otherwise AudioService.newInstance is called with
                    // the id and title, and the login screen is opened with them as extras.
                    if (localDataManger.getFirstLogin()){
                        Intent intent = new Intent(getContext(), EpisodeListActivity.class);
                        intent.putExtra("id", audioId);
                        intent.putExtra("playMode","1");
                        intent.putExtra("album_id","");
                        intent.putExtra("from", "deeplink");
                        startActivity(intent);
                        mCtx.finish();
                        mCtx.overridePendingTransition(R.anim.bottom_dialog_in, R.anim.bottom_dialog_out);
                    }else {
                        AudioService.newInstance(audioId,
                                                 audioTile);
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        intent.putExtra("register_complete_by_audio", "deeplink");
                        intent.putExtra("register_complete_by_audio_id", audioId);
                        intent.putExtra("register_complete_by_audio_title", audioTile);
                        intent.putExtra("source", "push");
                        startActivity(intent);
                        mCtx.finish();
                    }
                } else if (intentType.equals("JSONException")) {
                    Timber.d(TAG + " intentType=" + intentType);
                    Intent intent = buildPostWelcomeIntent();
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    mCtx.finish();
                    maybeSendOnboardingWelcomeClickInstallStart();
                } else {
                    Timber.d(TAG + " intentType=" + intentType);
                    Intent intent = buildPostWelcomeIntent();
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    mCtx.finish();
                    maybeSendOnboardingWelcomeClickInstallStart();
                }
            }
        });
    }

    /**
     * Same routing as the cancel icon, but after whichever branch runs it always logs welcome_view
     * with item "start". It also logs the non-install onboarding click when the guide flag is off.
     */
    private void startBtnTapped() {
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 依推播帶入的資訊開啟對應頁面
                String intentType = intentObject.get(0);
                Timber.d(TAG + " intentType=" + intentType);
                if (intentType.equals("article_id")) {
                    Timber.d(TAG + " intentType=" + intentType);
                    String article_id = intentObject.get(1);
                    Intent intent = new Intent(getContext(), ArticleContentActivity.class);
                    intent.putExtra("article_id", article_id);
                    intent.putExtra("type", intentObject.get(2));
                    intent.putExtra("share_url", intentObject.get(3));
                    intent.putExtra("$og_title", intentObject.get(4));
                    intent.putExtra("$og_image_url", intentObject.get(5));
                    intent.putExtra("$og_description", intentObject.get(6));
                    intent.putExtra("article_source","push");
                    intent.putExtra("from","push");
                    intent.putExtra("magazineFrom", "");
                    startActivity(intent);
                    mCtx.finish();
                } else if (intentType.equals("link")) {
                    Timber.d(TAG + " intentType=" + intentType);
                    String URL = intentObject.get(1);
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("FROM", "notification");
                    intent.putExtra("article_source","push");
                    intent.putExtra("URL", URL);
                    startActivity(intent);
                    mCtx.finish();
                } else if (intentType.equals("default")) {
                    Timber.d(TAG + " intentType=" + intentType);
                    Intent intent = buildPostWelcomeIntent();
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    mCtx.finish();
                    maybeSendOnboardingWelcomeClickInstallStart();
                } else if (intentType.equals("deepLinkString")) {
                    Timber.d(TAG + " intentType=" + intentType);
                    String article_id = intentObject.get(1);
                    Intent intent = new Intent(getContext(), ArticleContentActivity.class);
                    intent.putExtra("article_id", article_id);
                    intent.putExtra("isDeepLink", true);
                    intent.putExtra("type", intentObject.get(2));
                    intent.putExtra("share_url", intentObject.get(3));
                    intent.putExtra("$og_title", intentObject.get(4));
                    intent.putExtra("$og_image_url", intentObject.get(5));
                    intent.putExtra("$og_description", intentObject.get(6));
                    intent.putExtra("magazineFrom", "");
                    intent.putExtra("from", "push");
                    startActivity(intent);
                    mCtx.finish();
                } else if(intentType.equals("audio")){
                    Timber.d(TAG + " intentType=" + intentType);
                    String audioId = intentObject.get(1);
                    String audioTile = intentObject.get(3);
                    if (localDataManger.getFirstLogin()){
                        Intent intent = new Intent(getContext(), EpisodeListActivity.class);
                        intent.putExtra("id", audioId);
                        intent.putExtra("playMode","1");
                        intent.putExtra("album_id","");
                        intent.putExtra("from", "deeplink");
                        startActivity(intent);
                        mCtx.finish();
                        mCtx.overridePendingTransition(R.anim.bottom_dialog_in, R.anim.bottom_dialog_out);
                    }else {
                        AudioService.newInstance(audioId,
                                audioTile);
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        intent.putExtra("register_complete_by_audio", "deeplink");
                        intent.putExtra("register_complete_by_audio_id", audioId);
                        intent.putExtra("register_complete_by_audio_title", audioTile);
                        intent.putExtra("source", "push");
                        startActivity(intent);
                        mCtx.finish();
                    }
                } else if (intentType.equals("JSONException")) {
                    Timber.d(TAG + " intentType=" + intentType);
                    Intent intent = buildPostWelcomeIntent();
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    mCtx.finish();
                    maybeSendOnboardingWelcomeClickInstallStart();
                } else {
                    Timber.d(TAG + " intentType=" + intentType);
                    Intent intent = buildPostWelcomeIntent();
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    mCtx.finish();
                    maybeSendOnboardingWelcomeClickInstallStart();
                }
                // 送出Google event start btn
                sendWelcomeStart();
                // The install variant of this event is sent inside the fallback branches by
                // maybeSendOnboardingWelcomeClickInstallStart, so each click reports "start"
                // through at most one onboarding event.
                if(!isNeedShowGuide) {
                    FirebaseManager.getInstance(getContext()).sendOnboardingWelcomeClick("start");
                }
            }
        });
    }

    /**
     * Opens the subscription screen. The source extra is welcome_install when the guide flag is
     * set and welcome otherwise.
     */
    private void subscripBtnTapped() {
        subscriptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SubscriptionActivity.class);
                intent.putExtra("from", "welcome");

                intent.putExtra("source", isNeedShowGuide ? "welcome_install" : "welcome");
                intent.putExtra("isNeedShowGuide", isNeedShowGuide);
                intent.putExtra("hasSubChannel", hasSubChannel);
                intent.putExtra("hasSubNewsLetter", hasSubNewsLetter);
                // Extras are added one at a time, so a short list keeps the entries read before
                // the failing get(). For example, a three-entry list still gets article_id and
                // type, then get(3) throws and the catch drops the rest.
                try {
                    if (intentObject.size() > 1) {
                        intent.putExtra("article_id", intentObject.get(1));
                        intent.putExtra("type", intentObject.get(2));
                        intent.putExtra("share_url", intentObject.get(3));
                        intent.putExtra("$og_title", intentObject.get(4));
                        intent.putExtra("$og_image_url", intentObject.get(5));
                        intent.putExtra("$og_description", intentObject.get(6));
                    }
                } catch (Exception e) {

                }

                // Starts the activity before logging so the screen switch does not wait on
                // analytics. The two flag checks below send exactly one onboarding event, chosen
                // by isNeedShowGuide.
                startActivity(intent);
                sendWelComeSubscriptClick();
                if(!isNeedShowGuide) {
                    FirebaseManager.getInstance(getContext()).sendOnboardingWelcomeClick("free_trial");
                }
                
                // GA for install approach
                if(isNeedShowGuide) {
                    FirebaseManager.getInstance(getContext()).sendOnboardingWelcomeClickInstall("free_trial");
                }

                // Finishing comes last because the events above still call getContext(), which
                // needs the fragment attached.
                mCtx.finish();
            }
        });
    }

    /**
     * Logs welcome_view with item free_trial, matching the subscription button.
     */
    private void sendWelComeSubscriptClick() {
        Bundle bundle = new Bundle();
        bundle.putString("item", "free_trial");
        firebaseEvent("welcome_view", bundle);
    }

    /**
     * Logs welcome_view with item start. Only the start button calls it, not the cancel icon.
     */
    private void sendWelcomeStart(){
        Bundle bundle = new Bundle();
        bundle.putString("item", "start");
        firebaseEvent("welcome_view", bundle);
    }

    /**
     * Routes both welcome_view events through the FirebaseManager set up in onViewCreated, so it
     * must not be called before that.
     */
    @SuppressWarnings("SameParameterValue")
    private void firebaseEvent(String eventName, Bundle bundle) {
        firebaseManager.sendFirebaseLogEvent(eventName, bundle);
    }

}
