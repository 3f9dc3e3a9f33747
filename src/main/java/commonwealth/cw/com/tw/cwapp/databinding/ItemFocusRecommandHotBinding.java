/*
 * Gives typed access to the image view and the two text views of the focus recommend hot row, plus
 * the static ways to obtain such a binding. The inflate overloads inflate
 * R.layout.item_focus_recommand_hot through ViewDataBinding.inflateInternal. The bind overloads
 * wrap a view that was already inflated from that layout. Each overload without a component passes
 * DataBindingUtil.getDefaultComponent() on to the deprecated overload that takes one.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;

/**
 * Binding for one row of R.layout.item_focus_recommand_hot.
 */
public abstract class ItemFocusRecommandHotBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivRecommendHot;

  @NonNull
  public final TextView tvContentOfHot;

  @NonNull
  public final TextView tvNumberOfHot;

  /**
   * Only subclasses build it, handing in the views they pulled out of the inflated tree; the
   * fields are final, so a binding keeps the same three views for its whole life.
   */
  protected ItemFocusRecommandHotBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivRecommendHot, TextView tvContentOfHot, TextView tvNumberOfHot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivRecommendHot = ivRecommendHot;
    this.tvContentOfHot = tvContentOfHot;
    this.tvNumberOfHot = tvNumberOfHot;
  }

  /**
   * root supplies the layout params for the row's root element and is attached to only when
   * attachToRoot is true; in a RecyclerView adapter the usual call passes the parent and false,
   * because the list adds rows itself.
   */
  @NonNull
  public static ItemFocusRecommandHotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFocusRecommandHotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemFocusRecommandHotBinding>inflateInternal(inflater, R.layout.item_focus_recommand_hot, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so LayoutInflater has no parent layout params for the row's root
   * element and drops its layout attributes.
   */
  @NonNull
  public static ItemFocusRecommandHotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFocusRecommandHotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemFocusRecommandHotBinding>inflateInternal(inflater, R.layout.item_focus_recommand_hot, null, false, component);
  }

  /**
   * The result is the library's binding for that view and layout id, cast to this type.
   */
  public static ItemFocusRecommandHotBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFocusRecommandHotBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an R.layout.item_focus_recommand_hot inflation.
    return (ItemFocusRecommandHotBinding)bind(component, view, R.layout.item_focus_recommand_hot);
  }
}
