/*
 * Concrete binding for activity_index. At construction it walks the inflated hierarchy once,
 * collects the views into an array indexed by slot, and hands each slot to the parent constructor
 * cast to its field type. The layout has no variables or expressions here. The dirty flag
 * therefore only records whether the first binding pass is still pending, and executeBindings just
 * clears it.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;

public class ActivityIndexBindingImpl extends ActivityIndexBinding {

    /**
     * Null, so mapBindings receives no table of included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slots 0 to 2 are absent because
        // those three views are found by their binding tags, not by id. For example, R.id.toolbar
        // maps to 7, so bindings[7] becomes the toolbar field.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_scroll_paywall, 3);
        sViewsWithIds.put(R.id.layout_digest_sheet, 4);
        sViewsWithIds.put(R.id.img, 5);
        sViewsWithIds.put(R.id.layout_toolbar, 6);
        sViewsWithIds.put(R.id.toolbar, 7);
        sViewsWithIds.put(R.id.view1, 8);
        sViewsWithIds.put(R.id.head_logo, 9);
        sViewsWithIds.put(R.id.view2, 10);
        sViewsWithIds.put(R.id.iv_search, 11);
        sViewsWithIds.put(R.id.fragment_container, 12);
        sViewsWithIds.put(R.id.bottom_navigation, 13);
        sViewsWithIds.put(R.id.tv_red_dot, 14);
        sViewsWithIds.put(R.id.bottom_navigation_divider, 15);
        sViewsWithIds.put(R.id.bottom_navigation_frame, 16);
        sViewsWithIds.put(R.id.layout_subscribe_paywall, 17);
        sViewsWithIds.put(R.id.divider_subscribe_paywall, 18);
        sViewsWithIds.put(R.id.cv_subscribe, 19);
        sViewsWithIds.put(R.id.read_more, 20);
        sViewsWithIds.put(R.id.small_progress, 21);
        sViewsWithIds.put(R.id.layout_audio_small_panel, 22);
        sViewsWithIds.put(R.id.small_play, 23);
        sViewsWithIds.put(R.id.tv_continuous, 24);
        sViewsWithIds.put(R.id.small_title, 25);
        sViewsWithIds.put(R.id.small_close, 26);
        sViewsWithIds.put(R.id.layout_drawer_left, 27);
    }

    public ActivityIndexBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 28 is the length of the bindings array, one slot for each index from 0 to 27.
        // mapBindings fills it by traversing root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private ActivityIndexBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable local fields. The slot order below must follow the parent
        // constructor's parameter order; for example, bindings[0] goes to drawerLayout.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (com.google.android.material.bottomnavigation.BottomNavigationView) bindings[13]
            , (android.view.View) bindings[15]
            , (android.widget.FrameLayout) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[19]
            , (android.view.View) bindings[18]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (android.view.View) bindings[4]
            , (com.google.android.material.navigation.NavigationView) bindings[27]
            , (android.view.View) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.TextView) bindings[20]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ProgressBar) bindings[21]
            , (android.widget.TextView) bindings[25]
            , (androidx.appcompat.widget.Toolbar) bindings[7]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[14]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[10]
            );
        // These are the three views located by tag during mapping. Clearing their tags leaves
        // setTag free for app code.
        this.audioContentConstrain.setTag(null);
        this.container.setTag(null);
        this.drawerLayout.setTag(null);
        // Stores this binding on root, so later lookups of the binding for that view return this
        // instance.
        setRootTag(root);
        // The mDirtyFlags initializer has already run at this point, because field initializers
        // execute right after super returns. invalidateAll then lowers the flags from all ones to
        // the single bit 0x1 and schedules a pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until the first executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a change notification never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to evaluate. Clearing the flags is what makes hasPendingBindings
            // return false afterwards.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
