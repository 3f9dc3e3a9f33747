/*
 * Concrete binding for item_layout_hight_ligh_news: it maps six view ids to array slots 1 to 6,
 * lets mapBindings fill a seven-slot array from the view tree, and casts each slot to the parent's
 * field type. Slot 0 is the root ConstraintLayout, stored as ivHighLightNewsLayout. No data flows
 * into the views; the dirty flag only marks whether a binding pass is pending, set by
 * invalidateAll and cleared by executeBindings.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;

public class ItemLayoutHightLighNewsBindingImpl extends ItemLayoutHightLighNewsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slot numbers here decide the bindings indices used in the constructor, so for example
   * iv_icon_favorite at 6 becomes the ivIconFavorite argument.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.iv_high_light_news_large, 1);
    sViewsWithIds.put(R.id.tv_high_light_news_channel_red_dot, 2);
    sViewsWithIds.put(R.id.tv_high_light_news_channel, 3);
    sViewsWithIds.put(R.id.tv_high_light_news_title, 4);
    sViewsWithIds.put(R.id.iv_icon_tts, 5);
    sViewsWithIds.put(R.id.iv_icon_favorite, 6);
  }

  /**
   * Any nonzero value, including this initial -1, counts as pending.
   */
  private long mDirtyFlags = -1L;

  public ItemLayoutHightLighNewsBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Seven slots: the root at 0 plus the six ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private ItemLayoutHightLighNewsBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
        , (android.widget.ImageView) bindings[2]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
        );
    // Clears the root's plain tag, then setRootTag associates the root view with this binding.
    this.ivHighLightNewsLayout.setTag(null);
    setRootTag(root);
    // Leaves the binding marked dirty with a pass requested, matching what invalidateAll does
    // later.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    // Schedules executeBindings rather than calling it directly.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Reads the flag under the lock so a concurrent invalidateAll or reset is never seen half
      // done.
      return (mDirtyFlags != 0);
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable is stored; true is returned regardless of the id.
        return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so false is always returned and no rebind follows.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Only clears the flag; the views keep whatever content callers set on them.
      mDirtyFlags = 0;
    }
  }
}
