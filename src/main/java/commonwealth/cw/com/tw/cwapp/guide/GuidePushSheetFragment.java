/*
 * Shows a bottom sheet that asks the user to turn on notifications and logs views and button taps
 * to Firebase and QG, tagged with the caller's source. Before calling the permission helper, the
 * "on" button works out whether the system dialog will appear. If it won't, the sheet closes at
 * once; otherwise the launcher callback closes it. onStart pins the sheet open, so the two buttons
 * are the only way out.
 */
package commonwealth.cw.com.tw.cwapp.guide;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.quantumgraph.sdk.QG;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;

import org.json.JSONObject;

/**
 * 通知權限引導底頁。
 *
 * <p>source 透過 ARG_SOURCE 傳入。
 *
 * <p>按「開啟通知」：呼叫 requestOrOpenSettings，若不會跳出系統權限彈窗則立即關閉 Sheet。
 */
public class GuidePushSheetFragment extends BottomSheetDialogFragment {

    public static final String TAG = "GuidePushSheet";
    private static final String ARG_SOURCE = "source";

    /**
     * This default applies when there are no arguments or no stored source. Only "article_push"
     * changes the title sent with the viewed event.
     */
    private String source = "focus_push";

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created. The grant result is ignored, and the sheet closes either way.
     */
    private final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    isGranted -> dismissAllowingStateLoss());

    /**
     * The source travels in the arguments Bundle, so it survives fragment recreation, and onCreate
     * reads it back.
     */
    public static GuidePushSheetFragment newInstance(String source) {
        GuidePushSheetFragment f = new GuidePushSheetFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SOURCE, source);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            source = getArguments().getString(ARG_SOURCE, "focus_push");
        }
        // Turns off back-press and outside-tap dismissal; onStart adds the drag lock.
        setCancelable(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_guide_push_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FirebaseManager fm = FirebaseManager.getInstance(requireContext());
        LocalDataManger ldm = LocalDataManger.getInstance(requireContext());

        // Only the first creation logs the viewed event. A restore after a configuration change
        // has a saved state and does not log it again.
        if (savedInstanceState == null) {
            sendAiquaViewed();
        }

        view.findViewById(R.id.btn_push_on).setOnClickListener(v -> {
            if (fm != null) fm.sendGuidePushOn(source);
            sendAiquaClicked(getString(R.string.guide_push_on));

            // True only on Android 13 or later, with the permission not granted and the stored
            // system-request flag unset. For example, on Android 12 it is false and the sheet
            // closes right after the helper call. It is read before requestOrOpenSettings runs, so
            // it reflects the state before the request.
            boolean systemDialogWillShow = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED
                    && !ldm.getGuideV2PushSysRequested();

            PushPermissionHelper.requestOrOpenSettings(requireContext(), permissionLauncher, ldm);

            if (!systemDialogWillShow) {
                dismissAllowingStateLoss();
            }
            // 若會跳出系統彈窗，等 permissionLauncher callback 再關閉
        });

        view.findViewById(R.id.tv_skip).setOnClickListener(v -> {
            if (fm != null) fm.sendGuidePushSkip(source);
            sendAiquaClicked(getString(R.string.guide_push_skip));
            dismissAllowingStateLoss();
        });
    }

    /**
     * The title is picked from source: "article_push" gives the article page title, and any other
     * value gives the today page title. Any exception, including JSON errors, is swallowed, so
     * logging never interrupts showing the sheet.
     */
    private void sendAiquaViewed() {
        try {
            JSONObject attrs = new JSONObject();
            attrs.put("type", "push");
            attrs.put("title", "article_push".equals(source) ? "文章頁" : "今日頁");
            QG.getInstance(requireContext().getApplicationContext()).logEvent("app_viewed", attrs);
        } catch (Exception ignore) {
        }
    }

    /**
     * Sends the tapped button's label as text, and swallows failures the same way as the viewed
     * event.
     */
    private void sendAiquaClicked(String text) {
        try {
            JSONObject attrs = new JSONObject();
            attrs.put("type", "push");
            attrs.put("text", text);
            QG.getInstance(requireContext().getApplicationContext()).logEvent("app_clicked", attrs);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 鎖定在 STATE_EXPANDED：skipCollapsed 略過收合，被拖到收合或隱藏時彈回展開，
        // 配合 setCancelable(false) 讓拖動/返回鍵關不掉，只能透過按鈕關閉。
        Dialog dialog = getDialog();
        if (dialog instanceof BottomSheetDialog) {
            BottomSheetDialog bsd = (BottomSheetDialog) dialog;
            BottomSheetBehavior<?> behavior = bsd.getBehavior();
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setSkipCollapsed(true);
            // setBottomSheetCallback replaces any earlier callback, so calling it again on each
            // onStart leaves exactly one snap-back callback.
            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    if (newState == BottomSheetBehavior.STATE_COLLAPSED
                            || newState == BottomSheetBehavior.STATE_HIDDEN) {
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            });
        }
    }
}
