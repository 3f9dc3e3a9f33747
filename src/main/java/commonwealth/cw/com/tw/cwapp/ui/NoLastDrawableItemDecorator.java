/*
 * Draws a divider drawable below each visible RecyclerView child except the last attached one.
 * Dividers span the width between the parent's left and right padding and are drawn in onDrawOver,
 * on top of the item views.
 */
package commonwealth.cw.com.tw.cwapp.ui;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class NoLastDrawableItemDecorator extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public NoLastDrawableItemDecorator(Drawable divider) {
        mDivider = divider;
    }

    @Override
    public void onDrawOver(Canvas c, final RecyclerView parent, RecyclerView.State state) {
        final int left   = parent.getPaddingLeft();
        final int right  = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // Stopping at childCount-2 skips the last child currently laid out, not necessarily the
        // last adapter item; with zero or one child nothing is drawn.
        for (int i = 0; i <= childCount-2; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            // The divider starts just below the child's bottom margin and is as tall as the
            // drawable's intrinsic height.
            final int top    = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
