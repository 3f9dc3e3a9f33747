package commonwealth.cw.com.tw.cwapp.home.Util;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import commonwealth.cw.com.tw.cwapp.R;

/**
 * The "listening is for subscribers" prompt shown when a non-subscriber's TTS or podcast preview
 * ends. It uses the same subscribers-only layout as the screens' own pop-ups: the subscribe
 * button calls toSub, the skip button cancel, and both close the dialog.
 */
public class CustomerDialog extends DialogFragment {

    public interface TtsForGeneralOnClickListener {
        void toSub();

        void cancel();
    }

    private TtsForGeneralOnClickListener listener;

    /** A new dialog each time; callers keep the reference to test whether it is showing. */
    public static CustomerDialog setCustomerDialog() {
        return new CustomerDialog();
    }

    public void setTtsForGeneralOnClickListener(TtsForGeneralOnClickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_sub_only, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.sub_only_to_sub).setOnClickListener(v -> {
            if (listener != null) {
                listener.toSub();
            }
            dismiss();
        });
        view.findViewById(R.id.sub_only_skip).setOnClickListener(v -> {
            if (listener != null) {
                listener.cancel();
            }
            dismiss();
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Full width, as the screens size their own subscribers-only dialog.
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
