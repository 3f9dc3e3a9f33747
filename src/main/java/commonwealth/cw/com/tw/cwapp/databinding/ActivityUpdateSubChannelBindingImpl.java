/*
 * Resolves the views of the activity_update_sub_channel layout into the typed fields of
 * ActivityUpdateSubChannelBinding and runs the data-binding dirty-flag cycle with nothing to bind.
 * The public constructor has mapBindings walk the view tree into a 17-slot array. The private
 * constructor casts 16 of those slots for the superclass, keeps slot 0 as the root, then marks
 * everything dirty. invalidateAll sets the one flag and asks for a rebind, hasPendingBindings
 * reports any set flag, and executeBindings clears it under the same lock.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import commonwealth.cw.com.tw.cwapp.R;

/**
 * Concrete binding for activity_update_sub_channel. Nothing in the layout is bound to an
 * expression, so it maps the views and keeps the dirty flags.
 */
public class ActivityUpdateSubChannelBindingImpl extends ActivityUpdateSubChannelBinding  {

    /**
     * No included layouts take part in mapping.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array; a view whose id is absent here is not
        // captured.
        sViewsWithIds = new android.util.SparseIntArray();
        // Each slot must match the index cast in the private constructor; for example, toolbar at
        // 1 becomes bindings[1] cast to Toolbar.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.iv_close, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.tv_update, 4);
        sViewsWithIds.put(R.id.nested_scroll_view, 5);
        sViewsWithIds.put(R.id.tv_update_sub_channel_title, 6);
        sViewsWithIds.put(R.id.rv_update_channel_list, 7);
        sViewsWithIds.put(R.id.tv_hint, 8);
        sViewsWithIds.put(R.id.rv_podcast_list, 9);
        sViewsWithIds.put(R.id.small_media, 10);
        sViewsWithIds.put(R.id.audio_content_constrain, 11);
        sViewsWithIds.put(R.id.small_progress, 12);
        sViewsWithIds.put(R.id.small_play, 13);
        sViewsWithIds.put(R.id.tv_continuous, 14);
        sViewsWithIds.put(R.id.small_title, 15);
        sViewsWithIds.put(R.id.small_close, 16);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityUpdateSubChannelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 slots: the root at 0 and the ids at 1 to 16.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ActivityUpdateSubChannelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order, so slot 11 is passed
        // first; the 0 means no observed fields.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.ImageView) bindings[2]
            , (androidx.core.widget.NestedScrollView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ProgressBar) bindings[12]
            , (android.widget.TextView) bindings[15]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            );
        // Slot 0 is the root itself, which needs no entry in the id table.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Removes the root's layout tag before setRootTag stores this binding on it, where
        // DataBindingUtil.getBinding looks.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after all fields are set, so the first rebind sees the mapped views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag, and it replaces the all-ones starting value.
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules the pending bindings for a later frame rather than running them
        // here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
            // Returns true whatever variableId is passed, since no branch compares it.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change leads to a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is all binding does; afterwards hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
