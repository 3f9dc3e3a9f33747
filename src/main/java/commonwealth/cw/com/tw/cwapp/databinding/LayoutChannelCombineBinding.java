/*
 * Binds R.layout.layout_channel_combine without exposing any child view. Only the root is
 * reachable, through the ViewDataBinding base. Callers either inflate the layout through the
 * inflate overloads or wrap an existing root with bind. Both routes use the layout id
 * R.layout.layout_channel_combine, and the overloads without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;

/**
 * Binding for R.layout.layout_channel_combine. No code reaches into the layout, so it holds no view
 * references and no variable.
 */
public abstract class LayoutChannelCombineBinding extends ViewDataBinding {
  /**
   * Takes no view arguments; the subclass passes only the component, the root and 0 observable
   * fields.
   */
  protected LayoutChannelCombineBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static LayoutChannelCombineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates so that all three-argument callers share the deprecated path with the default
    // component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutChannelCombineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutChannelCombineBinding>inflateInternal(inflater, R.layout.layout_channel_combine, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutChannelCombineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutChannelCombineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The tree comes back detached because no parent is given.
    return ViewDataBinding.<LayoutChannelCombineBinding>inflateInternal(inflater, R.layout.layout_channel_combine, null, false, component);
  }

  public static LayoutChannelCombineBinding bind(@NonNull View view) {
    // Wraps an already inflated root; it does not inflate anything.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutChannelCombineBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an R.layout.layout_channel_combine inflation.
    return (LayoutChannelCombineBinding)bind(component, view, R.layout.layout_channel_combine);
  }
}
