/*
 * Concrete binding for the questionnaire layout. A static table gives each identified view a slot,
 * mapBindings fills a 16-entry array from the inflated tree, and the constructor hands the slots
 * to the parent's fields by index. Pending work is one long of dirty flags guarded by the object's
 * lock: construction and invalidateAll set it nonzero and request a rebind, and executeBindings
 * clears it. The view model is only stored, no view reads from it here, and no observable fields
 * are watched.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import commonwealth.cw.com.tw.cwapp.R;

public class ActivityTtsQuestionnaireBindingImpl extends ActivityTtsQuestionnaireBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.divider, 3);
        sViewsWithIds.put(R.id.nested_scroll_view, 4);
        sViewsWithIds.put(R.id.tv_questionnaire_title, 5);
        sViewsWithIds.put(R.id.layout_questionnaire_article_selector, 6);
        sViewsWithIds.put(R.id.bt_questionnaire_article_selector, 7);
        sViewsWithIds.put(R.id.iv_questionnaire_article_selector, 8);
        sViewsWithIds.put(R.id.tv_questionnaire_article_selector, 9);
        sViewsWithIds.put(R.id.rv_questionnaire_category, 10);
        sViewsWithIds.put(R.id.layout_questionnaire_message, 11);
        sViewsWithIds.put(R.id.ed_questionnaire_message, 12);
        sViewsWithIds.put(R.id.layout_error_warning, 13);
        sViewsWithIds.put(R.id.bt_questionnaire_submit, 14);
        sViewsWithIds.put(R.id.layout_progress, 15);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ActivityTtsQuestionnaireBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 covers the root slot plus the 15 ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ActivityTtsQuestionnaireBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields matches onFieldChange, which never reports a change; indices follow
        // sViewsWithIds, e.g. bindings[7] is bt_questionnaire_article_selector.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (android.widget.Button) bindings[14]
            , (android.view.View) bindings[3]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[12]
            , (android.widget.ImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.FrameLayout) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[11]
            , (androidx.core.widget.NestedScrollView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root view so later lookups from that view find it.
        setRootTag(root);
        // Runs last so the rebind is requested only after every field is assigned; it replaces the
        // all-ones starting flags with 0x2L.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value makes hasPendingBindings return true.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock as the writers, so a flag set by invalidateAll on another
            // thread is seen.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 1 is accepted: setVariable(1, vm) stores vm and returns true, while
        // setVariable(2, vm) leaves state unchanged and returns false.
        if (1 == variableId) {
            setViewModel((commonwealth.cw.com.tw.cwapp.tts.TtsQuestionnaireViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable commonwealth.cw.com.tw.cwapp.tts.TtsQuestionnaireViewModel ViewModel) {
        // Stores the reference only; no flag is set and requestRebind is not called.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole binding step, so hasPendingBindings returns false
            // until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
