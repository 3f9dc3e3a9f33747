/*
 * Turns scroll changes into listener events. Every nonzero change reports a scroll, and a change
 * that lands within 2 px of the maximum offset also reports the bottom, again on each such change.
 */
package commonwealth.cw.com.tw.cwapp.focus.digest;

public class DigestScrollTracker {

    public interface Listener {
        void onScrolled();

        void onReachedBottom();
    }

    private static final int BOTTOM_TOLERANCE_PX = 2;

    private final Listener listener;

    public DigestScrollTracker(Listener listener) {
        this.listener = listener;
    }

    public void onScroll(int scrollY, int contentHeight, int viewportHeight, int deltaY) {
        if (deltaY == 0) {
            return;
        }

        listener.onScrolled();

        // With content 1000 and viewport 600 the maximum is 400, so 398 counts as the bottom;
        // content no taller than the viewport never does.
        int maxScroll = contentHeight - viewportHeight;
        if (maxScroll > 0 && scrollY >= maxScroll - BOTTOM_TOLERANCE_PX) {
            listener.onReachedBottom();
        }
    }
}
