package commonwealth.cw.com.tw.cwapp.home.Util;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid layout manager for the magazine list, whose data is replaced while pages load. An
 * IndexOutOfBoundsException thrown during a layout pass ("Inconsistency detected") is logged and
 * that pass dropped instead of crashing the screen, as MagazineIntroduceFragment does inline.
 */
public class WrapContentLinearLayoutManager extends GridLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("WrapContentLayoutManager", "layout pass dropped", e);
        }
    }
}
