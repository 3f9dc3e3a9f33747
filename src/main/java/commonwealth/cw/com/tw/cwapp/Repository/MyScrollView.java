/*
 * A ScrollView that adds an elastic pull past its edges and reports scrolling to a listener.
 * onFinishInflate takes the first child as the content view, and onLayout records that child's
 * resting bounds. dispatchTouchEvent then shifts the child by 0.4 of the vertical drag while the
 * scroll sits at an edge, and on release animates it back and calls onScrollStop.
 * onInterceptTouchEvent declines to intercept mostly horizontal drags, and every touch still
 * reaches the ScrollView's own handling.
 */
package commonwealth.cw.com.tw.cwapp.Repository;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    private static final String TAG = "MyScrollView";
    private static final int ANIM_TIME = 300;
    private static final float MOVE_FACTOR = 0.4f;

    private boolean enableScrolling = true;
    /**
     * Raw screen coordinates of the last ACTION_DOWN. onInterceptTouchEvent uses them as the
     * origin when it measures drag direction.
     */
    private int mLastMotionX;
    private int mLastMotionY;
    private View contentView;
    /**
     * Resting bounds of the content view. Every drag offset is applied relative to this rect, and
     * release restores it.
     */
    private Rect originalRect = new Rect();
    private float startY;
    /**
     * The edge flags are captured at ACTION_DOWN, or at the first move that reaches an edge.
     * isMoved becomes true once the child has been displaced, so release only animates after a
     * real shift.
     */
    private boolean canPullDown = false;
    private boolean canPullUp = false;
    private boolean isMoved = false;
    
    private OnScrollViewListener mOnScrollViewListener;



    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableScrolling(boolean enableScrolling) {
        this.enableScrolling = enableScrolling;
    }

    public void setOnScrollViewListener(OnScrollViewListener l) {
        mOnScrollViewListener = l;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The listener is told before super runs, on every change of the scroll offset.
        if (mOnScrollViewListener != null) {
            mOnScrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
        }
        super.onScrollChanged(x, y, oldX, oldY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Raw coordinates are used so the measurement is not affected by the scroll offset or by
        // the child being shifted.
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int xDiff = x - mLastMotionX;
                int yDiff = y - mLastMotionY;
                // Let mostly horizontal drags pass through to children
                if (Math.abs(xDiff) > 10
                        && Math.abs(yDiff) < 45) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child takes part in the elastic effect. Without a child,
        // dispatchTouchEvent falls straight through to super.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (contentView == null) return;

        // This runs after every layout pass, so the rest position follows size changes. The
        // shifted layout calls in dispatchTouchEvent do not pass through this method.
        originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                canPullDown = isCanPullDown();
                canPullUp = isCanPullUp();
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // If neither edge was reachable, each move re-bases startY and re-checks the
                // edges. The elastic offset then counts only from the point where scrolling
                // reaches an edge, not from the original touch.
                if (!canPullDown && !canPullUp) {
                    startY = ev.getY();
                    canPullDown = isCanPullDown();
                    canPullUp = isCanPullUp();
                    break;
                }
                int deltaY = (int) (ev.getY() - startY);
                if (canPullDown && deltaY > 0) {
                    // The offset is truncated toward zero. A 100 px pull gives 40 px of shift, and
                    // deltaY -7 gives -2.8, which becomes -2.
                    int offset = (int) (deltaY * MOVE_FACTOR);
                    contentView.layout(originalRect.left, originalRect.top + offset,
                            originalRect.right, originalRect.bottom + offset);
                    isMoved = true;
                } else if (canPullUp && deltaY < 0) {
                    int offset = (int) (deltaY * MOVE_FACTOR);
                    contentView.layout(originalRect.left, originalRect.top + offset,
                            originalRect.right, originalRect.bottom + offset);
                    isMoved = true;
                } else if (canPullUp && canPullDown) {
                    int offset = (int) (deltaY * MOVE_FACTOR);
                    contentView.layout(originalRect.left, originalRect.top + offset,
                            originalRect.right, originalRect.bottom + offset);
                    isMoved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isMoved)  {
                    TranslateAnimation animation = new TranslateAnimation(0, 0, contentView.getTop(), originalRect.top);
                    animation.setDuration(ANIM_TIME);
                    contentView.startAnimation(animation);
                    // The layout snaps back at once right after the animation starts, so the 300
                    // ms TranslateAnimation only draws the return slide.
                    contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);

                    // The flags are cleared so the next gesture recomputes its edges from scratch.
                    canPullDown = false;
                    canPullUp = false;
                    isMoved = false;
                    if (mOnScrollViewListener != null) mOnScrollViewListener.onScrollStop();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isCanPullDown() {
        // Example: scrollY 0 is at the top, so a pull down is allowed. Content of 800 px in a 1000
        // px view also qualifies, because 800 < 1000 + 0.
        return getScrollY() == 0 || contentView.getHeight() < getHeight() + getScrollY();
    }

    private boolean isCanPullUp() {
        // Example: content 1500, view 1000, scrollY 500 gives 1500 <= 1500, so the bottom is
        // reached and a pull up is allowed.
        return contentView.getHeight() <= getHeight() + getScrollY();
    }

    /**
     * onScrollStop fires only after a release that had shifted the content. onScrollChanged fires
     * on each scroll offset change.
     */
    public interface OnScrollViewListener{
        void onScrollStop();

        void onScrollChanged(MyScrollView myScrollView, int x, int y, int oldX, int oldY);
    }
}
