/*
 * Maps the inflated album view tree into 19 slots, hands them to the base fields and wires one
 * click callback. Its only binding work is attaching the sub-channel click listener, which is
 * guarded by dirty flag 0x2, and invalidateAll sets that flag. Setting the view model raises flag
 * 0x1 but changes no view. Clicks are resolved through _internalCallbackOnClick, which reads
 * mViewModel at that moment, so swapping the model needs no rebind. Each read and write of the
 * dirty flags happens under the object's lock.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.generated.callback.OnClickListener;

/**
 * Forwards clicks on the sub-channel (follow) button to AlbumViewModel.onClick. Nothing else on
 * the screen is bound; AlbumActivity fills the views itself.
 */
public class ActivityAlbumBindingImpl extends ActivityAlbumBinding implements OnClickListener.Listener {

    /**
     * Null because activity_album includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root and slot 1 the sub-channel button, both found by tag.
        sViewsWithIds = new SparseIntArray();
        // Each id maps to a slot index. The casts in the private constructor read these same
        // indexes, so a changed number must be changed in both places.
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.img, 3);
        sViewsWithIds.put(R.id.tv_title, 4);
        sViewsWithIds.put(R.id.count, 5);
        sViewsWithIds.put(R.id.update_time, 6);
        sViewsWithIds.put(R.id.iv_sub_channel_icon, 7);
        sViewsWithIds.put(R.id.tv_sub_channel, 8);
        sViewsWithIds.put(R.id.content, 9);
        sViewsWithIds.put(R.id.to_sub, 10);
        sViewsWithIds.put(R.id.recycle_view, 11);
        sViewsWithIds.put(R.id.small_progress_bottom, 12);
        sViewsWithIds.put(R.id.small_media, 13);
        sViewsWithIds.put(R.id.small_progress, 14);
        sViewsWithIds.put(R.id.small_play, 15);
        sViewsWithIds.put(R.id.tv_continuous, 16);
        sViewsWithIds.put(R.id.small_title, 17);
        sViewsWithIds.put(R.id.small_close, 18);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback36;

    public ActivityAlbumBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 slots: the root, the tagged sub-channel button and 17 views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    /**
     * The base constructor takes the views in its own field order, so the slot indexes here jump
     * around; zero is passed as the count of watched observable fields.
     */
    private ActivityAlbumBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (com.yanzhenjie.recyclerview.SwipeRecyclerView) bindings[11]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ProgressBar) bindings[14]
            , (android.widget.ProgressBar) bindings[12]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[10]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.widget.TextView) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            );
        // mapBindings found this view by its tag; clearing the tag removes that marker from the
        // live view.
        this.layoutSubChannel.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags the root with this binding, so a later bind or DataBindingUtil.getBinding call on
        // the root can return it.
        setRootTag(root);
        // listeners
        mCallback36 = new OnClickListener(this, 1);
        // Leaves flag 0x2 set and schedules the first pass, and that pass attaches the click
        // listener.
        invalidateAll();
    }

    /**
     * Replaces all flags with 0x2 rather than OR-ing it in, since 0x2 alone is enough to redo
     * everything this binding does.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * True while any dirty flag is set; there are no included bindings to check as well.
     */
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
        boolean variableSet = true;
        // 1 is the id of the viewModel variable.
        if (1 == variableId) {
            setViewModel((commonwealth.cw.com.tw.cwapp.viewModel.AlbumViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets flag 0x1, reports property id 1 to listeners and schedules a pass. Because
     * executeBindings acts only on 0x2, this pass changes no view.
     */
    @Override
    public void setViewModel(@Nullable commonwealth.cw.com.tw.cwapp.viewModel.AlbumViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * No observable fields are watched, so a field change never triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Copies and clears the flags inside the lock, so a flag set while views are being updated
     * starts a new pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        commonwealth.cw.com.tw.cwapp.viewModel.AlbumViewModel viewModel = mViewModel;

        // Example: after construction the flags are 0x2 and the listener is set. A later
        // setViewModel leaves only 0x1, so this test fails and the listener is not set again.
        if ((dirtyFlags & 0x2L) != 0) {

            this.layoutSubChannel.setOnClickListener(mCallback36);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The model is read at click time; a click while it is null does nothing.
        commonwealth.cw.com.tw.cwapp.viewModel.AlbumViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;

        // sourceId is not checked because only one callback, with source id 1, is created here.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

            viewModel.onClick(callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
