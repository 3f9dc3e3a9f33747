/*
 * Concrete binding for the email verification screen. It collects the inflated views into an
 * array, points the back button at the view model's onClick, and shows the view model's
 * userEmailContent in verificationContent. Changes are tracked in the bit mask mDirtyFlags: 0x1
 * marks a replaced view model and 0x2 marks a full refresh. setViewModel and invalidateAll set
 * bits and request a rebind, and executeBindings clears the mask and applies only the work those
 * bits select.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.generated.callback.OnClickListener;

/**
 * Implementing OnClickListener.Listener lets the shared click wrapper route presses back into
 * _internalCallbackOnClick with its source id.
 */
public class ActivityEmalVerificationBindingImpl extends ActivityEmalVerificationBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to array slots 3 to 12. Slots 0, 1 and 2 (root, back button and content
        // text) are not listed here; the constructor clears their tags after mapping.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.boundary_start, 3);
        sViewsWithIds.put(R.id.boundary_end, 4);
        sViewsWithIds.put(R.id.divider, 5);
        sViewsWithIds.put(R.id.verification_titie, 6);
        sViewsWithIds.put(R.id.ed_text_1, 7);
        sViewsWithIds.put(R.id.ed_text_2, 8);
        sViewsWithIds.put(R.id.ed_text_3, 9);
        sViewsWithIds.put(R.id.ed_text_4, 10);
        sViewsWithIds.put(R.id.tv_verification_error, 11);
        sViewsWithIds.put(R.id.bt_verification, 12);
    }
    /**
     * Root ConstraintLayout taken from slot 0; it has no public field.
     */
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * One listener instance created in the constructor, so each rebind reuses it instead of
     * allocating a new one.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback35;

    public ActivityEmalVerificationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the array size, which covers slots 0 to 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityEmalVerificationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order must match the parent constructor. For example, boundary_end maps to
        // slot 4, so bindings[4] goes first as boundaryEnd.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatButton) bindings[12]
            , (android.view.View) bindings[5]
            , (android.widget.EditText) bindings[7]
            , (android.widget.EditText) bindings[8]
            , (android.widget.EditText) bindings[9]
            , (android.widget.EditText) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            );
        // Tags on these three views are cleared once they are found, so they carry no leftover
        // values.
        this.btBack.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.verificationContent.setTag(null);
        // Stores this binding on the root view, so a later bind on the same view can find it.
        setRootTag(root);
        // listeners
        mCallback35 = new OnClickListener(this, 1);
        // Marks everything dirty, so the first executeBindings both sets the click listener and
        // fills the email text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x2 alone satisfies both the 0x2 test and the 0x3 test
                // in executeBindings, so every view is refreshed.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 1 is accepted. Other ids return false so the caller knows this layout
        // has no such variable.
        if (1 == variableId) {
            setViewModel((commonwealth.cw.com.tw.cwapp.viewModel.EmailVerificationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable commonwealth.cw.com.tw.cwapp.viewModel.EmailVerificationViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 makes the next pass reread userEmailContent without setting the click
            // listener again.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers that property 1 changed, then schedules the rebind that applies it.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so there is never a field
        // change to act on.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and reset under the lock, so bits set while the views are being
        // updated survive for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelUserEmailContent = null;
        // A local copy keeps one model for the whole pass even if setViewModel runs at the same
        // time.
        commonwealth.cw.com.tw.cwapp.viewModel.EmailVerificationViewModel viewModel = mViewModel;

        // Example: after setViewModel alone the mask is 0x1. 0x1 & 0x3 is non-zero, so the text is
        // read and set; 0x1 & 0x2 is zero, so the listener is left as is.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model the text stays null and the content view is set to null.
                if (viewModel != null) {
                    // read viewModel.userEmailContent
                    viewModelUserEmailContent = viewModel.getUserEmailContent();
                }
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // Set only on a full refresh, because the listener never changes after construction.
            this.btBack.setOnClickListener(mCallback35);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Applied on both bits, so the text tracks model replacement as well as invalidateAll.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.verificationContent, viewModelUserEmailContent);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is ignored because only callback 1 exists. A click while no model is set does
        // nothing, because the model is read fresh at click time.
        commonwealth.cw.com.tw.cwapp.viewModel.EmailVerificationViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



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
