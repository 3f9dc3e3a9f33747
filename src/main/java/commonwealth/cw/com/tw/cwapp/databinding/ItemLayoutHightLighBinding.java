/*
 * Holds typed references to the views of the item_layout_hight_ligh layout, with static factories
 * that either inflate that layout or attach to a view already inflated from it. Each factory ends
 * in a ViewDataBinding call that receives the layout id, and the concrete binding found for that
 * id fills the six final view fields through the protected constructor. Because the fields are
 * final and set once, callers read them directly instead of looking views up by id each time.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import commonwealth.cw.com.tw.cwapp.R;

public abstract class ItemLayoutHightLighBinding extends ViewDataBinding {
  @NonNull
  public final View highLightTitleDecoration;

  @NonNull
  public final LinearLayout layoutHighLight;

  @NonNull
  public final FrameLayout layoutHighLightContent;

  @NonNull
  public final ConstraintLayout layoutHighLightTitle;

  @NonNull
  public final RecyclerView rvHighLightContent;

  @NonNull
  public final AppCompatTextView tvHighLightTitle;

  /**
   * Hands the component, root and local field count to ViewDataBinding, then stores each view; a
   * subclass must pass the views in exactly this parameter order, so any reordering here has to be
   * matched in its super call.
   */
  protected ItemLayoutHightLighBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View highLightTitleDecoration, LinearLayout layoutHighLight,
      FrameLayout layoutHighLightContent, ConstraintLayout layoutHighLightTitle,
      RecyclerView rvHighLightContent, AppCompatTextView tvHighLightTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.highLightTitleDecoration = highLightTitleDecoration;
    this.layoutHighLight = layoutHighLight;
    this.layoutHighLightContent = layoutHighLightContent;
    this.layoutHighLightTitle = layoutHighLightTitle;
    this.rvHighLightContent = rvHighLightContent;
    this.tvHighLightTitle = tvHighLightTitle;
  }

  @NonNull
  public static ItemLayoutHightLighBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component from DataBindingUtil, so ordinary callers never need to pass
    // one themselves.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLayoutHightLighBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters, and a null root supplies none.
    return ViewDataBinding.<ItemLayoutHightLighBinding>inflateInternal(inflater, R.layout.item_layout_hight_ligh, root, attachToRoot, component);
  }

  @NonNull
  public static ItemLayoutHightLighBinding inflate(@NonNull LayoutInflater inflater) {
    // Same path as the three-argument form, but without any parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLayoutHightLighBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the view comes back detached and without parent layout
    // parameters.
    return ViewDataBinding.<ItemLayoutHightLighBinding>inflateInternal(inflater, R.layout.item_layout_hight_ligh, null, false, component);
  }

  public static ItemLayoutHightLighBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemLayoutHightLighBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding through this layout's id, so view is expected to be the root of
    // item_layout_hight_ligh.
    return (ItemLayoutHightLighBinding)bind(component, view, R.layout.item_layout_hight_ligh);
  }
}
