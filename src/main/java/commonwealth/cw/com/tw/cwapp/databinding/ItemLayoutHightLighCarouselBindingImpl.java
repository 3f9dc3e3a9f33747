/*
 * Builds the carousel binding by finding every view of item_layout_hight_ligh_carousel in one pass
 * and passing them to the abstract parent's constructor. sViewsWithIds gives each of nine view ids
 * a slot from 1 to 9, slot 0 holds the root LinearLayout, and mapBindings therefore returns ten
 * slots. Binding work is reduced to a dirty flag: the constructor sets it through invalidateAll
 * and executeBindings clears it, so no view content is ever written here.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;

public class ItemLayoutHightLighCarouselBindingImpl extends ItemLayoutHightLighCarouselBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Each index must stay unique and below the ten slots requested in the constructor; adding a
   * view means raising that count as well.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.layout_high_light_title, 1);
    sViewsWithIds.put(R.id.high_light_title_decoration, 2);
    sViewsWithIds.put(R.id.tv_high_light_title, 3);
    sViewsWithIds.put(R.id.layout_high_light_content, 4);
    sViewsWithIds.put(R.id.vp_carousel, 5);
    sViewsWithIds.put(R.id.layout_read_more, 6);
    sViewsWithIds.put(R.id.tv_read_more, 7);
    sViewsWithIds.put(R.id.iv_arrow, 8);
    sViewsWithIds.put(R.id.tab_layout, 9);
  }

  /**
   * Initialised to -1 so a pass is reported as pending from the moment the object exists.
   */
  private long mDirtyFlags = -1L;

  public ItemLayoutHightLighCarouselBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Requests ten slots, one for the root and nine for the ids listed above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private ItemLayoutHightLighCarouselBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot 0, the root, becomes layoutHighLight; the remaining slots are cast to the types the
    // parent expects, such as slot 9 to TabLayout and slot 5 to ViewPager2.
    super(bindingComponent, root, 0
        , (android.view.View) bindings[2]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.LinearLayout) bindings[0]
        , (android.widget.LinearLayout) bindings[4]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (android.widget.LinearLayout) bindings[6]
        , (com.google.android.material.tabs.TabLayout) bindings[9]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
        , (android.widget.TextView) bindings[7]
        , (androidx.viewpager2.widget.ViewPager2) bindings[5]
        );
    // The root's plain tag is cleared before setRootTag attaches this binding to it.
    this.layoutHighLight.setTag(null);
    setRootTag(root);
    // Schedules an initial pass so the binding's state starts out consistent with invalidateAll.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // Guarded by the same lock as the reset in executeBindings.
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    // Asks the binding framework to run executeBindings later instead of running it right away.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // True from construction until the first executeBindings, and again after each
      // invalidateAll.
      return (mDirtyFlags != 0);
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ignores both arguments and reports success for any variable id.
        return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No fields are registered for observation, so every change is ignored.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clears pending state without touching any view.
      mDirtyFlags = 0;
    }
  }
}
