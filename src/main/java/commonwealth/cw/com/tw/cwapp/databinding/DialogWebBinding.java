/*
 * Gives typed access to the dialog_web layout. The toolbar and web view fields are fixed at
 * construction, and the view model lives in a bindable field that the concrete subclass sets
 * through setViewModel. The static inflate and bind methods create or attach the binding for that
 * layout, and each one delegates to a variant that takes a binding component.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.home.WebViewViewModel;

/**
 * Binding for R.layout.dialog_web, the toolbar and web page of WebViewActivity.
 */
public abstract class DialogWebBinding extends ViewDataBinding {
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final WebView webView;

  /**
   * Protected so the subclass's setViewModel can assign it; getViewModel reads it back and returns
   * null until a model is set.
   */
  @Bindable
  protected WebViewViewModel mViewModel;

  protected DialogWebBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Toolbar toolbar, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.webView = webView;
  }

  /**
   * Implemented by the concrete binding; setVariable with the matching id routes here too.
   */
  public abstract void setViewModel(@Nullable WebViewViewModel viewModel);

  @Nullable
  public WebViewViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static DialogWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.dialog_web and returns the binding for its root;
    // attachToRoot decides whether the tree is added to root or root only supplies layout params.
    return ViewDataBinding.<DialogWebBinding>inflateInternal(inflater, R.layout.dialog_web, root, attachToRoot, component);
  }

  @NonNull
  public static DialogWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent, so the returned root has none until it is added to a container.
    return ViewDataBinding.<DialogWebBinding>inflateInternal(inflater, R.layout.dialog_web, null, false, component);
  }

  public static DialogWebBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogWebBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an R.layout.dialog_web inflation.
    return (DialogWebBinding)bind(component, view, R.layout.dialog_web);
  }
}
