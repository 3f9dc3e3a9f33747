/*
 * Implements the push-hint binding: it finds 5 views, clears the tags on the root and the two
 * buttons and wires both buttons to a PushHintViewModel. The constructor creates listeners with
 * ids 1 and 2 and calls invalidateAll. The executeBindings pass that follows attaches id 1 to
 * openPush and id 2 to startBtn. Clicks come back through _internalCallbackOnClick, which gives
 * the view to the model's onClick if a model is set.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;

public class ActivityPushHintBindingImpl extends ActivityPushHintBinding implements commonwealth.cw.com.tw.cwapp.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // tvTitle and animationView are found by id in slots 3 and 4; slots 0 to 2 hold the root
        // and the two tagged buttons.
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.animation_view, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback20;
    /**
     * Both listeners live as long as the binding, so a rebind reattaches the same instances.
     */
    private final View.OnClickListener mCallback19;

    public ActivityPushHintBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array holds 5 slots, indices 0 through 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityPushHintBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.airbnb.lottie.LottieAnimationView) bindings[4]
            , (android.widget.Button) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the layout's marker tags after lookup, so these views' getTag returns null to app
        // code.
        this.mboundView0.setTag(null);
        this.openPush.setTag(null);
        this.startBtn.setTag(null);
        setRootTag(root);
        // listeners
        mCallback20 = new commonwealth.cw.com.tw.cwapp.generated.callback.OnClickListener(this, 2);
        mCallback19 = new commonwealth.cw.com.tw.cwapp.generated.callback.OnClickListener(this, 1);
        // Replaces the all-ones initial flags with 0x2 and schedules the pass that attaches the
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the one executeBindings tests; assigning it clears any 0x1 still
                // pending.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero flags mean a pass is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 1 maps to the view model; other ids are rejected with false.
        if (1 == variableId) {
            setViewModel((commonwealth.cw.com.tw.cwapp.viewModel.PushHintViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable commonwealth.cw.com.tw.cwapp.viewModel.PushHintViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Sets 0x1 so a pass runs, but that pass changes nothing visible; the new model is
            // used from the next click onward.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so this always reports no change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing together under the lock keeps any bit that another thread sets
            // afterwards for the next pass.
            mDirtyFlags = 0;
        }
        commonwealth.cw.com.tw.cwapp.viewModel.PushHintViewModel viewModel = mViewModel;
        // Only a full invalidation attaches the listeners; a pass caused by setViewModel alone
        // (0x1) skips this block.
        if ((dirtyFlags & 0x2L) != 0) {

            this.openPush.setOnClickListener(mCallback19);
            this.startBtn.setOnClickListener(mCallback20);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                commonwealth.cw.com.tw.cwapp.viewModel.PushHintViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                // Reading mViewModel once avoids a race with setViewModel between the null check
                // and the call; with no model the tap does nothing.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onClick(callbackArg_0);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel
                commonwealth.cw.com.tw.cwapp.viewModel.PushHintViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    // Both buttons call the same handler, so the model tells openPush from
                    // startBtn by the View it receives.
                    viewModel.onClick(callbackArg_0);
                }
                break;
            }
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
