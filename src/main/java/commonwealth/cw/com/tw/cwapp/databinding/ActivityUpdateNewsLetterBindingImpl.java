/*
 * Concrete binding for the news letter layout. A static id table places each identified view in a
 * slot of an 11-entry array, and the constructor forwards the slots to the parent's fields. A
 * lock-guarded long of dirty flags is set by construction and invalidateAll and cleared by
 * executeBindings, which updates no view. The view model is only stored.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import commonwealth.cw.com.tw.cwapp.R;

public class ActivityUpdateNewsLetterBindingImpl extends ActivityUpdateNewsLetterBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The ten ids take slots 1 to 10, and slot 0 is the root FrameLayout, giving 11 slots in
        // all.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.divider, 3);
        sViewsWithIds.put(R.id.tv_sub_news_letters_title, 4);
        sViewsWithIds.put(R.id.layout_skip, 5);
        sViewsWithIds.put(R.id.tv_skip, 6);
        sViewsWithIds.put(R.id.bt_confirm, 7);
        sViewsWithIds.put(R.id.rv_sub_news_letters_guide, 8);
        sViewsWithIds.put(R.id.layout_progress, 9);
        sViewsWithIds.put(R.id.progress_bar, 10);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ActivityUpdateNewsLetterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityUpdateNewsLetterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable fields; e.g. bindings[7] is bt_confirm and fills btConfirm, the first
        // view parameter.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[7]
            , (android.view.View) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.ProgressBar) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Lets later lookups from the root view find this binding.
        setRootTag(root);
        // Called after all fields are set, replacing the all-ones initial flags with 0x2L before
        // requesting a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag counts as pending; the check holds the same lock as the writers.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts only id 1; any other id returns false and changes nothing, and a non-matching
        // object at id 1 fails the cast.
        if (1 == variableId) {
            setViewModel((commonwealth.cw.com.tw.cwapp.home.member.UpdateNewsLettersViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable commonwealth.cw.com.tw.cwapp.home.member.UpdateNewsLettersViewModel ViewModel) {
        // Sets no flag and requests no rebind.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing is the only work, so hasPendingBindings turns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
