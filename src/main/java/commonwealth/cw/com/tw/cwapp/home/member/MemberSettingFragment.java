/*
 * Builds the member settings screen: it shows login and subscription state, avatar, notification
 * and dark-mode status, and opens help, legal, favourite and subscription pages. Every visible
 * state is read from the LocalDataManger singleton, which onResume re-renders on each return to
 * the screen. When a user UUID is stored, onViewCreated refreshes member data over Volley. The
 * LeaderCampus subscription request runs first if a LeaderCampus id exists and then chains into
 * getUserInfo, whose listener checks a response signature header before writing the results back
 * to storage and redrawing. A server code of "0097" triggers a token request that retries
 * getUserInfo, and most outcomes are reported through FirebaseManager events.
 */
package commonwealth.cw.com.tw.cwapp.home.member;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.facebook.Profile;
import com.google.gson.Gson;

import commonwealth.cw.com.tw.cwapp.Favorite.FavoriteActivity;
import commonwealth.cw.com.tw.cwapp.Index.IndexActivity;
import commonwealth.cw.com.tw.cwapp.MySingleton;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Responses.data.Subscribes;
import commonwealth.cw.com.tw.cwapp.home.Base.BaseFragment;
import commonwealth.cw.com.tw.cwapp.home.CwAppApi;
import commonwealth.cw.com.tw.cwapp.home.Subscription.SubscriptionActivity;
import commonwealth.cw.com.tw.cwapp.home.UploadFileWebActivity;
import commonwealth.cw.com.tw.cwapp.home.Util.CwLog;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.HeaderHashForAPI;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.PopupDialog;
import commonwealth.cw.com.tw.cwapp.home.Util.Utility;
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper;
import commonwealth.cw.com.tw.cwapp.home.WebViewActivity;
import commonwealth.cw.com.tw.cwapp.login.LoginActivity;
import commonwealth.cw.com.tw.cwapp.login.data.AccessTokenData;
import commonwealth.cw.com.tw.cwapp.login.data.LeaderCampusInfoData;
import commonwealth.cw.com.tw.cwapp.login.data.LoginItemData;
import commonwealth.cw.com.tw.cwapp.login.data.UserInfoData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Settings fragment whose context and activity fields, along with setProgressDialog,
 * hideProgressDialog and setToast, come from BaseFragment because they are not declared here.
 * Views must be bound by initView before setView, onResume or any response listener touches them,
 * since all of those write to the fields without null checks.
 */
public class MemberSettingFragment extends BaseFragment
{
    /**
     * Dark-mode chooser built once in initView from viewDialogBroadcast. It is shown from the
     * dark-mode row and dismissed by either the yes or the no button.
     */
    private AlertDialog dialog;
    /**
     * Host activity captured in onAttach and cleared in onDetach. The request methods hand it to
     * MySingleton, and the error listeners hand it to VolleyErrorHelper, so those calls expect the
     * fragment to still be attached.
     */
    private Activity mCtx;
    private TextView subscription;
    private TextView sub_7free;
    private LinearLayout setting_sub_lin;
    private TextView subscription_endDate;
    private TextView login;
    private TextView login_memberInfor;
    private TextView question;
    private TextView call;
    private TextView cw_product;
    private TextView terms_of_Service;
    private TextView privacy;
    private TextView app_version;
    /**
     * memberStatus1, memberStatus2 and memberStatus3 are toggled so that exactly one is visible.
     * The first is shown for a guest, the second when there is no usable full-reading
     * subscription, and the third when the subscription row shows an end date.
     */
    private TextView memberStatus1;
    private TextView memberStatus2;
    private TextView memberStatus3;
    private TextView followCw;
    private TextView title;
    private TextView notification;
    private ImageView photo;
    private TextView name;
    private Button collection;
    private Button services_question2;
    private Button service_call2;
    private LinearLayout notification_lin;
    private TextView notification_status;
    private SwitchCompat notification_switch;
    private LinearLayout dark_mode_lin;
    private TextView dark_mode_status;
    private RadioButton dark_mode_open;
    private RadioButton dark_mode_close;
    private RadioButton dark_mode_system;
    private RadioGroup groupBroadcast;
    private Button yes;
    private Button no;
    private TextView serviceQuestionnaire;
    private LinearLayout layoutSubNewsLettersTitle;

    /**
     * Root of the dark-mode dialog layout. It is inflated separately from the fragment view, and
     * the dark-mode radio buttons and the yes and no buttons are looked up inside it.
     */
    private View viewDialogBroadcast;

    private PopupDialog popupDialog;
    private LocalDataManger localDataManger;

    /**
     * Assigned in onCreateView. Every Firebase logging helper and both response listeners
     * dereference it, so none of them may run before the view is created.
     */
    private FirebaseManager firebaseManager;

    /**
     * Last notification state that was reported to Firebase, as the string "true" or "false".
     * onViewCreated seeds it from storage, and onResume compares it with the freshly stored system
     * state so that a notification_switch event is sent only when the state actually changed.
     */
    private String notificationSwitch = "";
    private String open = "";
    /**
     * Signature header taken from the most recent related-info response. A response without the
     * header leaves the previous value in place, and loginUserInfoListener compares this value
     * against its own hash of the body.
     */
    private String x_Digital_Signature = "";

    /**
     * One listener is shared by most rows and dispatches on the clicked view id. Every branch is
     * wrapped in Utility.canPressed(), so a tap it rejects does nothing at all.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // The subscription row opens MemberSubInfoActivity when either the W or the E read
            // flag is set to something other than "N" or empty. For example, W "N" with E "Y"
            // still reaches the info page. With no such flag, it opens SubscriptionActivity tagged
            // with the source "setting".
            if (id == R.id.setting_sub_lin) {
                if (Utility.canPressed()) {
                    if (!localDataManger.getCanReadW().equals("N") && !localDataManger.getCanReadW().equals("")) {
                        Intent intent = new Intent(getContext(), MemberSubInfoActivity.class);
                        startActivity(intent);
                    } else if (!localDataManger.getCanReadE().equals("N") && !localDataManger.getCanReadE().equals("")) {
                        Intent intent = new Intent(getContext(), MemberSubInfoActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), SubscriptionActivity.class);
                        intent.putExtra("source", "setting");
                        startActivity(intent);
                    }
                }
            } else if (id == R.id.setting_Login) {
                // The stored article id, reference, channel, title and status are blanked before
                // any login or member-info navigation, so values left over from an article flow
                // are not carried into the login.
                if (Utility.canPressed()) {
                    localDataManger.putArticleId("");
                    localDataManger.putReference("");
                    localDataManger.putChannel("");
                    localDataManger.putTitle("");
                    localDataManger.putStatus("");
                    // An empty CwId is treated as logged out. The login_view event goes out before
                    // LoginActivity starts; the event bundle uses the lowercase source "setting"
                    // while the intent extra uses "Setting".
                    if (localDataManger.getCwId().equals("")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("source", "setting");
                        fireBaseEvent("login_view", bundle);
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        intent.putExtra("source", "Setting");
                        startActivity(intent);
                    } else {
                        // A logged-in user reaches MemberInforActivity only when Ismember is "Y",
                        // a value written by loginUserInfoListener. Otherwise the tap does
                        // nothing.
                        if (localDataManger.getIsmember().equals("Y")){
                            Intent intent = new Intent(getContext(), MemberInforActivity.class);
                            startActivity(intent);
                        }

                    }
                }
            } else if (id == R.id.services_question) {
                if (Utility.canPressed()) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("URL", "https://web.newsapp.example/app/faq/index.html");
                    startActivity(intent);
                }
            } else if (id == R.id.service_call) {
                if (Utility.canPressed()) {
                    startActivity(new Intent(getContext(), WebViewActivity.class).putExtra("URL", "https://member.newsapp.example/chatbot?source=cw_app"));
                }
            } else if (id == R.id.about_follow_cw) {
                // Unlike the other links, this one is handed to whichever external app handles the
                // URL through ACTION_VIEW, rather than to the in-app web view.
                if (Utility.canPressed()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://line.me/R/ti/p/@example-official"));
                    startActivity(intent);
                }
            } else if (id == R.id.about_cw_product) {
                if (Utility.canPressed()) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("URL", "https://play.google.com/store/apps/developer?id=Example+Publisher");
                    startActivity(intent);
                }
            } else if (id == R.id.about_terms_of_Service) {
                if (Utility.canPressed()) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("URL", "https://member.newsapp.example/register-rule");
                    startActivity(intent);
                }
            } else if (id == R.id.about_privacy) {
                if (Utility.canPressed()) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("URL", "https://member.newsapp.example/privacy-policy");
                    startActivity(intent);
                }
            } else if (id == R.id.collection) {
                // The favorite_view event is logged before FavoriteActivity starts.
                if (Utility.canPressed()) {
                    sendFavoriteEvent();
                    Intent intent = new Intent(getContext(), FavoriteActivity.class);
                    startActivity(intent);
                }
            } else if (id == R.id.services_question2) {
                if (Utility.canPressed()) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("URL", "https://web.newsapp.example/app/faq/index.html");
                    startActivity(intent);
                }
            } else if (id == R.id.service_call2) {
                if (Utility.canPressed()) {
                    // Loads the same chat address as service_call, but in UploadFileWebActivity.
                    startActivity(new Intent(getContext(), UploadFileWebActivity.class).putExtra("URL", "https://member.newsapp.example/chatbot?source=cw_app"));
                }
            }
        }
    };

    /**
     * FirebaseManager is fetched before the layout is inflated, so it is ready by the time
     * onViewCreated may start network requests whose listeners log events.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        firebaseManager = FirebaseManager.getInstance(getContext());
        return inflater.inflate(R.layout.fragment_member_setting, container, false);
    }

    /**
     * Uses the Activity overload of onAttach to keep a typed reference for the request queue and
     * error messages.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCtx = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCtx = null;
    }

    /**
     * Rebuilds the screen from stored state on every resume, so a login, logout or purchase made
     * in another activity shows up on return. It then syncs the notification status with the
     * system setting and preselects the dark-mode radio.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Re-fetches the singleton because onResume reads it immediately, before any listener
        // could have set it.
        localDataManger = LocalDataManger.getInstance(getContext());
        //是否有登入
        if (localDataManger.getFirstLogin()) {
            // The greeting and member label are set first, so they appear even in the branches
            // below that change only the subscription row.
            MemberStatus();
            //判斷是否為 facebook 第三方登入，是否已有大頭貼
            if (localDataManger.getFBUserPhtoto().equals("")) {
                // Wraps the default picture's resource id in a Uri so it goes through the same
                // Glide chain as a remote photo.
                Uri picture = Uri.parse("res://sadf/" + R.mipmap.default_member_pic);
                Glide.with(this)
                        .load(picture)
                        .placeholder(R.mipmap.default_member_pic)
                        .skipMemoryCache(true)
                        .error(R.mipmap.default_member_pic)
                        .centerCrop()
                        .into(photo);
            } else if (localDataManger.getLoginType().equals("fb")) {
                Glide.with(this)
                        .load(localDataManger.getFBUserPhtoto())
                        .placeholder(R.mipmap.default_member_pic)
                        .skipMemoryCache(true)
                        .error(R.mipmap.default_member_pic)
                        .centerCrop()
                        .into(photo);
            } else {
                Uri picture = Uri.parse("res://sadf/" + R.mipmap.default_member_pic);
                Glide.with(this)
                        .load(picture)
                        .placeholder(R.mipmap.default_member_pic)
                        .skipMemoryCache(true)
                        .error(R.mipmap.default_member_pic)
                        .centerCrop()
                        .into(photo);
            }
            //判斷是否為 facebook 第三方登入
            if (localDataManger.getLoginType().equals("fb")) {
                // The stored photo URL is refreshed from the SDK's current Profile at 300 by 300,
                // but only after Glide has already started on the old URL. A changed picture
                // therefore appears on the next resume.
                if (Profile.getCurrentProfile()!= null)
                {
                    Uri profilePictureUri = Profile.getCurrentProfile().getProfilePictureUri(300,300);
                    localDataManger.putFBUserPhtoto(profilePictureUri.toString());
                }

                //是否有全文讀
                if (localDataManger.getCanReadW().equals("N")) {
                    //是否有電子報讀
                    if (localDataManger.getCanReadE().equals("Y")) {
                        //是否為快速註冊過期
                        if (Utility.isTodaybiggerEndDate(localDataManger.getEEndDate())) {
                            login.setText("會員資訊");
                            sub_7free.setVisibility(View.VISIBLE);
                            subscription.setText("訂閱範例全閱讀");
                            subscription_endDate.setVisibility(View.GONE);
                            // Colours are resolved from the inherited context, falling back to
                            // activity. If both are null, the colour call is skipped and the text
                            // keeps its previous colour. The grey colour a few lines down uses
                            // getContext() directly instead.
                            if (context != null) {
                                login.setTextColor(ContextCompat.getColor(context, R.color.black));
                            } else if (activity != null) {
                                login.setTextColor(ContextCompat.getColor(activity, R.color.black));
                            }

                            login_memberInfor.setText(localDataManger.getCwId());
                            login_memberInfor.setVisibility(View.VISIBLE);
                            memberStatus1.setVisibility(View.GONE);
                            memberStatus2.setVisibility(View.VISIBLE);
                            memberStatus3.setVisibility(View.GONE);
                            subscription.setTextColor(ContextCompat.getColor(getContext(), R.color.grayb6e));
                            // A disabled row ignores taps, so in this state the clickListener
                            // branch for setting_sub_lin is never reached.
                            setting_sub_lin.setEnabled(false);
                        } else {
                            subscription.setText("訂閱資訊");
                            sub_7free.setVisibility(View.GONE);
                            if (context != null) {
                                subscription.setTextColor(ContextCompat.getColor(context, R.color.black));
                            } else if (activity != null) {
                                subscription.setTextColor(ContextCompat.getColor(activity, R.color.black));
                            }

                            // comparison(0) yields the later of the stored W and E end dates, or
                            // an empty string when either fails to parse. On empty, the end-date
                            // text is cleared but its visibility is left as it was.
                            if (comparison(0).equals("")) {
                                subscription_endDate.setText("");
                            } else {
                                subscription_endDate.setText(comparison(0) + "到期");
                                subscription_endDate.setVisibility(View.VISIBLE);
                            }

                            login.setText("會員資訊");
                            if (context != null) {
                                login.setTextColor(ContextCompat.getColor(context, R.color.black));
                            } else if (activity != null) {
                                login.setTextColor(ContextCompat.getColor(activity, R.color.black));
                            }

                            login_memberInfor.setText(localDataManger.getCwId());
                            login_memberInfor.setVisibility(View.VISIBLE);
                            memberStatus1.setVisibility(View.GONE);
                            memberStatus2.setVisibility(View.GONE);
                            memberStatus3.setVisibility(View.VISIBLE);
                            setting_sub_lin.setEnabled(true);
                        }
                    } else {
                        login.setText("會員資訊");
                        sub_7free.setVisibility(View.VISIBLE);
                        subscription.setText("訂閱範例全閱讀");
                        if (context != null) {
                            subscription.setTextColor(ContextCompat.getColor(context, R.color.deep_red));
                        } else if (activity != null) {
                            subscription.setTextColor(ContextCompat.getColor(activity, R.color.deep_red));
                        }

                        subscription_endDate.setVisibility(View.GONE);
                        if (context != null) {
                            login.setTextColor(ContextCompat.getColor(context, R.color.black));
                        } else if (activity != null) {
                            login.setTextColor(ContextCompat.getColor(activity, R.color.black));
                        }

                        login_memberInfor.setText(localDataManger.getCwId());
                        login_memberInfor.setVisibility(View.VISIBLE);
                        memberStatus1.setVisibility(View.GONE);
                        memberStatus2.setVisibility(View.VISIBLE);
                        memberStatus3.setVisibility(View.GONE);
                        setting_sub_lin.setEnabled(true);
                    }
                } else {
                    // When W is anything other than "N", including an empty string, only the
                    // stored WEndDate decides between the info layout and the disabled prompt. The
                    // E flag is not consulted in this branch.
                    if (Utility.isTodaybiggerEndDate(localDataManger.getWEndDate())) {
                        subscription.setText("訂閱資訊");
                        sub_7free.setVisibility(View.GONE);
                        if (context != null) {
                            subscription.setTextColor(ContextCompat.getColor(context, R.color.black));
                        } else if (activity != null) {
                            subscription.setTextColor(ContextCompat.getColor(activity, R.color.black));
                        }

                        if (comparison(0).equals("")) {
                            subscription_endDate.setText("");
                        } else {
                            subscription_endDate.setText(comparison(0) + "到期");
                            subscription_endDate.setVisibility(View.VISIBLE);
                        }

                        login.setText("會員資訊");
                        if (context != null) {
                            login.setTextColor(ContextCompat.getColor(context, R.color.black));
                        } else if (activity != null) {
                            login.setTextColor(ContextCompat.getColor(activity, R.color.black));
                        }

                        login_memberInfor.setText(localDataManger.getCwId());
                        login_memberInfor.setVisibility(View.VISIBLE);
                        memberStatus1.setVisibility(View.GONE);
                        memberStatus2.setVisibility(View.GONE);
                        memberStatus3.setVisibility(View.VISIBLE);
                        setting_sub_lin.setEnabled(true);
                    } else {
                        login.setText("會員資訊");
                        sub_7free.setVisibility(View.VISIBLE);
                        subscription.setText("訂閱範例全閱讀");
                        subscription_endDate.setVisibility(View.GONE);
                        if (context != null) {
                            login.setTextColor(ContextCompat.getColor(context, R.color.black));
                        } else if (activity != null) {
                            login.setTextColor(ContextCompat.getColor(activity, R.color.black));
                        }

                        login_memberInfor.setText(localDataManger.getCwId());
                        login_memberInfor.setVisibility(View.VISIBLE);
                        memberStatus1.setVisibility(View.GONE);
                        memberStatus2.setVisibility(View.VISIBLE);
                        memberStatus3.setVisibility(View.GONE);
                        subscription.setTextColor(ContextCompat.getColor(getContext(), R.color.grayb6e));
                        setting_sub_lin.setEnabled(false);
                    }
                }
            } else {
                //是否有數位讀
                if (localDataManger.getCanReadW().equals("N")) {
                    //是否有電子報讀
                    if (localDataManger.getCanReadE().equals("Y")) {
                        //是否為快速註冊過期
                        if (Utility.isTodaybiggerEndDate(localDataManger.getEEndDate())) {
                            login.setText("會員資訊");
                            sub_7free.setVisibility(View.VISIBLE);
                            subscription.setText("訂閱範例全閱讀");
                            subscription_endDate.setVisibility(View.GONE);
                            if (context != null) {
                                login.setTextColor(ContextCompat.getColor(context, R.color.black));
                            } else if (activity != null) {
                                login.setTextColor(ContextCompat.getColor(activity, R.color.black));
                            }

                            login_memberInfor.setText(localDataManger.getCwId());
                            login_memberInfor.setVisibility(View.VISIBLE);
                            memberStatus1.setVisibility(View.GONE);
                            memberStatus2.setVisibility(View.VISIBLE);
                            memberStatus3.setVisibility(View.GONE);
                            subscription.setTextColor(ContextCompat.getColor(getContext(), R.color.grayb6e));
                            setting_sub_lin.setEnabled(false);
                        } else {
                            subscription.setText("訂閱資訊");
                            sub_7free.setVisibility(View.GONE);
                            if (context != null) {
                                subscription.setTextColor(ContextCompat.getColor(context, R.color.black));
                            } else if (activity != null) {
                                subscription.setTextColor(ContextCompat.getColor(activity, R.color.black));
                            }

                            if (comparison(0).equals("")) {
                                subscription_endDate.setText("");
                            } else {
                                subscription_endDate.setText(comparison(0) + "到期");
                                subscription_endDate.setVisibility(View.VISIBLE);
                            }

                            login.setText("會員資訊");
                            if (context != null) {
                                login.setTextColor(ContextCompat.getColor(context, R.color.black));
                            } else if (activity != null) {
                                login.setTextColor(ContextCompat.getColor(activity, R.color.black));
                            }

                            login_memberInfor.setText(localDataManger.getCwId());
                            login_memberInfor.setVisibility(View.VISIBLE);
                            memberStatus1.setVisibility(View.GONE);
                            memberStatus2.setVisibility(View.GONE);
                            memberStatus3.setVisibility(View.VISIBLE);
                            setting_sub_lin.setEnabled(true);
                        }
                    } else {
                        // This case combines the red subscribe prompt with an enabled row, so
                        // tapping it leads to SubscriptionActivity through the clickListener's
                        // final branch.
                        login.setText("會員資訊");
                        subscription.setText("訂閱範例全閱讀");
                        sub_7free.setVisibility(View.VISIBLE);
                        if (context != null) {
                            subscription.setTextColor(ContextCompat.getColor(context, R.color.deep_red));
                            login.setTextColor(ContextCompat.getColor(context, R.color.black));
                        } else if (activity != null) {
                            subscription.setTextColor(ContextCompat.getColor(activity, R.color.deep_red));
                            login.setTextColor(ContextCompat.getColor(activity, R.color.black));
                        }

                        subscription_endDate.setVisibility(View.GONE);
                        login_memberInfor.setText(localDataManger.getCwId());
                        login_memberInfor.setVisibility(View.VISIBLE);
                        memberStatus1.setVisibility(View.GONE);
                        memberStatus2.setVisibility(View.VISIBLE);
                        memberStatus3.setVisibility(View.GONE);
                        setting_sub_lin.setEnabled(true);
                    }
                } else {
                    if (Utility.isTodaybiggerEndDate(localDataManger.getWEndDate())) {
                        subscription.setText("訂閱資訊");
                        sub_7free.setVisibility(View.GONE);
                        if (context != null) {
                            subscription.setTextColor(ContextCompat.getColor(context, R.color.black));
                        } else if (activity != null) {
                            subscription.setTextColor(ContextCompat.getColor(activity, R.color.black));
                        }

                        if (comparison(0).equals("")) {
                            subscription_endDate.setText("");
                        } else {
                            subscription_endDate.setText(comparison(0) + "到期");
                            subscription_endDate.setVisibility(View.VISIBLE);
                        }

                        login.setText("會員資訊");
                        if (context != null) {
                            login.setTextColor(ContextCompat.getColor(context, R.color.black));
                        } else if (activity != null) {
                            login.setTextColor(ContextCompat.getColor(activity, R.color.black));
                        }

                        login_memberInfor.setText(localDataManger.getCwId());
                        login_memberInfor.setVisibility(View.VISIBLE);
                        memberStatus1.setVisibility(View.GONE);
                        memberStatus2.setVisibility(View.GONE);
                        memberStatus3.setVisibility(View.VISIBLE);
                        setting_sub_lin.setEnabled(true);
                    } else {
                        login.setText("會員資訊");
                        sub_7free.setVisibility(View.VISIBLE);
                        subscription.setText("訂閱範例全閱讀");
                        subscription_endDate.setVisibility(View.GONE);
                        if (context != null) {
                            login.setTextColor(ContextCompat.getColor(context, R.color.black));
                        } else if (activity != null) {
                            login.setTextColor(ContextCompat.getColor(activity, R.color.black));
                        }

                        login_memberInfor.setText(localDataManger.getCwId());
                        login_memberInfor.setVisibility(View.VISIBLE);
                        memberStatus1.setVisibility(View.GONE);
                        memberStatus2.setVisibility(View.VISIBLE);
                        memberStatus3.setVisibility(View.GONE);
                        subscription.setTextColor(ContextCompat.getColor(getContext(), R.color.grayb6e));
                        setting_sub_lin.setEnabled(false);
                    }
                }
            }
        } else {
            // Logged-out state: default avatar, guest greeting, and red subscribe and login
            // labels. Only memberStatus1 is visible, and the member id and end date are hidden.
            Uri picture = Uri.parse("res://sadf/" + R.mipmap.default_member_pic);
            Glide.with(this)
                    .load(picture)
                    .placeholder(R.mipmap.default_member_pic)
                    .skipMemoryCache(true)
                    .error(R.mipmap.default_member_pic)
                    .centerCrop()
                    .into(photo);

            name.setText("訪客，您好");
            subscription.setText("訂閱範例全閱讀");
            sub_7free.setVisibility(View.VISIBLE);
            login.setText("登入會員");
            memberStatus1.setVisibility(View.VISIBLE);
            memberStatus2.setVisibility(View.GONE);
            memberStatus3.setVisibility(View.GONE);
            login_memberInfor.setVisibility(View.GONE);
            subscription_endDate.setVisibility(View.GONE);
            if (context != null) {
                subscription.setTextColor(ContextCompat.getColor(context, R.color.deep_red));
                login.setTextColor(ContextCompat.getColor(context, R.color.deep_red));
            } else if (activity != null) {
                subscription.setTextColor(ContextCompat.getColor(activity, R.color.deep_red));
                login.setTextColor(ContextCompat.getColor(activity, R.color.deep_red));
            }
        }

        // Asks the system whether this app may post notifications. The answer is written to
        // storage as the string "true" or "false" before it is compared with the last reported
        // value.
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(getContext());
        boolean isNotificationEnable = notificationManagerCompat.areNotificationsEnabled();
        if (isNotificationEnable)
        {
            notification_status.setText("開啟");
            localDataManger.putNotificationSwitch("true");
            // Example: notificationSwitch holds "true" and the system now reports disabled.
            // Storage becomes "false", the comparison "true" against "false" differs, the field
            // becomes "false", and "off" is logged once; the next resume sees no difference.
            if (!notificationSwitch.equals(localDataManger.getNotificationSwitch())) {
                notificationSwitch = "true";
                sendNotificationSwitch("on");
            }
        } else {
            notification_status.setText("關閉");
            localDataManger.putNotificationSwitch("false");
            if (!notificationSwitch.equals(localDataManger.getNotificationSwitch())) {
                notificationSwitch = "false";
                sendNotificationSwitch("off");
            }
        }

        // The stored value "YES" selects dark and "NO" selects light. Any other value, including
        // the empty string written for the system option, selects follow-system. The radio buttons
        // live in the dialog, so it opens already showing the current choice.
        if (localDataManger.getDarkModeStatus().equals("YES")){
            dark_mode_open.setChecked(true);
            dark_mode_status.setText("深色");
        } else if (localDataManger.getDarkModeStatus().equals("NO")){
            dark_mode_close.setChecked(true);
            dark_mode_status.setText("淺色");
        }else{
            dark_mode_system.setChecked(true);
            dark_mode_status.setText("預設");
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The singleton must be set before initView, because the listeners created there read it
        // when they are clicked.
        localDataManger = LocalDataManger.getInstance(getContext());

        // initView binds every view field that setView then uses, so the order of these two calls
        // must stay as it is.
        initView(view);
        setView();

        // Seeded here, before the first onResume runs, so that resume only reports a change away
        // from the last stored notification state.
        notificationSwitch = localDataManger.getNotificationSwitch();

        // A refresh runs only when a UUID is stored and the screen was not reached from the
        // welcome subscribe flow. A stored LeaderCampus id sends the LeaderCampus request first,
        // which calls getUserInfo on success; otherwise getUserInfo runs directly.
        if (!localDataManger.getUserUUid().equals("") && !localDataManger.getIsSubscribeFromWelcome()) {
            if (!localDataManger.getLeaderCampusUserUUid().equals(""))
                leaderCampusUserInfo();
            else
                getUserInfo();
        } else {
            // The welcome flag is consumed here, so the next time the view is created the member
            // data is refreshed as usual.
            if (localDataManger.getIsSubscribeFromWelcome()) {
                localDataManger.putIsSubscribeFromWelcome(false);
            }
        }
    }

    /**
     * Binds the fragment's views and sets up the three rows with their own listeners: newsletters,
     * dark mode and questionnaire. It also builds the dark-mode dialog. The radio buttons and the
     * yes and no buttons come from the dialog layout, not from the fragment view.
     */
    private void initView(View view) {
        subscription = (TextView) view.findViewById(R.id.setting_sub);
        sub_7free = (TextView) view.findViewById(R.id.setting_sub_7free);
        setting_sub_lin = (LinearLayout) view.findViewById(R.id.setting_sub_lin);
        subscription_endDate = (TextView) view.findViewById(R.id.setting_sub_end_date);
        login = (TextView) view.findViewById(R.id.setting_Login);
        login_memberInfor = (TextView) view.findViewById(R.id.setting_Login_memberInFor);
        question = (TextView) view.findViewById(R.id.services_question);
        call = (TextView) view.findViewById(R.id.service_call);
        cw_product = (TextView) view.findViewById(R.id.about_cw_product);
        terms_of_Service = (TextView) view.findViewById(R.id.about_terms_of_Service);
        privacy = (TextView) view.findViewById(R.id.about_privacy);
        app_version = (TextView) view.findViewById(R.id.app_version);
        memberStatus1 = (TextView) view.findViewById(R.id.setting_member_status1);
        memberStatus2 = (TextView) view.findViewById(R.id.setting_member_status2);
        memberStatus3 = (TextView) view.findViewById(R.id.setting_member_status3);
        followCw = (TextView) view.findViewById(R.id.about_follow_cw);
        photo = (ImageView) view.findViewById(R.id.setting_member_photo);
        name = (TextView) view.findViewById(R.id.setting_member_name);
        collection = (Button) view.findViewById(R.id.collection);
        services_question2 = (Button) view.findViewById(R.id.services_question2);
        service_call2 = (Button) view.findViewById(R.id.service_call2);
        notification_lin = (LinearLayout) view.findViewById(R.id.notification_lin);
        notification_status = (TextView) view.findViewById(R.id.notification_status);
        dark_mode_status = (TextView) view.findViewById(R.id.dark_mode_status);
        serviceQuestionnaire = view.findViewById(R.id.service_questionnaire);
        layoutSubNewsLettersTitle = view.findViewById(R.id.layout_sub_news_letters_title);


        layoutSubNewsLettersTitle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A logged-in user goes straight to newsletter settings. Otherwise a login-view
                // event named "newsletter_view" is sent and LoginActivity is opened with the same
                // source, so the login screen can tell where it was entered from.
                if (localDataManger.getFirstLogin()) {
                    Intent intent = new Intent(getContext(), UpdateNewsLettersActivity.class);
                    startActivity(intent);

                } else {
                    FirebaseManager.getInstance(requireContext()).sendLoginViewEvent("newsletter_view");
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("source", "newsletter_view");
                    startActivity(intent);
                }
            }
        });



        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated without a parent because it becomes the AlertDialog's content view, which
        // attaches it itself.
        viewDialogBroadcast = (LinearLayout) inflater.inflate(R.layout.dialo_broadcast, null);
        groupBroadcast = (RadioGroup) viewDialogBroadcast.findViewById(R.id.dark_mode_group);
        dark_mode_open = (RadioButton) viewDialogBroadcast.findViewById(R.id.dark_mode_open);
        dark_mode_close = (RadioButton) viewDialogBroadcast.findViewById(R.id.dark_mode_close);
        dark_mode_system = (RadioButton) viewDialogBroadcast.findViewById(R.id.dark_mode_system);
        yes = (Button) viewDialogBroadcast.findViewById(R.id.yes);
        no = (Button) viewDialogBroadcast.findViewById(R.id.no);
        // Applies the chosen theme, saves the choice, starts a new IndexActivity and finishes the
        // current host so the whole UI is recreated in the new mode. A dark_mode_switch event
        // carries the choice under "switch" and the user's status under "member". If no radio is
        // checked, nothing is applied and the event is sent with only "member".
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local variable shadows the mCtx field and holds the instance returned by
                // IndexActivity.getInstance(), which is called before the new IndexActivity is
                // started.
                IndexActivity mCtx = IndexActivity.getInstance();
                Bundle bundle = new Bundle();
                if (dark_mode_open.isChecked()) {
                    localDataManger.putDarkModeStatus("YES");
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    mCtx.toFocus();
                    startActivity(new Intent(getContext(), IndexActivity.class));
                    // overridePendingTransition is called right after startActivity, and before
                    // finish, so the custom animations replace the default activity transition.
                    getActivity().overridePendingTransition(R.anim.start_anim, R.anim.out_anim);
                    getActivity().finish();
                    dark_mode_status.setText("深色");
                    dialog.dismiss();
                    bundle.putString("switch", "dark");
                } else if (dark_mode_close.isChecked()) {
                    localDataManger.putDarkModeStatus("NO");
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    mCtx.toFocus();
                    startActivity(new Intent(getContext(), IndexActivity.class));
                    getActivity().overridePendingTransition(R.anim.start_anim, R.anim.out_anim);
                    getActivity().finish();
                    dark_mode_status.setText("淺色");
                    dialog.dismiss();
                    bundle.putString("switch", "light");
                } else if (dark_mode_system.isChecked()) {
                    // An empty stored value is what onResume maps back to the follow-system radio.
                    localDataManger.putDarkModeStatus("");
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                    mCtx.toFocus();
                    startActivity(new Intent(getContext(), IndexActivity.class));
                    getActivity().overridePendingTransition(R.anim.start_anim, R.anim.out_anim);
                    getActivity().finish();
                    dark_mode_status.setText("預設");
                    dialog.dismiss();
                    bundle.putString("switch", "default");
                }

                // The member value comes from Utility.analyzeUserStatus, not from this fragment's
                // private analyzeUserStatus.
                bundle.putString("member", Utility.analyzeUserStatus(getContext(), localDataManger));
                fireBaseEvent("dark_mode_switch", bundle);
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        // Created once per view creation, so every later show() reuses the same dialog and its
        // radio state.
        dialog = new AlertDialog.Builder(getActivity()).setView(viewDialogBroadcast).create();
        dark_mode_lin = (LinearLayout) view.findViewById(R.id.dark_mode_lin);
        dark_mode_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser is offered only when W is "Y", E is "Y" or RegistrationUse is true.
                // Otherwise a prompt to subscribe is shown with a single confirm button that just
                // closes it. The non-short-circuit | evaluates all three flags.
                Boolean canReadW = localDataManger.getCanReadW().equals("Y");
                Boolean canReadE = localDataManger.getCanReadE().equals("Y");
                Boolean canRegistrationUse = localDataManger.getRegistrationUse();
                if (canReadW|canReadE|canRegistrationUse){
                    dialog.show();
                }else {
                    new MaterialDialog.Builder(getContext())
                            .title("現在立即訂閱")
                            .titleColor(ContextCompat.getColor(getContext(), R.color.black))
                            .content("立即體驗深色模式")
                            .contentColor(ContextCompat.getColor(getContext(), R.color.black))
                            .positiveText("確認")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .cancelable(true).show();
                }
            }
        });

        serviceQuestionnaire.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // The questionnaire screen is opened first, and the feedback-entry click event is
                // logged after it.
                Intent intent = new Intent(requireContext(), ServiceQuestionnaireActivity.class);
                startActivity(intent);

                FirebaseManager.getInstance(requireContext()).sendFeedbackFormEntryClick();
            }
        });
    }

    /**
     * Attaches the shared clickListener to the plain rows and shows the version string from
     * Utility.getVersion. The notification row gets its own listener that opens the system page
     * for this app's notification settings, selected by package name.
     */
    private void setView() {
        setting_sub_lin.setOnClickListener(clickListener);
        login.setOnClickListener(clickListener);
        question.setOnClickListener(clickListener);
        call.setOnClickListener(clickListener);
        cw_product.setOnClickListener(clickListener);
        terms_of_Service.setOnClickListener(clickListener);
        privacy.setOnClickListener(clickListener);
        followCw.setOnClickListener(clickListener);
        app_version.setText(Utility.getVersion(activity));
        collection.setOnClickListener(clickListener);
        services_question2.setOnClickListener(clickListener);
        service_call2.setOnClickListener(clickListener);
        notification_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from building or starting the settings intent is caught, so on a
                // device without that settings screen the tap simply does nothing.
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("android.provider.extra.APP_PACKAGE", getContext().getPackageName());
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Parses the stored W and E end dates as yyyy/MM/dd. If W is strictly later, it returns W
     * moved back strDate days and reformatted; every caller passes 0, so W is returned unchanged.
     * If E is equal or later, it returns the stored E string as it is. Example: with W one month
     * after E and strDate 3, the result is three days before W. A ParseException yields an empty
     * string.
     */
    private String comparison(int strDate) {

        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN);

        try {
            Date dateW = simpleDateFormat2.parse(localDataManger.getWEndDate());
            Date dateE = simpleDateFormat2.parse(localDataManger.getEEndDate());

            if (dateW.after(dateE)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dateW);
                calendar.add(Calendar.DAY_OF_MONTH, -strDate);
                return simpleDateFormat2.format(calendar.getTime());
            } else {
                // The E string is returned without being re-formatted, so it appears exactly as it
                // was stored.
                return localDataManger.getEEndDate();
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";

    }


    /**
     * Every event in this fragment is sent through this wrapper or directly through
     * firebaseManager; both paths need onCreateView to have run first.
     */
    private void fireBaseEvent(String action, Bundle bundle) {
        firebaseManager.sendFirebaseLogEvent(action, bundle);
    }

    private void sendFavoriteEvent() {
        fireBaseEvent("favorite_view", new Bundle());
    }

    /**
     * Sends a notification_switch event with the user's status under "member" and the given "on"
     * or "off" under "switch". Both branches store the same value, so the bundle does not depend
     * on the stored switch string.
     */
    private void sendNotificationSwitch(String status) {
        Bundle bundle = new Bundle();
        bundle.putString("member", Utility.analyzeUserStatus(getContext(), localDataManger));

        if (localDataManger.getNotificationSwitch().equals("") || localDataManger.getNotificationSwitch().equals("true")) {
            bundle.putString("switch", status);
        } else {
            bundle.putString("switch", status);
        }
        fireBaseEvent("notification_switch", bundle);
    }

    /**
     * Shows the progress dialog and POSTs the UUID, the business code and the list of requested
     * fields to the member related-info endpoint with the stored bearer token. The response goes
     * to loginUserInfoListener, and a transport failure goes to loginUserInfoErrorListener.
     */
    private void getUserInfo() {
        setProgressDialog();
        String url = CwAppApi.cw_member + "/oauth/member/related-info";
        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("uuid", localDataManger.getUserUUid());
            jsonBody.put("bu", "cw");
            // The fields requested here are the ones loginUserInfoListener and userInfologic read
            // back: name, email, user id, the W, C and D end dates, and the subscription number.
            jsonBody.put("query_data", "FNAME,EMAIL,USERID,wEndDate,cEndDate,dEndDate,SUBNO");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, loginUserInfoListener, loginUserInfoErrorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                // The token is read when Volley builds the request. A retry after
                // getRegisterAccessToken therefore picks up the newly stored token without any
                // other change.
                headers.put("Authorization", "Bearer " + localDataManger.getUserAccessToken());
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Runs before Volley's default JSON parse and before the listener is called, so
                // x_Digital_Signature already holds this response's header when
                // loginUserInfoListener compares it. A missing header keeps the older value.
                if (null != response && null != response.headers) {
                    String x_Digital_Signature_Update = response.headers.get("X-Digital-Signature");
                    if (x_Digital_Signature_Update != null) {
                        x_Digital_Signature = x_Digital_Signature_Update;
                    }
                }
                return super.parseNetworkResponse(response);
            }
        };

        // Queued on the app-wide request queue obtained with mCtx, which is only set while the
        // fragment is attached.
        MySingleton.getInstance(mCtx).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Handles the related-info reply. It verifies the signature, stores the user's identity and
     * subscription data, logs api_user_info and redraws the same states as onResume. On a failure
     * code it either requests a new token or logs the error.
     */
    private Response.Listener loginUserInfoListener = new Response.Listener() {
        @Override
        public void onResponse(Object response) {
            try {
                hideProgressDialog();
                // The expected signature is derived from the body: Utility.fullWidthToUnicode
                // converts the response, HeaderHashForAPI hashes it with HMAC-SHA256, and the hash
                // string's bytes are Base64-encoded.
                String x_Digital_Signature_API = Utility.fullWidthToUnicode(response);
                String new_Digital_Signature = HeaderHashForAPI.Companion.generateHashWithHmac256(x_Digital_Signature_API);
                String x_Digital_Signature_API_Base64 = Base64.encodeToString(new_Digital_Signature.getBytes(), Base64.DEFAULT);

                UserInfoData userInfoData = new Gson().fromJson(response.toString(), UserInfoData.class);
                CwLog.d("inforesponses", response.toString());
                // The comparison strips newlines because Base64.DEFAULT adds line breaks that the
                // header value does not contain. If the check fails, nothing is stored and nothing
                // is redrawn.
                if (userInfoData.isSuccess()) {
                    //FNAME 不為空且簽章驗證通過才更新會員資料
                    if (userInfoData.getItems().get(0).getFNAME() != "" && x_Digital_Signature.equals(x_Digital_Signature_API_Base64.replace("\n", ""))) {

                        //本地有效日期已過期時，改用後台的 wValidDate
                        if (!Utility.isTodaybiggerEndDate(localDataManger.getWvalidDate()))
                            localDataManger.putWvalidDate(userInfoData.getItems().get(0).getwValidDate());

                        // Marks the session as logged in, which is the flag onResume and the
                        // newsletter row test, and stores USERID as the CwId. SUBNO is stored only
                        // when it is present, so a missing one keeps the previous value.
                        localDataManger.putFirstLogin(true);
                        localDataManger.putCwId(userInfoData.getItems().get(0).getUSERID());

                        if (userInfoData.getItems().get(0).getSUBNO() != null)
                            localDataManger.putCwSubno(userInfoData.getItems().get(0).getSUBNO());

                        //LeaderCampus 權限無效或無全閱讀權限時才更新訂閱資料
                        if (localDataManger.getLeaderCampusHaveAccess().equals("N"))
                            userInfologic(userInfoData);
                        else {
                            if (localDataManger.getCanReadW().equals("N")) {
                                userInfologic(userInfoData);
                            }
                        }

                        // A null email or name is stored as an empty string, so later reads such
                        // as the greeting in MemberStatus never get null from these fields.
                        if (userInfoData.getItems().get(0).getEMAIL() == null) {
                            localDataManger.putFBUserEmail("");
                        } else {
                            localDataManger.putFBUserEmail(userInfoData.getItems().get(0).getEMAIL());
                        }

                        if (userInfoData.getItems().get(0).getFNAME() == null) {
                            localDataManger.putFBUserName("");
                        } else {
                            localDataManger.putFBUserName(userInfoData.getItems().get(0).getFNAME());
                        }

                        // Platform, magazine and daily-news flags from the subscribes object feed
                        // the status rules in analyzeUserStatus and MemberStatus. When the object
                        // is absent, the previous values stay in storage.
                        Subscribes itemSubscribes = userInfoData.getItems().get(0).getSubscribes();
                        if (itemSubscribes != null) {
                            localDataManger.putPlatForm(itemSubscribes.getPlatform());
                            localDataManger.putMagazineMember(itemSubscribes.getMagazine());
                            localDataManger.putDailyAppMember(itemSubscribes.getDaily_news());
                        }

                        //send firebase log event api_user_info
                        Bundle bundle = new Bundle();
                        // The logged flags are read after userInfologic may have rewritten them,
                        // so the event reports the updated values.
                        bundle.putString("can_read_e", localDataManger.getCanReadE());
                        bundle.putString("can_read_w", localDataManger.getCanReadW());
                        fireBaseEvent("api_user_info", bundle);

                        // Setting Ismember to "Y" is what lets the login row in clickListener open
                        // the member-info screen.
                        localDataManger.putIsmember("Y");
                        //判斷是否有大頭貼
                        if (localDataManger.getFBUserPhtoto().equals("")) {
                            Uri picture = Uri.parse("res://sadf/" + R.mipmap.default_member_pic);
                            // MemberSettingFragment.this is needed because this code runs inside
                            // the anonymous listener, where this refers to the listener object.
                            Glide.with(MemberSettingFragment.this)
                                    .load(picture)
                                    .placeholder(R.mipmap.default_member_pic)
                                    .skipMemoryCache(true)
                                    .error(R.mipmap.default_member_pic)
                                    .centerCrop()
                                    .into(photo);
                        } else if (localDataManger.getLoginType().equals("fb")) {
                            Glide.with(MemberSettingFragment.this)
                                    .load(localDataManger.getFBUserPhtoto())
                                    .placeholder(R.mipmap.default_member_pic)
                                    .skipMemoryCache(true)
                                    .error(R.mipmap.default_member_pic)
                                    .centerCrop()
                                    .into(photo);
                        } else {
                            Uri picture = Uri.parse("res://sadf/" + R.mipmap.default_member_pic);
                            Glide.with(MemberSettingFragment.this)
                                    .load(picture)
                                    .placeholder(R.mipmap.default_member_pic)
                                    .skipMemoryCache(true)
                                    .error(R.mipmap.default_member_pic)
                                    .centerCrop()
                                    .into(photo);
                        }

                        // The same rendering as in onResume is repeated here, so fresh server data
                        // shows immediately rather than on the next resume.
                        MemberStatus();
                        //判斷是否為 facebook 第三方登入
                        if (localDataManger.getLoginType().equals("fb")) {

                            if (Profile.getCurrentProfile()!= null)
                            {
                                Uri profilePictureUri = Profile.getCurrentProfile().getProfilePictureUri(300,300);
                                localDataManger.putFBUserPhtoto(profilePictureUri.toString());
                            }

                            //是否有全文讀
                            if (localDataManger.getCanReadW().equals("N")) {
                                //是否有電子報讀
                                if (localDataManger.getCanReadE().equals("Y")) {
                                    //是否為快速註冊過期
                                    if (Utility.isTodaybiggerEndDate(localDataManger.getEEndDate())) {
                                        login.setText("會員資訊");
                                        sub_7free.setVisibility(View.VISIBLE);
                                        subscription.setText("訂閱範例全閱讀");
                                        subscription_endDate.setVisibility(View.GONE);
                                        if (context != null) {
                                            login.setTextColor(ContextCompat.getColor(context, R.color.black));
                                        } else if (activity != null) {
                                            login.setTextColor(ContextCompat.getColor(activity, R.color.black));
                                        }

                                        login_memberInfor.setText(localDataManger.getCwId());
                                        login_memberInfor.setVisibility(View.VISIBLE);
                                        memberStatus1.setVisibility(View.GONE);
                                        memberStatus2.setVisibility(View.VISIBLE);
                                        memberStatus3.setVisibility(View.GONE);
                                        subscription.setTextColor(ContextCompat.getColor(getContext(), R.color.grayb6e));
                                        setting_sub_lin.setEnabled(false);
                                    } else {
                                        subscription.setText("訂閱資訊");
                                        sub_7free.setVisibility(View.GONE);
                                        if (context != null) {
                                            subscription.setTextColor(ContextCompat.getColor(context, R.color.black));
                                        } else if (activity != null) {
                                            subscription.setTextColor(ContextCompat.getColor(activity, R.color.black));
                                        }

                                        if (comparison(0).equals("")) {
                                            subscription_endDate.setText("");
                                        } else {
                                            subscription_endDate.setText(comparison(0) + "到期");
                                            subscription_endDate.setVisibility(View.VISIBLE);
                                        }

                                        login.setText("會員資訊");
                                        if (context != null) {
                                            login.setTextColor(ContextCompat.getColor(context, R.color.black));
                                        } else if (activity != null) {
                                            login.setTextColor(ContextCompat.getColor(activity, R.color.black));
                                        }

                                        login_memberInfor.setText(localDataManger.getCwId());
                                        login_memberInfor.setVisibility(View.VISIBLE);
                                        memberStatus1.setVisibility(View.GONE);
                                        memberStatus2.setVisibility(View.GONE);
                                        memberStatus3.setVisibility(View.VISIBLE);
                                        setting_sub_lin.setEnabled(true);
                                    }
                                } else {
                                    login.setText("會員資訊");
                                    sub_7free.setVisibility(View.VISIBLE);
                                    subscription.setText("訂閱範例全閱讀");
                                    if (context != null) {
                                        subscription.setTextColor(ContextCompat.getColor(context, R.color.deep_red));
                                    } else if (activity != null) {
                                        subscription.setTextColor(ContextCompat.getColor(activity, R.color.deep_red));
                                    }

                                    subscription_endDate.setVisibility(View.GONE);
                                    if (context != null) {
                                        login.setTextColor(ContextCompat.getColor(context, R.color.black));
                                    } else if (activity != null) {
                                        login.setTextColor(ContextCompat.getColor(activity, R.color.black));
                                    }

                                    login_memberInfor.setText(localDataManger.getCwId());
                                    login_memberInfor.setVisibility(View.VISIBLE);
                                    memberStatus1.setVisibility(View.GONE);
                                    memberStatus2.setVisibility(View.VISIBLE);
                                    memberStatus3.setVisibility(View.GONE);
                                    setting_sub_lin.setEnabled(true);
                                }
                            } else {
                                if (Utility.isTodaybiggerEndDate(localDataManger.getWEndDate())) {
                                    subscription.setText("訂閱資訊");
                                    sub_7free.setVisibility(View.GONE);
                                    if (context != null) {
                                        subscription.setTextColor(ContextCompat.getColor(context, R.color.black));
                                    } else if (activity != null) {
                                        subscription.setTextColor(ContextCompat.getColor(activity, R.color.black));
                                    }

                                    if (comparison(0).equals("")) {
                                        subscription_endDate.setText("");
                                    } else {
                                        subscription_endDate.setText(comparison(0) + "到期");
                                        subscription_endDate.setVisibility(View.VISIBLE);
                                    }

                                    login.setText("會員資訊");
                                    if (context != null) {
                                        login.setTextColor(ContextCompat.getColor(context, R.color.black));
                                    } else if (activity != null) {
                                        login.setTextColor(ContextCompat.getColor(activity, R.color.black));
                                    }

                                    login_memberInfor.setText(localDataManger.getCwId());
                                    login_memberInfor.setVisibility(View.VISIBLE);
                                    memberStatus1.setVisibility(View.GONE);
                                    memberStatus2.setVisibility(View.GONE);
                                    memberStatus3.setVisibility(View.VISIBLE);
                                    setting_sub_lin.setEnabled(true);
                                } else {
                                    login.setText("會員資訊");
                                    sub_7free.setVisibility(View.VISIBLE);
                                    subscription.setText("訂閱範例全閱讀");
                                    subscription_endDate.setVisibility(View.GONE);
                                    if (context != null) {
                                        login.setTextColor(ContextCompat.getColor(context, R.color.black));
                                    } else if (activity != null) {
                                        login.setTextColor(ContextCompat.getColor(activity, R.color.black));
                                    }

                                    login_memberInfor.setText(localDataManger.getCwId());
                                    login_memberInfor.setVisibility(View.VISIBLE);
                                    memberStatus1.setVisibility(View.GONE);
                                    memberStatus2.setVisibility(View.VISIBLE);
                                    memberStatus3.setVisibility(View.GONE);
                                    subscription.setTextColor(ContextCompat.getColor(getContext(), R.color.grayb6e));
                                    setting_sub_lin.setEnabled(false);
                                }
                            }
                        } else {
                            //是否有數位讀
                            if (localDataManger.getCanReadW().equals("N")) {
                                //是否有電子報讀
                                if (localDataManger.getCanReadE().equals("Y")) {
                                    //是否為快速註冊過期
                                    if (Utility.isTodaybiggerEndDate(localDataManger.getEEndDate())) {
                                        login.setText("會員資訊");
                                        sub_7free.setVisibility(View.VISIBLE);
                                        subscription.setText("訂閱範例全閱讀");
                                        subscription_endDate.setVisibility(View.GONE);
                                        if (context != null) {
                                            login.setTextColor(ContextCompat.getColor(context, R.color.black));
                                        } else if (activity != null) {
                                            login.setTextColor(ContextCompat.getColor(activity, R.color.black));
                                        }

                                        login_memberInfor.setText(localDataManger.getCwId());
                                        login_memberInfor.setVisibility(View.VISIBLE);
                                        memberStatus1.setVisibility(View.GONE);
                                        memberStatus2.setVisibility(View.VISIBLE);
                                        memberStatus3.setVisibility(View.GONE);
                                        subscription.setTextColor(ContextCompat.getColor(getContext(), R.color.grayb6e));
                                        setting_sub_lin.setEnabled(false);
                                    } else {
                                        subscription.setText("訂閱資訊");
                                        sub_7free.setVisibility(View.GONE);
                                        if (context != null) {
                                            subscription.setTextColor(ContextCompat.getColor(context, R.color.black));
                                        } else if (activity != null) {
                                            subscription.setTextColor(ContextCompat.getColor(activity, R.color.black));
                                        }

                                        if (comparison(0).equals("")) {
                                            subscription_endDate.setText("");
                                        } else {
                                            subscription_endDate.setText(comparison(0) + "到期");
                                            subscription_endDate.setVisibility(View.VISIBLE);
                                        }

                                        login.setText("會員資訊");
                                        if (context != null) {
                                            login.setTextColor(ContextCompat.getColor(context, R.color.black));
                                        } else if (activity != null) {
                                            login.setTextColor(ContextCompat.getColor(activity, R.color.black));
                                        }

                                        login_memberInfor.setText(localDataManger.getCwId());
                                        login_memberInfor.setVisibility(View.VISIBLE);
                                        memberStatus1.setVisibility(View.GONE);
                                        memberStatus2.setVisibility(View.GONE);
                                        memberStatus3.setVisibility(View.VISIBLE);
                                        setting_sub_lin.setEnabled(true);
                                    }
                                } else {
                                    login.setText("會員資訊");
                                    subscription.setText("訂閱範例全閱讀");
                                    sub_7free.setVisibility(View.VISIBLE);
                                    if (context != null) {
                                        subscription.setTextColor(ContextCompat.getColor(context, R.color.deep_red));
                                        login.setTextColor(ContextCompat.getColor(context, R.color.black));
                                    } else if (activity != null) {
                                        subscription.setTextColor(ContextCompat.getColor(activity, R.color.deep_red));
                                        login.setTextColor(ContextCompat.getColor(activity, R.color.black));
                                    }

                                    subscription_endDate.setVisibility(View.GONE);
                                    login_memberInfor.setText(localDataManger.getCwId());
                                    login_memberInfor.setVisibility(View.VISIBLE);
                                    memberStatus1.setVisibility(View.GONE);
                                    memberStatus2.setVisibility(View.VISIBLE);
                                    memberStatus3.setVisibility(View.GONE);
                                    setting_sub_lin.setEnabled(true);
                                }
                            } else {
                                if (Utility.isTodaybiggerEndDate(localDataManger.getWEndDate())) {
                                    subscription.setText("訂閱資訊");
                                    sub_7free.setVisibility(View.GONE);
                                    if (context != null) {
                                        subscription.setTextColor(ContextCompat.getColor(context, R.color.black));
                                    } else if (activity != null) {
                                        subscription.setTextColor(ContextCompat.getColor(activity, R.color.black));
                                    }

                                    if (comparison(0).equals("")) {
                                        subscription_endDate.setText("");
                                    } else {
                                        subscription_endDate.setText(comparison(0) + "到期");
                                        subscription_endDate.setVisibility(View.VISIBLE);
                                    }

                                    login.setText("會員資訊");
                                    if (context != null) {
                                        login.setTextColor(ContextCompat.getColor(context, R.color.black));
                                    } else if (activity != null) {
                                        login.setTextColor(ContextCompat.getColor(activity, R.color.black));
                                    }

                                    login_memberInfor.setText(localDataManger.getCwId());
                                    login_memberInfor.setVisibility(View.VISIBLE);
                                    memberStatus1.setVisibility(View.GONE);
                                    memberStatus2.setVisibility(View.GONE);
                                    memberStatus3.setVisibility(View.VISIBLE);
                                    setting_sub_lin.setEnabled(true);
                                } else {
                                    login.setText("會員資訊");
                                    sub_7free.setVisibility(View.VISIBLE);
                                    subscription.setText("訂閱範例全閱讀");
                                    subscription_endDate.setVisibility(View.GONE);
                                    if (context != null) {
                                        login.setTextColor(ContextCompat.getColor(context, R.color.black));
                                    } else if (activity != null) {
                                        login.setTextColor(ContextCompat.getColor(activity, R.color.black));
                                    }

                                    login_memberInfor.setText(localDataManger.getCwId());
                                    login_memberInfor.setVisibility(View.VISIBLE);
                                    memberStatus1.setVisibility(View.GONE);
                                    memberStatus2.setVisibility(View.VISIBLE);
                                    memberStatus3.setVisibility(View.GONE);
                                    subscription.setTextColor(ContextCompat.getColor(getContext(), R.color.grayb6e));
                                    setting_sub_lin.setEnabled(false);
                                }
                            }
                        }
                    }
                } else {
                    // For code "0097" a new token is requested, and getRegisterAccessToken's
                    // listener calls getUserInfo again on success; an api_error is logged as well.
                    // Any other code logs update_member_info_fail and api_error with the endpoint
                    // and the server message.
                    if (userInfoData.getCode().equals("0097")) {
                        getRegisterAccessToken();
                        send_api_error(userInfoData.getCode(), CwAppApi.cw_member + "/oauth/member/related-info", userInfoData.getMsg());
                    } else {
                        //send firebase event update_member_info_fail
                        Bundle bundle = new Bundle();
                        bundle.putString("code", userInfoData.getCode());
                        bundle.putString("url", CwAppApi.cw_member + "/oauth/member/related-info");
                        firebaseManager.sendFirebaseLogEvent("update_member_info_fail", bundle);

                        send_api_error(userInfoData.getCode(), CwAppApi.cw_member + "/oauth/member/related-info", userInfoData.getMsg());
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    private Response.ErrorListener loginUserInfoErrorListener = new Response.ErrorListener() {
        // A transport-level failure logs api_crash with the API name, UUID and account, then hides
        // the progress dialog. No retry or token request happens on this path.
        @Override
        public void onErrorResponse(VolleyError error) {
            //send firebase log event api_crash
            Bundle bundle = new Bundle();
            bundle.putString("api_name", "related_info");
            bundle.putString("uuid", localDataManger.getUserUUid());
            bundle.putString("account", localDataManger.getCwId());
            firebaseManager.sendFirebaseLogEvent("api_crash", bundle);

            hideProgressDialog();
        }
    };

    /**
     * Turns one related-info item into stored access flags. A single web_access value, defaulting
     * to "N", sets the W and E flags and the web-access member flag together. The C and D flags
     * come from Utility's end-date check on their dates. Missing end dates are replaced by a fixed
     * fallback date string.
     */
    private void userInfologic(UserInfoData userInfoData) {
        String strCanReadWE = "N";
        Subscribes mSubscribes = userInfoData.getItems().get(0).getSubscribes();
        if (mSubscribes != null&&mSubscribes.getWeb_access() != null) {
            strCanReadWE = mSubscribes.getWeb_access();
        }

        localDataManger.putCanReadW(strCanReadWE);
        localDataManger.putCanReadE(strCanReadWE);
        localDataManger.putWebAccessMember(strCanReadWE);

        if (Utility.isTodaybiggerEndDate(userInfoData.getItems().get(0).getcEndDate())) {
            localDataManger.putCanReadC("Y");
        } else {
            localDataManger.putCanReadC("N");
        }

        if (Utility.isTodaybiggerEndDate(userInfoData.getItems().get(0).getdEndDate())) {
            localDataManger.putCanReadD("Y");
        } else {
            localDataManger.putCanReadD("N");
        }

        // W and E were both just set to strCanReadWE, so this test reduces to whether web_access
        // was "Y". A "Y" logs status "cwapp_member"; anything else logs "general_member".
        if (!localDataManger.getCanReadW().equals("Y") && !localDataManger.getCanReadE().equals("Y")) {
            send_update_member_info(localDataManger.getUserUUid(), userInfoData.getItems().get(0).getwEndDate(),
                    userInfoData.getItems().get(0).getwValidDate(), "general_member");
        } else {
            send_update_member_info(localDataManger.getUserUUid(), userInfoData.getItems().get(0).getwEndDate(),
                    userInfoData.getItems().get(0).getwValidDate(), "cwapp_member");
        }

        if (userInfoData.getItems().get(0).getwEndDate() == null) {
            localDataManger.putWEndDate("1911/01/01");
        } else {
            localDataManger.putWEndDate(userInfoData.getItems().get(0).getwEndDate());
        }
        // The E end date is written from the same wEndDate value as W. comparison then finds the
        // two dates equal and returns the E string.
        if (userInfoData.getItems().get(0).getwEndDate() == null) {
            localDataManger.putEEndDate("1911/01/01");
        } else {
            localDataManger.putEEndDate(userInfoData.getItems().get(0).getwEndDate());
        }
        if (userInfoData.getItems().get(0).getcEndDate() == null) {
            localDataManger.putCEndDate("1911/01/01");
        } else {
            localDataManger.putCEndDate(userInfoData.getItems().get(0).getcEndDate());
        }
        if (userInfoData.getItems().get(0).getdEndDate() == null) {
            localDataManger.putDEndDate("1911/01/01");
        } else {
            localDataManger.putDEndDate(userInfoData.getItems().get(0).getdEndDate());
        }

        // The combined magazine flag is only ever set to "Y" here and never cleared, so a "Y"
        // stored earlier remains even when the magazine value is no longer "Y".
        if ("Y".equals(strCanReadWE)) {
            if (mSubscribes != null) {
                if ("Y".equals(mSubscribes.getMagazine())) {
                    localDataManger.putWebAccessMagazineMember("Y");
                }
            }
        }

        // Group, web-subscribe and daily-subscribe values default to empty strings, so a missing
        // subscribes object or a missing field overwrites any earlier value with an empty one.
        String strGroup = "";
        String strWeb_subscribe = "";
        String strDaily_subscribe = "";
        if (mSubscribes != null) {
            if (mSubscribes.getGroup() != null) {
                strGroup = mSubscribes.getGroup();
            }
            if (mSubscribes.getWeb_subscribe() != null) {
                strWeb_subscribe = mSubscribes.getWeb_subscribe();
            }

            if (mSubscribes.getDaily_subscribe() != null) {
                strDaily_subscribe = mSubscribes.getDaily_subscribe();
            }
        }

        localDataManger.putGroupMember(strGroup);

        localDataManger.putWebSubscribe(strWeb_subscribe);

        localDataManger.putDailySubscribe(strDaily_subscribe);
    }

    /**
     * POSTs the stored UUID to the token endpoint with Volley's default headers. The reply is
     * handled by getRegisterTokenListener or getRegisterTokenErrorListener.
     */
    private void getRegisterAccessToken() {
        String url = CwAppApi.cw_member + "/oauth/uuid/token";
        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("uuid", localDataManger.getUserUUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, getRegisterTokenListener, getRegisterTokenErrorListener);

        MySingleton.getInstance(mCtx).addToRequestQueue(jsonObjectRequest);
    }
    /**
     * On success it logs refresh_token "true", stores the token type, expiry, access token and
     * refresh token, then calls getUserInfo again, which reads the new access token in getHeaders.
     * On failure it logs "false", reports update_access_token_fail with the code and CwId, clears
     * all stored data and shows a logged-out toast.
     */
    private Response.Listener getRegisterTokenListener = new Response.Listener() {
        @Override
        public void onResponse(Object response) {
            // The dialog is hidden first because the retry in getUserInfo shows it again.
            hideProgressDialog();
            AccessTokenData accessTokenData = new Gson().fromJson(response.toString(), AccessTokenData.class);

            if (accessTokenData.isSuccess()) {
                //send firebase log event refresh_token
                send_refresh_token("true");

                localDataManger.putTokenType(accessTokenData.getItems().get(0).getToken_type());
                localDataManger.putTokenExpires(accessTokenData.getItems().get(0).getExpires_in());
                localDataManger.putUserAccessToken(accessTokenData.getItems().get(0).getAccess_token());
                localDataManger.putUserRefreshToken(accessTokenData.getItems().get(0).getRefresh_token());

                getUserInfo();
            } else {
                //send firebase log event refresh_token
                send_refresh_token("false");
                // The account is read before clearAll, so the failure event still carries the
                // CwId.
                setUuidGetTokenError(accessTokenData.getCode(), localDataManger.getCwId());
                localDataManger.clearAll();
                setToast("系統發生錯誤已登出，請稍後再試");
            }
        }
    };

    private Response.ErrorListener getRegisterTokenErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // A transport failure only hides the dialog and shows Volley's error text. The stored
            // session is kept and getUserInfo is not retried.
            hideProgressDialog();
            setToast(VolleyErrorHelper.getMessage(error, mCtx));
        }
    };

    private void setUuidGetTokenError(String code, String account) {
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("account", account);
        firebaseManager.sendFirebaseLogEvent("update_access_token_fail", bundle);
    }

    private void send_refresh_token(String success) {
        Bundle bundle = new Bundle();
        bundle.putString("success", success);
        firebaseManager.sendFirebaseLogEvent("refresh_token", bundle);
    }


    /**
     * Sends the end and valid dates received from the server together with the derived status
     * label, letting the update_member_info event show what userInfologic applied.
     */
    private void send_update_member_info(String uuid, String wEndDate, String wValidDate, String status) {
        Bundle bundle = new Bundle();
        bundle.putString("uuid", uuid);
        bundle.putString("wEndDate", wEndDate);
        bundle.putString("wValidDate", wValidDate);
        bundle.putString("status", status);
        firebaseManager.sendFirebaseLogEvent("update_member_info", bundle);
    }

    /**
     * Shared by the related-info failure paths to report the server code, the endpoint and the
     * server message in one api_error event.
     */
    private void send_api_error(String code, String url, String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("api_url", url);
        bundle.putString("message", msg);
        firebaseManager.sendFirebaseLogEvent("api_error", bundle);
    }

    /**
     * POSTs the UUID and the LeaderCampus user id to the app's LeaderCampus subscription endpoint
     * with an Accept header and the bearer token. Unlike getUserInfo, it shows no progress dialog.
     */
    private void leaderCampusUserInfo() {

        String url = CwAppApi.cw_app + "/leadercampus/subscription";
        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("uuid", localDataManger.getUserUUid());
            jsonBody.put("lc_user_id", localDataManger.getLeaderCampusUserUUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, infoSuccessResponse, infoErrorResponse) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + localDataManger.getUserAccessToken());
                return headers;
            }
        };

        MySingleton.getInstance(mCtx).addToRequestQueue(jsonObjectRequest);

    }

    /**
     * On success it marks the session logged in and converts the LeaderCampus end date from
     * "yyyy-MM-dd HH:mm:ss" to "yyyy/MM/dd". It stores that date as the LeaderCampus end date and
     * as both the W and E end dates, sets the read flags from the end-date check, and then
     * continues with getUserInfo.
     */
    private Response.Listener infoSuccessResponse = new Response.Listener()
    {
        @Override
        public void onResponse(Object response)
        {
            try
            {
                LeaderCampusInfoData lcinfodata = new Gson().fromJson(response.toString(), LeaderCampusInfoData.class);
                if (lcinfodata.getSuccess())
                {
                    localDataManger.putFirstLogin(true);
                    // Neither format names a locale, so both use the device default; comparison,
                    // by contrast, parses with Locale.TAIWAN.
                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy/MM/dd");

                    try
                    {
                        Date date1 = simpleDateFormat1.parse(lcinfodata.getItems().get(0).getEnd_date());
                        localDataManger.putLeaderCampusEndDate(simpleDateFormat2.format(date1));
                    } catch (ParseException e)
                    {
                        e.printStackTrace();
                    }

                    // The same check sets W and E in two separate blocks, and each block writes
                    // the same LeaderCampusHaveAccess value. When the check fails, the web-access
                    // member flag is left unchanged.
                    if (Utility.isTodaybiggerLeaderCampusEndDate(lcinfodata.getItems().get(0).getEnd_date()))
                    {
                        localDataManger.putCanReadW("Y");
                        localDataManger.putWebAccessMember("Y");
                        localDataManger.putLeaderCampusHaveAccess("Y");
                    } else
                    {
                        localDataManger.putCanReadW("N");
                        localDataManger.putLeaderCampusHaveAccess("N");
                    }

                    if (Utility.isTodaybiggerLeaderCampusEndDate(lcinfodata.getItems().get(0).getEnd_date()))
                    {
                        localDataManger.putCanReadE("Y");
                        localDataManger.putWebAccessMember("Y");
                        localDataManger.putLeaderCampusHaveAccess("Y");
                    } else
                    {
                        localDataManger.putCanReadE("N");
                        localDataManger.putLeaderCampusHaveAccess("N");
                    }

                    if (lcinfodata.getItems().get(0).getEnd_date() == null)
                    {
                        localDataManger.putWEndDate("1911/01/01");
                    } else
                    {
                        try
                        {
                            localDataManger.putWEndDate(simpleDateFormat2.format(simpleDateFormat1.parse(lcinfodata.getItems().get(0).getEnd_date())));
                        } catch (
                                ParseException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    if (lcinfodata.getItems().get(0).getEnd_date() == null)
                    {
                        localDataManger.putEEndDate("1911/01/01");
                    } else
                    {
                        try
                        {
                            localDataManger.putEEndDate(simpleDateFormat2.format(simpleDateFormat1.parse(lcinfodata.getItems().get(0).getEnd_date())));
                        } catch (
                                ParseException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    // getUserInfo then consults LeaderCampusHaveAccess, so its listener keeps the
                    // W grant set here instead of replacing it with the member service's
                    // web_access.
                    getUserInfo();
                } else
                {
                    // For code "0097" a token is requested, and that listener retries getUserInfo,
                    // not this LeaderCampus request. For "0004" all stored data is cleared and the
                    // login property, member property and user id are re-sent to Firebase. Any
                    // other code shows a re-login toast.
                    if (lcinfodata.getCode().equals("0097"))
                    {
                        getRegisterAccessToken();
                    } else if (lcinfodata.getCode().equals("0004"))
                    {
                        localDataManger.clearAll();
                        sendUserPropertyIsLogin();
                        sendUserPropertyMember();
                        sendUserId();
                    } else
                    {
                        setToast("系統發生錯誤,請重新登入");
                    }
                }

            } catch (Exception e)
            {
            }
        }
    };

    private Response.ErrorListener infoErrorResponse = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError error)
        {
            // A transport failure only shows Volley's error text. getUserInfo is not called on
            // this path.
            setToast(VolleyErrorHelper.getMessage(error, mCtx));
        }
    };
    private void sendUserPropertyIsLogin() {
        // The user property is the string form of the stored login flag, so it reflects whatever
        // state clearAll left behind when called from the "0004" path.
        firebaseManager.sendUserProperty("login", String.valueOf(localDataManger.getFirstLogin()));
    }

    private void sendUserPropertyMember() {
        String member = analyzeUserStatus();
        // An empty status means one of the read flags was null, and the property is left
        // unchanged. Otherwise the status is also written to the error log through Timber.
        if (member.equals("")) return;
        Timber.e(member);
        firebaseManager.sendUserProperty("member", member);
    }

    private void sendUserId() {
        // Passing null as the user id drops the user identity from Firebase.
        firebaseManager.sendUserId(null);
    }
    /**
     * Precedence: "unknown" when not logged in; "" when any of the C, W, D or E flags is null.
     * Then, in order: combined web-and-magazine, web access, daily, magazine, W or E "Y", and
     * finally general. The first two split into app and web variants by platform "1" or "2".
     * Example: combined flag "Y" with platform "2" gives "cwApp_magazine_member".
     */
    private String analyzeUserStatus() {
        String status;
        if (!localDataManger.getFirstLogin()) {
            status = "unknown";
        } else if (localDataManger.getCanReadC() == null) {
            return "";
        } else if (localDataManger.getCanReadW() == null) {
            return "";
        } else if (localDataManger.getCanReadD() == null) {
            return "";
        } else if (localDataManger.getCanReadE() == null) {
            return "";
        } else {
            //1.先判斷是否為混搭訂閱者(全閱讀+b雜誌)
            if(localDataManger.getWebAccessMagazineMember().equals("Y")){
                //判斷是否為全閱讀+b雜誌訂閱者且從 App 平台購買
                status = localDataManger.getPlatForm().equals("1") | localDataManger.getPlatForm().equals("2") ? "cwApp_magazine_member" : "webAccess_magazine_member";
            }else if(localDataManger.getWebAccessMember().equals("Y")) {
                status = localDataManger.getPlatForm().equals("1") | localDataManger.getPlatForm().equals("2") ? "cwApp_member" : "webAccess_member";
            }else if(localDataManger.getDailyAppMember().equals("Y")){
                //dailyapp member
                status = "dailyApp_member";
            }else if (localDataManger.getMagazineMember().equals("Y")) {
                //magazine member
                status = "magazine_member";
            } else if (localDataManger.getCanReadE().equals("Y") | localDataManger.getCanReadW().equals("Y")) {
                //Webaccess member
                status = "webAccess_member";
            } else {
                //general member
                status = "general_member";
            }
        }
        return status;
    }
    /**
     * Writes the greeting plus a membership label, following the same precedence as
     * analyzeUserStatus for its first five rules. It then treats a WvalidDate that passes
     * Utility's end-date check as full reading before falling back to general member. Example: web
     * access "N" with daily "Y" shows the daily label.
     */
    private void MemberStatus(){
        if(localDataManger.getWebAccessMagazineMember().equals("Y")){
            name.setText(localDataManger.getFBUserName() + "，" + "您好" + "\n" + "全閱讀"+"+"+"紙本雜誌訂戶");
        }else if(localDataManger.getWebAccessMember().equals("Y")){
            name.setText(localDataManger.getFBUserName() + "，" + "您好" + "\n" + "全閱讀"+"訂戶"); //全閱讀
        }else if(localDataManger.getDailyAppMember().equals("Y")){
            name.setText(localDataManger.getFBUserName() + "，" + "您好" + "\n" + "每日報訂戶"); //每日報訂戶
        }else if(localDataManger.getMagazineMember().equals("Y")){
            name.setText(localDataManger.getFBUserName() + "，" + "您好" + "\n" + "紙本雜誌訂戶"); //紙本雜誌訂戶
        }else if(localDataManger.getCanReadE().equals("Y") | localDataManger.getCanReadW().equals("Y")) {
            name.setText(localDataManger.getFBUserName() + "，" + "您好" + "\n" + "全閱讀訂戶"); //全閱讀訂戶
        }else if(Utility.isTodaybiggerEndDate(localDataManger.getWvalidDate())){
            //有效日期未過期，視為全閱讀訂戶
            name.setText(localDataManger.getFBUserName() + "，" + "您好" + "\n" + "全閱讀訂戶");
        }else {
            name.setText(localDataManger.getFBUserName() + "，" + "您好" + "\n" + "一般會員"); //一般會員
        }
    }

}
