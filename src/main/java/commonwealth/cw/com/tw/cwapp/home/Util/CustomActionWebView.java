package commonwealth.cw.com.tw.cwapp.home.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.webkit.WebView;

/**
 * A WebView whose long-press text selection (and the selection action bar it opens) can be
 * switched off, e.g. for the share card, which only shows a quote.
 */
public class CustomActionWebView extends WebView {

    private boolean longPressTextSelectionEnabled = true;

    public CustomActionWebView(Context context) {
        super(context);
    }

    public CustomActionWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomActionWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIsLongPressTextSelectionEnabled(boolean enabled) {
        longPressTextSelectionEnabled = enabled;
        setLongClickable(enabled);
        setHapticFeedbackEnabled(enabled);
        // A consumed long click starts no selection.
        setOnLongClickListener(enabled ? null : v -> true);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        if (!longPressTextSelectionEnabled) {
            return null;
        }
        return super.startActionMode(callback, type);
    }
}
