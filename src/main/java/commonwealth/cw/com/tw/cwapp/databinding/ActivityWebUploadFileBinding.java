/*
 * Exposes the toolbar and web view of the activity_web_upload_file layout as final fields. All
 * inflate and bind overloads route to ViewDataBinding with this layout's resource id, and those
 * without a component argument supply DataBindingUtil's default one. A concrete subclass resolves
 * the two views and hands them to the protected constructor.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;

/**
 * Binding for R.layout.activity_web_upload_file, a toolbar over a web view. The layout declares
 * no variables.
 */
public abstract class ActivityWebUploadFileBinding extends ViewDataBinding {
  @NonNull
  public final Toolbar toolbar;

  /**
   * Settings, clients and page loading are left to whoever holds the binding.
   */
  @NonNull
  public final WebView webView;

  /**
   * _localFieldCount goes unchanged to ViewDataBinding; the views come already resolved.
   */
  protected ActivityWebUploadFileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Toolbar toolbar,
      WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @NonNull
  public static ActivityWebUploadFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityWebUploadFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, a non-null root only supplies layout params, as with
    // LayoutInflater.
    return ViewDataBinding.<ActivityWebUploadFileBinding>inflateInternal(inflater, R.layout.activity_web_upload_file, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityWebUploadFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityWebUploadFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the inflated root is not attached.
    return ViewDataBinding.<ActivityWebUploadFileBinding>inflateInternal(inflater, R.layout.activity_web_upload_file, null, false, component);
  }

  /**
   * The view must be the root of an inflated activity_web_upload_file layout.
   */
  @NonNull
  public static ActivityWebUploadFileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityWebUploadFileBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the view to come from this layout.
    return (ActivityWebUploadFileBinding)bind(component, view, R.layout.activity_web_upload_file);
  }
}
