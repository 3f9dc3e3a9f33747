package commonwealth.cw.com.tw.cwapp.home.Util;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The progress dialog of the base screens: a spinner alone, styled by the theme the caller
 * passes (R.style.CustomDialog). A tap outside does not close it; hideProgressDialog does.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(new ProgressBar(getContext()));
        setCanceledOnTouchOutside(false);
    }
}
