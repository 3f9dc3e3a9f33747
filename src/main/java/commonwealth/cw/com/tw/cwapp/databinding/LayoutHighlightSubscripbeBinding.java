/*
 * Gives typed access to the one named child of the layout_highlight_subscripbe view, readMoreLin.
 * Instances come from the inflate overloads, which build the tree, or from bind, which wraps a
 * root that already exists. All of them pass R.layout.layout_highlight_subscripbe to
 * ViewDataBinding. Overloads without a component argument supply
 * DataBindingUtil.getDefaultComponent().
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;

/**
 * Binding for the subscribe row of R.layout.layout_highlight_subscripbe.
 */
public abstract class LayoutHighlightSubscripbeBinding extends ViewDataBinding {
  /**
   * Filled by LayoutHighlightSubscripbeBindingImpl from slot 1; the root itself is not exposed
   * here.
   */
  @NonNull
  public final LinearLayout readMoreLin;

  /**
   * The subclass passes 0 for _localFieldCount, as nothing is observed.
   */
  protected LayoutHighlightSubscripbeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout readMoreLin) {
    super(_bindingComponent, _root, _localFieldCount);
    this.readMoreLin = readMoreLin;
  }

  @NonNull
  public static LayoutHighlightSubscripbeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutHighlightSubscripbeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Shares this path with the three-argument overload, which supplies the default component.
    return ViewDataBinding.<LayoutHighlightSubscripbeBinding>inflateInternal(inflater, R.layout.layout_highlight_subscripbe, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutHighlightSubscripbeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutHighlightSubscripbeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent leaves the returned tree detached.
    return ViewDataBinding.<LayoutHighlightSubscripbeBinding>inflateInternal(inflater, R.layout.layout_highlight_subscripbe, null, false, component);
  }

  public static LayoutHighlightSubscripbeBinding bind(@NonNull View view) {
    // Wraps an existing root instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutHighlightSubscripbeBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an R.layout.layout_highlight_subscripbe inflation.
    return (LayoutHighlightSubscripbeBinding)bind(component, view, R.layout.layout_highlight_subscripbe);
  }
}
