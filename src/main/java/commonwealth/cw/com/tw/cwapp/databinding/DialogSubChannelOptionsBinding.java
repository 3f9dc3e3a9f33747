/*
 * Gives callers a binding for the dialog_sub_channel_options layout. The inflate overloads build
 * the view tree from that layout and return its binding, while bind wraps a view already inflated
 * from it. The overloads without a component pass DataBindingUtil.getDefaultComponent() on to the
 * deprecated ones that take it.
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
 * Binding for R.layout.dialog_sub_channel_options. No code reaches into the layout, so it holds no
 * view references and no variable.
 */
public abstract class DialogSubChannelOptionsBinding extends ViewDataBinding {
  /**
   * Only the observable field count goes up to ViewDataBinding; the concrete class passes 0.
   */
  protected DialogSubChannelOptionsBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static DialogSubChannelOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogSubChannelOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false a non-null root only lends its layout params; with true the inflated
    // tree is added to root.
    return ViewDataBinding.<DialogSubChannelOptionsBinding>inflateInternal(inflater, R.layout.dialog_sub_channel_options, root, attachToRoot, component);
  }

  @NonNull
  public static DialogSubChannelOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogSubChannelOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent, so the returned root has none until it is added to a container.
    return ViewDataBinding.<DialogSubChannelOptionsBinding>inflateInternal(inflater, R.layout.dialog_sub_channel_options, null, false, component);
  }

  public static DialogSubChannelOptionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogSubChannelOptionsBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an R.layout.dialog_sub_channel_options inflation.
    return (DialogSubChannelOptionsBinding)bind(component, view, R.layout.dialog_sub_channel_options);
  }
}
