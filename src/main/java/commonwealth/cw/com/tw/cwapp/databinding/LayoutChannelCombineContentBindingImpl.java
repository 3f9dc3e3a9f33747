/*
 * Builds the concrete binding for one channel row. mapBindings fills a 19-slot array: slot 0 holds
 * the root LinearLayout and slots 1 to 18 hold the views keyed in sViewsWithIds. The private
 * constructor casts each slot into the matching parent field. The only state after construction is
 * mDirtyFlags. invalidateAll sets it, executeBindings clears it, and hasPendingBindings reads it,
 * each under the object's lock.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import commonwealth.cw.com.tw.cwapp.R;

/**
 * Concrete binding for layout_channel_combine_content. Nothing in the layout is bound to an
 * expression, so it maps the views and keeps the dirty flags.
 */
public class LayoutChannelCombineContentBindingImpl extends LayoutChannelCombineContentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots run in blocks: 1 is the channel name, 2 to 7 the first group with its picture, 8
        // to 12 the second group, 13 to 17 the third, and 18 the "more" container.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_channel_name, 1);
        sViewsWithIds.put(R.id.layout_channel_list_combine, 2);
        sViewsWithIds.put(R.id.channel_list_picture, 3);
        sViewsWithIds.put(R.id.channel_list_title, 4);
        sViewsWithIds.put(R.id.channel_list_date, 5);
        sViewsWithIds.put(R.id.tts_play, 6);
        sViewsWithIds.put(R.id.channel_list_favorite, 7);
        sViewsWithIds.put(R.id.layout_channel_list_combine2, 8);
        sViewsWithIds.put(R.id.channel_list_title2, 9);
        sViewsWithIds.put(R.id.channel_list_date2, 10);
        sViewsWithIds.put(R.id.tts_play2, 11);
        sViewsWithIds.put(R.id.channel_list_favorite2, 12);
        sViewsWithIds.put(R.id.layout_channel_list_combine3, 13);
        sViewsWithIds.put(R.id.channel_list_title3, 14);
        sViewsWithIds.put(R.id.channel_list_date3, 15);
        sViewsWithIds.put(R.id.tts_play3, 16);
        sViewsWithIds.put(R.id.channel_list_favorite3, 17);
        sViewsWithIds.put(R.id.layout_channel_list_combine_more, 18);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * 19 must equal one more than the highest slot index in sViewsWithIds, 18.
     */
    public LayoutChannelCombineContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 slots: the root at 0 and the ids at 1 to 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private LayoutChannelCombineContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the parent's parameter order, not slot order. For example, the first
        // argument, channelListDate, reads slot 5, and the last, tvChannelName, reads slot 1.
        // Swapping two casts of the same type would still compile but attach the wrong views.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[15]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[14]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.TextView) bindings[1]
            );
        // The root must be a LinearLayout; any other root type fails this cast.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root so bind on the same view can return it.
        setRootTag(root);
        // Comes after all 19 slots are assigned, so the first pass sees every field set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit covers the whole binding because no expression needs its own flag.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings for later instead of running it inline.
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
        // The layout declares no variable, so there is nothing to store.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered, so this never reports a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flag; the row's content is set on the views elsewhere.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
