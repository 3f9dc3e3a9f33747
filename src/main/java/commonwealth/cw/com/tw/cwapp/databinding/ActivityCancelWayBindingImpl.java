/*
 * Maps nine slots, all found by tag, keeps the six text views privately and wires two click
 * callbacks. Dirty flag 0x1 means the view model changed and 0x2 means a full refresh.
 * executeBindings rereads all six strings when either flag is set, and it sets the two listeners
 * only on a full refresh. The strings come from plain getters, so later changes to the model's
 * fields show only after setViewModel or invalidateAll runs again. Clicks read mViewModel at click
 * time, so they reach whichever model is set then.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.generated.callback.OnClickListener;

/**
 * Shows the six cancelWayContent texts of CancelWayViewModel and sends toolbar and skip clicks
 * to its onClick. The texts are plain fields, so they are read when the model is set.
 */
public class ActivityCancelWayBindingImpl extends ActivityCancelWayBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Null as well, since no view in this layout is looked up by id.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * The six text views stay private because only the bindings write to them; they come from
     * slots 2 to 7.
     */
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback37;
    @Nullable
    private final android.view.View.OnClickListener mCallback38;

    public ActivityCancelWayBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots: every view here is found by tag.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityCancelWayBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 8 is the skip button and slot 1 the toolbar; the base constructor wants the button
        // first.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[8]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        // Removes the tags mapBindings used to find the views, once each view is stored.
        this.cancelWaySkip.setTag(null);
        this.cancelWayToolbar.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        // Tags the root with this binding so a later lookup on the root returns it.
        setRootTag(root);
        // listeners
        mCallback37 = new OnClickListener(this, 1);
        // Source ids 1 and 2 tell the toolbar and skip callbacks apart, though the handler does
        // not check them.
        mCallback38 = new OnClickListener(this, 2);
        // Leaves flag 0x2 set and schedules the first pass. That pass attaches both listeners and,
        // with no model yet, sets all six texts to null.
        invalidateAll();
    }

    /**
     * Resets the flags to 0x2; that bit alone passes both masks in executeBindings, so everything
     * is redone.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * True while any flag is set; nothing else can be pending, since there are no included
     * bindings.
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
            setViewModel((commonwealth.cw.com.tw.cwapp.viewModel.CancelWayViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the model before taking the lock. The pass scheduled here rereads the six texts
     * because 0x1 falls inside mask 0x3.
     */
    @Override
    public void setViewModel(@Nullable commonwealth.cw.com.tw.cwapp.viewModel.CancelWayViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Returns false because the binding watches no observable fields; changes to the model's
     * fields go unnoticed until the next setViewModel.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Takes and clears the flags under the lock, then works on the copy, so a flag raised during
     * the pass schedules another.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelCancelWayContent = null;
        java.lang.String viewModelCancelWayContent2 = null;
        java.lang.String viewModelCancelWayContent4 = null;
        java.lang.String viewModelCancelWayContent6 = null;
        java.lang.String viewModelCancelWayContent8 = null;
        java.lang.String viewModelCancelWayContent10 = null;
        commonwealth.cw.com.tw.cwapp.viewModel.CancelWayViewModel viewModel = mViewModel;

        // Example: with flags 0x1, 0x1 & 0x3 is 1, so the texts are read; with 0x2 the test also
        // passes.
        if ((dirtyFlags & 0x3L) != 0) {

                // A null model leaves every string null, which blanks the six texts instead of
                // keeping the old ones.
                if (viewModel != null) {
                    // read viewModel.cancelWayContent
                    viewModelCancelWayContent = viewModel.getCancelWayContent();
                    // read viewModel.cancelWayContent2
                    viewModelCancelWayContent2 = viewModel.getCancelWayContent2();
                    // read viewModel.cancelWayContent4
                    viewModelCancelWayContent4 = viewModel.getCancelWayContent4();
                    // read viewModel.cancelWayContent6
                    viewModelCancelWayContent6 = viewModel.getCancelWayContent6();
                    // read viewModel.cancelWayContent8
                    viewModelCancelWayContent8 = viewModel.getCancelWayContent8();
                    // read viewModel.cancelWayContent10
                    viewModelCancelWayContent10 = viewModel.getCancelWayContent10();
                }
        }
        // Example: after setViewModel alone the flags are 0x1, so 0x1 & 0x2 is 0 and the listeners
        // set in the first pass stay as they are.
        if ((dirtyFlags & 0x2L) != 0) {

            this.cancelWayToolbar.setOnClickListener(mCallback37);
            this.cancelWaySkip.setOnClickListener(mCallback38);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The views from slots 2 to 7 get, in that order, the getters with no suffix and with
            // suffixes 2, 4, 6, 8 and 10.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelCancelWayContent);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, viewModelCancelWayContent2);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, viewModelCancelWayContent4);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, viewModelCancelWayContent6);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, viewModelCancelWayContent8);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, viewModelCancelWayContent10);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The model is read at click time; a click while it is null does nothing.
        commonwealth.cw.com.tw.cwapp.viewModel.CancelWayViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

            // Every source calls the same onClick, which tells the views apart by id, so
            // sourceId is not checked.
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
