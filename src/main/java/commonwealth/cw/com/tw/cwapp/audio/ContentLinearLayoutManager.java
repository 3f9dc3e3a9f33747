package commonwealth.cw.com.tw.cwapp.audio;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager for the podcast lists, whose data is replaced while pages load. An
 * IndexOutOfBoundsException thrown during a layout pass ("Inconsistency detected") is logged and
 * that pass dropped instead of crashing the screen.
 */
public class ContentLinearLayoutManager extends LinearLayoutManager {

    public ContentLinearLayoutManager(Context context) {
        super(context);
    }

    public ContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("ContentLayoutManager", "layout pass dropped", e);
        }
    }
}
