/*
 * Maps the views of the sub channel select fragment layout into the typed fields of
 * FragmentSubChannelSelectBinding and tracks one dirty bit for the binding pass. The public
 * constructor has mapBindings walk the inflated tree and fill a slot array by the ids in
 * sViewsWithIds. The private constructor casts each slot to its view type for the base class, then
 * invalidateAll marks the binding dirty and schedules a pass. With no expressions in the layout,
 * executeBindings only clears that bit.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import commonwealth.cw.com.tw.cwapp.R;

/**
 * Concrete binding for fragment_sub_channel_select. Nothing in the layout is bound to an
 * expression, so it maps the views and keeps the dirty flags.
 */
public class FragmentSubChannelSelectBindingImpl extends FragmentSubChannelSelectBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each number is the array slot mapBindings fills for that id; for example R.id.bt_confirm
        // lands in slot 3, which the private constructor casts to AppCompatButton, so a renumbered
        // slot has to change in both places.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ns_sub_channel_select, 1);
        sViewsWithIds.put(R.id.rv_sub_channel, 2);
        sViewsWithIds.put(R.id.bt_confirm, 3);
        sViewsWithIds.put(R.id.layout_more_option, 4);
        sViewsWithIds.put(R.id.ns_layout_sub_channel_article, 5);
        sViewsWithIds.put(R.id.layout_member_album, 6);
        sViewsWithIds.put(R.id.rv_member_album, 7);
        sViewsWithIds.put(R.id.layout_album_empty, 8);
        sViewsWithIds.put(R.id.layout_ad, 9);
        sViewsWithIds.put(R.id.iv_ad, 10);
        sViewsWithIds.put(R.id.tv_ad, 11);
        sViewsWithIds.put(R.id.layout_ad_goto, 12);
        sViewsWithIds.put(R.id.tv_ad_goto, 13);
        sViewsWithIds.put(R.id.channel_list_fragment_recycle, 14);
        sViewsWithIds.put(R.id.channel_list_fragment_recycle2, 15);
        sViewsWithIds.put(R.id.layout_progress, 16);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentSubChannelSelectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 slots: the root at 0 and the ids at 1 to 16.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentSubChannelSelectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, which is why onFieldChange has nothing to
        // react to. A view whose type in the layout differs from its cast here fails with
        // ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[16]
            , (androidx.core.widget.NestedScrollView) bindings[5]
            , (androidx.core.widget.NestedScrollView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Drops the root's layout tag once mapping has used it; setRootTag then hangs this binding
        // on the root view so it can be found from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * The field starts as all ones before the constructor body runs; this narrows it to the single
     * bit the binding uses. requestRebind is called after the lock is released, so scheduling
     * never runs while this binding's monitor is held.
     */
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
            // Any nonzero flag counts as pending; right after construction it is 0x1, so this
            // returns true until the scheduled pass runs executeBindings.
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
        return false;
    }

    /**
     * With nothing to evaluate, the pass only resets the flag to 0, which is what lets
     * hasPendingBindings report false afterwards.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
