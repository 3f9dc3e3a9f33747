/*
 * Concrete binding for item_layout_hight_ligh: it finds the layout's views once, when it is
 * constructed, and hands them to the abstract parent. The static sViewsWithIds table tells
 * mapBindings which array slot each view id fills, and the private constructor casts those slots
 * to the parent's field types. No variables are stored and no fields are observed, so the dirty
 * flag only tracks whether a binding pass is still pending; invalidateAll sets it and
 * executeBindings clears it.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;

public class ItemLayoutHightLighBindingImpl extends ItemLayoutHightLighBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to its slot in the array returned by mapBindings; slot 0 holds the root
   * view, so ids start at 1 and six slots are requested.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.layout_high_light_title, 1);
    sViewsWithIds.put(R.id.high_light_title_decoration, 2);
    sViewsWithIds.put(R.id.tv_high_light_title, 3);
    sViewsWithIds.put(R.id.layout_high_light_content, 4);
    sViewsWithIds.put(R.id.rv_high_light_content, 5);
  }

  /**
   * Starts at -1, with all bits set, so hasPendingBindings reports true even before invalidateAll
   * runs; any nonzero value means a pass is due.
   */
  private long mDirtyFlags = -1L;

  public ItemLayoutHightLighBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Walks the tree under root once and fills a six-slot array, so later access goes through
    // fields rather than findViewById.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ItemLayoutHightLighBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.view.View) bindings[2]
        , (android.widget.LinearLayout) bindings[0]
        , (android.widget.FrameLayout) bindings[4]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (androidx.recyclerview.widget.RecyclerView) bindings[5]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
        );
    // Clears the plain tag on the root view, then setRootTag records this binding against root so
    // the view can be mapped back to it.
    this.layoutHighLight.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and schedules the first pass, even though executeBindings has no
    // values to copy into views.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // The lock keeps this write and the reset in executeBindings from interleaving when they run
    // on different threads.
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return (mDirtyFlags != 0);
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and returns true for any id, so a caller is told that every variable was
        // accepted.
        return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count passed to the parent is 0, so no field is observed and this never asks
    // for a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    // Only resets the flag; from then on hasPendingBindings returns false until invalidateAll runs
    // again.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
