/*
 * Shows either the membership terms or the privacy policy in a near full-screen dialog. The type
 * string passed to newInstanceDialog is kept in the arguments Bundle, read back in onViewCreated,
 * and decides which text view setView makes visible and which title it shows. onResume resizes the
 * window each time the dialog returns to the foreground.
 */
package commonwealth.cw.com.tw.cwapp.home;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.home.Base.BaseDialogFragment;

public class TermsDialogFragment extends BaseDialogFragment {
    public static final String TAG = TermsDialogFragment.class.getSimpleName();
    /**
     * Bundle key shared by newInstanceDialog, which writes the type, and onViewCreated, which
     * reads it back.
     */
    private static String TYPE= "TYPE";
    private TextView title;
    private TextView terms;
    private TextView privacy;
    private Button close;
    /**
     * Replaced in onViewCreated by the argument value before setView reads it.
     */
    private String type = "";

    /**
     * Returns a new instance on every call. The type travels in the arguments Bundle, so it
     * survives recreation of the fragment.
     */
    public static TermsDialogFragment newInstanceDialog(String type) {
        TermsDialogFragment termsDialogFragment = new TermsDialogFragment();
        Bundle args = new Bundle();
        args.putString(TYPE, type);
        termsDialogFragment.setArguments(args);
        return termsDialogFragment;
    }
    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        Point size = new Point();
        // Set Height and Width of popup window
        if ((window != null) && (window.getWindowManager() != null)) {
            Display display = window.getWindowManager().getDefaultDisplay();
            display.getSize(size);
            // Full screen width and the height divided by 1.1; on a 1920-pixel-tall display that
            // is 1745.45, truncated to 1745, with the dialog centered.
            window.setLayout((int) (size.x / 1.0), (int) (size.y / 1.1) );
            window.setGravity(Gravity.CENTER);
        }
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_terms, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires arguments created by newInstanceDialog with a non-null type, since setView
        // calls equals on it.
        type = getArguments().getString(TYPE);
        initView(view);
        setView();
    }

    private void initView(View v) {
        title = v.findViewById(R.id.tv_title);
        terms = v.findViewById(R.id.terms);
        privacy = v.findViewById(R.id.privacy);
        close = v.findViewById(R.id.close);
    }

    private void setView() {
        // Only the exact string "terms" shows the terms text; every other value shows the privacy
        // policy.
        if(type.equals("terms")){
            title.setText("範例雜誌群會員服務條款");
            terms.setVisibility(View.VISIBLE);
            privacy.setVisibility(View.GONE);
        }else {
            title.setText("隱私權政策");
            terms.setVisibility(View.GONE);
            privacy.setVisibility(View.VISIBLE);
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
