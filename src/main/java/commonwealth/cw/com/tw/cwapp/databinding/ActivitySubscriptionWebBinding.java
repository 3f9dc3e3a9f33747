/*
 * Gives typed access to the progress bar, toolbar and web view of the activity_subscription_web
 * layout, plus a viewModel slot, with static factories that inflate the layout or bind an existing
 * view tree. Each inflate path ends in inflateInternal with this layout id, and the overloads
 * without a component use DataBindingUtil's default component. A concrete subclass fills the view
 * fields through the constructor and implements setViewModel.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.viewModel.SubscriptionWebViewModel;

/**
 * Binding for R.layout.activity_subscription_web, with one variable, viewModel, of type
 * SubscriptionWebViewModel.
 */
public abstract class ActivitySubscriptionWebBinding extends ViewDataBinding {
  /**
   * The three view fields are assigned once in the constructor and never change afterwards.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final WebView webView;

  /**
   * Stored only; no expression reads it.
   */
  @Bindable
  protected SubscriptionWebViewModel mViewModel;

  protected ActivitySubscriptionWebBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar,
      Toolbar toolbar,
      WebView webView) {
    // The superclass records the root and the observed-field count before the views are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  /**
   * Implemented by the subclass, which stores the value in mViewModel.
   */
  public abstract void setViewModel(@Nullable SubscriptionWebViewModel viewModel);

  @Nullable
  public SubscriptionWebViewModel getViewModel() {
    // Null until a view model is set.
    return mViewModel;
  }

  @NonNull
  public static ActivitySubscriptionWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component stays null unless one has been configured.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySubscriptionWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is true the layout is added to root; otherwise root only supplies layout
    // parameters.
    return ViewDataBinding.<ActivitySubscriptionWebBinding>inflateInternal(inflater, R.layout.activity_subscription_web, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySubscriptionWebBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument overload with no parent view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySubscriptionWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false gives a detached root view without parent layout parameters.
    return ViewDataBinding.<ActivitySubscriptionWebBinding>inflateInternal(inflater, R.layout.activity_subscription_web, null, false, component);
  }

  /**
   * The view must be the root of an inflated activity_subscription_web layout.
   */
  @NonNull
  public static ActivitySubscriptionWebBinding bind(@NonNull View view) {
    // Wraps an already inflated view tree instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySubscriptionWebBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view comes from this layout.
    return (ActivitySubscriptionWebBinding)bind(component, view, R.layout.activity_subscription_web);
  }
}
