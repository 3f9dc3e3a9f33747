/*
 * Wires eight controls of the banner episode screen to the view model. During construction it
 * locates every needed view once, clears the layout's binding tags, and creates one click listener
 * per control, each with a distinct source id. It then schedules a full rebind. The first
 * executeBindings run, triggered by the 0x2 dirty bit, attaches those listeners. Each click comes
 * back through _internalCallbackOnClick, which forwards the clicked view to
 * BannerEpisodeViewModel.onClick when a view model is set. mDirtyFlags is shared by the setters
 * and executeBindings and is guarded by synchronizing on the binding.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.generated.callback.OnClickListener;

public class ActivityBannerEpisodeBindingImpl extends ActivityBannerEpisodeBinding implements commonwealth.cw.com.tw.cwapp.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts, so mapBindings walks only this layout's own views.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array. Slots 9 to 27 hold views found by id, while
     * slots 0 to 8 hold the tagged views that the constructor clears and wires.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 9);
        sViewsWithIds.put(R.id.scrollView, 10);
        sViewsWithIds.put(R.id.img, 11);
        sViewsWithIds.put(R.id.iv_sub_channel_icon, 12);
        sViewsWithIds.put(R.id.tv_sub_channel, 13);
        sViewsWithIds.put(R.id.tv_title, 14);
        sViewsWithIds.put(R.id.now_time, 15);
        sViewsWithIds.put(R.id.separate, 16);
        sViewsWithIds.put(R.id.total_time, 17);
        sViewsWithIds.put(R.id.seek_progress, 18);
        sViewsWithIds.put(R.id.view, 19);
        sViewsWithIds.put(R.id.view1, 20);
        sViewsWithIds.put(R.id.donate, 21);
        sViewsWithIds.put(R.id.publish_time, 22);
        sViewsWithIds.put(R.id.content, 23);
        sViewsWithIds.put(R.id.rv_contact, 24);
        sViewsWithIds.put(R.id.interest_relative, 25);
        sViewsWithIds.put(R.id.audio_content_interest_label, 26);
        sViewsWithIds.put(R.id.audio_content_interest_recycle, 27);
    }
    // listeners
    private final View.OnClickListener mCallback27;
    /**
     * Each listener object is created once and kept, so every full rebind attaches the same
     * instance again. The number in a field's name differs from the source id it reports.
     */
    private final View.OnClickListener mCallback25;
    private final View.OnClickListener mCallback23;
    private final View.OnClickListener mCallback21;
    private final View.OnClickListener mCallback28;
    private final View.OnClickListener mCallback26;
    private final View.OnClickListener mCallback24;
    private final View.OnClickListener mCallback22;

    public ActivityBannerEpisodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Builds a 28-slot bindings array (indices 0 to 27, the highest slot in sViewsWithIds)
        // from the root view and passes it to the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private ActivityBannerEpisodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the type the base constructor expects, in its parameter order. For
        // example, bindings[0] becomes bottomSheet and bindings[1] becomes layoutSubChannel. A
        // local field count of 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[26]
            , (androidx.recyclerview.widget.RecyclerView) bindings[27]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[21]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.RelativeLayout) bindings[25]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[22]
            , (android.widget.ImageView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[24]
            , (androidx.core.widget.NestedScrollView) bindings[10]
            , (android.widget.SeekBar) bindings[18]
            , (android.widget.TextView) bindings[16]
            , (androidx.appcompat.widget.Toolbar) bindings[9]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.view.View) bindings[19]
            , (android.widget.TextView) bindings[20]
            );
        // Clears the binding tags that mapBindings used to find these views, then tags the root
        // with this binding so a later bind on the same view can find it.
        this.bottomSheet.setTag(null);
        this.forward30sec.setTag(null);
        this.ivNext.setTag(null);
        this.ivPlay.setTag(null);
        this.ivShare.setTag(null);
        this.layoutSubChannel.setTag(null);
        this.rewind15sec.setTag(null);
        this.tvChangeSpeed.setTag(null);
        this.tvPrevious.setTag(null);
        setRootTag(root);
        // listeners
        mCallback27 = new OnClickListener(this, 7);
        // Source ids select a case in _internalCallbackOnClick: 1 layoutSubChannel, 2 rewind15sec,
        // 3 tvPrevious, 4 ivPlay, 5 ivNext, 6 forward30sec, 7 tvChangeSpeed, 8 ivShare, matching
        // the assignments in executeBindings.
        mCallback25 = new OnClickListener(this, 5);
        mCallback23 = new OnClickListener(this, 3);
        mCallback21 = new OnClickListener(this, 1);
        mCallback28 = new OnClickListener(this, 8);
        mCallback26 = new OnClickListener(this, 6);
        mCallback24 = new OnClickListener(this, 4);
        mCallback22 = new OnClickListener(this, 2);
        // Must run after the listeners exist, because the rebind it schedules attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x2 alone, the full-rebind bit. When the
                // constructor calls this, it overwrites the all-ones starting value of
                // mDirtyFlags.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero bit counts as pending, including 0x1 alone, even though executeBindings acts
        // only on 0x2.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only variable id 1, the view model, is accepted; any other id leaves the binding
        // untouched and returns false. A non-null object of another type fails the cast with
        // ClassCastException.
        boolean variableSet = true;
        if (1 == variableId) {
            setViewModel((commonwealth.cw.com.tw.cwapp.viewModel.BannerEpisodeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable commonwealth.cw.com.tw.cwapp.viewModel.BannerEpisodeViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Sets only bit 0x1, so listeners are not attached again; the new model is picked up
            // the next time a click reads mViewModel.
            mDirtyFlags |= 0x1L;
        }
        // Reports property id 1 to observers before requesting the rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The switch has no cases because no fields are observed, so a field change never requests
        // a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the dirty bits under the lock, so changes made while this pass runs set
        // fresh bits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        commonwealth.cw.com.tw.cwapp.viewModel.BannerEpisodeViewModel viewModel = mViewModel;

        // Only a full rebind attaches listeners. For example, after setViewModel alone dirtyFlags
        // is 0x1, 0x1 & 0x2 is 0, and nothing is set.
        if ((dirtyFlags & 0x2L) != 0) {

            this.forward30sec.setOnClickListener(mCallback26);
            this.ivNext.setOnClickListener(mCallback25);
            this.ivPlay.setOnClickListener(mCallback24);
            this.ivShare.setOnClickListener(mCallback28);
            this.layoutSubChannel.setOnClickListener(mCallback21);
            this.rewind15sec.setOnClickListener(mCallback22);
            this.tvChangeSpeed.setOnClickListener(mCallback27);
            this.tvPrevious.setOnClickListener(mCallback23);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        commonwealth.cw.com.tw.cwapp.viewModel.BannerEpisodeViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // mViewModel was read once into a local, so the null test and the call use the same
        // reference. Every case does the same thing, leaving BannerEpisodeViewModel.onClick to
        // tell the controls apart by the view passed in. A null view model turns the click into a
        // no-op.
        switch(sourceId) {
            case 7: {
                // viewModel.onClick(callbackArg_0)
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onClick(callbackArg_0);
                }
                break;
            }
            case 5: {
                // viewModel.onClick(callbackArg_0)
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onClick(callbackArg_0);
                }
                break;
            }
            case 3: {
                // viewModel.onClick(callbackArg_0)
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onClick(callbackArg_0);
                }
                break;
            }
            case 1: {
                // viewModel.onClick(callbackArg_0)
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onClick(callbackArg_0);
                }
                break;
            }
            case 8: {
                // viewModel.onClick(callbackArg_0)
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onClick(callbackArg_0);
                }
                break;
            }
            case 6: {
                // viewModel.onClick(callbackArg_0)
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onClick(callbackArg_0);
                }
                break;
            }
            case 4: {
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
