/*
 * Wires the two buttons of the cancel-sub result screen to CancelSubResultViewModel. The
 * constructor maps the layout's views into a 12-slot array and clears the binding tags. It creates
 * a listener with source id 1 for cancelSubNo and one with id 2 for cancelSubYes, then schedules a
 * full rebind. executeBindings attaches those listeners when the 0x2 dirty bit is set. Clicks
 * return through _internalCallbackOnClick, which forwards the view to onClick when a view model is
 * set.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.generated.callback.OnClickListener;

public class ActivityCancelSubResultBindingImpl extends ActivityCancelSubResultBinding implements commonwealth.cw.com.tw.cwapp.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 3 to 11. Slots 0 to 2 hold the root and the two buttons, which the
     * constructor handles directly.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.cancel_sub_toolbar, 3);
        sViewsWithIds.put(R.id.cancel_sub_title, 4);
        sViewsWithIds.put(R.id.cancel_sub_content, 5);
        sViewsWithIds.put(R.id.cancel_sub_check1, 6);
        sViewsWithIds.put(R.id.cancel_sub_check2, 7);
        sViewsWithIds.put(R.id.cancel_sub_check3, 8);
        sViewsWithIds.put(R.id.cancel_sub_check4, 9);
        sViewsWithIds.put(R.id.cancel_sub_check5, 10);
        sViewsWithIds.put(R.id.cancel_sub_check6, 11);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback7;
    /**
     * mCallback7 reports source id 1 and mCallback8 reports id 2; the numbers in the names are not
     * the ids.
     */
    private final View.OnClickListener mCallback8;

    public ActivityCancelSubResultBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots cover indices 0 to 11, the highest in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityCancelSubResultBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go to the base constructor in its parameter order; for example, bindings[1]
        // becomes cancelSubNo and bindings[2] becomes cancelSubYes.
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[6]
            , (android.widget.CheckBox) bindings[7]
            , (android.widget.CheckBox) bindings[8]
            , (android.widget.CheckBox) bindings[9]
            , (android.widget.CheckBox) bindings[10]
            , (android.widget.CheckBox) bindings[11]
            , (android.widget.TextView) bindings[5]
            , (android.widget.Button) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            , (android.widget.Button) bindings[2]
            );
        this.cancelSubNo.setTag(null);
        this.cancelSubYes.setTag(null);
        // The root ConstraintLayout in slot 0 has no field in the base class, so it is held here
        // and has its tag cleared like the buttons.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback7 = new OnClickListener(this, 1);
        mCallback8 = new OnClickListener(this, 2);
        // Runs after both listeners exist, because the rebind it schedules attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Leaves only the full-rebind bit 0x2 set, replacing the all-ones starting value
                // on the constructor's call.
                mDirtyFlags = 0x2L;
        }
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
        // Only id 1 sets the view model; any other id returns false and changes nothing.
        boolean variableSet = true;
        if (1 == variableId) {
            setViewModel((commonwealth.cw.com.tw.cwapp.viewModel.CancelSubResultViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable commonwealth.cw.com.tw.cwapp.viewModel.CancelSubResultViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 does not cause the listeners to be attached again; clicks read the new model
            // directly.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so this always returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits under the lock, so later changes mark a fresh pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        commonwealth.cw.com.tw.cwapp.viewModel.CancelSubResultViewModel viewModel = mViewModel;

        // After setViewModel alone dirtyFlags is 0x1, and 0x1 & 0x2 is 0, so listeners are set
        // only on a full rebind.
        if ((dirtyFlags & 0x2L) != 0) {

            this.cancelSubNo.setOnClickListener(mCallback7);
            this.cancelSubYes.setOnClickListener(mCallback8);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        commonwealth.cw.com.tw.cwapp.viewModel.CancelSubResultViewModel viewModel = mViewModel;



        // Both cases call onClick with the clicked view against a single read of mViewModel; a
        // null model makes the click a no-op.
        switch(sourceId) {
            case 1: {
                // viewModel.onClick(callbackArg_0)
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onClick(callbackArg_0);
                }
                break;
            }
            case 2: {
                // viewModel.onClick(callbackArg_0)
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onClick(callbackArg_0);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
