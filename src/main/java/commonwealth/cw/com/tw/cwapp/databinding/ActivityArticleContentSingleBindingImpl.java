/*
 * Concrete binding for activity_article_content_single that only locates views: it declares no
 * variables, no listeners and no observed fields. The constructor maps 20 view slots, clears the
 * tags used to find the two tagged views, records itself on the root and calls invalidateAll.
 * invalidateAll sets bit 0x1 and schedules executeBindings. Its only effect is to clear the mask,
 * so hasPendingBindings turns false after the first pass.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivityArticleContentSingleBindingImpl extends ActivityArticleContentSingleBinding  {

    /**
     * No included layouts to bind.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 2 to 19. Slot 0 is the root and slot 1 is audioContentConstrain, both
     * found by tag, which is why only those two tags are cleared.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(commonwealth.cw.com.tw.cwapp.R.id.layout_scroll_paywall, 2);
        sViewsWithIds.put(commonwealth.cw.com.tw.cwapp.R.id.article_content_single_toolbar, 3);
        sViewsWithIds.put(commonwealth.cw.com.tw.cwapp.R.id.article_line_view, 4);
        sViewsWithIds.put(commonwealth.cw.com.tw.cwapp.R.id.article_content_single_container, 5);
        sViewsWithIds.put(commonwealth.cw.com.tw.cwapp.R.id.layout_free_count, 6);
        sViewsWithIds.put(commonwealth.cw.com.tw.cwapp.R.id.divider_free_count, 7);
        sViewsWithIds.put(commonwealth.cw.com.tw.cwapp.R.id.tv_free_count, 8);
        sViewsWithIds.put(commonwealth.cw.com.tw.cwapp.R.id.layout_subscribe_paywall, 9);
        sViewsWithIds.put(commonwealth.cw.com.tw.cwapp.R.id.divider_subscribe_paywall, 10);
        sViewsWithIds.put(commonwealth.cw.com.tw.cwapp.R.id.cv_subscribe_paywall, 11);
        sViewsWithIds.put(commonwealth.cw.com.tw.cwapp.R.id.read_more, 12);
        sViewsWithIds.put(commonwealth.cw.com.tw.cwapp.R.id.appCompatTextView, 13);
        sViewsWithIds.put(commonwealth.cw.com.tw.cwapp.R.id.small_progress, 14);
        sViewsWithIds.put(commonwealth.cw.com.tw.cwapp.R.id.layout_audio_small_panel, 15);
        sViewsWithIds.put(commonwealth.cw.com.tw.cwapp.R.id.small_play, 16);
        sViewsWithIds.put(commonwealth.cw.com.tw.cwapp.R.id.tv_continuous, 17);
        sViewsWithIds.put(commonwealth.cw.com.tw.cwapp.R.id.small_title, 18);
        sViewsWithIds.put(commonwealth.cw.com.tw.cwapp.R.id.small_close, 19);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityArticleContentSingleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 slots cover indexes 0 through 19.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ActivityArticleContentSingleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are taken in the base constructor's parameter order, so the indexes jump around;
        // for instance, appCompatTextView comes from slot 13 and the container from slot 5.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (android.widget.FrameLayout) bindings[5]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            , (android.view.View) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[11]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.view.View) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ProgressBar) bindings[14]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[8]
            );
        this.audioContentConstrain.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the single flag bit, replacing the initial all-ones value during
                // construction.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings pass clears the mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every variable id and stores nothing, since this binding has no
        // variable fields.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so field changes never request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the mask under the lock; no views are updated, so a pass only ends the
        // pending state.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
