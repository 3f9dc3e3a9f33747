/*
 * Base class for plain fragments, with the same helpers as the dialog base: lifecycle logging, a
 * shared progress dialog, a reused toast and a network check. onAttach stores the Context and
 * Activity, and helpers use context first and activity second. The progress dialog is hidden on
 * pause, stop and destroy, and onDetach clears only activity. onBackPressed(View) is a default
 * hook that reports the back press as not handled.
 */
package commonwealth.cw.com.tw.cwapp.home.Base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import commonwealth.cw.com.tw.cwapp.NetworkManager;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.home.Util.CustomDialog;
import commonwealth.cw.com.tw.cwapp.home.Util.CwLog;

public class BaseFragment extends Fragment {
    protected Activity activity;
    private CustomDialog dialog;
    private ProgressDialog progressDialog;
    private Toast toast;
    /**
     * Public, unlike activity, and never cleared in this class, so it still refers to the old host
     * after onDetach.
     */
    public Context context;
    protected Handler uiHandler;

    private ProgressBar progressBar;
    private LinearLayout ll;

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CwLog.d(getClass().getSimpleName(), ">>> onCreate <<< 0x" + this.hashCode());

        FirebaseCrashlytics.getInstance().log("BaseFragment create");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CwLog.d(getClass().getSimpleName(), ">>> onViewCreated <<< 0x" + this.hashCode());
    }

    @Override
    public void onStart() {
        super.onStart();
        CwLog.d(getClass().getSimpleName(), ">>> onStart <<< 0x" + this.hashCode());
    }

    @Override
    public void onResume() {
        super.onResume();
        CwLog.d(getClass().getSimpleName(), ">>> onResume <<< 0x" + this.hashCode());
    }

    @Override
    public void onPause() {
        super.onPause();
        CwLog.d(getClass().getSimpleName(), ">>> onPause <<< 0x" + this.hashCode());
        // Hiding on pause means a progress dialog shown by this fragment does not outlast the
        // fragment leaving the foreground; stop and destroy repeat the same step.
        hideProgressDialog();
        dialog = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        CwLog.d(getClass().getSimpleName(), ">>> onStop <<< 0x" + this.hashCode());
        hideProgressDialog();
        dialog = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CwLog.d(getClass().getSimpleName(), ">>> onDestroyView <<< 0x" + this.hashCode());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only activity is released here. context keeps its value, so helpers that prefer context
        // still use the detached host.
        this.activity = null;
    }

    @Override
    public void onDestroy() {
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
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        CwLog.d(getClass().getSimpleName(), ">>> onCreateOptionsMenu <<< 0x" + this.hashCode());
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        CwLog.d(getClass().getSimpleName(), ">>> onPrepareOptionsMenu <<< 0x" + this.hashCode());
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        CwLog.d(getClass().getSimpleName(), ">>> onOptionsItemSelected <<< 0x" + this.hashCode());
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any dialog already showing is hidden and replaced. With no host set, the method does nothing
     * and leaves a current dialog up.
     */
    protected void setProgressDialog() {
        if (context != null) {
            hideProgressDialog();
            dialog = new CustomDialog(context, R.style.CustomDialog);
            try {
                dialog.show();
            } catch (Exception e) {
                CwLog.d("DialogError", e.toString());
            }
        } else if (activity != null) {
            hideProgressDialog();
            dialog = new CustomDialog(activity, R.style.CustomDialog);
            try {
                dialog.show();
            } catch (Exception e) {
                CwLog.d("DialogError", e.toString());
            }
        }
    }

    protected void hideProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                // Unwraps the dialog's context to its activity and skips the dismiss while that
                // activity is finishing or destroyed; the reference is cleared either way.
                Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing()&&!((Activity) context).isDestroyed())
                        dialog.dismiss();
                } else
                    dialog.dismiss();
            }
            dialog = null;
        }
    }

    protected void setToast(String msg) {
        // The toast is built once from the first available host and then reused. With no host on
        // the first call, nothing appears and a later call tries again.
        if (toast == null) {
            if (context != null) {
                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (activity != null) {
                toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else {
            toast.setText(msg);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Returns false when neither host is set, without checking the network.
     */
    protected boolean checkNetWork() {
        if (context != null) {
            NetworkManager manager = new NetworkManager(context);
            return manager.checkNetworkStatus();
        } else if (activity != null) {
            NetworkManager manager = new NetworkManager(activity);
            return manager.checkNetworkStatus();
        } else {
            return false;
        }
    }

    /**
     * The default returns false, meaning the fragment did not consume the back press; subclasses
     * return true when they handle it.
     */
    protected boolean onBackPressed(View view) {
        return false;
    }
}
