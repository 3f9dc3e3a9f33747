/*
 * Attaches one click listener to each of the five actionable views of the register-success layout
 * and forwards every click to the current view model's onClick. The dirty flags have two bits. Bit
 * 1, set by invalidateAll, makes executeBindings attach the listeners. Bit 0, set by setViewModel,
 * only triggers a rebind, because the listeners read mViewModel when clicked rather than capturing
 * it. A model can therefore be set before or after the first bind, or replaced, without
 * reattaching anything.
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
 * Sends clicks on close, purchase, purchase later, membership terms and privacy policy to
 * RegisterSuccessViewModel.onClick, which tells them apart by view id.
 */
public class ActivityRegisterSuccessBindingImpl extends ActivityRegisterSuccessBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 5 are the clickable views, found by tag.
        sViewsWithIds = new SparseIntArray();
        // Only these two views are looked up by id; their slots follow the five tagged ones.
        sViewsWithIds.put(R.id.join_cw, 6);
        sViewsWithIds.put(R.id.tv_price, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback39;
    @Nullable
    private final android.view.View.OnClickListener mCallback40;
    @Nullable
    private final android.view.View.OnClickListener mCallback41;
    @Nullable
    private final android.view.View.OnClickListener mCallback42;
    @Nullable
    private final android.view.View.OnClickListener mCallback43;

    public ActivityRegisterSuccessBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the root, five tagged views and two views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityRegisterSuccessBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the mapping tags of the five clickable views and the root so those tags do not
        // stay on the views after mapping.
        this.close.setTag(null);
        this.layoutPurchase.setTag(null);
        this.layoutPurchaseLater.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvMembershipTerms.setTag(null);
        this.tvPrivacyPolicy.setTag(null);
        setRootTag(root);
        // listeners
        mCallback39 = new OnClickListener(this, 1);
        // Source ids run 1 to 5 over close, purchase, purchase later, membership terms and privacy
        // policy, in the order executeBindings attaches them.
        mCallback40 = new OnClickListener(this, 2);
        mCallback41 = new OnClickListener(this, 3);
        mCallback42 = new OnClickListener(this, 4);
        mCallback43 = new OnClickListener(this, 5);
        // Sets bit 1 and schedules the first executeBindings, which attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than OR-ing into them; bit 0 is dropped, but
                // executeBindings does nothing for it anyway.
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
        boolean variableSet = true;
        // 1 is the id of the viewModel variable.
        if (1 == variableId) {
            // A value of the wrong type fails the cast with ClassCastException; null is accepted.
            setViewModel((commonwealth.cw.com.tw.cwapp.viewModel.RegisterSuccessViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable commonwealth.cw.com.tw.cwapp.viewModel.RegisterSuccessViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Only bit 0 is set. For example, setting a model after the first bind leaves the
            // flags at 0x1, so the next executeBindings clears them and reattaches nothing.
            mDirtyFlags |= 0x1L;
        }
        // 1 is the viewModel property id, so observers of this binding hear of the change.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        commonwealth.cw.com.tw.cwapp.viewModel.RegisterSuccessViewModel viewModel = mViewModel;

        // Only bit 1 attaches listeners; the same five listener objects are set again after every
        // invalidateAll.
        if ((dirtyFlags & 0x2L) != 0) {

            this.close.setOnClickListener(mCallback39);
            this.layoutPurchase.setOnClickListener(mCallback40);
            this.layoutPurchaseLater.setOnClickListener(mCallback41);
            this.tvMembershipTerms.setOnClickListener(mCallback42);
            this.tvPrivacyPolicy.setOnClickListener(mCallback43);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The model is read at click time; a click while it is null does nothing.
        commonwealth.cw.com.tw.cwapp.viewModel.RegisterSuccessViewModel viewModel = mViewModel;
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
