package commonwealth.cw.com.tw.cwapp.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int topSpace;
    private int bottomSpace;
    private int leftSpace;
    private int rightSpace;
    private int middleVerticalSpace;

    public SpacesItemDecoration(int topSpace, int bottomSpace, int leftSpace, int rightSpace, int middleVerticalSpace) {
        this.topSpace = topSpace;
        this.bottomSpace = bottomSpace;
        this.leftSpace = leftSpace;
        this.rightSpace = rightSpace;
        this.middleVerticalSpace = middleVerticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Left and right insets are the same for every item.
        outRect.left = leftSpace;
        outRect.right = rightSpace;

        // The first item gets topSpace above and the middle space below, or bottomSpace if it is
        // also the last. The last item gets the
        // middle space above and bottomSpace below. All others get the middle space on both sides.
        // Two adjacent items are therefore 2×middleVerticalSpace apart, e.g. 8 gives 16.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = topSpace;
            outRect.bottom = state.getItemCount() == 1 ? bottomSpace : middleVerticalSpace;
        }else if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.bottom = bottomSpace;
            outRect.top = middleVerticalSpace;
        }else {
            outRect.top = middleVerticalSpace;
            outRect.bottom = middleVerticalSpace;
        }
    }
}
