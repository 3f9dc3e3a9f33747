/*
 * Base class for the app's activities: it logs each lifecycle callback, connects the activity to
 * the application's force-update check and decides in onCreate whether to launch the subscription
 * animation screen. The same listener object is handed to the application in onCreate and again in
 * onResume, so the activity that resumed most recently is the last one registered. One progress
 * dialog reference is shared by setProgressDialog and hideProgressDialog, and pause, stop and
 * destroy all hide it. Toasts reuse one instance, so a new message replaces the visible text.
 */
package commonwealth.cw.com.tw.cwapp.home.Base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import commonwealth.cw.com.tw.cwapp.MyApplication;
import commonwealth.cw.com.tw.cwapp.NetworkManager;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.home.Subscription.SubscribeAnimActivity;
import commonwealth.cw.com.tw.cwapp.home.Util.CustomDialog;
import commonwealth.cw.com.tw.cwapp.home.Util.CwLog;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public abstract class BaseActivity extends AppCompatActivity {
    protected boolean isVersion = false;

    public static boolean isInApp = true;
    public static boolean timeOut = false;
    private ProgressDialog progressDialog;
    private Toast toast;
    private MaterialDialog materialDialog;
    private String TAG;
    private CustomDialog dialog;
    private SimpleDateFormat df;
    private String today;
    private LocalDataManger localDataManger;
    private ProgressBar progressBar;
    private LinearLayout ll;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Kept in a field so onResume can hand this same listener to the application again.
     */
    private MyApplication.OnForceUpdateListener forceUpdateListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTag("BaseActivity");
        CwLog.d(getClass().getSimpleName(), ">>> onCreate <<< 0x" + this.hashCode());

        forceUpdateListener = new MyApplication.OnForceUpdateListener() {
            @Override
            public void onForceUpdate() {
                // Shows the update dialog one second later, through a Handler bound to the current
                // thread's Looper, rather than at once.
                new Handler().postDelayed(() -> showUpdateDialog(),1000);
            }

            @Override
            public void onForceUpdateError(VolleyError error) {
                // Turns the Volley error into a readable message and shows it as a toast; no
                // dialog appears on failure.
                String message = VolleyErrorHelper.getMessage(error, BaseActivity.this);
                setToast(message);
            }

            @Override
            public void onForceUpdateNoNeed() {
                Timber.d("onForceUpdateNoNeed");
                // No update is needed, so control passes to the onVersionCheckSuccess hook, which
                // is empty in this class.
                onVersionCheckSuccess();
            }
        };
        ((MyApplication) getApplication()).setOnForceUpdateListener(forceUpdateListener);
        localDataManger = LocalDataManger.getInstance(this);


        FirebaseCrashlytics.getInstance().log("Activity create");

        df = new SimpleDateFormat("yyyyMMdd");
        today = df.format(new Date());


        // The subscription animation is considered only when the subclass is not an onboarding
        // screen and neither stored read flag equals Y.
        if (!getIsOnboarding()&&
                !localDataManger.getCanReadW().equals("Y")&&
                !localDataManger.getCanReadE().equals("Y")) {

            String showedSubscribeAnimDate = localDataManger.getShowedSubscribeAnimDate();
            // An empty stored date means the animation has never been shown, so it is launched and
            // today is recorded in yyyy-MM-dd form, the same pattern parsed in the branch below.
            if (showedSubscribeAnimDate.isEmpty()) {
                Intent intent = new Intent(this,SubscribeAnimActivity.class);
                startActivity(intent);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                String currentDate = sdf.format(new Date());
                localDataManger.putShowedSubscribeAnimDate(currentDate);
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date storedDate = null;
                try {
                    // If the stored text does not parse, the exception is printed, the animation
                    // is not launched and the stored date stays as it was.
                    storedDate = sdf.parse(showedSubscribeAnimDate);
                    // 計算7天後的日期
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(storedDate);
                    // The parsed date is midnight of the stored day, so the threshold is midnight
                    // seven days later. Example: if it was shown on day 1, the threshold is day 8
                    // at 00:00; the current time includes the clock, so any moment after that
                    // midnight counts as after it and the animation shows again on day 8.
                    calendar.add(Calendar.DATE, 7);
                    Date after7DaysDate = calendar.getTime();

                    // 檢查當前日期是否超過7天
                    Date currentDate = Calendar.getInstance().getTime();
                    if (currentDate.after(after7DaysDate)) {
                        Intent intent = new Intent(this,SubscribeAnimActivity.class);
                        startActivity(intent);
                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        String currentDate2 = sdf2.format(new Date());
                        // Recording the new date restarts the seven-day wait.
                        localDataManger.putShowedSubscribeAnimDate(currentDate2);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }


            }
        }

    }

    /**
     * 檢查網路狀態
     */
    protected boolean checkNetWork() {
        // A new NetworkManager is built on each call, and the result is logged before it is
        // returned.
        NetworkManager manager = new NetworkManager(this);
        boolean isConnected = manager.checkNetworkStatus();
        Timber.d("checkNetWork : " + isConnected);
        return isConnected;
    }

    public void setTag(String TAG) {
        this.TAG = TAG;
    }

    /**
     * Subclasses return true to skip the subscription animation check. It is called from inside
     * onCreate, so it cannot depend on state that a subclass sets after its own super.onCreate
     * call.
     */
    abstract public boolean getIsOnboarding();

    @Override
    protected void onRestart() {
        super.onRestart();
        CwLog.d(getClass().getSimpleName(), ">>> onReStart <<< 0x" + this.hashCode());
    }

    @Override
    public void recreate() {
        super.recreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        CwLog.d(getClass().getSimpleName(), ">>> onStart <<< 0x" + this.hashCode());

    }

    @Override
    protected void onResume() {
        super.onResume();
        CwLog.d(getClass().getSimpleName(), ">>> onResume <<< 0x" + this.hashCode());


        // Fresh layout objects are built on every resume, and the force-update listener is
        // registered again right after, so returning to this activity makes it the application's
        // listener once more.
        ll = new LinearLayout(this);
        progressBar = new ProgressBar(this);
        ((MyApplication) getApplication()).setOnForceUpdateListener(forceUpdateListener);

    }

    @Override
    protected void onPause() {
        super.onPause();
        CwLog.d(getClass().getSimpleName(), ">>> onPause <<< 0x" + this.hashCode());
        // The progress dialog is hidden on pause, and again on stop and destroy, so it does not
        // stay up after the screen leaves the foreground.
        hideProgressDialog();
        dialog = null;

    }

    @Override
    protected void onStop() {
        super.onStop();
        CwLog.d(getClass().getSimpleName(), ">>> onStop <<< 0x" + this.hashCode());
        hideProgressDialog();
        dialog = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CwLog.d(getClass().getSimpleName(), ">>> onDestroy <<< 0x" + this.hashCode());
        hideProgressDialog();
        dialog = null;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CwLog.d(getClass().getSimpleName(), ">>> onConfigurationChanged <<< 0x" + this.hashCode() + "  orientation : " + newConfig.orientation);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        CwLog.d(getClass().getSimpleName(), ">>> onSaveInstanceState <<< 0x" + this.hashCode());
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        CwLog.d(getClass().getSimpleName(), ">>> onRestoreInstanceState <<< 0x" + this.hashCode());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CwLog.d(getClass().getSimpleName(), ">>> onBackPressed <<< 0x" + this.hashCode());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CwLog.d(getClass().getSimpleName(), ">>> onActivityResult <<< 0x" + this.hashCode());
    }



    /**
     * Message-only dialog with a single confirm button; the negative handler does nothing.
     */
    protected void showHintDialog(String message) {
        new MaterialDialog.Builder(this)
                .content(message)
                .positiveText("確認")
                .onNegative((dialog1, which) -> {
                })
                .show();
    }

    /**
     * The dialog is not cancelable, so back presses and outside touches do not close it, and its
     * positive button opens the store listing with an ACTION_VIEW intent. Any exception while
     * building or showing it is discarded, so a failed show from the delayed force-update call is
     * ignored.
     */
    protected void showUpdateDialog() {

        try {



            materialDialog = new MaterialDialog.Builder(this)
                    .title("版本更新")
                    .content("請前往Google Play更新")
                    .positiveText("前往")
                    .onPositive((dialog1, which) -> {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=tw.com.cw.commonwealth.cwapp"));
                        startActivity(intent);
                    })
                    .cancelable(false)
                    .show();


        } catch (Exception e) {
        }


    }


    /**
     * Called when the application reports that no update is needed; subclasses override it to act
     * on that result.
     */
    protected void onVersionCheckSuccess() {
    }

    /**
     * Each call first hides the dialog already showing, then stores the new one. A failed show is
     * logged and the reference is still kept.
     */
    protected void setProgressDialog() {
        hideProgressDialog();
        dialog = new CustomDialog(this, R.style.CustomDialog);
        try {
            dialog.show();
        } catch (Exception e) {
            CwLog.d("DialogError", e.toString());
        }
    }

    protected void hideProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                // The dialog's context wraps the context it was built with, and unwrapping one
                // level reaches the activity. The dismiss is skipped while that activity is
                // finishing or destroyed. Either way the reference is cleared, so the next call
                // starts fresh.
                Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed())
                        dialog.dismiss();
                } else
                    dialog.dismiss();

            }
            dialog = null;
        }
    }

    /**
     * One Toast is kept per activity. Later calls change its text and show it again instead of
     * creating another, so quick messages replace each other.
     */
    protected void setToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(msg);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }

        toast.show();
    }
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status bar height dimension by name. getIdentifier returns 0
        // when the dimension is absent, and the method then returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


}
