/*
 * Concrete binding for activity_article_content that locates the layout's views, wires six click
 * targets to the view model and tracks pending work with a bit mask. The constructor maps 22 view
 * slots, creates one OnClickListener per clickable view with a source id from 1 to 6, and calls
 * invalidateAll. invalidateAll sets bit 0x2 and schedules executeBindings, which snapshots and
 * clears the mask and attaches the listeners when 0x2 is set. A click reaches
 * _internalCallbackOnClick with its source id, which passes the clicked View to the view model's
 * onClick if a model is set at that moment.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivityArticleContentBindingImpl extends ActivityArticleContentBinding implements commonwealth.cw.com.tw.cwapp.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts, so mapBindings has no nested bindings to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slot indexes 8 to 21 of the bindings array. Slots 0 to 7 hold the root and
     * the seven views located by tag instead, which are the ones whose tags the constructor
     * clears.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(commonwealth.cw.com.tw.cwapp.R.id.layout_scroll_paywall, 8);
        sViewsWithIds.put(commonwealth.cw.com.tw.cwapp.R.id.img, 9);
        sViewsWithIds.put(commonwealth.cw.com.tw.cwapp.R.id.article_content_activity_toolbar, 10);
        sViewsWithIds.put(commonwealth.cw.com.tw.cwapp.R.id.article_content_line_view, 11);
        sViewsWithIds.put(commonwealth.cw.com.tw.cwapp.R.id.article_content_pager, 12);
        sViewsWithIds.put(commonwealth.cw.com.tw.cwapp.R.id.layout_free_count, 13);
        sViewsWithIds.put(commonwealth.cw.com.tw.cwapp.R.id.divider_free_count, 14);
        sViewsWithIds.put(commonwealth.cw.com.tw.cwapp.R.id.tv_free_count, 15);
        sViewsWithIds.put(commonwealth.cw.com.tw.cwapp.R.id.layout_subscribe_paywall, 16);
        sViewsWithIds.put(commonwealth.cw.com.tw.cwapp.R.id.divider_subscribe_paywall, 17);
        sViewsWithIds.put(commonwealth.cw.com.tw.cwapp.R.id.read_more, 18);
        sViewsWithIds.put(commonwealth.cw.com.tw.cwapp.R.id.small_progress, 19);
        sViewsWithIds.put(commonwealth.cw.com.tw.cwapp.R.id.tv_continuous, 20);
        sViewsWithIds.put(commonwealth.cw.com.tw.cwapp.R.id.small_title, 21);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback33;
    /**
     * Listener names do not follow their source ids: mCallback29 to mCallback34 carry ids 1 to 6
     * in order, so mCallback29 is id 1 on cvSubscribePaywall and mCallback34 is id 6 on
     * newArticleShareGuide.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback29;
    @Nullable
    private final android.view.View.OnClickListener mCallback30;
    @Nullable
    private final android.view.View.OnClickListener mCallback34;
    @Nullable
    private final android.view.View.OnClickListener mCallback32;
    @Nullable
    private final android.view.View.OnClickListener mCallback31;

    public ActivityArticleContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 is the total slot count, one more than the highest index, 21, used in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private ActivityArticleContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot indexes follow the base constructor's parameter order, not ascending order. For
        // example, slot 1 goes to audioContentConstrain, while slot 0 is kept below as the root.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.Toolbar) bindings[10]
            , (android.view.View) bindings[11]
            , (androidx.viewpager.widget.ViewPager) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[2]
            , (android.view.View) bindings[14]
            , (android.view.View) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.ImageView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.view.View) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.TextView) bindings[18]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ProgressBar) bindings[19]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[15]
            );
        // Clears the tags these views were found by during mapping; setRootTag afterwards records
        // this binding on the root view.
        this.audioContentConstrain.setTag(null);
        this.cvSubscribePaywall.setTag(null);
        this.frameGuide.setTag(null);
        this.layoutAudioSmallPanel.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.newArticleShareGuide.setTag(null);
        this.smallClose.setTag(null);
        this.smallPlay.setTag(null);
        setRootTag(root);
        // listeners
        mCallback33 = new commonwealth.cw.com.tw.cwapp.generated.callback.OnClickListener(this, 5);
        mCallback29 = new commonwealth.cw.com.tw.cwapp.generated.callback.OnClickListener(this, 1);
        mCallback30 = new commonwealth.cw.com.tw.cwapp.generated.callback.OnClickListener(this, 2);
        mCallback34 = new commonwealth.cw.com.tw.cwapp.generated.callback.OnClickListener(this, 6);
        mCallback32 = new commonwealth.cw.com.tw.cwapp.generated.callback.OnClickListener(this, 4);
        mCallback31 = new commonwealth.cw.com.tw.cwapp.generated.callback.OnClickListener(this, 3);
        // Schedules the first binding pass, which attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any pending 0x1 bit is dropped; nothing is lost,
                // because executeBindings acts only on 0x2.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending whenever any bit is set; for example, a mask of 0x1 after setViewModel still
            // reports true until executeBindings clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is accepted, and its value is cast to ArticleContentViewModel, so an
        // object of another type throws ClassCastException. Any other id returns false and changes
        // nothing.
        if (1 == variableId) {
            setViewModel((commonwealth.cw.com.tw.cwapp.viewModel.ArticleContentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable commonwealth.cw.com.tw.cwapp.viewModel.ArticleContentViewModel ViewModel) {
        // Stores the model, marks bit 0x1, notifies observers of property 1 and schedules a
        // rebind. That rebind touches no views, because listeners read mViewModel when clicked; a
        // new or null model takes effect on the next click.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (local field count 0), so this never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock keeps any flag set while this pass runs for the next
        // pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        commonwealth.cw.com.tw.cwapp.viewModel.ArticleContentViewModel viewModel = mViewModel;
        // Listeners are attached only on passes with 0x2, which invalidateAll sets; a pass from
        // setViewModel alone, with mask 0x1, skips this block.
        if ((dirtyFlags & 0x2L) != 0) {

            this.cvSubscribePaywall.setOnClickListener(mCallback29);
            this.frameGuide.setOnClickListener(mCallback33);
            this.layoutAudioSmallPanel.setOnClickListener(mCallback30);
            this.newArticleShareGuide.setOnClickListener(mCallback34);
            this.smallClose.setOnClickListener(mCallback32);
            this.smallPlay.setOnClickListener(mCallback31);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Ids 1 to 6 fall through to the dispatch; any other id returns without effect.
        switch (sourceId) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                break;
            default:
                return;
        }
        // The model is read at click time, and if none is set the click is ignored. All six
        // sources call the same onClick with the clicked View, so the model must tell them apart
        // by that View.
        commonwealth.cw.com.tw.cwapp.viewModel.ArticleContentViewModel viewModel = mViewModel;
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
