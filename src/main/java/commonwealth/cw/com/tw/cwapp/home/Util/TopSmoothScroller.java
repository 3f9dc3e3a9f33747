/*
 * A RecyclerView smooth scroller that brings the target item's start edge to the list's start on
 * both axes, instead of just making it visible.
 */
package commonwealth.cw.com.tw.cwapp.home.Util;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class TopSmoothScroller extends LinearSmoothScroller {
    public TopSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}
