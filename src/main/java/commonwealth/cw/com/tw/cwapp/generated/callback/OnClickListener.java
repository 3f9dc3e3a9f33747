/*
 * Turns a View click into a call on a shared Listener and passes along the id given at
 * construction, so one Listener can tell which bound view fired.
 */
package commonwealth.cw.com.tw.cwapp.generated.callback;

public final class OnClickListener implements android.view.View.OnClickListener{
    final Listener mListener; final int mSourceId;
    public OnClickListener(Listener listener, int id) {
        mListener = listener; mSourceId = id;
    }
    @Override
    public void onClick(android.view.View view) {
        mListener._internalCallbackOnClick(mSourceId, view);
    }
    public interface Listener {
        void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0);
    }
}
