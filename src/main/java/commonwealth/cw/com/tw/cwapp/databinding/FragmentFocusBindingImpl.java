/*
 * Builds the fragment_focus binding in two steps. The public constructor calls mapBindings to
 * collect the root and the seventeen id-bearing views into a slot array. The private constructor
 * casts each slot and hands them to FragmentFocusBinding in its parameter order, then tags the
 * root and calls invalidateAll, so a binding pass is pending right after construction.
 * executeBindings only resets the flags, because no view value comes from an expression.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import commonwealth.cw.com.tw.cwapp.R;

/**
 * Concrete binding for fragment_focus. Nothing in the layout is bound to an expression, so it maps
 * the views and keeps the dirty flags.
 */
public class FragmentFocusBindingImpl extends FragmentFocusBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers follow the order listed here, from tv_back_focus at 1 to layout_space at
        // 17; each number must match the index read in the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_back_focus, 1);
        sViewsWithIds.put(R.id.tv_channel_name, 2);
        sViewsWithIds.put(R.id.iv_tts, 3);
        sViewsWithIds.put(R.id.swipe_refresh_layout, 4);
        sViewsWithIds.put(R.id.nested_scroll_view, 5);
        sViewsWithIds.put(R.id.layout_high_light, 6);
        sViewsWithIds.put(R.id.layout_digest_entry, 7);
        sViewsWithIds.put(R.id.rv_focus, 8);
        sViewsWithIds.put(R.id.rv_channel_list, 9);
        sViewsWithIds.put(R.id.layout_recommend, 10);
        sViewsWithIds.put(R.id.bt_recommend_hot, 11);
        sViewsWithIds.put(R.id.bt_recommend_news, 12);
        sViewsWithIds.put(R.id.recommend_hot_view_pager, 13);
        sViewsWithIds.put(R.id.recommend_news_view_pager, 14);
        sViewsWithIds.put(R.id.layout_read_more, 15);
        sViewsWithIds.put(R.id.read_more_lin, 16);
        sViewsWithIds.put(R.id.layout_space, 17);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentFocusBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 slots: the root at 0 and the ids at 1 to 17.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private FragmentFocusBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The first argument is slot 11 because the superclass lists btRecommendHot first;
        // likewise rvChannelList takes slot 9 and rvFocus slot 8, the reverse of their mapping
        // order.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[11]
            , (androidx.cardview.widget.CardView) bindings[12]
            , (android.widget.ImageView) bindings[3]
            , (androidx.cardview.widget.CardView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[10]
            , (android.view.View) bindings[17]
            , (androidx.core.widget.NestedScrollView) bindings[5]
            , (android.widget.LinearLayout) bindings[16]
            , (commonwealth.cw.com.tw.cwapp.ui.CustomViewPager) bindings[13]
            , (commonwealth.cw.com.tw.cwapp.ui.CustomViewPager) bindings[14]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's plain tag after mapBindings has used it; setRootTag then keeps this
        // binding on the root for DataBindingUtil.getBinding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after the all-ones field initializer, setting the flags to 0x1 and scheduling the
        // first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first pass, and again after each invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variable, so there is nothing to store.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is registered under the 0 count passed above, so nothing here asks
        // for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting to 0 is what makes hasPendingBindings return false after the pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
