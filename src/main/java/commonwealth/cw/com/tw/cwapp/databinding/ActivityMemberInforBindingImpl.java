/*
 * Binds the member-information layout to a MemberInfoViewModel, whose only job here is to receive
 * clicks. The public constructor has mapBindings collect 21 views into an array. The private
 * constructor hands those views to the base class, clears their lookup tags, builds four click
 * listeners and calls invalidateAll. The next executeBindings pass sees flag 0x2 and attaches the
 * listeners to the back, logout, member-centre and sub-title views. Each listener carries an id
 * from 1 to 4 that matches a case in _internalCallbackOnClick, and every case hands the clicked
 * view to the current view model's onClick.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;

public class ActivityMemberInforBindingImpl extends ActivityMemberInforBinding implements commonwealth.cw.com.tw.cwapp.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout has no included layouts that need their own binding objects.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 5 to 20 of the bindings array are views found by their resource id; slots 0 to 4
        // are the tagged views that get listeners or that the binding touches directly.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bar, 5);
        sViewsWithIds.put(R.id.member_linear1, 6);
        sViewsWithIds.put(R.id.member_level, 7);
        sViewsWithIds.put(R.id.view1, 8);
        sViewsWithIds.put(R.id.member_status, 9);
        sViewsWithIds.put(R.id.member_infor, 10);
        sViewsWithIds.put(R.id.account_title, 11);
        sViewsWithIds.put(R.id.account_number, 12);
        sViewsWithIds.put(R.id.email_title, 13);
        sViewsWithIds.put(R.id.email, 14);
        sViewsWithIds.put(R.id.name_title, 15);
        sViewsWithIds.put(R.id.name, 16);
        sViewsWithIds.put(R.id.sub_title, 17);
        sViewsWithIds.put(R.id.sub_number, 18);
        sViewsWithIds.put(R.id.sub_leadercampus_account, 19);
        sViewsWithIds.put(R.id.view2, 20);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback6;
    /**
     * Each listener is created once in the constructor and kept for the life of the binding, so
     * rebinding reattaches the same objects instead of allocating new ones.
     */
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback3;

    public ActivityMemberInforBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 21 is the size of the array mapBindings fills: one slot per view index, 0 through
        // 20, matching the largest value in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private ActivityMemberInforBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[17]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[20]
            );
        // Clears the tag the layout used so mapBindings could find these views, so later getTag
        // calls in app code see null instead of that marker.
        this.backBtn.setTag(null);
        this.logOut.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.memberCentre.setTag(null);
        this.subLeadercampusTitle.setTag(null);
        // Stores this binding on the root view so DataBindingUtil can return it later from that
        // view.
        setRootTag(root);
        // listeners
        mCallback6 = new commonwealth.cw.com.tw.cwapp.generated.callback.OnClickListener(this, 4);
        mCallback4 = new commonwealth.cw.com.tw.cwapp.generated.callback.OnClickListener(this, 2);
        mCallback5 = new commonwealth.cw.com.tw.cwapp.generated.callback.OnClickListener(this, 3);
        mCallback3 = new commonwealth.cw.com.tw.cwapp.generated.callback.OnClickListener(this, 1);
        // The field initializer for mDirtyFlags has already run before this body, so this call
        // replaces its all-ones value with just 0x2 and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any pending 0x1 bit is dropped; 0x2 alone is enough,
                // because executeBindings only checks that bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a binding pass is still owed. For example, after setViewModel the
            // value 0x1 makes this return true until executeBindings clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the only variable this layout accepts. Any other id returns false so the caller
        // knows nothing was set. A value of the wrong type throws ClassCastException from the
        // cast.
        if (1 == variableId) {
            setViewModel((commonwealth.cw.com.tw.cwapp.viewModel.MemberInfoViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable commonwealth.cw.com.tw.cwapp.viewModel.MemberInfoViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Marks the view model as changed. executeBindings reacts only to 0x2, so this bit
            // just makes a pass run. Clicks still reach the new model, because each click reads
            // mViewModel at that moment.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable fields are tracked; the base constructor was given a
        // local field count of 0.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes a copy of the flags and clears them under the same lock the setters use, so a
            // bit set during the pass is kept for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        commonwealth.cw.com.tw.cwapp.viewModel.MemberInfoViewModel viewModel = mViewModel;
        // True after invalidateAll, including the first pass: 0x2 & 0x2 is nonzero, so the
        // listeners attach. A pass triggered only by setViewModel has 0x1 & 0x2 == 0 and leaves
        // them as they are.
        if ((dirtyFlags & 0x2L) != 0) {

            this.backBtn.setOnClickListener(mCallback3);
            this.logOut.setOnClickListener(mCallback4);
            this.memberCentre.setOnClickListener(mCallback6);
            this.subLeadercampusTitle.setOnClickListener(mCallback5);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                commonwealth.cw.com.tw.cwapp.viewModel.MemberInfoViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                // Reads mViewModel once into a local, so the null check and the call see the same
                // object even if another thread sets a new model in between; with no model, the
                // click is ignored.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    // Every case makes this same call, so the view model has to tell the buttons
                    // apart by the View it receives.
                    viewModel.onClick(callbackArg_0);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel
                commonwealth.cw.com.tw.cwapp.viewModel.MemberInfoViewModel viewModel = mViewModel;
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
                commonwealth.cw.com.tw.cwapp.viewModel.MemberInfoViewModel viewModel = mViewModel;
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
                commonwealth.cw.com.tw.cwapp.viewModel.MemberInfoViewModel viewModel = mViewModel;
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
