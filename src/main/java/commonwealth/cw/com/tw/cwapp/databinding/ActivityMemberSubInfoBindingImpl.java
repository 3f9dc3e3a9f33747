/*
 * Implements the subscription-info binding: it gathers 14 views, clears their lookup tags and
 * wires four buttons to a MemberSubInfoViewModel. The constructor builds listeners with ids 1 to 4
 * and calls invalidateAll. The resulting executeBindings pass attaches them to the back, question,
 * call-service and cancel views. A click comes back through _internalCallbackOnClick, which passes
 * the view to the model's onClick only when a model is present. mDirtyFlags, read and written
 * under synchronized(this), links the setters to the binding pass.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;

public class ActivityMemberSubInfoBindingImpl extends ActivityMemberSubInfoBinding implements commonwealth.cw.com.tw.cwapp.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Views found by resource id take slots 5 to 13; slots 0 to 4 belong to the root and the
        // four clickable views, which the layout tags.
        sViewsWithIds.put(R.id.bar, 5);
        sViewsWithIds.put(R.id.subInformation, 6);
        sViewsWithIds.put(R.id.subInformation_expiryTime, 7);
        sViewsWithIds.put(R.id.sub_auto_renew_type, 8);
        sViewsWithIds.put(R.id.sub_auto_renew_status, 9);
        sViewsWithIds.put(R.id.sub_Type, 10);
        sViewsWithIds.put(R.id.sub_from, 11);
        sViewsWithIds.put(R.id.view1, 12);
        sViewsWithIds.put(R.id.sub_context, 13);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback12;
    /**
     * Created once and reused on every rebind; each one's id selects its case in
     * _internalCallbackOnClick.
     */
    private final View.OnClickListener mCallback10;
    private final View.OnClickListener mCallback11;
    private final View.OnClickListener mCallback9;

    public ActivityMemberSubInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the bindings array length, one more than the highest index (13) in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityMemberSubInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[10]
            , (android.view.View) bindings[12]
            );
        // Removes the marker tags mapBindings relied on, so app code reading these views' tags
        // sees null.
        this.backBtn.setTag(null);
        this.cancelSub.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.subCallService.setTag(null);
        this.subQuestion.setTag(null);
        // Attaches this binding to the root so DataBindingUtil can find it from that view.
        setRootTag(root);
        // listeners
        mCallback12 = new commonwealth.cw.com.tw.cwapp.generated.callback.OnClickListener(this, 4);
        mCallback10 = new commonwealth.cw.com.tw.cwapp.generated.callback.OnClickListener(this, 2);
        mCallback11 = new commonwealth.cw.com.tw.cwapp.generated.callback.OnClickListener(this, 3);
        mCallback9 = new commonwealth.cw.com.tw.cwapp.generated.callback.OnClickListener(this, 1);
        // Runs after the all-ones field initializer, so the first pass starts from 0x2 only.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites instead of ORing. Losing 0x1 has no effect, since the only work in
                // executeBindings is guarded by 0x2.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while a setter or invalidateAll has marked work that executeBindings has not
            // yet consumed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is recognised; returning false for others lets the caller know the
        // variable is not part of this layout.
        if (1 == variableId) {
            setViewModel((commonwealth.cw.com.tw.cwapp.viewModel.MemberSubInfoViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable commonwealth.cw.com.tw.cwapp.viewModel.MemberSubInfoViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // This bit alone does not rewire anything; the click handlers pick up the new model on
            // their next call by reading mViewModel.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is registered (field count 0), so there is never a field change to
        // react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot-and-reset under the lock means a flag set by another thread after this
            // point survives for the following pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        commonwealth.cw.com.tw.cwapp.viewModel.MemberSubInfoViewModel viewModel = mViewModel;
        // Listener attachment happens only on a full invalidate. For example, flags 0x1 from
        // setViewModel give 0x1 & 0x2 = 0, so the listeners are not set again.
        if ((dirtyFlags & 0x2L) != 0) {

            this.backBtn.setOnClickListener(mCallback9);
            this.cancelSub.setOnClickListener(mCallback12);
            this.subCallService.setOnClickListener(mCallback11);
            this.subQuestion.setOnClickListener(mCallback10);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                commonwealth.cw.com.tw.cwapp.viewModel.MemberSubInfoViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                // The model is copied to a local first, so a concurrent setViewModel(null) cannot
                // cause a NullPointerException between this check and the call.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    // All four buttons call the same method; the View argument is what
                    // distinguishes them.
                    viewModel.onClick(callbackArg_0);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel
                commonwealth.cw.com.tw.cwapp.viewModel.MemberSubInfoViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onClick(callbackArg_0);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel
                commonwealth.cw.com.tw.cwapp.viewModel.MemberSubInfoViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onClick(callbackArg_0);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // viewModel
                commonwealth.cw.com.tw.cwapp.viewModel.MemberSubInfoViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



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
}
