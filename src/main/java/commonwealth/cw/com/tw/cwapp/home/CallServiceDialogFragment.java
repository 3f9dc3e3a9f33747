/*
 * Shows a contact-support dialog with three channels, email, phone and an in-app web form, plus a
 * cancel card. The layout is inflated in onCreateView, then onViewCreated looks up the views in
 * initView and hands them to setView, which attaches one shared click listener. That listener
 * branches on the tapped view's id, logs the chosen channel through FirebaseManager, starts the
 * matching intent and closes the dialog. onStart resizes the dialog window each time the fragment
 * becomes visible.
 */
package commonwealth.cw.com.tw.cwapp.home;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ShareCompat;

import commonwealth.cw.com.tw.cwapp.BuildConfig;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.home.Base.BaseDialogFragment;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.Utility;

public class CallServiceDialogFragment extends BaseDialogFragment {
    public static final String TAG = CallServiceDialogFragment.class.getSimpleName();
    private CardView service_cancel;
    private TextView service_email;
    private TextView service_phone;
    private TextView service_form;
    private int type;

    public CallServiceDialogFragment() {
    }
    /**
     * Returns a new instance on every call.
     */
    public static CallServiceDialogFragment newInstanceDialog() {
        return new CallServiceDialogFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_call_service, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Set the width of the dialog to 83% of the screen width
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.83);
            // On a 1080-pixel-wide display this gives 1080 * 0.83 = 896.4, truncated to 896, while
            // the height wraps the content; it runs in onStart because the dialog is only
            // available once getDialog returns it.
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
    /**
     * Fills the view fields and must run before setView, which dereferences each of them; an id
     * absent from the layout would leave its field null and fail when setView attaches the
     * listener.
     */
    private void initView(View v) {
        service_email = v.findViewById(R.id.service_email);
        service_phone = v.findViewById(R.id.service_phone);
        service_cancel = v.findViewById(R.id.service_cancel);
        service_form = v.findViewById(R.id.service_form);
        TextView service_time = v.findViewById(R.id.service_time);
        BuildConfig.BUILD_TYPE.equals("debug");

        setView();
    }
    private void setView() {
        service_email.setOnClickListener(clickListener);
        service_phone.setOnClickListener(clickListener);
        service_form.setOnClickListener(clickListener);
        service_cancel.setOnClickListener(clickListener);
    }

    /**
     * Shared by all four views and dispatched on view id; a view whose id matches none of the
     * branches does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.service_email) {
                // Uses the message/rfc822 type so the chooser offers mail apps, and prefills the
                // body with the app version from Utility plus the device model and OS release.
                ShareCompat.IntentBuilder.from(activity)
                        .setType("message/rfc822")
                        .addEmailTo("support@magazine.example")
                        .setSubject("範例雜誌 意見回饋")
                        .setText("APP版本:"+ Utility.getVersion(activity)+" \n系統資訊:"+ Build.MODEL+"("+Build.VERSION.RELEASE+")")
                        .setChooserTitle("Send mail")
                        .startChooser();
                // Every branch except cancel logs its channel name ("email", "phone" or "form")
                // before dismissing, and cancel closes the dialog without logging.
                FirebaseManager.getInstance(requireContext()).sendContactUsClick("email");
                dismiss();
            } else if (id == R.id.service_phone) {
                FirebaseManager.getInstance(requireContext()).sendContactUsClick("phone");
                callPhone();
                dismiss();
            } else if (id == R.id.service_form) {
                // Opens the form inside WebViewActivity, which reads the "URL" extra through
                // WebViewViewModel.initFromIntent and loads it once the URL LiveData emits.
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("URL","https://member.publisher.example/contact?cid=9" );
                startActivity(intent);
                FirebaseManager.getInstance(requireContext()).sendContactUsClick("form");
                dismiss();
            } else if (id == R.id.service_cancel) {
                dismiss();
            }
        }
    };

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and leaves placing the call to
     * the user, so no call permission is involved.
     */
    private void callPhone() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:+886-2-25550100"));
        startActivity(intent);
    }
    private static final int YOUR_REQUEST_CODE = 1;
}
