/*
 * Concrete binding for item_layout_member_podcast: one pass of mapBindings over the view tree
 * fills an eight-slot array, which sViewsWithIds indexes by view id. Slots 1 to 7 become the
 * parent's public fields, while slot 0, the root ConstraintLayout, is kept only in the private
 * mboundView0. The binding writes no data into views; its dirty flag merely records whether a pass
 * is pending, set by invalidateAll and cleared by executeBindings.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;

public class ItemLayoutMemberPodcastBindingImpl extends ItemLayoutMemberPodcastBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Assigns slots 1 to 7 to seven view ids; slot 0 stays reserved for the root view.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.iv_member_podcast, 1);
    sViewsWithIds.put(R.id.tv_member_podcast_album, 2);
    sViewsWithIds.put(R.id.tv_member_podcast_content, 3);
    sViewsWithIds.put(R.id.tv_member_podcast_date, 4);
    sViewsWithIds.put(R.id.tv_member_podcast_dot, 5);
    sViewsWithIds.put(R.id.iv_member_podcast_audio, 6);
    sViewsWithIds.put(R.id.tv_member_podcast_duration, 7);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  /**
   * Set to -1 at creation so the binding counts as pending even before the constructor calls
   * invalidateAll.
   */
  private long mDirtyFlags = -1L;

  public ItemLayoutMemberPodcastBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Eight slots: the root plus the seven ids in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private ItemLayoutMemberPodcastBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Casts slots 1 to 7 in the order the parent constructor lists its parameters, for example
    // slot 6 to ivMemberPodcastAudio.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[7]
        );
    // The root is held privately, since the parent has no field for it.
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the root's plain tag before setRootTag ties the root view to this binding.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Starts with a pass requested, so hasPendingBindings is true until executeBindings runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // Shares its lock with executeBindings and hasPendingBindings.
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    // Only schedules the pass; executeBindings runs later.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Nonzero means a pass is pending; zero only after executeBindings.
      return (mDirtyFlags != 0);
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id without storing a value.
        return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so this never triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    // Resets the flag and nothing more; no view is updated.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
