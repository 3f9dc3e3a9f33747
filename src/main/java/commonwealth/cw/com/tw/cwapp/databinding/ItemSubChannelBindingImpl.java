/*
 * Maps an inflated sub channel chip into the three fields of ItemSubChannelBinding and keeps one
 * dirty bit, since no expression is bound. mapBindings sets the FrameLayout root at slot 0 and
 * R.id.layout_sub_channel, R.id.iv_sub_channel_icon and R.id.tv_sub_channel at slots 1 to 3. The
 * private constructor casts those slots for the base class, and invalidateAll marks the chip dirty
 * and schedules a pass that only clears the bit.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import commonwealth.cw.com.tw.cwapp.R;

/**
 * Concrete binding for item_sub_channel. Nothing in the layout is bound to an expression, so it
 * maps the views and keeps the dirty flags.
 */
public class ItemSubChannelBindingImpl extends ItemSubChannelBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // R.id.layout_sub_channel at slot 1 is a view inside the FrameLayout root, which is why it
        // gets a ConstraintLayout cast of its own.
        sViewsWithIds.put(R.id.layout_sub_channel, 1);
        sViewsWithIds.put(R.id.iv_sub_channel_icon, 2);
        sViewsWithIds.put(R.id.tv_sub_channel, 3);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ItemSubChannelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: the root at 0 and the ids at 1 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemSubChannelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A view whose layout type differs from these casts makes construction fail with
        // ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Removes the root's layout tag after mapping, then hangs this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * The all-ones starting value becomes the single bit in use, and the rebind is requested
     * outside the lock.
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
        // Pending from construction until executeBindings has set the flag to 0.
        synchronized(this) {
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
     * Only the flag reset is needed, since no view property depends on a variable.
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
