/*
 * Base class for dialog fragments: it logs lifecycle callbacks, keeps the attached Context and
 * Activity as fallbacks for the progress dialog, toasts and the network check, and forwards two
 * events to optional listeners. Callers assign createListener, which fires on every onStart, and
 * dismissListener, which receives the dialog interface on dismissal. show first removes this
 * fragment from the manager, then shows it, and swallows any failure.
 */
package commonwealth.cw.com.tw.cwapp.home.Base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import commonwealth.cw.com.tw.cwapp.NetworkManager;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.home.Util.CustomDialog;
import commonwealth.cw.com.tw.cwapp.home.Util.CwLog;

public class BaseDialogFragment extends DialogFragment {
    /**
     * Each helper tries context first and falls back to activity; both are set only by the
     * onAttach overloads below.
     */
    protected Context context;
    protected Activity activity;
    private CustomDialog dialog;
    private ProgressDialog progressDialog;
    protected Handler uiHandler;

    private Toast toast;

    /**
     * Optional callbacks assigned by subclasses or callers; each is checked for null before use.
     */
    protected OnDismissListener dismissListener;
    protected OnCreateListener createListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        CwLog.d(getClass().getSimpleName(), ">>> onAttach Context <<< 0x" + this.hashCode());
        this.context = context;

    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        CwLog.d(getClass().getSimpleName(), ">>> onAttach Activity<<< 0x" + this.hashCode());
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CwLog.d(getClass().getSimpleName(), ">>> onCreate <<< 0x" + this.hashCode());
        FirebaseCrashlytics.getInstance().log("BaseDialogFragment create");

    }

    public interface OnDismissListener {
        void onDismiss(DialogInterface dialog);
    }
    public interface OnCreateListener {
        void onCreate();
    }
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        CwLog.d(getClass().getSimpleName(), ">>> onDismiss <<< 0x" + this.hashCode());
        // Forwarded after the superclass has handled the dismissal, so the listener runs after the
        // fragment's own dismiss handling.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CwLog.d(getClass().getSimpleName(), ">>> onDestroyView <<< 0x" + this.hashCode());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CwLog.d(getClass().getSimpleName(), ">>> onViewCreated <<< 0x" + this.hashCode());
    }

    @Override
    public void onResume() {
        super.onResume();
        CwLog.d(getClass().getSimpleName(), ">>> onResume <<< 0x" + this.hashCode());
    }
    @Override
    public void onStart() {
        super.onStart();
        CwLog.d(getClass().getSimpleName(), ">>> onStart <<< 0x" + this.hashCode());
        // Runs on every start, including returns from the background, not only the first time the
        // dialog appears.
        if(createListener != null){
            createListener.onCreate();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        CwLog.d(getClass().getSimpleName(), ">>> onPause <<< 0x" + this.hashCode());
    }

    protected void setProgressDialog() {
        // A dialog that is already showing is kept, so repeated calls do not stack dialogs. With
        // neither context nor activity set, nothing is shown.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        if(context != null) {
            dialog = new CustomDialog(context, R.style.CustomDialog);
            try {
                dialog.show();
            } catch (Exception e) {
                CwLog.d("DialogError", e.toString());
            }
        } else if(activity != null){
            dialog = new CustomDialog(activity, R.style.CustomDialog);
            try {
                dialog.show();
            } catch (Exception e) {
                CwLog.d("DialogError", e.toString());
            }
        }
    }

    protected void hideProgressDialog(){
        if (dialog != null) {
            if (dialog.isShowing()){
                // The dialog's context is unwrapped to its activity, and the dismiss happens only
                // while that activity is neither finishing nor destroyed; the reference is then
                // cleared in every case.
                Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
                if(context instanceof Activity) {
                    if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed())
                        dialog.dismiss();
                } else
                    dialog.dismiss();

            }
            dialog = null;
        }
    }

    protected void setToast(String msg){
        // The first toast is created from whichever host is set. If neither is set, nothing is
        // shown and toast stays null, so the next call tries again.
        if(toast == null){
            if(context != null){
                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            else if (activity != null) {
                toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
        else {
            toast.setText(msg);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    protected boolean checkNetWork() {
        if(context != null) {
            NetworkManager manager = new NetworkManager(context);
            return manager.checkNetworkStatus();
        } else if (activity != null){
            NetworkManager manager = new NetworkManager(activity);
            return manager.checkNetworkStatus();
        } else {
            // Without a host context, the network is reported as unavailable.
            return false;
        }
    }

    protected void showHintDialog(String message) {
        // Uses context alone, without the activity fallback that the other helpers have.
        new MaterialDialog.Builder(context)
                .content(message)
                .positiveText("確認")
                .show();
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // Removing this fragment in a committed transaction before showing drops any earlier
            // add of the same instance before it is added again. Any exception, such as committing
            // after state was saved, is printed and the dialog is not shown.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
